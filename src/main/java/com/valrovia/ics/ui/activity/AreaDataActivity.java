/*
 * Loads a list of area names from the server and shows them in a ListView. onCreate shows the
 * error panel with its progress bar, then calls sendReq, which posts a JSON request built by
 * initParams from a background thread. The reply status is mapped to SUCCESS, Excption or NOTDATA
 * and sent to mHandler, which updates the views on the main thread. areasList is written by the
 * worker thread before SUCCESS is sent and read by the handler after it arrives.
 */
package com.valrovia.ics.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovia.ics.entities.TreeStructure;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaDataActivity extends BaseActivity implements View.OnClickListener {

	private final static LogProxy log = LogManager.getLog("AreaDataActivity");
	/** 提交成功 返回 **/
	public static final int SUCCESS = 100;

	/** 服务器异常 **/
	public static final int Excption = 200;

	/** 数据为null **/
	public static final int NOTDATA = 300;

	private View error_shop;
	private ProgressBar errorProgressBar;
	private TextView mErrorTextView;

	private String userid;
	private String codearea = "1";// 地区的编码
	private String parentId = "1";// 大地区的ID
	ArrayList<TreeStructure> areasList = null;
	private TreeStructure info = new TreeStructure();
	private ListView mListView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.listactivity_areadata);

		error_shop = (View) findViewById(R.id.error_shop);
		mErrorTextView = (TextView) findViewById(R.id.error_tip_tv);
		errorProgressBar = (ProgressBar) findViewById(R.id.error_progress);
		// The panel stays visible while the request runs; SUCCESS hides it, and the failure cases
		// keep it and replace its text.
		error_shop.setVisibility(View.VISIBLE);

		mListView = (ListView) findViewById(R.id.lv_area);

		sendReq(codearea, parentId);
	}

	@Override
	public void onClick(View v) {

	}

	private String initParams(String userid, String code, String parentId,
			String mobileType) {
		// Builds the single "params" form value; a JSONException is only printed, and the string
		// holding whatever was put so far is still returned.
		JSONObject jsonObjRequest = new JSONObject();
		try {
			jsonObjRequest.put("userId", userid);
			jsonObjRequest.put("code", code);
			jsonObjRequest.put("parentId", parentId);
			jsonObjRequest.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObjRequest.toString();
	}

	// 请求地区数据
	private void sendReq(final String codearea, final String parentId) {
		// Without a connection no thread starts and Excption is sent at once, so the panel shows
		// the server error text.
		if (isConnNet(this)) {
			new Thread() {
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("params", initParams(
							userid, codearea, parentId, "android")));
					String data = HttpPostHelper.download("getTreeStructure",
							params);
					JSONObject jsonobj;
					try {
						// Parsing comes before the empty check, so an empty reply makes the
						// constructor throw and reaches Excption through the catch.
						jsonobj = new JSONObject(data);

						if (!data.equals("")) {
							String code = jsonobj.getString("status");

							// Mapping: "100" gives SUCCESS, "300" gives NOTDATA, "200" and any
							// other status such as "500" give Excption.
							if (code.equals("100")) {
								// toList receives the whole reply text, not a sub-array of it.
								areasList = (ArrayList<TreeStructure>) info
										.toList(data);
								mHandler.sendEmptyMessage(SUCCESS);
							} else if (code.equals("200")) {
								mHandler.sendEmptyMessage(Excption);
							} else if (code.equals("300")) {
								mHandler.sendEmptyMessage(NOTDATA);
							} else {
								mHandler.sendEmptyMessage(Excption);
							}
						} else {
							mHandler.sendEmptyMessage(Excption);
						}
					} catch (JSONException e1) {
						mHandler.sendEmptyMessage(Excption);
					}
				}
			}.start();
		} else {
			mHandler.sendEmptyMessage(Excption);
		}

	}

	/** 处理请求结果的Handler */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// SUCCESS shows the list; Excption and NOTDATA stop the progress and show a message
			// in the error panel from onCreate.
			switch (msg.what) {
			case SUCCESS:
				List<String> names = new ArrayList<String>();
				for (TreeStructure area : areasList) {
					names.add(area.getName());
				}
				// Each row shows only getName(), in list order; three areas give three rows.
				mListView.setAdapter(new ArrayAdapter<String>(AreaDataActivity.this, R.layout.simple_spinner_item, names));
				mListView.setVisibility(View.VISIBLE);
				error_shop.setVisibility(View.GONE);
				break;
			case Excption:
				errorProgressBar.setVisibility(View.GONE);
				mErrorTextView.setText("服务器异常");
				break;
			case NOTDATA:
				errorProgressBar.setVisibility(View.GONE);
				mErrorTextView.setText("暂无数据");
				break;
			}
		}
	};

}
