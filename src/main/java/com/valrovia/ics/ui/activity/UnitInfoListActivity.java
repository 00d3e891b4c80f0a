/*
 * Shows the units of one building as a list and returns the tapped unit to the caller. The
 * building id arrives as the "intentID" extra. When it is present, a background thread posts it to
 * getUnitNumber and signals mHandler, which either fills the list from areasList or shows a
 * no-units message. Tapping a row sets result code 500 with "id" and "name" extras and finishes;
 * the claim screen waits for exactly this under request code 1002.
 */
package com.valrovia.ics.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovia.ics.entities.UnitInfo;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.adapter.UnitInfoAdapter;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitInfoListActivity extends BaseActivity implements OnClickListener{
	
	private static final LogProxy log = LogManager.getLog("LocationSearchActivity");
	
	private View error_shop;
	private ProgressBar errorProgressBar;
	private TextView mErrorTextView;
	private ListView mListView;
	private UnitInfoAdapter adapter;
	
	/**
	 * The rows to show. On success the request thread replaces this list rather than adding to it,
	 * and the main thread then hands it to the adapter.
	 */
	private List<UnitInfo> areasList = new ArrayList<UnitInfo>();
	/**
	 * Used only to parse the response JSON into UnitInfo items through toList.
	 */
	private UnitInfo nearbyInfo = new UnitInfo();
	private String intentID;
	/** 请求单元信息，成功标识 */
	public static final int UNIT_SUCCESS = 1003;
	/** 请求单元信息，失败标识 */
	public static final int UNIT_FAILURE = 1004;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.house_listactivity);
		Bundle bundle = getIntent().getExtras(); // 获得Intent附带的数据
		if (bundle != null) {
			intentID = bundle.getString("intentID");// 获取数据
		}
		initView();		
		// 有楼栋id时才请求单元列表
		if (!StringHelper.isNullOrEmpty(intentID)) {
			sendUnitNumberReq(intentID);
		} else {
			// Without a building id no request is made, and the error panel shows the message with
			// its spinner hidden.
			error_shop.setVisibility(View.VISIBLE);
			errorProgressBar.setVisibility(View.INVISIBLE);
			mErrorTextView.setText("暂无单元信息");
		}
	}

	private void initView() {
		//重写actionBar
		TextView title = (TextView) findViewById(R.id.back_title_name);
		title.setText("选择单元");
		ImageView backImageView = (ImageView) findViewById(R.id.back_title_id);
		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 加载窗口控件
		error_shop = (View) findViewById(R.id.error_shop);
		mErrorTextView = (TextView) findViewById(R.id.error_tip_tv);
		errorProgressBar = (ProgressBar) findViewById(R.id.error_progress);
		// The error panel is shown from the start while the request is pending, and stays until
		// the handler hides it on success.
		error_shop.setVisibility(View.VISIBLE);
		
		mListView = (ListView) findViewById(R.id.lv_houselist);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes areasList, the same list given to the adapter, so the returned
				// id and name match the tapped row.
				String uintid = areasList.get(position).getUnitId();
				String unitname = areasList.get(position).getUnitName();

				// The launching intent is reused as the result, so it carries the caller's extras
				// plus "id" and "name". 500 is the result code the caller checks.
				Intent intent = getIntent();
				intent.putExtra("id", uintid);
				intent.putExtra("name", unitname);

				setResult(500, intent);
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选择单元");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选择单元");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}
	
	/**
	 * 处理单元列表请求结果的Handler
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UNIT_SUCCESS:
				error_shop.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				initSurroundShopLayout();
				break;
			case UNIT_FAILURE:
				error_shop.setVisibility(View.VISIBLE);
				errorProgressBar.setVisibility(View.INVISIBLE);
				mErrorTextView.setText("暂无单元信息");
				break;
		
			default:
				break;
			}
		}
	};
	
	/**
	 * 初始化单元列表
	 */
	private void initSurroundShopLayout() {
		// The adapter is built only once, from the areasList present at the first success.
		if (adapter == null) {
			adapter = new UnitInfoAdapter(this, areasList);
		}
		mListView.setAdapter(adapter);
	}
	
	private String initParamsUnitNumber(String buildingId,String mobileType )
	{
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("buildingId", buildingId);
			jsonObject.put("mobileType", mobileType);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 获取楼栋的单元列表信息
	 */
	private void sendUnitNumberReq( final String buildingid) {
		new Thread() {
			public void run() {
				String result;

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("params", 
						initParamsUnitNumber(buildingid, "android")));
				
				result = HttpPostHelper.download("getUnitNumber", params);

				try {
					JSONObject j = new JSONObject(result);
					if (!result.equals("")) {

						// 提取单元接口返回值中的status字段信息
						String _status = j.getString("status");

						// Only status "100" loads data. Status "200", any other status, an empty
						// reply or a parse error all end in UNIT_FAILURE.
						if (_status.equals("100")) {
							if (areasList != null) {
								areasList.clear();
							}
							// The list is swapped for the parsed one before signalling, so the
							// handler finds the new items when it builds the adapter.
							areasList = nearbyInfo.toList(result);
							mHandler.sendEmptyMessage(UNIT_SUCCESS);
						} else if (_status.equals("200")) {
							mHandler.sendEmptyMessage(UNIT_FAILURE);
						} 
						else
						{
							mHandler.sendEmptyMessage(UNIT_FAILURE);
						}
					} else { // 字符串result为空
						mHandler.sendEmptyMessage(UNIT_FAILURE);
					}
				} catch (JSONException e1) {
					mHandler.sendEmptyMessage(UNIT_FAILURE);
					e1.printStackTrace();
				}

			}
		}.start();

	}

	
}
