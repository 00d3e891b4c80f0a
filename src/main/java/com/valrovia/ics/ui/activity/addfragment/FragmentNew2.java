/*
 * Drives a home-screen fragment with three parts: a banner carousel loaded from the server, a grid
 * of nine category buttons, and a property panel with a dialable phone number. Each onResume reads
 * cached values from the "settings" preferences. If a user id is stored, it starts two worker
 * threads, one for banner entries and one for the user's house list. Those threads fill arrayList
 * and areasList, then post a message code to mHandler, which updates views and the stored house
 * keys on the main thread. The resulting str_status decides which dialog openTarActivity shows
 * before it opens a screen.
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
import com.valrovia.ics.ui.activity.NewLoginActiviy;
import com.valrovia.ics.ui.activity.ShopList2Activity;
import com.valrovia.ics.ui.activity.UnclaimedHouseActivity;
import com.valrovia.ics.ui.activity.addactivity.TopPhoto;
import com.valrovia.ics.ui.activity.addactivity.WebNewActivity;
import com.valrovia.ics.ui.activity.car.CarMainActivity;
import com.valrovia.ics.ui.base.BaseFragment;
import com.valrovia.ics.ui.photowall.PhotoWallActivity;
import com.valrovia.ics.ui.widgets.CustomDialog;
import com.valrovia.ics.util.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页二级View
 *
 */
public class FragmentNew2 extends BaseFragment implements View.OnClickListener {

	/**
	 * Message codes the house-list thread posts to mHandler; the handler has no case for
	 * HOUSE_LIST_FAILURE, so that code leaves the screen unchanged.
	 */
	public static final int HOUSE_LIST_SUCCESS = 6001;
	public static final int HOUSE_LIST_FAILURE = 6002;
	public static final int HOUSE_LIST_NoDATA = 6003;
	/**
	 * Message codes for the banner request: TEST_SUCCESS reveals the pager and builds its pages,
	 * TEST_FAILURE keeps the placeholder image showing.
	 */
	private static final int TEST_SUCCESS = 10200;
	private static final int TEST_FAILURE = 10404;

	/**
	 * 是否为物管
	 */
	private boolean ishousemanager = false;

	/**
	 * Indicator dots, one per banner page, built in showViewPAger and recoloured by
	 * GuidePageChangeListener; they stay null until a banner list with at least one entry arrives.
	 */
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	private ViewPager advPager = null;
	private AtomicInteger what = new AtomicInteger(0);
	private List<View> advPics;
	/**
	 * Set to false while a finger is on the pager and in onStop, and set back to true on release,
	 * on cancel and in onStart.
	 */
	private boolean isContinue = true;

	private String str_Smallname = "";
	private String smallId = "";
	private String userid = "";
	private String userPhone = "";
	private String return_smallid = "";
	private String return_smallname = "";
	/**
	 * House review state copied from settings; only "3" lets openTarActivity open its target, and
	 * HOUSE_LIST_NoDATA resets it to "0".
	 */
	private String str_status = "0";
	/**
	 * Created lazily by showHouseDialog and reused afterwards, so each call rewires the buttons of
	 * the same dialog.
	 */
	CustomDialog dialog = null;

	private ImageView market_progressbar_index_ad;
	private ArrayList<String> arrayList2;
	private ArrayList<TopPhoto> arrayList;

	private ImageButton new_page_11, new_page_12, new_page_13;
	private ImageButton new_page_21, new_page_22, new_page_23;
	private ImageButton new_page_31, new_page_32, new_page_33;
	private TextView protperty_smallname, protperty_phone;
	private View pager3_view_info, viewpagerview;

	private View v;

	DisplayImageOptions options;

	int screenWidth;


	Display mDisplay;


