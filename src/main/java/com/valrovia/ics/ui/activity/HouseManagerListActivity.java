/*
 * Shows the signed-in user's houses in one community and returns the one the user taps to the
 * caller. The community id comes from the launching intent, and the user id and name come from the
 * "settings" preferences. A background thread posts the request and turns the response status into
 * a message code for mHandler. mHandler then updates the list or the error panel on the main
 * thread. Tapping a row sets result code 900 with that house's fields and finishes the activity.
 * When no user name is stored, no request is sent and a dialog points the user to
 * SubmitUserinfoActivity.
 */
package com.valrovia.ics.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovia.ics.entities.HouseManager;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.adapter.HouseManagerAdapter;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.ui.widgets.CustomDialog;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房屋管理
 *
 */
public class HouseManagerListActivity extends BaseActivity implements View.OnClickListener {

	private final static LogProxy log = LogManager
			.getLog(HouseManagerListActivity.class.getSimpleName());

	/**
	 * Message codes passed from the worker thread to mHandler: SUCCESS for status "100", NoDATA
	 * for "300", and FAILURE for "200", any other status, or a parse error.
	 */
	public static final int SUCCESS = 1001;
	public static final int FAILURE = 1002;
	public static final int NoDATA = 1003;
	/**
	 * The worker thread replaces this whole list after each successful load. Both the adapter and
	 * the row click listener read from it.
	 */
	private List<HouseManager> areasList = new ArrayList<HouseManager>();
	private HouseManagerAdapter adapter; 
	private ListView mListView;
	private HouseManager houseManager = new HouseManager();

	private View error_shop;
	private TextView mErrorTextView;
	private ProgressBar errorProgressBar;
	
	/**
	 * The community id sent as communityId. It stays "" when the intent has no extras, and becomes
	 * null if the extras lack the "smallId" key.
	 */
	private String smallId = "";
	
	private String userID ="";
	private String userInfoName ="";
	private boolean isTemp;
	
