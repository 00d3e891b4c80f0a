/*
 * Shows one gift from the points store, filled from the intent extras: its image, name, number,
 * points, short intro, and a hidden WebView that loads the detail URL and appears when the detail
 * link is tapped. The title back button and the hardware back key run the same steps: go back in
 * the WebView history, then return to the intro, then finish. The exchange button checks the
 * contact fields, then exchangePriceReq posts the request on a worker thread and maps the reply
 * status to a message constant. mHandler then closes the loading dialog, shows a toast and sets
 * the button state on the main thread. On success it stores the remaining points that preaseNum
 * parsed and closes the screen.
 */
package com.valrovia.ics.ui.activity.addactivity.ctedit;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.Global;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript is turned on for the detail WebView, so the lint warning is suppressed for the class.
 */
@SuppressLint("SetJavaScriptEnabled")
public class CreditsdetailActivity extends BaseActivity {

	private static final LogProxy log = LogManager
			.getLog("CreditsdetailActivity");
	/**
	 * Message codes handled by mHandler; 4 to 6 stand for server status 300, 400 and 500 and match
	 * the literal case labels in handleMessage.
	 */
	private static final int SUCCESS = 1; // 兑换成功
	private static final int FAILURE = 2; // 兑换失败
	private static final int NETWORK_ERROR = 3; // 网络异常
	private static final int ERROR_TIPS1 = 4;// 积分不够,暂时不能兑换
	private static final int ERROR_TIPS2 = 5;// 礼品数量不足了,暂时不能兑换
	private static final int ERROR_TIPS3 = 6;// 不在兑换时间,暂时不能兑换

	/**
	 * True while the WebView detail page covers the intro layout; both back paths read it to
	 * choose between stepping back and finishing.
	 */
	private boolean isDetail = false;
	/**
	 * Read from extra "str_history"; when true the bottom view is hidden and the score label says
	 * points spent.
	 */
	private boolean isHistory = false; // 是否是历史兑换

	private WebView wv_creditsdetail;
	private LinearLayout ll_credits_intro; // 详细介绍布局
	private LinearLayout ll_bottom_view; // 最底部view
	private ImageView img_credits_icon;// 礼品展示icon
	private TextView tv_credits_name;// 礼品名称
	private TextView tv_credits_number;// 礼品编号
	private TextView tv_credits_score;// 所需积分
	private TextView tv_credits_detail;// 礼品详细介绍
	private TextView tv_credits_intro; // 简单描述
	private EditText et_adress; // 联系地址
	private EditText et_person; // 联系人
	private EditText et_phone; // 联系电话
	private Button btn_chexange; // 立即兑换按钮
	private CheckBox cb_credits_xieyi; // 积分兑换协议
	private TextView tv_credits_xieyi; // 积分兑换协议详情
	private DisplayImageOptions options;

	/**
	 * Set by preaseNum from a successful reply and saved to preferences by the SUCCESS case.
	 */
	private String allScore = ""; // 剩余积分
	private String priceId = ""; // 礼品ID
	private String url = ""; // 兑换页面地址
	/**
	 * Values other than "2" and "3" leave the contact fields and button text unchanged.
	 */
	private String status = ""; // 礼品兑换状态 2为立即兑换，3为已下架

	/** 传递数据 */
	private String score = ""; // 所需要的积分数
	private String imgUrl = ""; // 礼品图片
	private String name = ""; // 礼品名称
	private String num = "";// 礼品编号
	private String intro = "";// 礼品描述

	/**
	 * Copied from the inputs on each button tap, then read by the worker thread when it builds the
	 * request.
	 */
	private String personName = ""; // 联系人
	private String priceAddress = ""; // 联系地址
	private String personPhone = ""; // 联系电话

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		// The same placeholder covers loading, an empty URI and a failed decode; images are cached
		// in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_big_bg) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_big_bg) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_big_bg) // 设置图片加载或解码过程中发生错误显示的图片
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		setContentView(R.layout.activity_creditsdetail);
		// Calls the private no-argument overload, which looks views up in this layout, so it must
		// come after setContentView.
		findViewById();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("积分兑换");
		MobclickAgent.onResume(CreditsdetailActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("积分兑换");
		MobclickAgent.onPause(CreditsdetailActivity.this);

	}