	/**
	 * Worker threads only post codes here, so views and preferences are changed only on the thread
	 * that created this handler.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A message can arrive after the layout is torn down; a null getView() means the view
			// fields belong to a dead layout, so the message is dropped.
			if (getView() == null) {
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

			case HOUSE_LIST_NoDATA:
				// Status "300" means the user has no house, so the stored house id, number and
				// status are emptied and the field returns to "0".
				setStringSharedPreferences("settings", "houseId", "");
				setStringSharedPreferences("settings", "houseNo", "");
				setStringSharedPreferences("settings", "userhousestatus", "");
				str_status = "0";

				break;

			}
		}

		// Chooses which house stays in settings, reading areasList, which sendBuildingNumberReq
		// fills before it sends HOUSE_LIST_SUCCESS.
		private void houseInfo() {

			String houseid = getStringSharePreferences("settings", "houseId");
			String housestatus = getStringSharePreferences("settings",
					"userhousestatus");
			String houseno = getStringSharePreferences("settings", "houseNo");

			if (areasList.size() >= 1) {
				int size = areasList.size();
				for (int i = 0; i < size; i++) {
					// With no stored house id, every entry's status is checked in order, and each
					// entry with "3" overwrites the stored house, so the last approved one wins;
					// statuses ["3","1","3"] keep the third house.
					if (StringHelper.isNullOrEmpty(houseid)) {

						str_status = areasList.get(i).gethStatus();
						if ("3".equals(str_status)) {
							setStringSharedPreferences("settings", "houseId", areasList
									.get(i).getHouseID());
							setStringSharedPreferences("settings",
									"userhousestatus", str_status);
							setStringSharedPreferences("settings", "houseNo",
									areasList.get(i).getHouseInfo());
						}

					} else {
						// With a stored house id, the stored status is reused for every entry, so
						// the loop writes back the same three values it read.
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

				// The final status is read from settings, not from the loop, so if no entry had
				// "3" it keeps whatever value was stored before.
				str_status = getStringSharePreferences("settings",
						"userhousestatus");
			}
		}
	};

	/**
	 * Used only for its toList parser; the parsed list replaces areasList rather than being added
	 * to it.
	 */
	private HouseManager houseManager = new HouseManager();
	private List<HouseManager> areasList = new ArrayList<HouseManager>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView and initViewPager look up children in this inflated view, so they must run
		// after this assignment.
		v = inflater.inflate(R.layout.fragment_new_2, container, false);

		mDisplay = getActivity().getWindowManager().getDefaultDisplay();
		screenWidth = mDisplay.getWidth();

		// The same placeholder covers loading, an empty URI and a failure, so a banner slot never
		// shows blank; RGB_565 uses half the bytes per pixel of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.banner_new_bg)
				.showImageForEmptyUri(R.drawable.banner_new_bg)
				.showImageOnFail(R.drawable.banner_new_bg).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		initView();
		initData();

