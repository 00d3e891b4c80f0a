/*
 * Shows the signed-in user's personal page. It reads login data from the "settings" preferences,
 * fills a header with name, community and points, and sends each tapped entry either to the login
 * screen or to its own screen. Three methods start background threads: one for weather, one for a
 * sign-in that earns points, and one for the sign-in flag and current score. Each thread parses
 * JSON into fields of the fragment and then posts a message code to mHandler, which updates the
 * views on the thread that created the fragment. onCreateView must run before onResume and the
 * handler, because they use the views it looks up.
 */
package com.valrovia.ics.ui.activity.addfragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.NewLoginActiviy;
import com.valrovia.ics.ui.activity.SetupActivity;
import com.valrovia.ics.ui.activity.SmallHouseManagerActivity;
import com.valrovia.ics.ui.activity.UsercenterActivity;
import com.valrovia.ics.ui.activity.addactivity.MyCollect;
import com.valrovia.ics.ui.activity.addactivity.QRCodeActivity;
import com.valrovia.ics.ui.activity.market.MyReplyMainTabFragmentActivity;
import com.valrovia.ics.ui.activity.smsmessage.PullMessage;
import com.valrovia.ics.ui.base.BaseFragment;
import com.valrovia.ics.ui.widgets.CustomDialog;
import com.valrovia.ics.util.Global;
import com.valrovia.ics.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most taps arrive through onClick below. The top login button, the left profile entry and the
 * sign-in image use anonymous listeners instead.
 */
public class Fragment5 extends BaseFragment implements OnClickListener {