	/**
	 * Wires views and listeners, reads the extras, loads the detail URL, then sets visibility from
	 * status and isHistory.
	 */
	private void findViewById() {
		((TextView) findViewById(R.id.back_title_name)).setText("积分兑换");
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same steps as the KEYCODE_BACK case in onKeyDown; change both together.
				if (isDetail) {
					if (wv_creditsdetail.canGoBack()) {

						wv_creditsdetail.goBack();
					} else {
						isDetail = false;
						ll_credits_intro.setVisibility(View.VISIBLE);
						wv_creditsdetail.setVisibility(View.GONE);
					}

				} else {
					finish();
				}

			}
		});
		wv_creditsdetail = (WebView) findViewById(R.id.wv_creditsdetail);
		wv_creditsdetail.setVisibility(View.GONE);
		wv_creditsdetail.getSettings().setJavaScriptEnabled(true);
		wv_creditsdetail
				.setWebViewClient(new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// Keeps every link inside this WebView; returning true marks the URL as
						// handled here.
						view.loadUrl(url);
						return true;
					}

					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						super.onReceivedError(view, errorCode, description,
								failingUrl);
					}

				});

		// The empty Bundle is replaced right away by the extras; when there are none, the fields
		// keep their "" defaults.
		Bundle bundle = new Bundle();
		bundle = getIntent().getExtras();
		if (bundle != null) {
			priceId = bundle.getString("credit_pid");
			url = bundle.getString("credit_purl");
			status = bundle.getString("credit_status");

			score = bundle.getString("str_score");
			imgUrl = bundle.getString("str_pBigurl");
			name = bundle.getString("str_name");
			num = bundle.getString("str_num");
			intro = bundle.getString("str_sintord");
			isHistory = bundle.getBoolean("str_history");

		}
		// 加载券详情
		wv_creditsdetail.loadUrl(url);
		et_adress = (EditText) findViewById(R.id.et_adress);
		et_person = (EditText) findViewById(R.id.et_person);
		et_phone = (EditText) findViewById(R.id.et_phone);
		btn_chexange = (Button) findViewById(R.id.btn_chexange);
		btn_chexange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				personName = et_person.getText().toString().trim();
				priceAddress = et_adress.getText().toString().trim();
				personPhone = et_phone.getText().toString().trim();
				// The checks run in order (name, address, phone) and only the first failure is
				// shown; a phone must then have exactly 11 characters, so a 10-character entry
				// gets the format toast.
				if (StringHelper.isNullOrEmpty(personName)) {
					showToast("联系人不能为空");
				} else if (StringHelper.isNullOrEmpty(priceAddress)) {
					showToast("联系地址不能为空");
				} else if (StringHelper.isNullOrEmpty(personPhone)) {
					showToast("联系手机不能为空");
				} else {
					if (!StringHelper.isNullOrEmpty(personPhone)) {
						if (personPhone.length() != 11) {
							showToast("您输入的手机号格式不正确");
						} else {
							// 立即兑换请求
							exchangePriceReq();
						}
					}
				}
			}
		});
		ll_credits_intro = (LinearLayout) findViewById(R.id.ll_credits_intro);
		ll_credits_intro.setVisibility(View.VISIBLE);
		ll_bottom_view = (LinearLayout) findViewById(R.id.ll_bottom_view);
		img_credits_icon = (ImageView) findViewById(R.id.img_credits_icon);
		tv_credits_name = (TextView) findViewById(R.id.tv_credits_name);
		tv_credits_number = (TextView) findViewById(R.id.tv_credits_number);
		tv_credits_detail = (TextView) findViewById(R.id.tv_credits_detail);
		tv_credits_intro = (TextView) findViewById(R.id.tv_credits_intro);
		tv_credits_score = (TextView) findViewById(R.id.tv_credits_score);
		cb_credits_xieyi = (CheckBox) findViewById(R.id.cb_credits_xieyi);
		tv_credits_xieyi = (TextView) findViewById(R.id.tv_credits_xieyi);
		// The gift image loads through the shared loader with the options built in onCreate.
		imageLoader.displayImage(imgUrl, img_credits_icon, options);
		tv_credits_name.setText(name);
		tv_credits_number.setText("编号:" + num);
		tv_credits_intro.setText(intro);
		// History entries show points spent; other entries show points required.
		if (isHistory == true) {
			tv_credits_score.setText("花费积分:" + score);
		} else {
			tv_credits_score.setText("所需积分:" + score);
		}

		tv_credits_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDetail = true;
				ll_credits_intro.setVisibility(View.GONE);
				wv_creditsdetail.setVisibility(View.VISIBLE);
			}
		});
		cb_credits_xieyi
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The button is enabled only while the agreement is checked.
						if (isChecked == true) {
							// 同意协议后才可兑换
							btn_chexange.setEnabled(true);
						} else {
							// 未同意协议,禁用兑换按钮
							btn_chexange.setEnabled(false);

						}
					}
				});
		// 兑换协议
		tv_credits_xieyi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the agreement page with a fixed title and the URL from Global.
				Bundle mBundle = new Bundle();
				mBundle.putString("creditsTitle", "积分协议");
				mBundle.putString("creditsUrl",
						Global.SCORE_URL_TYPE_1);
				openActivity(CreditsWebViewActivity.class, mBundle);
			}
		});
		// "2" shows the contact fields for an open gift; "3" hides them and the checkbox and
		// disables the button for a removed gift.
		if (status.equals("2")) {
			// 立即兑换
			et_adress.setVisibility(View.VISIBLE);
			et_person.setVisibility(View.VISIBLE);
			et_phone.setVisibility(View.VISIBLE);

			btn_chexange.setText("立即兑换");
		} else if (status.equals("3")) {
			// 下架
			et_adress.setVisibility(View.GONE);
			et_person.setVisibility(View.GONE);
			et_phone.setVisibility(View.GONE);

			btn_chexange.setText("已下架");
			cb_credits_xieyi.setVisibility(View.GONE);
			btn_chexange.setEnabled(false);
		}

		// History entries hide the whole bottom area, so exchanging is not possible from them.
		if (isHistory == true) {
			ll_bottom_view.setVisibility(View.GONE);
		} else {
			ll_bottom_view.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 立即兑换请求
	 */

	private void exchangePriceReq() {
		// Disabling first stops repeated taps from sending duplicate requests; each handler case
		// sets the button state again.
		btn_chexange.setEnabled(false);
		showLoadingDialog("正在提交请求...");
		// Without a connection no thread starts; NETWORK_ERROR is posted directly, and the handler
		// still closes the dialog.
		if (isConnNet(CreditsdetailActivity.this)) {
			new Thread() {

				@Override
				public void run() {

					List<NameValuePair> params = new ArrayList<NameValuePair>();

					// The request has one form field, "params", holding the JSON text; the user id
					// comes from the "settings" preferences.
					params.add(new BasicNameValuePair("params",
							initParamsNumber(
									getStringSharePreferences(
											"settings", "userid"),
											priceId, personName, personPhone,
									priceAddress, "android")));

					String result = HttpPostHelper.download("exchangePrice",
							params);

					// A reply that is not valid JSON lands in the catch and is reported as
					// FAILURE.
					try {

						JSONObject object = new JSONObject(result);
						// "100" means success, "300", "400" and "500" map to the three tip codes,
						// and "200", any other code or a missing status means FAILURE.
						String code = object.optString("status");
						if (!StringHelper.isNullOrEmpty(code)) {
							if (code.equals("100")) {
								// 执行成功
								String goodsInfo = object.getString("result");
								// allScore is set before the message is sent, so the handler saves
								// the new balance.
								preaseNum(goodsInfo);
								mHandler.sendEmptyMessage(SUCCESS);
							} else if (code.equals("200")) {
								// 执行失败
								mHandler.sendEmptyMessage(FAILURE);
							} else if (code.equals("300")) {
								// 积分不够
								mHandler.sendEmptyMessage(ERROR_TIPS1);
							} else if (code.equals("400")) {
								// 礼品数量不足了
								mHandler.sendEmptyMessage(ERROR_TIPS2);
							} else if (code.equals("500")) {
								// 不在兑换时间
								mHandler.sendEmptyMessage(ERROR_TIPS3);
							} else {
								// 执行失败
								mHandler.sendEmptyMessage(FAILURE);
							}
						} else {
							mHandler.sendEmptyMessage(FAILURE);
						}

					} catch (JSONException e) {

						mHandler.sendEmptyMessage(FAILURE);
					}
				}
			}.start();
		} else {
			mHandler.sendEmptyMessage(NETWORK_ERROR);
		}

	}

	/**
	 * Parses the reply's "result" text and keeps the trimmed "allScore"; on a parse error allScore
	 * keeps its last value, which starts as "".
	 */
	private void preaseNum(String goodsInfo) {
		try {
			JSONObject jsonObject = new JSONObject(goodsInfo);
			if (jsonObject != null && !jsonObject.equals("")
					&& !jsonObject.equals("null")) {
				allScore = jsonObject.optString("allScore").trim();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the request body as compact JSON text under the keys userId, priceId, username,
	 * userPhone, userAddress and mobileType; the caller always passes "android" as mobileType.
	 */
	private String initParamsNumber(String userId, String priceId,
			String username, String userPhone, String userAddress,
			String mobileType) {
		JSONObject object = new JSONObject();
		try {
			object.put("userId", userId);
			object.put("priceId", priceId);
			object.put("username", username);
			object.put("userPhone", userPhone);
			object.put("userAddress", userAddress);
			object.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, and other keys go to the superclass.
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			if (isDetail) {
				if (wv_creditsdetail.canGoBack()) {

					wv_creditsdetail.goBack();
				} else {
					isDetail = false;
					ll_credits_intro.setVisibility(View.VISIBLE);
					wv_creditsdetail.setVisibility(View.GONE);
				}

			} else {
				finish();
			}

			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;

	}

	/**
	 * Created in a field initializer when the activity is built, so the handler posts to the main
	 * thread; every message first closes the loading dialog.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			dismissLoadingDialog();

			switch (msg.what) {

			case SUCCESS:
				// 提交成功
				showToast("兑换成功");
				// Saves the new balance under "settings"/"point" and closes the screen.
				btn_chexange.setEnabled(true);
				setStringSharedPreferences("settings", "point",
						allScore);
				finish();
				break;

			case FAILURE:
				// 提交失败
				showToast("兑换失败");
				// A general failure or a network error lets the user try again.
				btn_chexange.setEnabled(true);
				break;

			case NETWORK_ERROR:
				// 网络异常
				showToast("网络异常");
				btn_chexange.setEnabled(true);
				break;

			case 4:
				// For the three tip cases the button stays disabled, because trying again on this
				// screen would give the same answer.
				showToast("积分不够,暂时不能兑换");
				btn_chexange.setEnabled(false);
				break;

			case 5:
				showToast("礼品数量不足了,暂时不能兑换");
				btn_chexange.setEnabled(false);
				break;

			case 6:
				showToast("不在兑换时间,暂时不能兑换");
				btn_chexange.setEnabled(false);
				break;

			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 摧毁
		defaultFinish();
	}
}
