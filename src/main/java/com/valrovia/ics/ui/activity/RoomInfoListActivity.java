/*
 * Lets the user pick a room. onCreate reads intentID from the launching intent; when it is
 * present, a worker thread posts it as unitId to getHouseNumber and parses the reply into
 * areasList. The outcome reaches mHandler as HOUSE_SUCCESS or HOUSE_FAILURE: success attaches the
 * adapter and failure shows the shared error panel. Tapping a row returns that room's id and name
 * to the caller with result code 500 and closes the screen.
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

import com.valrovia.ics.entities.RoomInfo;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.adapter.RoomInfoAdapter;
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
 * 房号列表显示
 * 
 */
public class RoomInfoListActivity extends BaseActivity implements View.OnClickListener{
	
	private static final LogProxy log = LogManager.getLog("LocationSearchActivity");
	
	/**
	 * Spinner in the error panel, hidden whenever the panel is left showing a message.
	 */
	private ProgressBar errorProgressBar;

	private RoomInfoAdapter adapter;
	/**
	 * Rows shown. A status of 100 replaces this with a new list from toList, and row clicks read
	 * it by position.
	 */
	private List<RoomInfo> areasList = new ArrayList<RoomInfo>();
	private RoomInfo nearbyInfo = new RoomInfo();

	private String intentID;

	private TextView mErrorTextView;

	private ListView mListView;

	private View error_shop;

	/**
	 * 房号请求结果
	 */
	public final static int HOUSE_SUCCESS = 0x05;
	/**
	 * Message codes for mHandler, which handles only these two.
	 */
	public final static int HOUSE_FAILURE = 0x06;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.house_listactivity);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			intentID = bundle.getString("intentID");
		}

		initView();
		
		// No request is sent without an id; the error panel shows the no-room message at once
		// instead.
		if (!StringHelper.isNullOrEmpty(intentID)) {
			sendHouseNumberReq(intentID);
		}else {
			error_shop.setVisibility(View.VISIBLE);
			errorProgressBar.setVisibility(View.INVISIBLE);
			mErrorTextView.setText("暂无房号信息");
		}
	}

	private void initView() {
		((TextView)findViewById(R.id.back_title_name)).setText("选择房号");
		ImageView backImg = (ImageView) findViewById(R.id.back_title_id);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		error_shop = findViewById(R.id.error_shop);
		mErrorTextView = (TextView) findViewById(R.id.error_tip_tv);
		errorProgressBar = (ProgressBar) findViewById(R.id.error_progress);
		
		// The visible panel with its spinner serves as the loading state until the reply arrives.
		error_shop.setVisibility(View.VISIBLE);
		mListView = (ListView) findViewById(R.id.lv_houselist);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						String houseid = areasList.get(arg2).getHouseId();
						String houseName = areasList.get(arg2).getHouseName();
						
						// The extras go onto the intent that launched this screen, which is handed
						// back as the result. The caller gets resultCode 500 and reads the id and
						// name keys.
						Intent intent = getIntent();
						intent.putExtra("id", houseid);
						intent.putExtra("name", houseName);
						setResult(500, intent);
						 finish();
					}
				});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选择房号");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选择房号");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		default:
			break;
		}

	}
	/**
	 * Built once, on the first success, from the list the worker has just assigned. Only one
	 * request is made per screen, in onCreate.
	 */
	private void initSurroundShopLayout() {
		if (adapter == null) {
			adapter = new RoomInfoAdapter(this, areasList);
		}
		mListView.setAdapter(adapter);
	}

	private String initParamsHouseNumber(String unitId, String mobileType) {

		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("unitId", unitId);
			jsonobj.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonobj.toString();
	}

	private void sendHouseNumberReq(final String unitid) {

		new Thread() {
			@Override
			public void run() {

				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				// The whole JSON text travels as one form field named params.
				nvps.add(new BasicNameValuePair("params", initParamsHouseNumber(
						unitid, "android")));

				String str = HttpPostHelper.download("getHouseNumber", nvps);

				try {
					// An empty reply throws here and ends in HOUSE_FAILURE through the catch; any
					// status other than 100 also maps to HOUSE_FAILURE.
					JSONObject jsonObject = new JSONObject(str);

					if (!str.equals("")) {
						String status = jsonObject.getString("status");

						if (status.equals("100")) {
							if (areasList != null)
								areasList.clear();
							areasList = nearbyInfo.toList(str);
							mHandler.sendEmptyMessage(HOUSE_SUCCESS);
						} else if (status.equals("200")) {
							mHandler.sendEmptyMessage(HOUSE_FAILURE);
						} else
							mHandler.sendEmptyMessage(HOUSE_FAILURE);
					} else
						mHandler.sendEmptyMessage(HOUSE_FAILURE);

				} catch (JSONException e) {
					mHandler.sendEmptyMessage(HOUSE_FAILURE);
					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * Created with the activity on the main thread, so the view changes requested by the worker
	 * run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case HOUSE_SUCCESS:
				error_shop.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				initSurroundShopLayout();
				break;
			case HOUSE_FAILURE:
				error_shop.setVisibility(View.VISIBLE);
				errorProgressBar.setVisibility(View.INVISIBLE);
				mErrorTextView.setText("暂无房号信息");
				break;
			}

		}
	};
}
