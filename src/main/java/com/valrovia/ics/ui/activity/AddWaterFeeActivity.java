/*
 * Lets the user submit water and power meter readings and shows the readings last recorded for
 * them. Both network calls run on new threads, post the user id stored under "settings"/"userid"
 * through HttpPostHelper, and map the reply's "code" field to a message constant. mHandler then
 * updates the views on the main thread. Submitting disables the button and shows a loading dialog,
 * every handled message re-enables the button, and a successful submit clears the inputs and
 * fetches the last readings again.
 */
package com.valrovia.ics.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户自助抄水电表
 */
public class AddWaterFeeActivity extends BaseActivity {

	/**
	 * Message codes passed from the worker threads to mHandler; they only need to differ from each
	 * other.
	 */
	private static final int SUCCESS = 0x0001;
	private static final int FAILURE = 0x0002;
	private static final int NETWORK_ERROR = 0x0003;
	private static final int GETINFO_SUCCESS = 0x0004;
	private static final int GETINFO_FAILURE = 0x0005;
	private static final int INFO_ERROR = 0x0006;

	private EditText et_water, et_power;
	private Button btn_submmit;
	/**
	 * Set on the main thread before the submit thread starts, and read by that thread to build the
	 * request.
	 */
	private String str_water, str_power;
	/**
	 * Written by the lookup thread before it posts GETINFO_SUCCESS, and read by mHandler only when
	 * it handles that message.
	 */
	private String last_water, last_power;
	private TextView tv_water, tv_power;
	private LinearLayout ll_lastinfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_addwaterfee);
		findViewById();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("用户抄表");
		MobclickAgent.onResume(this);          //统计时长
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("用户抄表");
		MobclickAgent.onPause(this);
	}

	private void findViewById() {
		TextView viewById = (TextView) findViewById(R.id.back_title_name);
		viewById.setText("用户抄表");
		ImageView back_im = (ImageView) findViewById(R.id.back_title_id);
		back_im.setVisibility(View.VISIBLE);
		back_im.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_water = (EditText) findViewById(R.id.et_water_degree);
		et_power = (EditText) findViewById(R.id.et_power_degree);
		
		btn_submmit = (Button) findViewById(R.id.btn_submmit);
		btn_submmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Inputs are trimmed first, so a field of only spaces counts as empty; the water
				// field is checked before the power field, and only the first empty one is
				// flagged.
				str_water = et_water.getText().toString().trim();
				str_power = et_power.getText().toString().trim();
				if (StringHelper.isNullOrEmpty(str_water)) {
					showTipError(et_water, "水表不能为空");
				} else if (StringHelper.isNullOrEmpty(str_power)) {
					showToast("数据不能为空!");
					showTipError(et_power, "电表不能为空");
				} else {
					submmitWaterFeeReq();
				}
			}
		});
		
		tv_water = (TextView)findViewById(R.id.tv_last_waterdegree);
		tv_power = (TextView)findViewById(R.id.tv_last_powerdegree);

		ll_lastinfo = (LinearLayout)findViewById(R.id.ll_lastinfo);
		// Runs after every view that mHandler touches has been found, because the handler may use
		// them as soon as its first message arrives.
		getLastTimeInfo();
	}
	
	/**
	 * 得到上次抄水电表的读数
	 */
	private void getLastTimeInfo() {
		if (isConnNet(this)) {
			new Thread() {
				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("uuid",getStringSharePreferences("settings", "userid")));
					String result = HttpPostHelper.download("getLastDegree",params);
					try {
						JSONObject jsonObject = new JSONObject(result);
						String res = jsonObject.optString("code");
						if (!StringHelper.isNullOrEmpty(res)) {
							// "0x1001" carries the readings; "0x0201", any other code, an empty
							// code and a reply that fails to parse all hide the panel through
							// GETINFO_FAILURE.
							if (res.equals("0x1001")) {
								last_water = jsonObject.optString("waterDegree");
								last_power = jsonObject.optString("powerDegree");
								mHandler.sendEmptyMessage(GETINFO_SUCCESS);
							} else if (res.equals("0x0201")) {
								mHandler.sendEmptyMessage(GETINFO_FAILURE);
							} else {
								// 未知错误
								mHandler.sendEmptyMessage(GETINFO_FAILURE);
							}
						} else {
							mHandler.sendEmptyMessage(GETINFO_FAILURE);
						}
					} catch (JSONException e) {
						// 后台报错
						mHandler.sendEmptyMessage(GETINFO_FAILURE);
					}
				}
			}.start();
		} else {
			// 网络异常
			mHandler.sendEmptyMessage(NETWORK_ERROR);
		}
	}

	/**
	 * 提交水电数据到后台接口
	 */
	private void submmitWaterFeeReq() {
		showLoadingDialog("正在提交中...");
		// The button stays disabled until mHandler handles its next message, which also covers a
		// failed or offline submit.
		btn_submmit.setEnabled(false);
		if (isConnNet(this)) {
			new Thread() {
				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("uuid",getStringSharePreferences("settings", "userid")));
					params.add(new BasicNameValuePair("waterDegree", str_water));
					params.add(new BasicNameValuePair("powerDegree", str_power));
					String result = HttpPostHelper.download("addWaterFee",
							params);
					try {
						JSONObject jsonObject = new JSONObject(result);
						String res = jsonObject.optString("code");
						// Only "0x0202" is reported as an unreasonable value; "0x0201", unknown
						// codes and unparsable replies all show the generic failure.
						if (res != null && res.equals("0x1001")) {
							mHandler.sendEmptyMessage(SUCCESS);
						} else if (res != null && res.equals("0x0201")) {
							mHandler.sendEmptyMessage(FAILURE);
						} else if (res != null
								&& res.equals("0x0202")) {
							mHandler.sendEmptyMessage(INFO_ERROR);
						} else {
							mHandler.sendEmptyMessage(FAILURE);
						}
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(FAILURE);
					}
				}
			}.start();
		} else {
			mHandler.sendEmptyMessage(NETWORK_ERROR);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Runs for every message, including results of the last-reading lookup, so any message
			// that arrives re-enables the button.
			btn_submmit.setEnabled(true);
			switch (msg.what) {
			case SUCCESS:
				showToast("提交成功");
				et_water.setText("");
				et_power.setText("");
				// Refreshes the last-reading panel after a success, while that lookup runs in the
				// background.
				getLastTimeInfo();
				dismissLoadingDialog();
				break;
			case FAILURE:
				showToast("提交失败");
				dismissLoadingDialog();
				break;
			case NETWORK_ERROR:
				// An offline device hides the last-reading panel, whether the lookup or a submit
				// found it offline.
				ll_lastinfo.setVisibility(View.GONE);
				showToast("网络异常，请检查网络");
				dismissLoadingDialog();
				break;
			case GETINFO_SUCCESS:
				// 显示最近一次水电读数
				tv_water.setText(last_water);
				tv_power.setText(last_power);
				ll_lastinfo.setVisibility(View.VISIBLE);
				break;
			case GETINFO_FAILURE:
				// 不显示上次提交的数据
				ll_lastinfo.setVisibility(View.GONE);
				break;
			case INFO_ERROR:
				showToast("您的输入值不合理");
				dismissLoadingDialog();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that a submit still in flight may have left showing.
		dismissLoadingDialog();
	}
}
