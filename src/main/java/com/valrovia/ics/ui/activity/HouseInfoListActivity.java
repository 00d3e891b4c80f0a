/*
 * Lets the user pick a building within a community and returns its id and name to the calling
 * screen. The community id arrives in the "intentID" extra; when it is missing or empty, no
 * request is made and the error panel shows the no-data text. Otherwise a background thread posts
 * JSON parameters, checks the reply's status, replaces areasList and signals mHandler. The handler
 * then shows either the list through HouseInfoAdapter or the error panel. Tapping a row puts "id"
 * and "name" into the launching intent and finishes with result code 500.
 */
package com.valrovia.ics.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovia.ics.entities.HouseInfo;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.adapter.HouseInfoAdapter;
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
 * 选择楼栋,将选中楼栋的编号与名称返回给调用页面
 */
public class HouseInfoListActivity extends BaseActivity implements View.OnClickListener {
	private static final LogProxy log = LogManager.getLog("LocationSearchActivity");

	/**
	 * Replaced by the parsed list on success; the row click listener indexes it by position, so it
	 * has to match what the adapter shows.
	 */
	private List<HouseInfo> areasList = new ArrayList<HouseInfo>();
	private HouseInfoAdapter adapter;
	/**
	 * Used only as the parser whose toList builds the building list.
	 */
	private HouseInfo nearbyInfo = new HouseInfo();
	private String intentID;
	private TextView mErrorTextView;
	private View error_shop;
	private ListView mListView;
	private ProgressBar errorProgressBar;
	/**
	 * Message codes from the request thread to mHandler.
	 */
	public static final int BUILDING_SUCCESS = 1001;// 获取楼号信息成功
	public static final int BUILDING_FAILURE = 1002;// 获取楼号信息失败

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ExitApplication.getInstance().addActivity(this);

		setContentView(R.layout.house_listactivity);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			intentID = extras.getString("intentID");
		}

		initView();
		if (!StringHelper.isNullOrEmpty(intentID)) {
			sendBuildingNumberReq(intentID);
		} else {
			error_shop.setVisibility(View.VISIBLE);
			errorProgressBar.setVisibility(View.INVISIBLE);
			mErrorTextView.setText("暂无楼栋信息");
		}

	}

	/* 界面内容初始化，监听事件的添加 */
	private void initView() {
		((TextView) findViewById(R.id.back_title_name)).setText("选择楼栋");
		ImageView mImageViewBack = (ImageView) findViewById(R.id.back_title_id);
		mImageViewBack.setVisibility(View.VISIBLE);
		mImageViewBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		error_shop = findViewById(R.id.error_shop);
		mErrorTextView = (TextView) findViewById(R.id.error_tip_tv);
		errorProgressBar = (ProgressBar) findViewById(R.id.error_progress);
		// The panel stays visible while the request runs; its progress bar is hidden only when a
		// failure or the no-id case shows the text.
		error_shop.setVisibility(View.VISIBLE);
		mListView = (ListView) findViewById(R.id.lv_houselist);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String buildingId = areasList.get(position).getBuildingId();
				String buildingName = areasList.get(position).getBuildingName();
				// The intent that started this activity is reused to carry the result, so the
				// caller also gets back its own extras, such as intentID.
				Intent intent = getIntent();
				intent.putExtra("id", buildingId);
				intent.putExtra("name", buildingName);
				// The caller has to match result code 500 rather than RESULT_OK.
				setResult(500, intent);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选择楼栋");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选择楼栋");
		MobclickAgent.onPause(this); 
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}

	private void initSurroundShopLayout() {
		// Created on the first success from the list current at that moment; later calls only
		// reattach it.
		if (adapter == null) {
			adapter = new HouseInfoAdapter(HouseInfoListActivity.this, areasList);
		}
		mListView.setAdapter(adapter);
	}

	private String initParamsBuildingNumber(String communityId, String mobileType) {
		// With communityId "12" this yields {"communityId":"12","mobileType":"android"}; a
		// JSONException is only printed, and whatever was put so far is still serialized.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("communityId", communityId);
			jsonObject.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/* 从服务器获取该小区的楼号信息 */
	private void sendBuildingNumberReq(final String communityid) {
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The whole JSON string travels as a single form field named "params".
				params.add(new BasicNameValuePair("params", initParamsBuildingNumber(communityid, "android")));
				String result = HttpPostHelper.download("getBuildingNumber", params);
				JSONObject mRespon;
				try {
					// Parsing runs before the empty check, so an empty reply throws here and
					// reaches the catch, which also reports failure.
					mRespon = new JSONObject(result);
					if (!result.equals("")) {
						String mStatus = mRespon.getString("status");
						// Only status "100" counts as success; "200", "300" and any other value
						// send BUILDING_FAILURE, and a missing status key makes getString throw
						// into the catch.
						if (mStatus.equals("100")) {
							if (areasList != null) {
								areasList.clear();
							}
							areasList = nearbyInfo.toList(result);
							mHandler.sendEmptyMessage(BUILDING_SUCCESS);
						} else if (mStatus.equals("200")) {
							mHandler.sendEmptyMessage(BUILDING_FAILURE);
						} else if (mStatus.equals("300")) {
							mHandler.sendEmptyMessage(BUILDING_FAILURE);
						} else {
							mHandler.sendEmptyMessage(BUILDING_FAILURE);
						}
					} else {
						mHandler.sendEmptyMessage(BUILDING_FAILURE);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(BUILDING_FAILURE);
					e.printStackTrace();
				}

			};
		}.start();
	}

	/**
	 * A no-argument Handler binds to the creating thread's looper, so these view changes run on
	 * the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BUILDING_SUCCESS:
				error_shop.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				initSurroundShopLayout();
				break;
			case BUILDING_FAILURE:
				error_shop.setVisibility(View.VISIBLE);
				errorProgressBar.setVisibility(View.INVISIBLE);
				mErrorTextView.setText("暂无楼栋信息");
				break;
			default:
				break;
			}
		}
	};
}