	private View v;
	private SharedPreferences.Editor editor;
	private ImageView weather_first;
	private TextView weather_des;
	private TextView weather_wendu;
	private View ll_weather;
	private View page5_view_left_1, page5_view_left_2, page5_view_left_4;
	private View page5_view_right_1, page5_view_right_2, page5_view_right_4,
			page5_view_right_reply;
	private View page5_view_mysms;// 物业短信
	private TextView page5_name, page5_smallname, codenumber;
	private Button pager5_top_btn;
	private View loginview;
	private ImageView menu_imageview;
	/**
	 * Message codes for mHandler. Sign-in outcomes are 5 to 8 and weather outcomes are 9 and 18.
	 * Every code must differ from the others and from SCORE_SUCCESS and SCORE_FAILURE, because
	 * handleMessage picks its case by value.
	 */
	public static final int NOTData = 7;
	public static final int QD_ERROR = 8;
	public static final int FAILURE = 6;
	public static final int SUCCESS = 5;
	public static final int TIANQI_SUCCESS = 9;
	public static final int TIANQI_FAILURE = 18;
	/**
	 * Built the first time showQdDialog runs and reused for every later sign-in result.
	 */
	private CustomDialog dialog = null;
	private ImageView page5_qd_image;
	/**
	 * Written by preaseNum from the sign-in reply and by preaseScoreFlag from the score reply,
	 * then read by the SUCCESS case. Both stay empty strings until a reply has been parsed.
	 */
	private String score = "", allScore = "";
	private DisplayImageOptions options;
	private View page5_view_qd, pager5_top_notlogin_view;
	/**
	 * Written by the weather thread before it posts TIANQI_SUCCESS and read by the handler.
	 * img_first keeps its earlier value when a reply has no img1.
	 */
	private String str_des = "", str_wendu = "", img_first = "";
	/**
	 * Copied from the settings preferences by loadLoginInfo. An empty userId means nobody is
	 * logged in, and several entries also need a non-empty smallId.
	 */
	private String userId = "", username = "", smallname = "", codeNumber = "",
			smallId = "", photoURL;
	/**
	 * 获取积分配置签到标志
	 */
	private boolean isFlag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment5, container, false);
		// Login data has to be loaded first, because the score thread started next sends userId in
		// its request.
		loadLoginInfo();// 初始化登录信息
		getUserScoreFlag();
		// Avatar options: the default head image shows while loading, for an empty URI and on
		// failure. The radius of 300 rounds the bitmap, and RGB_565 uses 2 bytes per pixel instead
		// of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.menu_head_portrait)
				.showImageForEmptyUri(R.drawable.menu_head_portrait)
				.showImageOnFail(R.drawable.menu_head_portrait)
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(300)).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		editor = getActivity().getSharedPreferences("settings",
				Context.MODE_PRIVATE).edit();
		page5_view_left_1 = v.findViewById(R.id.page5_view_left_1);
		page5_view_left_2 = v.findViewById(R.id.page5_view_left_2);
		page5_view_left_4 = v.findViewById(R.id.page5_view_left_4);
		page5_view_right_1 = v.findViewById(R.id.page5_view_right_1);
		page5_view_right_2 = v.findViewById(R.id.page5_view_right_2);
		page5_view_right_4 = v.findViewById(R.id.page5_view_right_4);
		page5_view_right_reply = v.findViewById(R.id.page5_view_right_reply);
		page5_view_mysms = v.findViewById(R.id.page5_view_mysms);
		loginview = v.findViewById(R.id.loginview);
		page5_name = (TextView) v.findViewById(R.id.page5_name);
		page5_smallname = (TextView) v.findViewById(R.id.page5_smallname);
		page5_view_qd = v.findViewById(R.id.page5_view_qd);
		page5_qd_image = (ImageView) v.findViewById(R.id.page5_qd_image);
		codenumber = (TextView) v.findViewById(R.id.codenumber);

		pager5_top_btn = (Button) v.findViewById(R.id.pager5_top_btn);
		pager5_top_notlogin_view = v
				.findViewById(R.id.pager5_top_notlogin_view);
		pager5_top_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openActivity(NewLoginActiviy.class);
				getActivity().overridePendingTransition(R.anim.activity_open, 0);
			}
		});

		loginview.setOnClickListener(this);
		page5_view_qd.setOnClickListener(this);
		// Follows the same rule as menu_imageview in onClick: with no userId it opens login,
		// otherwise the user center.
		page5_view_left_1.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (StringHelper.isNullOrEmpty(userId)) {
					openActivity(NewLoginActiviy.class);
					getActivity().overridePendingTransition(R.anim.activity_open, 0);
				} else {
					openActivity(UsercenterActivity.class);
				}
			}
		});
		page5_view_left_2.setOnClickListener(this);
		page5_view_left_4.setOnClickListener(this);
		page5_view_right_1.setOnClickListener(this);
		page5_view_right_2.setOnClickListener(this);
		page5_view_right_4.setOnClickListener(this);
		page5_view_right_reply.setOnClickListener(this);
		page5_view_mysms.setOnClickListener(this);

		menu_imageview = (ImageView) v.findViewById(R.id.menu_imageview);
		menu_imageview.setOnClickListener(this);

		ll_weather = v.findViewById(R.id.ll_weather);
		// Stays hidden until a weather reply parses; the TIANQI_SUCCESS case shows it.
		ll_weather.setVisibility(View.GONE);
		weather_des = (TextView) v.findViewById(R.id.weather_des);
		weather_wendu = (TextView) v.findViewById(R.id.weather_wendu);
		weather_first = (ImageView) v.findViewById(R.id.weather_first);
		// The weather fetch starts here and again on every onResume.
		getTianQi();
		return v;
	}

	// 获取天气
	private void getTianQi() {
		// The download runs off the main thread. The reply's weatherinfo value is itself JSON
		// text. If that key is missing, optString gives an empty string, new JSONObject throws,
		// and TIANQI_FAILURE is posted.
		new Thread() {
			@Override
			public void run() {
				String result = HttpPostHelper.download();
				if (!StringHelper.isNullOrEmpty(result)) {
					try {
						JSONObject job = new JSONObject(result);
						String weatherinfo = job.optString("weatherinfo");
						JSONObject weather_job = new JSONObject(weatherinfo);
						str_des = weather_job.optString("weather");
						String temp1 = weather_job.optString("temp1");
						String temp2 = weather_job.optString("temp2");
						// A range needs both ends. For example, temp1 "3" and temp2 "12" give
						// "3~12", and if either is empty the text is blank.
						if (StringHelper.isNullOrEmpty(temp1)
								|| StringHelper.isNullOrEmpty(temp2)) {
							str_wendu = "";// 温度范围
						} else {
							str_wendu = temp1 + "~" + temp2;
						}
						String img1 = weather_job.optString("img1");
						if (!StringHelper.isNullOrEmpty(img1)) {
							// Keeps the icon number. For example, "d1.gif" gives "1", which becomes
							// the URL ".../a1.gif", and "n12.gif" gives "12".
							img_first = img1.replaceAll("\\D", "");// 天气图片
						}
						mHandler.sendEmptyMessage(TIANQI_SUCCESS);
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(TIANQI_FAILURE);
					}
				} else {
					mHandler.sendEmptyMessage(TIANQI_FAILURE);
				}
			}
		}.start();
	}

	/**
	 * Called in onCreateView and again on each onResume, so values changed by the login or user
	 * center screens show up when the fragment returns.
	 */
	private void loadLoginInfo() {
		smallname = getStringSharePreferences("settings", "smallyname");
		username = getStringSharePreferences("settings", "username");
		smallId = getStringSharePreferences("settings", "smallyid");
		userId = getStringSharePreferences("settings", "userid");
		photoURL = getStringSharePreferences("settings", "userphoto_url");
		codeNumber = getStringSharePreferences("settings", "point");

	}

	/**
	 * 消息接受
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Threads can finish after the view has been destroyed. Without a view the message is
			// dropped, so no detached view is touched.
			if (getView() == null) {
				return;
			}
			switch (msg.what) {
			// 签到成功
			case SUCCESS:
				dismissLoadingDialog();
				showQdDialog("      您已签到成功，本次签到积分+" + score + "，继续努力哦！！！",
						"      您现在有" + allScore + "积分，积分兑换好礼敬请期待！！！");
				// Stores the new total, so later FAILURE and NOTData dialogs and the next onResume
				// show it.
				setStringSharedPreferences("settings", "point", allScore);
				codenumber.setText(allScore + "积分");
				break;
			// 今天已经签到过
			case FAILURE:
				dismissLoadingDialog();
				// The total is read back from preferences, and "0" is shown when nothing is
				// stored.
				showQdDialog("您已经签到过",
						"      您现在有"
								+ (StringHelper
										.isNullOrEmpty(getStringSharePreferences(
												"settings", "point")) ? "0"
										: getStringSharePreferences("settings",
												"point")) + "积分，积分兑换好礼敬请期待！！！");
				break;
			// 服务器上没有数据
			case NOTData:
				dismissLoadingDialog();
				showQdDialog("您已经签到过",
						"      您现在有"
								+ (StringHelper
										.isNullOrEmpty(getStringSharePreferences(
												"settings", "point")) ? "0"
										: getStringSharePreferences("settings",
												"point")) + "积分，积分兑换好礼敬请期待！！！");
				break;
			// 服务器返回数据异常
			case QD_ERROR:
				dismissLoadingDialog();
				showToast("签到失败，请稍后重试");
				break;
			case TIANQI_SUCCESS:
				ll_weather.setVisibility(View.VISIBLE);
				weather_des.setText(str_des);
				weather_wendu.setText(str_wendu);
				// An icon is requested only when digits were found. Otherwise the image view keeps
				// whatever it showed before.
				if (!StringHelper.isNullOrEmpty(img_first)) {
					String img_url_first = "http://m.weather.com.cn/img/a"
							+ img_first + ".gif";
					ImageLoader.getInstance().displayImage(img_url_first,
							weather_first);
				}
				break;
			case TIANQI_FAILURE:
				ll_weather.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// 初始化登录信息
		loadLoginInfo();
		// 获取天气
		getTianQi();
		// Switches the header between the not-logged-in button and the block with name, community
		// and points.
		if (StringHelper.isNullOrEmpty(userId)) {
			loginview.setVisibility(View.GONE);
			codenumber.setVisibility(View.GONE);
			pager5_top_notlogin_view.setVisibility(View.VISIBLE);
		} else {
			pager5_top_notlogin_view.setVisibility(View.GONE);
			loginview.setVisibility(View.VISIBLE);
			codenumber.setVisibility(View.VISIBLE);
			if (StringHelper.isNullOrEmpty(codeNumber)) {
				codenumber.setText("0积分");
			} else {
				codenumber.setText(codeNumber + "积分");
			}
			// Prefixing "" turns a null value into the text "null" rather than failing.
			page5_name.setText("" + username);
			page5_smallname.setText("" + smallname);
		}
		// Only a null URL is skipped. An empty one is still passed on, and the options then show
		// the default head image.
		if (photoURL != null) {
			ImageLoader.getInstance().displayImage(photoURL, menu_imageview,
					options);
		}

		// 签到提醒
		page5_qd_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!StringHelper.isNullOrEmpty(userId)) {
					getServiceRequest();
				} else {
					openActivity(NewLoginActiviy.class);
					getActivity().overridePendingTransition(R.anim.activity_open, 0);
				}
			}
		});
	}

	// 网络请求
	private void getServiceRequest() {
		// Every code the thread below can post has a case that calls dismissLoadingDialog, as long
		// as the view still exists.
		showLoadingDialog("正在签到中请稍候...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 设置请求参数
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("params", initParamsNumber(
						userId, "android")));
				String result = HttpPostHelper.download("getRegistration",
						params);
				if (!StringHelper.isNullOrEmpty(result)) {
					try {
						JSONObject object = new JSONObject(result);
						// Status "100" parses the result and posts SUCCESS, "200" posts FAILURE
						// and "300" posts NOTData. Any other status, including a missing one,
						// posts QD_ERROR.
						String code = object.optString("status");
						Log.e("fengxian===", "=====" + code);
						if (!StringHelper.isNullOrEmpty(code)
								&& code.equals("100")) {
							// getString throws when result is absent, and the catch below turns
							// that into QD_ERROR.
							String goodsInfo = object.getString("result");
							preaseNum(goodsInfo);
							mHandler.sendEmptyMessage(SUCCESS);
						} else if (!StringHelper.isNullOrEmpty(code)
								&& code.equals("200")) {
							mHandler.sendEmptyMessage(FAILURE);
						} else if (!StringHelper.isNullOrEmpty(code)
								&& code.equals("300")) {
							mHandler.sendEmptyMessage(NOTData);
						} else {
							mHandler.sendEmptyMessage(QD_ERROR);
						}

					} catch (JSONException e) {
						mHandler.sendEmptyMessage(QD_ERROR);
					}
				} else {
					mHandler.sendEmptyMessage(QD_ERROR);
				}
			}
		}).start();
	}

	// {"status":"100","msg":"ok添加成功","result":"{\"score\":3,\"allScore\":18}"}
	private void preaseNum(String goodsInfo) {
		// result is a JSON object stored as a string inside the reply, so it is parsed a second
		// time. With the sample above, score becomes "3" and allScore "18". If parsing fails, both
		// keep their earlier values, and the SUCCESS dialog shows those.
		try {
			JSONObject jsonObject = new JSONObject(goodsInfo);
			if (jsonObject != null && !jsonObject.equals("")
					&& !jsonObject.equals("null")) {
				score = jsonObject.optString("score").trim();
				allScore = jsonObject.optString("allScore").trim();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 组装参数
	private String initParamsNumber(String userId, String mobileType) {
		// Builds JSON text holding userId and mobileType. It is sent as the single "params" form
		// field by both the sign-in request and the score request.
		JSONObject object = new JSONObject();
		try {
			object.put("userId", userId);
			object.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	@Override
	public void onClick(View arg0) {
		// Entries that need an account check userId or smallId. When that value is empty they open
		// login with the open animation instead.
		switch (arg0.getId()) {
		// 消息中心
		case R.id.page5_view_mysms:
			if (StringHelper.isNullOrEmpty(smallId)) {
				openActivity(NewLoginActiviy.class);
				getActivity().overridePendingTransition(R.anim.activity_open, 0);
			} else {
				openActivity(PullMessage.class);
			}
			break;
		case R.id.menu_imageview:
			if (StringHelper.isNullOrEmpty(userId)) {
				openActivity(NewLoginActiviy.class);
				getActivity().overridePendingTransition(R.anim.activity_open, 0);
			} else {
				openActivity(UsercenterActivity.class);
			}
			break;
		// 我的小屋
		case R.id.page5_view_right_1:
			if (StringHelper.isNullOrEmpty(userId)) {
				openActivity(NewLoginActiviy.class);
				getActivity().overridePendingTransition(R.anim.activity_open, 0);
			} else {
				// Reset to false each time the small house screen is opened from here.
				Global.ISMODIFY_SMALL_INFO = false;
				// With a smallId the screen opens for that id with isTemp false. Without one it
				// gets the empty id and isTemp true.
				if (!StringHelper.isNullOrEmpty(smallId)) {
					openSmallHouseManagerActivity(smallId, false);
				} else {
					openSmallHouseManagerActivity(smallId, true);
				}
			}
			break;
		// 我的收藏
		case R.id.page5_view_left_2:
			// Passed to MyCollect as typeid, together with the title below.
			String tnformationNews = "158";
			intentData(tnformationNews, "我的收藏");
			break;
		// 积分换购
		case R.id.page5_view_right_2:
			showToast("敬请期待...");
			break;
		case R.id.page5_view_right_reply:
			if (StringHelper.isNullOrEmpty(smallId)) {
				openActivity(NewLoginActiviy.class);
				getActivity().overridePendingTransition(R.anim.activity_open, 0);
			} else {
				openActivity(MyReplyMainTabFragmentActivity.class);
			}
			break;
		// 二维码扫描
		case R.id.page5_view_left_4:
			openActivity(QRCodeActivity.class);
			break;
		// 系统设置
		case R.id.page5_view_right_4:
			openActivity(SetupActivity.class);
			break;
		}
	}

	// 小屋管理
	private void openSmallHouseManagerActivity(String sid, boolean falg) {
		// Started through the activity with request code 2009, so the result is delivered to the
		// host activity's onActivityResult, not to this fragment.
		Intent intent = new Intent(getActivity(), SmallHouseManagerActivity.class);
		intent.putExtra("isTemp", falg);
		intent.putExtra("smallId", sid);
		getActivity().startActivityForResult(intent, 2009);
	}

	private void showQdDialog(String title, String content) {
		// The dialog is built once. If it is still showing, it is closed first and then shown
		// again with the new text. Because setCancelable(false) is set, the back key does not
		// close it; the close image does.
		if (dialog == null) {
			dialog = new CustomDialog(getActivity(), 260, 230,
					R.layout.qiandao_alter, R.style.qiandaoDialog);
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		ImageView imageClose = (ImageView) dialog.findViewById(R.id.qd_alter_close);
		imageClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		TextView qd_alter_title = (TextView) dialog.findViewById(R.id.qd_alter_title);
		TextView qd_alter_content = (TextView) dialog.findViewById(R.id.qd_alter_content);
		qd_alter_title.setText(title);
		qd_alter_content.setText(content);
		dialog.setCancelable(false);
		dialog.show();
	}

	private void intentData(String str, String titleName) {
		// Without a smallId this opens login, so collections need a community and not only a
		// userId.
		if (StringHelper.isNullOrEmpty(smallId)) {
			openActivity(NewLoginActiviy.class);
			getActivity().overridePendingTransition(R.anim.activity_open, 0);
		} else {
			Bundle intent = new Bundle();
			intent.putString("typeid", str);
			intent.putString("typeTitleName", titleName);
			openActivity(MyCollect.class, intent);
		}
	}

	/**
	 * 获取签到标志和当前积分
	 */
	private void getUserScoreFlag() {
		// Started from onCreateView with the userId loaded just before. Status "100" parses the
		// flag and score and posts SCORE_SUCCESS; every other outcome posts SCORE_FAILURE.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 设置请求参数
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("params", initParamsNumber(
						userId, "android")));
				String result = HttpPostHelper.download(
						"getUserScoreFlag", params);
				if (!StringHelper.isNullOrEmpty(result)) {
					try {
						JSONObject object = new JSONObject(result);
						String code = object.optString("status");
						Log.e("fengxian===", "=====" + code);
						if (!StringHelper.isNullOrEmpty(code)
								&& code.equals("100")) {
							String scoreInfo = object.getString("result");
							preaseScoreFlag(scoreInfo);
							mHandler.sendEmptyMessage(SCORE_SUCCESS);
						} else if (!StringHelper.isNullOrEmpty(code)
								&& code.equals("200")) {
							mHandler.sendEmptyMessage(SCORE_FAILURE);
						} else {
							mHandler.sendEmptyMessage(SCORE_FAILURE);
						}
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(SCORE_FAILURE);
					}
				} else {
					mHandler.sendEmptyMessage(SCORE_FAILURE);
				}
			}
		}).start();
	}

	// 解析获取签到标志和当前积分
	private void preaseScoreFlag(String scoreInfo) {
		try {
			// The score field here is the current total, so it overwrites allScore. isFlag becomes
			// false when the key is missing or cannot be read as a boolean.
			JSONObject jsonObject = new JSONObject(scoreInfo);
			if (jsonObject != null && !jsonObject.equals("")
					&& !jsonObject.equals("null")) {
				isFlag = jsonObject.optBoolean("isFlag");
				// 当前积分
				allScore = jsonObject.optString("score").trim();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 解析获取签到标志和当前积分标志
	public static final int SCORE_SUCCESS = 13;
	public static final int SCORE_FAILURE = 14;

	private static final LogProxy log = LogManager.getLog("zhihuishequ_plus");

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes pending weather and sign-in messages once the layout is gone. A thread still
		// running can post later, and the getView check in handleMessage drops that message.
		mHandler.removeCallbacksAndMessages(null);
	}
}