		initViewPager();
		return v;
	}


	private void initView() {

		market_progressbar_index_ad = (ImageView) v.findViewById(R.id.market_progressbar_index_ad);
		market_progressbar_index_ad.setImageResource(R.drawable.banner_new_bg);
		viewpagerview = v.findViewById(R.id.viewpagerview);
		protperty_smallname = (TextView) v.findViewById(R.id.protperty_smallname);
		pager3_view_info = v.findViewById(R.id.pager3_view_info);
		protperty_phone = (TextView )v.findViewById(R.id.protperty_phone);
		// Tapping the number opens the dialer with the number filled in; nothing is dialled
		// without the user.
		protperty_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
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

		// All nine buttons share this fragment's onClick, which tells them apart by view id.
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

		// ACTION_DIAL only opens the dialer, so no call permission is needed; an empty userPhone
		// gives the bare "tel:" URI.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ phoneNumber));
		getActivity().startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so the panel and both requests refresh each time the fragment
		// returns, for example after the login screen closes.
		initPressData();

	}

	private void initData() {

	}


	/**
	 * An empty userid means signed out; the other three values are only shown or sent to the
	 * server.
	 */
	private void initPressData() {

		str_Smallname = getStringSharePreferences("settings", "smallyname");
		smallId = getStringSharePreferences("settings", "smallyid");
		userid = getStringSharePreferences("settings", "userid");
		userPhone = getStringSharePreferences("settings", "communitPhone");

		if (StringHelper.isNullOrEmpty(userid)) {

			// A signed-out user sees no property panel, and the check below also skips both
			// network requests.
			pager3_view_info.setVisibility(View.GONE);

		} else {

			pager3_view_info.setVisibility(View.VISIBLE);

			// The phone row is hidden instead of shown blank when no property phone is cached.
			if (StringHelper.isNullOrEmpty(userPhone)) {
				protperty_phone.setVisibility(View.GONE);
			} else {
				protperty_phone.setVisibility(View.VISIBLE);
				protperty_phone.setText("" + userPhone);
			}

			protperty_smallname.setText("" + str_Smallname);

		}

		// Both requests run on their own threads and may finish in either order; each reports back
		// only through mHandler.
		if (!StringHelper.isNullOrEmpty(userid)) {

			getMainImg();
			sendBuildingNumberReq();

		}

	}

	@Override
	public void onClick(View view) {

		// Any grid tap while signed out opens login with a slide-in animation instead of a shop
		// list.
		if (StringHelper.isNullOrEmpty(userid)) {

			openActivity(NewLoginActiviy.class);
			getActivity().overridePendingTransition(R.anim.activity_open, 0);

		} else {

			switch (view.getId()) {
			case R.id.new_page_11:

				// Each button sends a fixed category id and title to ShopList2Activity; changing a
				// pair changes which list that button opens.
				intentData("223", "利安社区");
				break;

			case R.id.new_page_12:

				intentData("181", "家政服务");
				break;

			case R.id.new_page_13:

				intentData("226", "开锁服务");
				break;

			case R.id.new_page_21:

				intentData("227", "干洗服务");
				break;

			case R.id.new_page_22:

				intentData("161", "超市购物");
				break;

			case R.id.new_page_23:

				intentData("231", "快递中心");
				break;

			case R.id.new_page_31:

				intentData("229", "便民药店");
				break;

			case R.id.new_page_32:

				intentData("232", "搬家服务");
				break;

			case R.id.new_page_33:

				intentData("228", "外卖服务");
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Opens pClass only when str_status is "3"; "1" shows an info-only dialog, while "0", "2" and
	 * any other value show a dialog whose confirm button opens UnclaimedHouseActivity.
	 */
	private void openTarActivity(Class<?> pClass, boolean falg) {
		if (str_status.equals("0")) {

			showHouseDialog("请完善您的房屋信息", false, UnclaimedHouseActivity.class);

		} else if (str_status.equals("1")) {

			showHouseDialog("您提交的信息正在审核中", true, UnclaimedHouseActivity.class);

		} else if (str_status.equals("2")) {

			showHouseDialog("您的房屋信息未审核通过，请核实后重新填写", false, UnclaimedHouseActivity.class);

		} else if (str_status.equals("3")) {
			openActivity(pClass);

		} else {
			showHouseDialog("请完善您的房屋信息", false, UnclaimedHouseActivity.class);
		}

	}

	private void showHouseDialog(String message, boolean falg,
			final Class<?> pClass) {

		if (dialog == null) {
			dialog = new CustomDialog(getActivity(), 250, 180,
					R.layout.dialog_alert_layout, R.style.UpdateDialog);
		}

		// Dismissing first lets a new message replace a dialog that is already on screen.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}

		Button btn1 = (Button) dialog.findViewById(R.id.update_ok);
		Button btn2 = (Button) dialog.findViewById(R.id.update_c);
		View v = dialog.findViewById(R.id.update_iv);

		// true gives a one-button notice, with the confirm button and divider hidden and the
		// cancel button restyled as "确定"; false labels the cancel button "取消" and makes confirm
		// open pClass.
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

	/**
	 * 获取运营模块图片的请求参数
	 * 
	 * @param userId
	 * @param smallId
	 * @param topType
	 * @param mobileType
	 * @return
	 */

	private String initParamsgetHomeActivity(String userId, String smallId,
			String topType, String mobileType) {

		// Builds the JSON text sent as the single "params" form field; if put throws, the
		// exception is only printed and the partly filled object is still returned.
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
	 * 轮播图点击事件，按活动类型跳转
	 */
	private void onlick(int position) {

		// position is the pager index, which matches the index in arrayList because showViewPAger
		// makes one page per entry, in order.
		String url = arrayList.get(position).getUrl();
		String type = arrayList.get(position).getActiveType();

		// The activity type picks the target: "1" and "2" open the photo wall with that type, "3"
		// a web page, "4" the car screen, and any other value a server-error toast; a null or
		// empty type does nothing.
		if (!StringHelper.isNullOrEmpty(type)) {
			if (type.equals("1")) {

				openPullPhoto(position, 1, 1);

			} else if (type.equals("2")) {

				openPullPhoto(position, 2, 1);

			} else if (type.equals("3")) {

				/*
				 * 跳转到网页
				 */
				if (!StringHelper.isNullOrEmpty(url)) {

					Bundle b = new Bundle();
					b.putString("query_id", arrayList.get(position)
							.getActivityId());
					// The stored username is appended with no separator, so a URL ending in
					// "user=" and username "u1" becomes "...user=u1".
					b.putString("query_url", arrayList.get(position).getUrl()
							+ getStringSharePreferences("settings", "username"));
					b.putString("query_title", arrayList.get(position)
							.getTitle());
					b.putBoolean("query_flag", false);

					openActivity(WebNewActivity.class, b);

				}

			} else if (type.equals("4")) {

				// Login state is re-read from settings here rather than taken from the fields set
				// on resume.
				String sid = getStringSharePreferences("settings", "smallyid");
				String userId = getStringSharePreferences("settings", "userid");
				if (StringHelper.isNullOrEmpty(sid)
						|| StringHelper.isNullOrEmpty(userId)) {
					openActivity(NewLoginActiviy.class);
					getActivity().overridePendingTransition(R.anim.activity_open,
							0);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("title", arrayList.get(position).getTitle());
					openActivity(CarMainActivity.class, bundle);
				}

			} else {
				showToast("服务器异常，稍后再试！");
			}

		}

	}

	/**
	 * type and state travel as longs under query_type and query_state; both callers pass state 1.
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

	private void getMainImg() {

		// The request runs off the main thread; its result reaches the UI only through mHandler.
		Thread thread = new Thread() {

			public void run() {

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// topType is fixed at "3" and mobileType at "android".
				params.add(new BasicNameValuePair("params",
						initParamsgetHomeActivity(userid, smallId, "3",
								"android")));

				String result = HttpPostHelper
						.download("getTopPhotoUrl", params);

				TopPhoto photo = new TopPhoto();

				if (!StringHelper.isNullOrEmpty(result)) {

					try {

						JSONObject object = new JSONObject(result);
						// optLong returns 0 when status is missing or not a number, so such a
						// reply ends in TEST_FAILURE.
						long code = object.optLong("status");
						if (code == 100) {

							// arrayList is assigned before the message is sent, so the handler
							// sees the new list when TEST_SUCCESS arrives.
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
		};

		thread.start();

	}

	private void sendBuildingNumberReq() {

		Thread thread = new Thread() {

			public void run() {

				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("params",
						initParamsBuildingNumber(userid, smallId, "android")));

				String result = HttpPostHelper.download("getMineHouseList",
						params);

				try {
					// Parsing happens before the empty check, so an empty string already throws
					// here and ends in the catch branch.
					JSONObject object = new JSONObject(result);

					if (!result.equals("")) {

						// getString throws when status is missing, and that case also goes to the
						// catch branch.
						String code = object.getString("status");

						if (code.equals("100")) {

							if (areasList != null) {
								// The old list is cleared, then replaced by the freshly parsed
								// one.
								areasList.clear();
							}
							areasList = houseManager.toList(result);

							mHandler.sendEmptyMessage(HOUSE_LIST_SUCCESS);

						} else if (code.equals("200")) {

							mHandler.sendEmptyMessage(HOUSE_LIST_FAILURE);

						} else if (code.equals("300")) {

							// "300" is the only code that clears the stored house; "200" and any
							// unknown code post HOUSE_LIST_FAILURE.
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
		};
		thread.start();

	}

	private String initParamsBuildingNumber(String userId, String communityId,
			String mobileType) {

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
		// Works together with the getView() check in handleMessage, so no banner or house message
		// from a running thread reaches the destroyed layout.
		super.onDestroyView();

		/**
		 * 移除所有消息
		 */
		mHandler.removeCallbacksAndMessages(null);
	}

	// -------------------------------viewpager图片轮播-----------------------------------

	private void initViewPager() {

		advPager = (ViewPager) v.findViewById(R.id.adv_pager);

	}

	private void showViewPAger() {
		arrayList2 = new ArrayList<String>();

		advPics = new ArrayList<View>();
		// A null or empty list goes to the else branch and brings the placeholder back.
		if (arrayList != null && arrayList.size() > 0) {
			for (int i = 0; i < arrayList.size(); i++) {
				ImageView img = new ImageView(getActivity());
				// The height is 120 pixels, not dp, and FIT_XY stretches each banner image to fill
				// it.
				img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						120));
				img.setScaleType(ImageView.ScaleType.FIT_XY);

				arrayList2.add(arrayList.get(i).getActivityLog());
				advPics.add(img);
			}
			ViewGroup group = (ViewGroup) v.findViewById(R.id.viewGroup);

			// Indicator dots are rebuilt whenever their count differs from the banner count.
			if (group.getChildCount() != advPics.size()) {
				group.removeAllViews();
				imageViews = new ImageView[advPics.size()];
				for (int i = 0; i < advPics.size(); i++) {
					imageView = new ImageView(getActivity());
					// Each dot is 20 by 20 pixels with 20 pixels of padding on its left and right.
					imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
					imageView.setPadding(20, 0, 20, 0);
					imageViews[i] = imageView;

					// The first dot starts focused because a newly adapted pager shows page 0.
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

			advPager.setAdapter(new AdvAdapter(advPics));
			advPager.setOnPageChangeListener(new GuidePageChangeListener());
			// The listener returns false, so the pager still handles the swipe;
			// requestDisallowInterceptTouchEvent keeps parent views from taking over the
			// horizontal drag.
			advPager.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					// ACTION_DOWN has no break, so it also runs the ACTION_MOVE statements.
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

	@Override
	public void onStart() {
		super.onStart();
		// onStart and onStop switch isContinue, and onStop also drops pending viewHandler
		// messages.
		this.isContinue = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		this.viewHandler.removeCallbacksAndMessages(null);
		this.isContinue = false;
	}

	/**
	 * Moves the pager to the page index carried in msg.what.
	 */
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 当msg发生改变时，选中的当前的界面
			advPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	// ------------------------------viewpager图片轮播-------------------------------------

	private final class AdvAdapter extends PagerAdapter {
		/**
		 * Receives the advPics list, so the view at index i is page i.
		 */
		private List<View> views = null;

		public AdvAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(views.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			// The page count equals the number of banner entries in arrayList.
			return views.size();
		}

		@Override
		public Object instantiateItem(View arg0, final int position) {
			((ViewPager) arg0).addView(views.get(position), 0);

			// The image loads only when its page is created, using the URL at the same index in
			// arrayList2.
			imageLoader.displayImage(arrayList2.get(position),
					(ImageView) advPics.get(position), options);

			// The click listener captures this page's position and is set again each time the page
			// is created.
			advPics.get(position).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onlick(position);

				}
			});
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are the views themselves, so an identity check matches what instantiateItem
			// returns.
			return arg0 == (arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No state is saved, so the pager does not restore its page after recreation.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void setPrimaryItem(View container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
		}

	}

	private final class GuidePageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Focuses dot arg0 and blurs every other dot; with 3 dots and page 1 selected, dot 1
			// is focused and dots 0 and 2 are blurred, so imageViews must hold one dot per page.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0]
						.setBackgroundResource(R.drawable.banner_dian_focus);
				// 不是当前选中的page，其小圆点设置为未选中的状态
				if (arg0 != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.banner_dian_blur);
				}
			}
		}
	}

	/**
	 * 打开对应分类的商家列表
	 */
	private void intentData(String typeId, String titleName) {

		// Checks the community id, not the user id; onClick has already checked the user id, so a
		// signed-in user without a community is also sent to login.
		if (StringHelper.isNullOrEmpty(smallId)) {
			openActivity(NewLoginActiviy.class);
			getActivity().overridePendingTransition(R.anim.activity_open, 0);
		} else {

			Bundle intent = new Bundle();

			intent.putString("typeid", typeId);
			intent.putString("typeTitleName", titleName);

			openActivity(ShopList2Activity.class, intent);


		}

	}

}
