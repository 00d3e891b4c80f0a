/*
 * Shows one repair record: the record id, photo URL, description, time, type and status passed in
 * the launching Intent are displayed at once, then the record's processing steps are fetched by
 * record id on a background thread. The thread parses the reply into nearbyInfo and posts
 * HOUSE_SUCCESS or HOUSE_FAILURE to mHandler, which on success takes the process list and binds it
 * to the status list view. With no record id, no request is made and a no-data message is shown
 * instead. Tapping the photo opens MarketBigPhotoActivity with its URL.
 */
package com.valrovia.ics.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovia.ics.entities.RepairMyDeatil;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.adapter.RepairMyDeatilAdapter;
import com.valrovia.ics.ui.adapter.RepairMyDeatilStatusAdapter;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairMyDeatilActivity extends BaseActivity implements OnClickListener{

	private static final LogProxy log = LogManager.getLog("LocationSearchActivity");
	/**
	 * Replaced by nearbyInfo.getProcess() when HOUSE_SUCCESS is handled.
	 */
	private List<RepairMyDeatil.Process> statusList = new ArrayList<RepairMyDeatil.Process>();
	/**
	 * Replaced by the parsed reply on the worker thread and read on the main thread only after
	 * HOUSE_SUCCESS is posted.
	 */
	private RepairMyDeatil nearbyInfo = new RepairMyDeatil();
	private ProgressBar errorProgressBar;
	private View error_shop;
	private TextView mErrorTextView;
	private RepairMyDeatilAdapter adapter;
	private RepairMyDeatilStatusAdapter adapterStatus;
	private ListView mStatusListView;
	private TextView my_tv_photo;
	private TextView my_bx_type;
	private TextView my_bx_time;
	private TextView my_bx_status;
	private TextView my_bx_description;
	private ImageView my_bx_photo;
	/**
	 * The only key sent in the detail request; when empty, no request is made.
	 */
	private String getRecordId = "";
	private String photoUrl = "";
	private String description;
	private String userID = "";
	private String time = "";
	private String type = "";
	/**
	 * Status code from the Intent; only "0" and "2" are mapped to text labels, and any other value
	 * leaves the label unchanged.
	 */
	private String status="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.repair_mydetail_acitivity);
		// Without extras, every field keeps its initial value.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			getRecordId = bundle.getString("getRecordId");
			photoUrl = bundle.getString("photoUrl");
			description = bundle.getString("description");
			time = bundle.getString("time");
			type = bundle.getString("type");
			status = bundle.getString("status");
		}
		userID = this.getStringSharePreferences("settings", "userid");
		initView();
		// isNullOrEmpty covers both a missing extra and an empty id.
		if (StringHelper.isNullOrEmpty(getRecordId)) {
			error_shop.setVisibility(View.VISIBLE);
			errorProgressBar.setVisibility(View.INVISIBLE);
			mErrorTextView.setText("暂无数据");
		} else {
			sendHouseNumberReq(getRecordId);
		}

	}
	private void initView() {
		TextView back_title_name=(TextView) findViewById(R.id.back_title_name);
		back_title_name.setText("报修详情");
		ImageView back_title_id = (ImageView) findViewById(R.id.back_title_id);
		back_title_id.setVisibility(View.VISIBLE); 
		back_title_id.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RepairMyDeatilActivity.this.finish();
			}
		});
		error_shop=findViewById(R.id.error_shop);
		mErrorTextView = (TextView) findViewById(R.id.error_tip_tv);
		errorProgressBar = (ProgressBar) findViewById(R.id.error_progress);
		// Hidden at start, because the record's fields are already shown from the Intent; it
		// appears only on failure.
		error_shop.setVisibility(View.GONE);
		my_tv_photo = (TextView) findViewById(R.id.my_tv_photo);
		mStatusListView = (ListView) findViewById(R.id.lv_repair_status);
		my_bx_type = (TextView) findViewById(R.id.my_bx_type);
		my_bx_time= (TextView) findViewById(R.id.my_bx_time);
		my_bx_status= (TextView) findViewById(R.id.my_bx_status);
		my_bx_description= (TextView) findViewById(R.id.my_bx_description);
		my_bx_photo= (ImageView) findViewById(R.id.my_bx_photo);
		my_bx_type.setText(type);
		my_bx_time.setText(time);
		my_bx_description.setText(description);
		// The photo is loaded through imageLoader; with no URL, the image and its caption are both
		// hidden.
		if(!StringHelper.isNullOrEmpty(photoUrl)){
			imageLoader.displayImage(photoUrl, my_bx_photo);
		}else{
			my_bx_photo.setVisibility(View.GONE);
			my_tv_photo.setVisibility(View.GONE);
		}
		if(status.equals("0")){
			my_bx_status.setText("未处理");
		}else if(status.equals("2")){
			my_bx_status.setText("已处理");
		}
		// Passes the same photoUrl on to the full-size photo screen.
		my_bx_photo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(RepairMyDeatilActivity.this, MarketBigPhotoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url",photoUrl );
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("报修详情"); 
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("报修详情"); 
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
	}
	/**
	 * Message codes shared between the worker thread and mHandler.
	 */
	public static final int HOUSE_SUCCESS = 5;
	public static final int HOUSE_FAILURE = 6;
	
	/**
	 * Runs on the main thread; nearbyInfo is assigned on the worker thread before HOUSE_SUCCESS is
	 * posted.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HOUSE_SUCCESS:
				error_shop.setVisibility(View.GONE);
				statusList = nearbyInfo.getProcess();
				if(statusList != null){
					if(statusList.size() < 0){
						mStatusListView.setVisibility(View.GONE);
					}else{
						showstatusList();
						mStatusListView.setVisibility(View.VISIBLE);
					}
					
				}else{
					// A null process list hides the status list view.
					mStatusListView.setVisibility(View.GONE);
				}
				break;
			case HOUSE_FAILURE:
				error_shop.setVisibility(View.VISIBLE);
				errorProgressBar.setVisibility(View.INVISIBLE);
				mErrorTextView.setText("暂无数据");
				break;
			}
		}
	};

	/**
	 * The adapter is created once; with at least one step it is rebound, and
	 * setListViewHeightBasedOnChildren is called after setAdapter so it works with the bound rows.
	 */
	private void showstatusList() {
		if(adapterStatus == null){
			adapterStatus = new RepairMyDeatilStatusAdapter(this,statusList);
		}
		if(statusList.size() >= 1){
			adapterStatus.setBusinessTypes(statusList);
			mStatusListView.setAdapter(adapterStatus);
			setListViewHeightBasedOnChildren(mStatusListView);
			adapterStatus.notifyDataSetChanged();
		}else{
			mStatusListView.setVisibility(View.GONE);
		}

	}
	/**
	 * Builds the JSON sent as the "params" form field, e.g.
	 * {"userId":…,"recordId":…,"mobileType":"android"}; a JSONException is only printed.
	 */
	private String initParamsHouseNumber(String userId, String getRecordId,
			String mobileType) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userId", userId);
			jsonObj.put("recordId", getRecordId);
			jsonObj.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();

	}
	
	/**
	 * The request body is built from the userID and getRecordId fields.
	 */
	private void sendHouseNumberReq(final String sid) {
		new Thread() {
			public void run() {
				List<NameValuePair> lnvp = new ArrayList<NameValuePair>();
				lnvp.add(new BasicNameValuePair("params",
						initParamsHouseNumber(userID, getRecordId,"android")));
				
				String result = HttpPostHelper.download("getMyRepairDeatil", lnvp);

				try {
					// An unparsable reply throws JSONException, which is caught below and posts
					// HOUSE_FAILURE.
					JSONObject jsonObject = new JSONObject(result);
					if (!result.equals("")) {
						String status = jsonObject.getString("status");
						// For status "100" the whole reply is parsed, and a null parse result is
						// reported as failure. For "200" failure is posted. Any other status posts
						// no message, so the screen keeps only the Intent data.
						if (status.equals("100")) {
							nearbyInfo = RepairMyDeatil.toPrase(result);
							if (nearbyInfo != null) {
								mHandler.sendEmptyMessage(HOUSE_SUCCESS);
							} else {
								mHandler.sendEmptyMessage(HOUSE_FAILURE);
							}
						} else if (status.equals("200")) {
							mHandler.sendEmptyMessage(HOUSE_FAILURE);
						}
					} else {
						mHandler.sendEmptyMessage(HOUSE_FAILURE);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(HOUSE_FAILURE);
					e.printStackTrace();
				}
			}
		}.start();
	}

}