	/**
	 * The Handler is built when the activity is constructed on the main thread, so handleMessage
	 * runs there. This lets the worker thread change views only by sending message codes.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				initViewAdapter();
				break;
			case FAILURE:
				showFailure();
				break;
			case NoDATA:
				showNOTA();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.house_manager_listactivity);

		Bundle bundle = getIntent().getExtras();
		// A missing or empty user name blocks loading both here and in onRestart.
		userID = getStringSharePreferences("settings", "userid");
		userInfoName = getStringSharePreferences("settings", "userphonename");
		if (bundle != null) {
			isTemp = bundle.getBoolean("isTemp");
			smallId = bundle.getString("smallId");
		}
		// initView must run before the branch below, because both paths use error_shop and its
		// children.
		initView();
		if (!StringHelper.isNullOrEmpty(userInfoName)) {
			// -----获取我的房屋列表------
			sendBuildingNumberReq(smallId);
		}else{
			error_shop.setVisibility(View.VISIBLE);
			errorProgressBar.setVisibility(View.INVISIBLE);
			mErrorTextView.setText("请先完善个人信息");
			// Passing false keeps the confirm button visible; pressing it opens
			// SubmitUserinfoActivity and closes the dialog.
			showHouseDialog("请先完善个人信息", false,  SubmitUserinfoActivity.class);
		}
	}

	private void initView() {
		TextView titleTV = (TextView) findViewById(R.id.back_title_name);
		titleTV.setText("房屋管理");
		
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		error_shop = findViewById(R.id.error_shop);
		mErrorTextView = (TextView) findViewById(R.id.error_tip_tv);
		errorProgressBar = (ProgressBar) findViewById(R.id.error_progress);
		// The panel starts visible and serves as the loading state. The handler paths later hide
		// its progress bar, or hide the whole panel once rows exist.
		error_shop.setVisibility(View.VISIBLE);
		mListView = (ListView) findViewById(R.id.lv_housemanagerlist);
		
		ImageView enter_sure = (ImageView) findViewById(R.id.enter_sure);
		enter_sure.setImageResource(R.drawable.title_add_btn_selectot);
		enter_sure.setVisibility(View.VISIBLE);
		enter_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The name is checked again at click time, so the add screen is only reachable
				// once personal info exists.
				if (!StringHelper.isNullOrEmpty(userInfoName)) { // -----从房屋管理添加进入就先检测客户是否已完善个人信息----
					openActivity(UnclaimedHouseActivity.class);
				}else{
					error_shop.setVisibility(View.VISIBLE);
					errorProgressBar.setVisibility(View.INVISIBLE);
					mErrorTextView.setText("请先完善个人信息");
					showHouseDialog("请先完善个人信息", false,  SubmitUserinfoActivity.class);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics page name must match the one passed to onPageEnd in onPause, so both calls
		// refer to the same page.
		MobclickAgent.onPageStart("房屋管理");
		MobclickAgent.onResume(this);
	}
	

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("房屋管理");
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
	 * 房源列表
	 */
	private void showAdapterView() {
		error_shop.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	private void showFailure() {
		error_shop.setVisibility(View.VISIBLE);
		errorProgressBar.setVisibility(View.INVISIBLE);
		mErrorTextView.setText("加载失败，请稍后再试");
	}
	
	private void showNOTA() {
		error_shop.setVisibility(View.VISIBLE);
		errorProgressBar.setVisibility(View.INVISIBLE);
		mErrorTextView.setText("该小区下还未有认领的房屋");
		showHouseDialog("该小区下还未有认领的房屋，去认领", false,UnclaimedHouseActivity.class);
	}

	/**
	 * The adapter is created once. Because the worker thread replaces the list object on every
	 * load, the current list is passed in again with setHouseInfo.
	 */
	private void initViewAdapter() {
		if (adapter == null) {
			adapter = new HouseManagerAdapter(this, areasList);
		}

		// A status "100" response with zero rows shows the failure text, not the NoDATA message or
		// dialog.
		if (areasList.size() <= 0) {
			showFailure();
		} else {
			showAdapterView();
			adapter.setHouseInfo(areasList);
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long rowId) {

					String id = areasList.get(position).getCommunityId();
					String name = areasList.get(position).getCommunityName();
					String houseinfo = areasList.get(position).getHouseInfo();
					String houseStatus = areasList.get(position).gethStatus();
					String return_houseid = areasList.get(position).getHouseID();
					
					// The result reuses the intent that started this activity, so the caller gets
					// back its own extras (such as smallId) plus the five fields added below.
					Intent intent = getIntent();
					intent.putExtra("id", id);
					intent.putExtra("name", name);
					intent.putExtra("houseinfo", houseinfo);
					intent.putExtra("houseStatus", houseStatus);
					intent.putExtra("return_houseid", return_houseid);
					setResult(900, intent);
				    finish();
				}
			});
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Builds the single "params" value as JSON, for example
	 * {"userId":"42","communityId":"7","mobileType":"android"}.
	 */
	private String initParamsBuildingNumber(String userId,String communityId,String mobileType) {
		JSONObject object = new JSONObject();
		try {
			object.put("userId", userId);
			object.put("communityId", communityId);
			object.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	
	
	/**
	 * Each call starts a new thread. onRestart can therefore start a second request while an
	 * earlier one is still running.
	 */
	private void sendBuildingNumberReq(final String communityid) {
		 new Thread() {
		    
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("params", initParamsBuildingNumber(userID,communityid,"android")));
				// The body is parsed before the empty check below. An empty response therefore
				// fails in the JSONObject constructor and reaches the catch, which also posts
				// FAILURE.
				String result = HttpPostHelper.download("getMineHouseList", params);
				try {
					JSONObject jObject = new JSONObject(result);

					if (!result.equals("")) {
						final String code = jObject.getString("status");
						if (code.equals("100")) {
							if (areasList != null) {
								areasList.clear();
							}
							// houseManager.toList parses the full response text into the new list
							// before SUCCESS is posted.
							areasList = houseManager.toList(result);
							mHandler.sendEmptyMessage(SUCCESS);

						} else if (code.equals("200")) { // 失败
							mHandler.sendEmptyMessage(FAILURE);
						} else if (code.equals("300")) {  // 300表示 该小区下还未有认领的房屋
							mHandler.sendEmptyMessage(NoDATA);
						} else {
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
	
	/**
	 * One dialog instance is reused for every prompt. Each call resets its message and rewires its
	 * buttons.
	 */
	CustomDialog dialog = null;  //此处用的跟新的dialog
	CustomDialog dialogTip = null;
	private void showHouseDialog(String message, boolean falg,
			final Class<?> pClass) {
		if (dialog == null) { 
			 dialog = new CustomDialog(HouseManagerListActivity.this, 250, 180,
					R.layout.dialog_alert_layout, R.style.UpdateDialog); // 跟新的dialog
		}

		// A dialog that is already showing is dismissed first, so show() below displays it again
		// with the new content.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}

		Button btn1 = (Button) dialog.findViewById(R.id.update_ok);
		Button btn2 = (Button) dialog.findViewById(R.id.update_c);
		View v = dialog.findViewById(R.id.update_iv);
		// When falg is true, the confirm button and its divider are hidden, leaving one cancel
		// button with the single-button background. When it is false, confirm opens pClass and
		// then dismisses the dialog.
		if (falg) {
			btn1.setVisibility(View.GONE);
			v.setVisibility(View.GONE);
			btn2.setBackgroundResource(R.drawable.update_btn_only_selector);
		} else {
			btn1.setVisibility(View.VISIBLE);
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openActivity(pClass);
					dialog.dismiss();
					
				}
			});
		}
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView tv = (TextView) dialog.findViewById(R.id.update_codedes);
		tv.setText(message);
		dialog.show();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Preferences are read again on return, so personal info saved while this screen was
		// stopped lets the list load. On this path, a missing name only updates the panel text and
		// shows no dialog.
		userID = getStringSharePreferences("settings", "userid");
		userInfoName = getStringSharePreferences("settings", "userphonename");
		if (!StringHelper.isNullOrEmpty(userInfoName)) {
			sendBuildingNumberReq(smallId);
		}else{
			error_shop.setVisibility(View.VISIBLE);
			errorProgressBar.setVisibility(View.INVISIBLE);
			mErrorTextView.setText("您还未完善个人信息");
		}
	}
}
