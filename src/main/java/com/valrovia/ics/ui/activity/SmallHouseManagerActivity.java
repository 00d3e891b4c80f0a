/*
 * Lets the user pick which of their houses is the current one. On creation and on every restart, a
 * worker thread posts the user id to getUserAllCommunity, and the outcome reaches the main thread
 * through mHandler. Tapping a community fills the second list with its houses. Tapping a house
 * records its details in instance fields and in the launching intent, then asks for confirmation.
 * Confirming posts changeDefaultHouse on another thread, and only status "100" makes the handler
 * copy those fields into the "settings" preferences, return result 901 and finish.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovia.ics.entities.SmallHouseManager;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.service.MyReceiver;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.adapter.SHMPartenAdatper;
import com.valrovia.ics.ui.adapter.SHMchildAdapter;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.ui.widgets.CustomDialog;
import com.valrovia.ics.ui.widgets.LRListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 房屋管理
 */
public class SmallHouseManagerActivity extends BaseActivity implements
		View.OnClickListener {

	// 获取用户小区的返回结果
	public static final int SUCCESS = 5;
	/**
	 * These values are the Message.what codes that the worker threads send to mHandler; FAILURE
	 * covers server errors, unknown statuses and unparsable replies alike.
	 */
	public static final int FAILURE = 6;
	public static final int NOTDATA = 7; // 暂无数据
	public static final int CHANGE_SUCCESS = 1111; // 房屋切换完成

	private LRListView mmlistView;
	private LRListView subListView;
	private ProgressBar errorProgressBar;
	private static final LogProxy log = LogManager
			.getLog("LocationSearchActivity");

	/**
	 * The loading thread replaces this list wholesale just before it sends SUCCESS, so the handler
	 * reads the new list; every position lookup in the click handlers indexes into it.
	 */
	private List<SmallHouseManager> cateList = new ArrayList<SmallHouseManager>();
	/**
	 * Houses of the community selected last; the house click handlers read this field at click
	 * time, so they index whatever list subListView currently shows.
	 */
	private List<SmallHouseManager.HouseArray> cateListChild = new ArrayList<SmallHouseManager.HouseArray>();
	private SmallHouseManager smallHouseManager = new SmallHouseManager();

	private View error_shop;
	private TextView mErrorTextView;
	private SHMPartenAdatper adapter;
	private SHMchildAdapter childadapter;

	private String userId = "";
	private String intentID = "";
	private String userInfoName = "";
	private String smallId = "";
	/**
	 * This field and the ones after it, down to communitPhone, record the last selected community
	 * and house; CHANGE_SUCCESS writes them to preferences, so a click must set them before a
	 * switch is confirmed.
	 */
	private String getSmallId = "";
	private String getSmallName = "";
	private String getHouseid = "";
	private String getHouseName = "";
	private String getHouseStatus = "";
	private String coordx;
	private String coordy;
	private String communitPhone = "";

	private boolean isTemp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.forumtype_listactivity);
		// Both requests send this id; it comes from the same "settings" preferences that
		// CHANGE_SUCCESS writes to.
		userId = getStringSharePreferences("settings", "userid");
		userInfoName = getStringSharePreferences("settings", "userphonename");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isTemp = bundle.getBoolean("isTemp");
			smallId = bundle.getString("smallId");
		}
		initView();
		// The load runs on a worker thread, so the screen keeps its initial error-panel state
		// until mHandler receives a result code.
		getUserAllCommunity();
	}

	private void initView() {
		TextView textview = (TextView) findViewById(R.id.back_title_name);
		textview.setText("房屋管理");
		ImageView backbtn = (ImageView) findViewById(R.id.back_title_id);
		backbtn.setVisibility(View.VISIBLE);
		backbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		ImageView add = (ImageView) findViewById(R.id.enter_sure);
		add.setImageResource(R.drawable.title_add_btn_selectot);
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(this);

		error_shop = findViewById(R.id.error_shop);
		mErrorTextView = (TextView) findViewById(R.id.error_tip_tv);
		errorProgressBar = (ProgressBar) findViewById(R.id.error_progress);
		// The panel starts visible; each result branch in mHandler either hides it or hides its
		// progress bar and sets a message.
		error_shop.setVisibility(View.VISIBLE);

		mmlistView = (LRListView) this.findViewById(R.id.listView);
		subListView = (LRListView) this.findViewById(R.id.subListView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("房屋管理");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("房屋管理");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enter_sure:
			userInfoName = getStringSharePreferences("settings", "userphonename");
			// Returning from that screen triggers onRestart, which reloads the community list.
			openActivity(UnclaimedHouseActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onRestart() { // 刷新数据
		super.onRestart();
		// Reloads on every return to this screen; the reply takes the same SUCCESS path, which
		// reuses the existing parent adapter.
		getUserAllCommunity();
	}

	private void initSurroundShopLayout() {
		// The parent adapter is created once and kept across reloads; later loads only swap its
		// list via setArrayList.
		if (adapter == null) {
			adapter = new SHMPartenAdatper(SmallHouseManagerActivity.this,
					cateList, 0);
		}
		// When the parsed list is empty, this shows the same text as NOTDATA.
		if (cateList.size() <= 0) {
			error_shop.setVisibility(View.VISIBLE);
			errorProgressBar.setVisibility(View.INVISIBLE);
			mErrorTextView.setText("暂无数据");
		} else {
			error_shop.setVisibility(View.GONE);
			mmlistView.setVisibility(View.VISIBLE);
			adapter.setArrayList(cateList);
			mmlistView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			mmlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					// Records the tapped row in the adapter and invalidates the list so it
					// redraws.
					adapter.setSelectedPosition(position);
					adapter.notifyDataSetInvalidated();
					// The community fields are captured here, so a later house tap pairs that
					// house with this community; for example, tapping the second row takes
					// getSmallId from cateList.get(1).
					cateListChild = cateList.get(position).getHouseArray();
					getSmallId = cateList.get(position).getSmallId();
					getSmallName = cateList.get(position).getSmallName();
					communitPhone = cateList.get(position).getCommunitPhone();
					coordx = cateList.get(position).getCoordx();
					coordy = cateList.get(position).getCoordy();
					// A new child adapter is built on each tap and receives the community's
					// position.
					childadapter = new SHMchildAdapter(
							getApplicationContext(), cateListChild, position);
					childadapter.setArrayList(cateListChild);
					subListView.setAdapter(childadapter);
					childadapter.notifyDataSetChanged();
					subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent,
								View view, int renter, long renterid) {
							// renter is the tapped house's index in cateListChild.
							getHouseid = cateListChild.get(renter).getHouseid();
							getHouseName = cateListChild.get(renter)
									.getHouseName();
							getHouseStatus = cateListChild.get(renter)
									.getHouseStatus();
							// Extras go on the activity's own launching intent, which
							// CHANGE_SUCCESS later passes to setResult.
							Intent intent = getIntent();
							intent.putExtra("getHouseid", getHouseid);
							intent.putExtra("getHouseName", getHouseName);
							intent.putExtra("getHouseStatus", getHouseStatus);
							intent.putExtra("getSmallId", getSmallId);
							intent.putExtra("getSmallName", getSmallName);
							intent.putExtra("coordx", coordx);
							intent.putExtra("coordy", coordy);
							// The result (901 with these extras) is set only once the server
							// confirms the switch.
							showHouseDialog("是否切换到该房屋？", false, getHouseid,
									getSmallId);

						}
					});
				}
			});
			// This branch guarantees cateList is not empty, which selectDefult needs because it
			// reads index 0.
			selectDefult();
		}

	}

	/***
	 * 默认选择的是第一
	 */
	private void selectDefult() {
		// Repeats the community click handler for position 0, including the same house click
		// listener, so the first community's houses show without a tap.
		adapter.setSelectedPosition(0);
		adapter.notifyDataSetInvalidated();
		cateListChild = cateList.get(0).getHouseArray();
		getSmallId = cateList.get(0).getSmallId();
		getSmallName = cateList.get(0).getSmallName();
		communitPhone = this.cateList.get(0).getCommunitPhone();
		coordx = cateList.get(0).getCoordx();
		coordy = cateList.get(0).getCoordy();
		childadapter = new SHMchildAdapter(getApplicationContext(),
				cateListChild, 0);
		subListView.setAdapter(childadapter);
		subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int renter, long renterid) {
				getHouseid = cateListChild.get(renter).getHouseid();
				getHouseName = cateListChild.get(renter).getHouseName();
				getHouseStatus = cateListChild.get(renter).getHouseStatus();
				Intent intent = getIntent();
				intent.putExtra("getHouseid", getHouseid);
				intent.putExtra("getHouseName", getHouseName);
				intent.putExtra("getHouseStatus", getHouseStatus);
				intent.putExtra("getSmallId", getSmallId);
				intent.putExtra("getSmallName", getSmallName);
				intent.putExtra("coordx", coordx);
				intent.putExtra("coordy", coordy);
				showHouseDialog("是否切换到该房屋？", false, getHouseid, getSmallId);

			}
		});
	}

	/**
	 * Builds the body for getUserAllCommunity; for example, userId "42" gives a JSON object with
	 * userId "42" and mobileType "android". On JSONException the object keeps whatever keys were
	 * already put.
	 */
	private String initParams(String userId, String mobileType) {
		JSONObject jobject = new JSONObject();
		try {
			jobject.put("userId", userId);
			jobject.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobject.toString();
	}

	/**
	 * @Description: 获取用户所有小区及房屋
	 */
	private void getUserAllCommunity() {
		// Network work stays off the main thread; results reach the views only through mHandler
		// messages.
		new Thread() {

			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The whole request is one form field named params, whose value is the JSON
				// string.
				params.add(new BasicNameValuePair("params", initParams(userId,
						"android")));
				String json = HttpPostHelper.download("getUserAllCommunity",
						params);
				try {
					// Parsing comes before the empty check, so an empty reply throws JSONException
					// and is reported as FAILURE in the catch.
					JSONObject object = new JSONObject(json);
					if (!json.equals("")) {
						String code = object.getString("status");
						// Status "100" means data and "300" means none; "200" and any other value
						// are failures.
						if (code.equals("100")) {
							// cateList is assigned before the message is sent, so the handler sees
							// the new list.
							cateList = smallHouseManager.toList(json);
							mHandler.sendEmptyMessage(SUCCESS);
						} else if (code.equals("200")) {
							mHandler.sendEmptyMessage(FAILURE);
						} else if (code.equals("300")) {
							mHandler.sendEmptyMessage(NOTDATA);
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
	 * Created on first use and reused for every confirmation.
	 */
	CustomDialog dialog = null;

	private void showHouseDialog(String msg, boolean falg,
			final String getHouseid, final String SmallId) {
		if (dialog == null) {
			dialog = new CustomDialog(this, 250, 180,
					R.layout.dialog_alert_layout, R.style.UpdateDialog);
		}
		// Dismissing first lets the same dialog be shown again with new text and listeners.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		Button btn1 = (Button) dialog.findViewById(R.id.update_ok);
		Button btn2 = (Button) dialog.findViewById(R.id.update_c);
		View v = (View) dialog.findViewById(R.id.update_iv);
		// A true flag turns the dialog into a one-button notice; the callers in this class always
		// pass false, which gives confirm and cancel.
		if (falg) {
			btn1.setVisibility(View.GONE);
			v.setVisibility(View.GONE);
			btn2.setBackgroundResource(R.drawable.update_btn_only_selector);
		} else {
			btn1.setVisibility(View.VISIBLE);
			// The listener is replaced on every call, so OK switches to the house passed in this
			// time.
			btn1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					changeHouseSetDefault(getHouseid, SmallId);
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
		tv.setText(msg);
		dialog.show();
	}

	/**
	 * @Description: 切换房屋
	 */
	private void changeHouseSetDefault(final String getHouseid,
			final String SmallId) {
		new Thread() {

			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Sends userId, houseId, communityId and mobileType; only status "100" counts as a
				// completed switch.
				params.add(new BasicNameValuePair("params", initHouseParams(
						userId, getHouseid, SmallId, "android")));
				String json = HttpPostHelper.download("changeDefaultHouse", params);
				try {
					JSONObject object = new JSONObject(json);
					if ("100".equals(object.getString("status"))) {
						mHandler.sendEmptyMessage(CHANGE_SUCCESS);
					} else {
						// A rejected switch reuses FAILURE, so it shows the network error text
						// rather than a separate message.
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
	 * Constructed with the activity on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS: // 获取成功
				initSurroundShopLayout();
				break;

			case FAILURE: // 获取失败
				error_shop.setVisibility(View.VISIBLE);
				errorProgressBar.setVisibility(View.INVISIBLE);
				mErrorTextView.setText("网络异常，请稍后再试");
				break;

			case NOTDATA: // 无信息
				error_shop.setVisibility(View.VISIBLE);
				errorProgressBar.setVisibility(View.INVISIBLE);
				mErrorTextView.setText("暂无数据");
				break;
			case CHANGE_SUCCESS: // 房屋切换
				// The stored values are the selection fields as they stand when the reply arrives.
				setStringSharedPreferences("settings", "smallyid", getSmallId);
				setStringSharedPreferences("settings", "smallyname",
						getSmallName);
				setStringSharedPreferences("settings", "coordx", coordx);
				setStringSharedPreferences("settings", "coordy", coordy);
				setStringSharedPreferences("settings", "houseId", getHouseid);
				setStringSharedPreferences("settings", "userhousestatus",
						getHouseStatus);
				setStringSharedPreferences("settings", "houseNo",
						getHouseName);
				setStringSharedPreferences("settings", "communitPhone",
						communitPhone);
				// Called only after all the preference writes above.
				MyReceiver.setAliasAndTags(SmallHouseManagerActivity.this); // 切换房屋后重新设置别名和标签
				// getIntent() carries the extras added when the house was tapped.
				setResult(901, getIntent()); // 返回结果代码901
				finish();
			}
		}
	};

	/**
	 * Same form as initParams; smallId is sent under the key communityId.
	 */
	private String initHouseParams(String userId, String houseId,
			String smallId, String mobileType) {
		JSONObject jobject = new JSONObject();
		try {
			jobject.put("userId", userId);
			jobject.put("houseId", houseId);
			jobject.put("communityId", smallId);
			jobject.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobject.toString();
	}
}
