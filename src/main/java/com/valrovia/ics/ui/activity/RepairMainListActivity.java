/*
 * Shows the repair types offered for the user's community, which are fetched from the server on a
 * background thread. onCreate reads the community id, user id and house id from the "settings"
 * preferences, builds the views, then starts the request. The worker thread fills repairList and
 * phoneNumber and posts SUCCESS, FAILURE or NODATA to mHandler, which updates the views on the
 * main thread. Tapping a type opens ApplayActivity with its type id and house id, the title button
 * opens RepairMyListActivity, and the phone button offers to dial the number returned by the
 * server.
 */
package com.valrovia.ics.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovia.ics.entities.RepairsTypeList;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.adapter.RepairMainListAdapter;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairMainListActivity extends BaseActivity implements OnClickListener{

	private static final LogProxy log = LogManager.getLog("RepairMainListActivity");
	private TextView mErrorTextView;
	private ProgressBar errorProgressBar;
	private RepairMainListAdapter adapter;
	/**
	 * Replaced wholesale by the worker thread, then read by initSuccess and the item click
	 * listener; row positions index into this list.
	 */
	private List<RepairsTypeList> repairList=new  ArrayList<RepairsTypeList>();
	private View error_shop;
	/**
	 * Used only for its toList method, which turns the raw response text into the list.
	 */
	private RepairsTypeList nearbyInfo = new RepairsTypeList();
	private ListView mListView;
	private String sid = "";
	private String userid = "";
	private String houseid = "";
	/**
	 * Stays empty unless the response's "result" object carries a phone number, and while empty
	 * the phone button stays hidden.
	 */
	private String phoneNumber = "";
	private Button wuye_tel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.repair_main_listactivity);
		// Read before initView and the request because the click listeners and the request body
		// use these fields.
		sid = this.getStringSharePreferences("settings", "smallyid");
		userid = this.getStringSharePreferences("settings", "userid");
		houseid = this.getStringSharePreferences("settings", "houseId");
		initView();
		getRepairsTypeList(sid);

	}
	private void initView() {
		TextView back_title_name=(TextView) findViewById(R.id.back_title_name);
		back_title_name.setText("故障报修");
		ImageView back_title_id = (ImageView) findViewById(R.id.back_title_id);
		back_title_id.setVisibility(View.VISIBLE); 
		back_title_id.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RepairMainListActivity.this.finish();
			}
		});
		ImageView enter_sure = (ImageView) findViewById(R.id.enter_sure);
		wuye_tel=(Button) findViewById(R.id.wuye_tel);
		// Hidden until initSuccess finds a non-empty phoneNumber.
		wuye_tel.setVisibility(View.GONE);
		enter_sure.setImageResource(R.drawable.title_bbs_btn_selectot);
		enter_sure.setVisibility(View.VISIBLE); 
		
		enter_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("sid", sid);
				bundle.putString("userid", userid);
				bundle.putString("houseid", houseid);
				openActivity(RepairMyListActivity.class, bundle);
			}
		});
		error_shop=findViewById(R.id.error_shop);
		mErrorTextView = (TextView) findViewById(R.id.error_tip_tv);
		errorProgressBar = (ProgressBar) findViewById(R.id.error_progress);
		// The error panel is visible from the start; each handler outcome either hides it
		// (non-empty list) or hides its progress bar and sets a message.
		error_shop.setVisibility(View.VISIBLE);
		mListView = (ListView) findViewById(R.id.lv_repair);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("故障报修"); 
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("故障报修"); 
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
	}

	/**
	 * Created on the main thread, so handleMessage runs on the UI thread; the worker thread only
	 * posts the message codes.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				initSuccess();
				break;
			case FAILURE:
				error_shop.setVisibility(View.VISIBLE);
				errorProgressBar.setVisibility(View.INVISIBLE);
				mErrorTextView.setText("网络异常，请稍候再试");
				break;
			case NODATA:
				error_shop.setVisibility(View.VISIBLE);
				errorProgressBar.setVisibility(View.INVISIBLE);
				mErrorTextView.setText("暂无报修服务");
				break;
			}
		}
	};
	/**
	 * The adapter is created once and reused. A status "100" reply with an empty list ends in the
	 * same message as NODATA.
	 */
	private void initSuccess() {
		if(adapter == null){
			adapter = new RepairMainListAdapter(this,repairList);
		}
		if(repairList.size() > 0){
			error_shop.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			adapter.setTypeList(repairList);
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {

					// arg2 is the tapped row's position, so tapping the third row reads
					// repairList.get(2).
					String id = repairList.get(arg2).getTypeId();
					String typeName = repairList.get(arg2).getTypeName();
					Bundle bundle = new Bundle();
					bundle.putString("getTypeId", id);
					bundle.putString("houseid", houseid);
					openActivity(ApplayActivity.class, bundle);
				}
			});
			adapter.notifyDataSetChanged();

			if(!StringHelper.isNullOrEmpty(phoneNumber)){
				wuye_tel.setVisibility(View.VISIBLE);
			}
			// The listener is set even while the button is hidden, but it can only be clicked once
			// the button is visible.
			wuye_tel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					AlertDialog.Builder build = new AlertDialog.Builder(RepairMainListActivity.this);
					build.setMessage("是否要拨打物业电话");
					build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// With phoneNumber "12345" the URI is "tel:12345"; the DIAL action
							// opens the dialer with the number filled in and does not place the
							// call.
							Intent intent = new Intent("android.intent.action.DIAL",Uri.parse("tel:"+phoneNumber));
							startActivity(intent);
						}
					});
					build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
						}
					});
					build.show();
				}
			});
		}else{
			error_shop.setVisibility(View.VISIBLE);
			errorProgressBar.setVisibility(View.INVISIBLE);
			mErrorTextView.setText("暂无报修服务");
		}
	
	}
	/**
	 * Message codes shared between the worker thread and mHandler.
	 */
	public static final int SUCCESS = 5;
	public static final int FAILURE = 6;
	public static final int NODATA = 7;

	/**
	 * Builds the JSON sent as the "params" form field, e.g.
	 * {"userId":…,"communityId":…,"mobileType":"android"}; a JSONException is only printed, and
	 * the object built so far is returned.
	 */
	private String initParams(String userId, String sid,String mobileType) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userId", userId);
			jsonObj.put("communityId", sid);
			jsonObj.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();

	}
	
	/**
	 * The request body is built from the userid and sid fields.
	 */
	private void getRepairsTypeList(final String sid) {
		new Thread() {
			public void run() {
				List<NameValuePair> lnvp = new ArrayList<NameValuePair>();
				lnvp.add(new BasicNameValuePair("params", initParams(userid,
						RepairMainListActivity.this.sid, "android")));

				// The download blocks this worker thread, not the UI thread.
				String result = HttpPostHelper.download("getRepairsTypeList", lnvp);

				try {
					// An unparsable response throws JSONException, which is caught below and
					// reported as FAILURE.
					JSONObject jsonObject = new JSONObject(result);
					if (!result.equals("")) {
						String status = jsonObject.getString("status");
						// Status "100" means success, "300" leads to NODATA, and "200" or any
						// other value leads to FAILURE.
						if (status.equals("100")) {
							if (repairList != null) {
								repairList.clear();
							}
							repairList = nearbyInfo.toList(result);
							// optJSONObject gives null when "result" is missing or not an object,
							// and then phoneNumber keeps its previous value.
							JSONObject object = jsonObject.optJSONObject("result");
							if(object != null && !object.equals("") && !object.equals("null")){
								phoneNumber = object.optString("phoneNumber");
							}
							// repairList and phoneNumber are assigned before this send, so the
							// handler reads the new values.
							mHandler.sendEmptyMessage(SUCCESS);
						} else if (status.equals("200")) {
							mHandler.sendEmptyMessage(FAILURE);
						}else if (status.equals("300")) {
							mHandler.sendEmptyMessage(NODATA);
						}else{
							mHandler.sendEmptyMessage(FAILURE);
						}
					} else {
						mHandler.sendEmptyMessage(FAILURE);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(FAILURE);
					e.printStackTrace();
				}
			}
		}.start();
	}


}
