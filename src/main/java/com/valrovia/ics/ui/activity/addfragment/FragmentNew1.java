/*
 * Home screen fragment that shows a banner carousel, the community name and phone, and a grid of
 * nine buttons that open feature screens. Each resume reads the user and community from the
 * "settings" preferences. When a user id is present, it starts two background HTTP requests, one
 * for banner entries and one for the user's house list. Both threads post result codes to
 * mHandler, which runs on the main thread and toggles the banner placeholder, builds the pager or
 * updates the stored house id, number and status. That stored status, copied into str_status,
 * decides whether fee query and repair open directly or show a house dialog.
 */
package com.valrovia.ics.ui.activity.addfragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrovia.ics.entities.HouseManager;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.BaoXiuActivity;
import com.valrovia.ics.ui.activity.HotActivity;
import com.valrovia.ics.ui.activity.NewLoginActiviy;
import com.valrovia.ics.ui.activity.NoticeListActivity;
import com.valrovia.ics.ui.activity.SmallyPersonListActivity;
import com.valrovia.ics.ui.activity.UnclaimedHouseActivity;
import com.valrovia.ics.ui.activity.addactivity.ThreeMoneyActivity;
import com.valrovia.ics.ui.activity.addactivity.ThreeNotesActivity;
import com.valrovia.ics.ui.activity.addactivity.TopPhoto;
import com.valrovia.ics.ui.activity.addactivity.WebNewActivity;
import com.valrovia.ics.ui.activity.addactivity.houserental.TabHouseRentalFragmentActivity;
import com.valrovia.ics.ui.activity.car.CarMainActivity;
import com.valrovia.ics.ui.activity.fuc.MoneySerarchActivity;
import com.valrovia.ics.ui.activity.market.MarketMainTabFragmentActivity;
import com.valrovia.ics.ui.base.BaseFragment;
import com.valrovia.ics.ui.photowall.PhotoWallActivity;
import com.valrovia.ics.ui.widgets.CustomDialog;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentNew1 extends BaseFragment implements View.OnClickListener {

	private View v;
	Display mDisplay;
	int W;

	private ImageView market_progressbar_index_ad;
	private View viewpagerview;

	private TextView protperty_smallname;
	private TextView protperty_phone;

	private ImageButton new_page_11;
	private ImageButton new_page_12;
	private ImageButton new_page_13;
	private ImageButton new_page_21;
	private ImageButton new_page_22;
	private ImageButton new_page_23;
	private ImageButton new_page_31;
	private ImageButton new_page_32;
	private ImageButton new_page_33;

	private View pager3_view_info;

	private boolean ishousemanager = false;

	/**
	 * Banner entries from the last successful getTopPhotoUrl reply. Assigned on the request thread
	 * before TEST_SUCCESS is posted, then read on the main thread by showViewPAger and onlick by
	 * position.
	 */
	private ArrayList<TopPhoto> arrayList;

	private List<View> advPics;
	/**
	 * One indicator dot per banner, index-aligned with advPics; replaced only when the dot count
	 * changes.
	 */
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	private ViewPager advPager = null;
	private AtomicInteger what = new AtomicInteger(0);
	private boolean isContinue = true;

	private String str_Smallname = "";

	private String smallId = "";
	private String userid = "";
	private String userPhone = "";

	private String return_smallid = "";
	private String return_smallname = "";
	/**
	 * House status read by openTarActivity. Starts as "0", so both gated buttons show the house
	 * dialog until a house list reply changes it.
	 */
	private String str_status = "0";

	private final static int TEST_SUCCESS = 10200;
	private final static int TEST_FAILURE = 10404;

	/**
	 * Created on first use and reused for every later house dialog.
	 */
	CustomDialog dialog = null;

	/**
	 * Receives the codes posted by both request threads and applies them on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply can arrive after the view is gone; touching the views then would fail, so
			// the message is dropped.
			if (getActivity() == null || getView() == null) {
				return;
			}
			switch (msg.what) {

			case TEST_SUCCESS:
				market_progressbar_index_ad.setVisibility(View.GONE);
				viewpagerview.setVisibility(View.VISIBLE);
				showViewPAger();
				break;
			case TEST_FAILURE:
				market_progressbar_index_ad.setVisibility(View.VISIBLE);
				viewpagerview.setVisibility(View.GONE);
				break;
			case HOUSE_LIST_SUCCESS:
				houseInfo();
				break;
			// The server reported no houses (status "300"): stored house fields are cleared and
			// the status falls back to "0", so the gated buttons ask for house info again.
			case HOUSE_LIST_NoDATA:
				setStringSharedPreferences("settings", "houseId", "");
				setStringSharedPreferences("settings", "houseNo", "");
				setStringSharedPreferences("settings", "userhousestatus", "");
				str_status = "0";
				break;
			// HOUSE_LIST_FAILURE lands here, leaving stored house data and str_status as they
			// were.
			default:
				break;
			}
		}

		// Picks which house to keep in preferences. With no stored id, each entry's status is
		// copied into str_status and each entry with status "3" overwrites the stored id, number
		// and status, so the last such entry wins; e.g. statuses 1, 3, 3 store the third house.
		// With a stored id, the stored values are rewritten only when the stored status is "3".
		// Either way, str_status is then reread from preferences.
		private void houseInfo() {
			String houseid = getStringSharePreferences("settings", "houseId");
			String housestatus = getStringSharePreferences("settings",
					"userhousestatus");
			String houseno = getStringSharePreferences("settings", "houseNo");
			// An empty list changes nothing, including str_status.
			if (areasList.size() >= 1) {
				for (int i = 0; i < areasList.size(); i++) {
					if (StringHelper.isNullOrEmpty(houseid)) { // 没有房屋id

						str_status = areasList.get(i).gethStatus();
						if ("3".equals(str_status)) {
							setStringSharedPreferences("settings", "houseId",
									areasList.get(i).getHouseID());
							setStringSharedPreferences("settings",
									"userhousestatus", str_status);
							setStringSharedPreferences("settings", "houseNo",
									areasList.get(i).getHouseInfo()); // 获取房号
						}
					} else { // 已有房屋id
						str_status = housestatus;
						if ("3".equals(str_status)) {
							setStringSharedPreferences("settings", "houseId",
									houseid);
							setStringSharedPreferences("settings",
									"userhousestatus", str_status);
							setStringSharedPreferences("settings", "houseNo",
									houseno);
						}
					}
				}
				str_status = getStringSharePreferences("settings",
						"userhousestatus");
				return;
			}
		}

	};

	/**
	 * Used as a parser: its toList call turns a house list reply into the list held in areasList.
	 */
	private HouseManager houseManager = new HouseManager();
	private List<HouseManager> areasList = new ArrayList<HouseManager>();
	/**
	 * Message codes for the house list request, kept apart from TEST_SUCCESS and TEST_FAILURE so
	 * one handler can serve both requests.
	 */
	public final static int HOUSE_LIST_SUCCESS = 6001;
	public final static int HOUSE_LIST_FAILURE = 6002;
	public final static int HOUSE_LIST_NoDATA = 6003;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	DisplayImageOptions options;
	/**
	 * Moves the banner pager to the page index carried in msg.what; its pending messages are
	 * dropped in onStop.
	 */
	private final Handler viewHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			advPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_new_1, container, false);
		mDisplay = getActivity().getWindowManager().getDefaultDisplay();
		W = mDisplay.getWidth();
		// Banner image options use one placeholder drawable for loading, empty URL and failure,
		// and cache in memory and on disk. RGB_565 stores two bytes per pixel instead of four,
		// halving bitmap memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.banner_new_bg)
				// resource or drawable
				.showImageForEmptyUri(R.drawable.banner_new_bg)
				// resource or drawable
				.showImageOnFail(R.drawable.banner_new_bg)
				// resource or drawable
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// initView must run first, because it binds the views that initPressData and the handler
		// touch later.
		initView();
		initData();
		initViewPager();
		return v;
	}

	private void initView() {
		market_progressbar_index_ad = (ImageView) v
				.findViewById(R.id.market_progressbar_index_ad);
		market_progressbar_index_ad.setImageResource(R.drawable.banner_new_bg);

		viewpagerview = v.findViewById(R.id.viewpagerview);

		protperty_smallname = (TextView) v
				.findViewById(R.id.protperty_smallname);
		pager3_view_info = v.findViewById(R.id.pager3_view_info);
		protperty_phone = (TextView) v.findViewById(R.id.protperty_phone);
		// Tapping the phone text opens the dialer with userPhone filled in; ACTION_DIAL does not
		// place the call itself.
		protperty_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callTo(userPhone);
			}
		});

		new_page_11 = (ImageButton) v.findViewById(R.id.new_page_11);
		new_page_12 = (ImageButton) v.findViewById(R.id.new_page_12);
		new_page_13 = (ImageButton) v.findViewById(R.id.new_page_13);

		new_page_21 = (ImageButton) v.findViewById(R.id.new_page_21);
		new_page_22 = (ImageButton) v.findViewById(R.id.new_page_22);
		new_page_23 = (ImageButton) v.findViewById(R.id.new_page_23);

		new_page_31 = (ImageButton) v.findViewById(R.id.new_page_31);
		new_page_32 = (ImageButton) v.findViewById(R.id.new_page_32);
		new_page_33 = (ImageButton) v.findViewById(R.id.new_page_33);

		// All nine grid buttons share onClick below, which dispatches on view id.
		new_page_11.setOnClickListener(this);
		new_page_12.setOnClickListener(this);
		new_page_13.setOnClickListener(this);

		new_page_21.setOnClickListener(this);
		new_page_22.setOnClickListener(this);
		new_page_23.setOnClickListener(this);

		new_page_31.setOnClickListener(this);
		new_page_32.setOnClickListener(this);
		new_page_33.setOnClickListener(this);
	}

	private void callTo(String phoneNumber) {
		Intent intent = new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:" + phoneNumber));
		getActivity().startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a login or community change made on another screen shows up,
		// and banner and house data are fetched again.
		initPressData();
	}

	private void initData() {

	}

	private void initPressData() {
		str_Smallname = getStringSharePreferences("settings", "smallyname");
		smallId = getStringSharePreferences("settings", "smallyid");
		userid = getStringSharePreferences("settings", "userid");
		userPhone = getStringSharePreferences("settings", "communitPhone");

		// Without a user id the community panel is hidden and no request is sent.
		if (StringHelper.isNullOrEmpty(userid)) {
			pager3_view_info.setVisibility(View.GONE);
		} else {
			pager3_view_info.setVisibility(View.VISIBLE);
			if (StringHelper.isNullOrEmpty(userPhone)) {
				protperty_phone.setVisibility(View.GONE);
			} else {
				protperty_phone.setVisibility(View.VISIBLE);
				protperty_phone.setText("" + userPhone);
			}
			protperty_smallname.setText("" + str_Smallname);
		}

		// Both requests run on their own threads and may finish in either order; each result
		// reaches mHandler on its own.
		if (!StringHelper.isNullOrEmpty(userid)) {
			getMainImg();
			sendBuildingNumberReq();
		}
	}

	@Override
	public void onClick(View view) {
		// Any grid tap without a stored user id goes to login instead, whatever button was
		// pressed.
		if (StringHelper.isNullOrEmpty(userid)) {
			openActivity(NewLoginActiviy.class);
			getActivity().overridePendingTransition(R.anim.activity_open, 0);
		} else {
			switch (view.getId()) {

			case R.id.new_page_11: // 通知
				MobclickAgent.onEvent(getActivity(), "page1_tz", "点击小区通知");
				openActivity(NoticeListActivity.class);
				break;
			case R.id.new_page_12: // 须知
				MobclickAgent.onEvent(getActivity(), "page1_xz", "点击小区须知");
				openActivity(ThreeNotesActivity.class);
				break;
			case R.id.new_page_13: // 预约服务
				MobclickAgent.onEvent(getActivity(), "page1_yy", "点击预约服务");
				openActivity(ThreeMoneyActivity.class);
				break;

			case R.id.new_page_21: // 房屋租售
				MobclickAgent.onEvent(getActivity(), "page1_house", "点击房屋租售");
				openActivity(TabHouseRentalFragmentActivity.class);
				break;
			case R.id.new_page_22: // 费用查询
				MobclickAgent.onEvent(getActivity(), "page1_moeny", "点击费用查询");
				// Fee query and repair (new_page_31) go through openTarActivity, so they open only
				// when the house status is "3".
				openTarActivity(MoneySerarchActivity.class, false);
				break;
			case R.id.new_page_23: // 车位租售
				MobclickAgent.onEvent(getActivity(), "page1_car", "点击车位租售");
				// The parking and activity screens both receive the community id under "strSid".
				Bundle b1 = new Bundle();
				b1.putString("strSid", smallId);
				openActivity(MarketMainTabFragmentActivity.class, b1);
				break;

			case R.id.new_page_31: // 故障报修
				MobclickAgent.onEvent(getActivity(), "page1_gz", "点击故障报修");
				openTarActivity(BaoXiuActivity.class, false);
				break;
			case R.id.new_page_32: // 物业员工
				MobclickAgent.onEvent(getActivity(), "page1_person", "点击物业员工");
				openActivity(SmallyPersonListActivity.class);
				break;
			case R.id.new_page_33: // 小区活动
				MobclickAgent.onEvent(getActivity(), "page1_hd", "点击小区活动");
				Bundle b = new Bundle();
				b.putString("strSid", smallId);
				openActivity(HotActivity.class, b);
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * @param pClass
	 *            要跳转的页面
	 */
	private void openTarActivity(Class<?> pClass, boolean falg) {
		// Chooses by str_status: only "3" opens pClass. "1" shows a message with a single OK
		// button. "0", "2" and any other value show a two-button dialog whose confirm opens
		// UnclaimedHouseActivity.
		if (str_status.equals("0")) {
			showHouseDialog("请完善您的房屋信息", false, UnclaimedHouseActivity.class);
		} else if (str_status.equals("1")) {// "审核中"
			showHouseDialog("您提交的信息正在审核中", true,
					UnclaimedHouseActivity.class);
		} else if (str_status.equals("2")) {
			showHouseDialog("您的房屋信息未审核通过，请核实后重新填写", false,
					UnclaimedHouseActivity.class);
		} else if (str_status.equals("3")) {
			openActivity(pClass);
		} else {
			showHouseDialog("请完善您的房屋信息", false, UnclaimedHouseActivity.class);
		}
	}

	/**
	 * Fills and shows the shared dialog. With falg true, the confirm button and the view between
	 * the buttons are hidden and the cancel button becomes a lone OK. With falg false, the confirm
	 * button is shown and opens pClass after dismissing.
	 */
	private void showHouseDialog(String str, boolean falg, final Class<?> pClass) {
		if (dialog == null) {
			dialog = new CustomDialog(getActivity(), 250, 180,
					R.layout.dialog_alert_layout, R.style.UpdateDialog);
		}
		// Dismissed first, so the texts and listeners below go onto a dialog that is then shown
		// again.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		final Button btn1 = (Button) dialog.findViewById(R.id.update_ok);
		final Button btn2 = (Button) dialog.findViewById(R.id.update_c);
		final View v = (View) dialog.findViewById(R.id.update_iv);
		if (falg) {
			btn1.setVisibility(View.GONE);
			v.setVisibility(View.GONE);
			btn2.setBackgroundResource(R.drawable.update_btn_only_selector);
			btn2.setText("确定");
		} else {
			btn2.setText("取消");
			btn1.setVisibility(View.VISIBLE);
			btn1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

					openActivity(pClass);

				}
			});
		}
		// Set on each call, replacing the listener from any earlier call.
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView tv = (TextView) dialog.findViewById(R.id.update_codedes);
		tv.setText(str);

		dialog.show();
	}

	/**
	 * Builds the JSON string sent as the single "params" form field of getTopPhotoUrl; getMainImg
	 * passes topType "3" and mobileType "android". On a JSONException, the object built so far is
	 * still returned.
	 */
	private String initParamsgetHomeActivity(String userId, String smallId,
			String topType, String mobileType) {
		JSONObject object = new JSONObject();
		try {
			object.put("userId", userId);
			object.put("smallId", smallId);
			object.put("topType", topType);
			object.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * Handles a banner tap by the entry's activeType. "1" and "2" open the photo wall with that
	 * type and state 1. "3" opens the web page, only when url is non-empty. "4" opens the car
	 * screen when both community and user ids are stored, and login otherwise. Any other non-empty
	 * type shows a server-error toast, and an empty type does nothing.
	 */
	private void onlick(int position) {
		String url = arrayList.get(position).getUrl();
		String type = arrayList.get(position).getActiveType();
		Log.d("fx...", "url = " + url + " ; type = " + type);

		if (!StringHelper.isNullOrEmpty(type)) {
			if (type.equals("1")) {
				openPullPhoto(position, 1, 1);
			} else if (type.equals("2")) {
				openPullPhoto(position, 2, 1);
			} else if (type.equals("3")) {
				if (!StringHelper.isNullOrEmpty(url)) {
					Bundle b = new Bundle();
					b.putString("query_id", arrayList.get(position)
							.getActivityId());
					// The stored username is appended as-is to the end of the entry's URL.
					b.putString(
							"query_url",
							arrayList.get(position).getUrl()
									+ getStringSharePreferences("settings",
											"username"));
					b.putString("query_title", arrayList.get(position)
							.getTitle());
					b.putBoolean("query_flag", false);
					openActivity(WebNewActivity.class, b);
				}

			} else if (type.equals("4")) {

				String sid = getStringSharePreferences("settings", "smallyid");
				String userId = getStringSharePreferences("settings", "userid");
				if (!StringHelper.isNullOrEmpty(sid)
						&& !StringHelper.isNullOrEmpty(userId)) {
					Bundle bundle = new Bundle();
					bundle.putString("title", arrayList.get(position).getTitle());
					openActivity(CarMainActivity.class, bundle);
				} else {

					openActivity(NewLoginActiviy.class);
					getActivity().overridePendingTransition(
							R.anim.activity_open, 0);
				}

			} else {
				showToast("服务器异常，稍后再试！");
			}
		}

	}

	/**
	 * Opens the photo wall with the same id, URL-plus-username and title as the web case, adding
	 * the numeric type and state.
	 */
	private void openPullPhoto(int position, long type, long state) {
		Bundle b = new Bundle();
		b.putString("query_id", arrayList.get(position).getActivityId());
		b.putString("query_url", arrayList.get(position).getUrl()
				+ getStringSharePreferences("settings", "username"));
		b.putString("query_title", arrayList.get(position).getTitle());
		b.putBoolean("query_flag", false);
		b.putLong("query_state", state);
		b.putLong("query_type", type);
		openActivity(PhotoWallActivity.class, b);
	}

	/**
	 * Fetches banner entries off the main thread. Status 100 parses the reply into arrayList and
	 * posts TEST_SUCCESS. Status 200, any other status, unparsable JSON or an empty reply all post
	 * TEST_FAILURE, which shows the placeholder image.
	 */
	private void getMainImg() {
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("params",
						initParamsgetHomeActivity(userid, smallId, "3",
								"android")));
				String result = HttpPostHelper.download("getTopPhotoUrl",
						params);
				TopPhoto photo = new TopPhoto();
				if (!StringHelper.isNullOrEmpty(result)) {
					try {
						JSONObject j = new JSONObject(result);
						long code = j.optLong("status");
						if (code == 100) { // 成功
							arrayList = (ArrayList<TopPhoto>) photo
									.toList(result);
							mHandler.sendEmptyMessage(TEST_SUCCESS);
						} else if (code == 200) {
							mHandler.sendEmptyMessage(TEST_FAILURE);
						} else {
							mHandler.sendEmptyMessage(TEST_FAILURE);
						}
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(TEST_FAILURE);
					}
				} else {
					mHandler.sendEmptyMessage(TEST_FAILURE);
				}
			};
		}.start();
	}

	/**
	 * Fetches the user's house list off the main thread and maps the string status to a message.
	 * "100" replaces areasList and posts HOUSE_LIST_SUCCESS, "300" posts HOUSE_LIST_NoDATA, and
	 * anything else posts HOUSE_LIST_FAILURE.
	 */
	private void sendBuildingNumberReq() {
		new Thread() {
			public void run() {

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("params",
						initParamsBuildingNumber(userid, smallId, "android")));
				String result = HttpPostHelper
						.download("getMineHouseList", params);
				try {
					// An empty reply makes this constructor throw, so it reaches the catch and
					// posts HOUSE_LIST_FAILURE before the empty check below runs.
					JSONObject j = new JSONObject(result);
					if (!result.equals("")) {
						String code = j.getString("status");
						if (code.equals("100")) {// 成功
							if (areasList != null) {
								areasList.clear();
							}
							// The list is replaced before the message is posted, so houseInfo on
							// the main thread sees the new entries.
							areasList = houseManager.toList(result);
							mHandler.sendEmptyMessage(HOUSE_LIST_SUCCESS);
						} else if (code.equals("200")) {
							mHandler.sendEmptyMessage(HOUSE_LIST_FAILURE);
						} else if (code.equals("300")) {
							mHandler.sendEmptyMessage(HOUSE_LIST_NoDATA);
						} else {
							mHandler.sendEmptyMessage(HOUSE_LIST_FAILURE);
						}
					} else {
						mHandler.sendEmptyMessage(HOUSE_LIST_FAILURE);
					}

				} catch (JSONException e) {
					mHandler.sendEmptyMessage(HOUSE_LIST_FAILURE);
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * 请求服务器上获取具体小区下的楼号
	 */
	private String initParamsBuildingNumber(String userId, String communityId,
			String mobileType) {
		// Same shape as initParamsgetHomeActivity, but the community id goes under "communityId"
		// rather than "smallId", and there is no topType.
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

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops replies still queued for the old view; any posted later are caught by the null
		// checks in handleMessage.
		mHandler.removeCallbacksAndMessages(null);
	}

	private void initViewPager() {
		// Only binds the pager; its adapter is set once banner data arrives in showViewPAger.
		advPager = (ViewPager) v.findViewById(R.id.adv_pager);
	}

	private ArrayList<String> arrayList2;

	/**
	 * Rebuilds the carousel from arrayList on each TEST_SUCCESS. Each entry gets a full-width
	 * ImageView 120 pixels high, and its image URL goes into arrayList2 at the same index, so the
	 * adapter can load by position. A null or empty list shows the placeholder instead.
	 */
	private void showViewPAger() {
		arrayList2 = new ArrayList<String>();
		advPics = new ArrayList<View>();
		if (arrayList != null && arrayList.size() > 0) {
			for (int i = 0; i < arrayList.size(); i++) {
				ImageView img = new ImageView(this.getActivity());
				img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						120));
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				arrayList2.add(arrayList.get(i).getActivityLog());
				advPics.add(img);
			}

			ViewGroup group = (ViewGroup) v.findViewById(R.id.viewGroup);
			// The indicator dots are rebuilt whenever their count differs from the banner count, so
			// refreshes on each resume do not add more dots to viewGroup.
			if (group.getChildCount() != advPics.size()) {
				group.removeAllViews();
				imageViews = new ImageView[advPics.size()];
				for (int i = 0; i < advPics.size(); i++) {
					imageView = new ImageView(this.getActivity());
					imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
					imageView.setPadding(20, 0, 20, 0);
					imageViews[i] = imageView;
					// The first dot starts highlighted to match page 0.
					if (i == 0) {
						imageViews[i]
								.setBackgroundResource(R.drawable.banner_dian_focus);
					} else {
						imageViews[i]
								.setBackgroundResource(R.drawable.banner_dian_blur);
					}
					group.addView(imageViews[i]);
				}
			}

			// A new adapter is set on every refresh, replacing the previous adapter and its views.
			advPager.setAdapter(new AdvAdapter(advPics));
			advPager.setOnPageChangeListener(new GuidePageChangeListener());
			// While a finger is on the pager, parents are told not to intercept, so a horizontal
			// swipe stays with the pager; release or cancel hands control back. ACTION_DOWN falls
			// through into the ACTION_MOVE case, so both run the same steps. Returning false lets
			// the pager still handle the event.
			advPager.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						advPager.requestDisallowInterceptTouchEvent(true);
						isContinue = false;
					case MotionEvent.ACTION_MOVE:
						advPager.requestDisallowInterceptTouchEvent(true);
						isContinue = false;
						break;
					case MotionEvent.ACTION_UP:
						advPager.requestDisallowInterceptTouchEvent(false);
						isContinue = true;
						break;
					case MotionEvent.ACTION_CANCEL:
						advPager.requestDisallowInterceptTouchEvent(false);
						isContinue = true;
						break;
					default:
						isContinue = true;
						break;
					}
					return false;
				}
			});
		} else {
			market_progressbar_index_ad.setVisibility(View.VISIBLE);
			viewpagerview.setVisibility(View.GONE);
		}
	}

	/**
	 * Pages are the ImageViews from advPics, and each view serves as its own key object.
	 */
	private final class AdvAdapter extends PagerAdapter {
		private List<View> views = null;

		public AdvAdapter(List<View> views) {
			this.views = views;
		}

		/**
		 * 销毁position位置的界面
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));

		}

		@Override
		public void finishUpdate(View container) {
		}

		/**
		 * 获取当前窗体界面数
		 */
		@Override
		public int getCount() {
			return views.size();
		}

		/**
		 * 初始化position位置的界面
		 */
		@Override
		public Object instantiateItem(View container, final int position) {
			((ViewPager) container).addView(views.get(position), 0);

			// The image loads with the banner options from the URL at the same index, and the
			// click listener passes the page position to onlick.
			imageLoader.displayImage(arrayList2.get(position),
					(ImageView) advPics.get(position), options);
			advPics.get(position).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onlick(position);
						}
					});

			return views.get(position);
		}

		@Override
		public void setPrimaryItem(View container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
		}

		/**
		 * 判断是否由对象生成界面
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Holds because instantiateItem returns the page view itself as the key.
			return (view == object);
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View container) {
		}
	}

	/**
	 * 指引页面改监听器
	 */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Highlights the selected dot and blurs every other one. With three dots and page 1
			// selected, dot 1 gets banner_dian_focus and dots 0 and 2 get banner_dian_blur.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0]
						.setBackgroundResource(R.drawable.banner_dian_focus);
				if (arg0 != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.banner_dian_blur);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// isContinue is set here on start and cleared on stop, and the touch listener also toggles
		// it during a press.
		isContinue = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Drops any queued page moves, so none fire while the fragment is stopped.
		viewHandler.removeCallbacksAndMessages(null);
		isContinue = false;
	}

}
