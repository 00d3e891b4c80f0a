/*
 * Shows one purchase request and its replies, and lets the viewer bid or reply; when the request
 * is marked as the viewer's own, it can instead be edited, finished, reopened or cancelled. Each
 * server call runs on a new Thread: it builds a JSON string, posts it under the "params" field
 * through HttpPostHelper.marketdownload, and maps the reply's "status" to a message code. mHandler
 * then updates the views on the main thread. Detail fields first come from the launching Intent;
 * getDetailsBuy overwrites them through parseStr, and setTextView renders the result, while
 * getReplyServrce loads the reply list separately. A bid runs through two dialogs in order, price,
 * note and optional photo and then phone number, before getBookPriceServrce sends it.
 */
package com.valrovia.ics.ui.activity.market;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.activity.MarketBigPhotoActivity;
import com.valrovia.ics.ui.activity.market.ReplyAdapter.onClickAgreeListener;
import com.valrovia.ics.ui.activity.market.ReplyAdapter.onClickHuiListener;
import com.valrovia.ics.ui.activity.market.ReplyAdapter.onClickPhotoListener;
import com.valrovia.ics.ui.base.BaseNoBackActivity;
import com.valrovia.ics.ui.refresh.PullToRefreshBase;
import com.valrovia.ics.ui.refresh.PullToRefreshBase.OnRefreshListener;
import com.valrovia.ics.ui.refresh.PullToRefreshScrollView;
import com.valrovia.ics.ui.widgets.CustomDialog;
import com.valrovia.ics.util.PictureActivityUtil;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every view click itself through onClick; dialog buttons and reply-adapter callbacks use
 * their own anonymous listeners.
 */
@SuppressLint({ "InflateParams", "NewApi" })
public class BuyDetailsActivity extends BaseNoBackActivity implements
OnClickListener {

	// Public and static so it outlives this screen: reset to false in onCreate, set true after any
	// successful status change (finish, reopen or cancel) and set false when one fails.
	public static boolean QUXIAO = false;

	// Message codes posted by getDetailsBuy; mHandler tells every code in this class apart by
	// value alone, so all of them must stay distinct.
	private static final int SHAREDMSG_SUCCESS = 0x0000c9;
	private static final int SHAREDMSG_FAILURE = 0x0000ca;

	private PullToRefreshScrollView mPullScrollView;
	private DisplayMetrics theMetrics;// 屏幕属性
	private ScrollView mScrollView;// 滑动层
	private Button button_type_submit;
	private View error_shop;
	private TextView mErrorTextView;
	private ProgressBar errorProgressBar;
	private View view_caozuo;
	private ListView lv;

	// Filled in onCreate from the settings preferences key userid and sent as userId in every
	// request this screen makes.
	private String my_id = "";
	// Identifies the request on the server; sent as recordsId, marketId or transId depending on
	// the call, and replaced by the server's own value in parseStr.
	private String recordId;

	// 交易
	private TextView trans_time, trans_phone, trans_title, trans_price,
			trans_supply, trans_des;
	private ImageView trans_userPhoto, trans_wanchengPhoto;
	private TextView tv_bianji, tv_wancheng, tv_quxiao;

	LayoutInflater inflater;
	private LinearLayout huifu;
	private TextView huifu_size, huifu_message;
	private EditText ed_huifu;

	// Detail fields, first copied from the Intent extras and then overwritten by parseStr; the
	// edit button hands all of them back to ReleaseBuyActivity.
	private String userPhone;
	private String userPhotoUrl;
	private String userSmall;
	private String buyTitle;
	private String buyPrice;
	private String buyType;
	private String buyTime;
	private String buyisSupply;
	private String buyDes;
	private String userId;
	private String userSmallId;
	private String buyId;
	// "1" means the deal is finished; setTextView, the tv_wancheng toggle and gengAdapter all
	// branch on it, and MARKET_SUCCESS updates it locally without refetching.
	private String isFinshed;
	// "1", or an empty or null value, shows the owner controls; any other value shows the reply
	// bar and bid button instead.
	private String isSelf;
	DisplayImageOptions options;

	// Result codes for the bid, reply list, reply posting and status change; REPLY_LIST_NODATA is
	// sent when the server answers status 300.
	private final int CREDITS_LIST_SUCCESS = 1004;
	private final int CREDITS_LIST_FAILURE = 1014;
	private final int REPLY_LIST_SUCCESS = 1005;
	private final int REPLY_LIST_FAILURE = 1015;
	private final int REPLY_LIST_NODATA = 1115;
	private final int HUI_LIST_SUCCESS = 1016;
	private final int HUI_LIST_FAILURE = 1116;

	private final int MARKET_SUCCESS = 1007;
	private final int MARKET_FAILURE = 1017;
	// Java对日期格式化的类
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	private ReplyAdapter adapter;
	private ArrayList<Reply> replyList = new ArrayList<Reply>();
	// Used only as a parser: REPLY_LIST_SUCCESS calls its toList on the raw result string.
	Reply reply = new Reply();
	private Bundle bundle = null;

	// Full-size and thumbnail bitmaps of the chosen photo; clearBitmap recycles both, including
	// from onDestroy.
	private Bitmap photobtm = null;
	private Bitmap photobtmSmall = null;
	// Base64 JPEG of photobtm, sent as photo in the bid; set only when both bitmaps exist at the
	// moment the price is confirmed.
	private String str_photo;
	private boolean closed = false;
	// Raw reply result written by the reply thread before it posts REPLY_LIST_SUCCESS, then read
	// by mHandler on the main thread.
	private String replyInfo = "";
	// Id of the reply answered through the agree dialog; set by the adapter's agree callback and
	// sent together with isAgree.
	private String moidbelong = "";
	private String isAgree = "0";
	// Target state for getMarketStatusServrce: "1" finish, "0" reopen, "-1" cancel; mHandler reads
	// it again on success to choose the UI update.
	private String marketStatus = "";
	// Created on the main thread along with the activity, so every worker thread hands its outcome
	// here and all view changes happen on the main thread.
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHAREDMSG_SUCCESS:
				// Hides the loading and error overlay shown since onCreate, then renders the
				// freshly parsed details.
				error_shop.setVisibility(View.GONE);
				setTextView();
				break;
			case SHAREDMSG_FAILURE:
				error_shop.setVisibility(View.VISIBLE);
				errorProgressBar.setVisibility(View.INVISIBLE);
				mErrorTextView.setText("网络异常,请稍后再试");
				break;
			case CREDITS_LIST_SUCCESS: {
				showToast("提交成功");
				// A successful bid reloads the reply list so the new bid appears.
				getReplyServrce();
			}
				break;
			case REPLY_LIST_SUCCESS: {
				lv.setVisibility(View.VISIBLE);
				huifu_message.setVisibility(View.GONE);
				// The list is replaced on each load; the adapter is reused, but its data, owner
				// flag and listeners are set again every time.
				replyList = (ArrayList<Reply>) reply.toList(replyInfo);
				if (replyList.size() > 0) {
					huifu_size.setText("回复（" + replyList.size() + "）");
					if (adapter == null) {
						adapter = new ReplyAdapter(BuyDetailsActivity.this);
					}
					adapter.setTransferList(replyList);
					adapter.setIsSelf(isSelf);
					lv.setAdapter(adapter);
					adapter.setAgreeItemClickListener(new onClickAgreeListener() {

						@Override
						public void onSubItemClick(View v, String msgid) {
							// Remembers which reply is being answered before opening the agree
							// dialog, whose buttons send it as moidbelong.
							moidbelong = msgid;
							showPriceLyDialog("同意出价", "请给买家留言商量如何交易", 250);
						}
					});

					adapter.setPhotoItemClickListener(new onClickPhotoListener() {

						@Override
						public void onSubItemClick(View v, String url) {
							// Opens the full-size viewer only for a non-empty photo URL.
							if (!StringHelper.isNullOrEmpty(url)) {
								Bundle bundle = new Bundle();
								bundle.putString("url", url);
								openActivity(MarketBigPhotoActivity.class,
										bundle);
							}
						}
					});

					adapter.setHuiItemClickListener(new onClickHuiListener() {

						@Override
						public void onSubItemClick(View v, String msgid) {
							// Unlike the reply bar in onClick, this passes moidbelong so the new
							// reply is tied to that message.
							Bundle bundle = new Bundle();
							bundle.putString("userId", my_id);
							bundle.putString("recordsId", recordId);
							bundle.putString("moidbelong", msgid);
							openActivity(HuiFuActivity.class, bundle);
						}
					});
					setListViewHeightBasedOnChildren(lv);
					adapter.notifyDataSetChanged();
				} else {
					huifu_size.setText("回复");
					huifu_message.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
				}
			}
				break;
			case HUI_LIST_SUCCESS: {
				dismissLoadingDialog();
				showToast("提交成功");
				getReplyServrce();
			}
				break;
			case REPLY_LIST_FAILURE: {
				huifu_size.setText("回复");
				huifu_message.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
			}
				break;
			case REPLY_LIST_NODATA: {
				huifu_size.setText("回复");
				huifu_message.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
			}
				break;
			case CREDITS_LIST_FAILURE:
				showToast("提交失败");
				break;
			case HUI_LIST_FAILURE:
				dismissLoadingDialog();
				showToast("提交失败");
				break;
			case MARKET_SUCCESS: {
				// Branches on the status that was requested, because the server reply only says
				// success: a finish shows the stamp and relabels the button to reopen, a reopen
				// reverses that, and "-1" (cancel) closes the screen.
				if(marketStatus.equals("1")){
					tv_wancheng.setText("打开交易");
					isFinshed = "1";
					gengAdapter();
					trans_wanchengPhoto.setVisibility(View.VISIBLE);
					showToast("完成交易成功");
				}else if(marketStatus.equals("0")){
					tv_wancheng.setText("完成交易");
					isFinshed = "0";
					gengAdapter();
					trans_wanchengPhoto.setVisibility(View.GONE);
					showToast("打开交易成功");
				}else if(marketStatus.equals("-1")){
					BuyDetailsActivity.this.finish();
				}
				
				// Set for every successful change, including a cancel that has just closed the
				// screen.
				QUXIAO = true;
				dismissLoadingDialog();
			}
				break;
			case MARKET_FAILURE: {
				dismissLoadingDialog();
				QUXIAO = false;
				showToast("提交失败");
			}
				break;
			default:
				break;
			}
		}
	};

	// Pushes the new finished state into the reply rows; nothing happens until replies have loaded
	// and the adapter exists.
	private void gengAdapter() {
		if (replyList.size() > 0) {
			if (adapter != null) {
				adapter.setIsFinshed(isFinshed);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target path, since the activity may be destroyed and recreated while
		// the camera app writes the photo.
		if (savedInstanceState != null) {
			mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
		}
		QUXIAO = false;
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_buy_details);
		// Avatar options: the placeholder shows while loading, for an empty URL and on failure,
		// images are cached in memory and on disc, and RoundedBitmapDisplayer(300) rounds the
		// corners.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.menu_head_portrait)
				.showImageForEmptyUri(R.drawable.menu_head_portrait)
				.showImageOnFail(R.drawable.menu_head_portrait)
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(300))
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		inflater = LayoutInflater.from(this);
		my_id = getStringSharePreferences("settings", "userid");
		// Intent extras let the request display right away; getDetailsBuy later replaces them with
		// server data.
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			userId = bundle.getString("userId");
			userPhone = bundle.getString("userPhone");
			userPhotoUrl = bundle.getString("userPhotoUrl");
			userSmallId = bundle.getString("userSmallId");
			userSmall = bundle.getString("userSmall");
			recordId = bundle.getString("recordId");
			buyId = bundle.getString("buyId");
			buyTitle = bundle.getString("buyTitle");
			buyPrice = bundle.getString("buyPrice");
			buyType = bundle.getString("buyType");
			buyTime = bundle.getString("buyTime");
			buyisSupply = bundle.getString("buyisSupply");
			buyDes = bundle.getString("buyDes");
			isSelf = bundle.getString("isSelf");
			isFinshed = bundle.getString("isFinshed");
		}
		error_shop = findViewById(R.id.error_shop);
		mErrorTextView = (TextView) findViewById(R.id.error_tip_tv);
		errorProgressBar = (ProgressBar) findViewById(R.id.error_progress);
		// The overlay stays visible as a loading screen until SHAREDMSG_SUCCESS hides it or a
		// failure turns it into the error message.
		error_shop.setVisibility(View.VISIBLE);
		// Calls the no-argument helper below, not Activity.findViewById(int); it binds the views
		// and starts the detail request.
		findViewById();
		if (isConnNet(this)) {
			// Replies load only when a connection exists; otherwise they wait for a pull refresh
			// or for HuiFuActivity.HUIFU_SUCCESS in onResume.
			getReplyServrce();
		}
	}

	// Binds the title bar, reply bar and owner controls from the activity layout, then inflates
	// buy_details and looks up the detail views on that inflated tree, which is added to the
	// scroll view only at the end.
	@SuppressWarnings("deprecation")
	@SuppressLint("ClickableViewAccessibility")
	private void findViewById() {
		TextView trans_details_title = (TextView) findViewById(R.id.back_title_name);
		trans_details_title.setText("求购详情");
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		huifu = (LinearLayout) findViewById(R.id.huifu);
		huifu.setOnClickListener(this);

		ed_huifu = (EditText) findViewById(R.id.ed_huifu);
		ed_huifu.setOnClickListener(this);

		mPullScrollView = (PullToRefreshScrollView) findViewById(R.id.refresh_sv);

		// 刷新监听
		mPullScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// 这里调用刷新接口
				getReplyServrce();
				getDetailsBuy();
				mPullScrollView.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				mPullScrollView.onPullUpRefreshComplete();
			}
		});

		view_caozuo = (View) findViewById(R.id.view_caozuo);
		tv_bianji = (TextView) findViewById(R.id.tv_bianji);
		tv_wancheng = (TextView) findViewById(R.id.tv_wancheng);
		tv_quxiao = (TextView) findViewById(R.id.tv_quxiao);
		tv_bianji.setOnClickListener(this);
		tv_wancheng.setOnClickListener(this);
		tv_quxiao.setOnClickListener(this);
		mScrollView = mPullScrollView.getRefreshableView();
		View content = inflater.inflate(R.layout.buy_details, null);
		trans_userPhoto = (ImageView) content
				.findViewById(R.id.trans_userPhoto);
		trans_wanchengPhoto = (ImageView) content
				.findViewById(R.id.trans_wanchengPhoto);
		trans_phone = (TextView) content.findViewById(R.id.trans_phone);
		trans_time = (TextView) content.findViewById(R.id.trans_time);
		trans_title = (TextView) content.findViewById(R.id.trans_title);
		trans_price = (TextView) content.findViewById(R.id.trans_price);
		button_type_submit = (Button) content
				.findViewById(R.id.button_type_submit);
		trans_supply = (TextView) content.findViewById(R.id.trans_supply);
		trans_des = (TextView) content.findViewById(R.id.trans_des);
		button_type_submit.setOnClickListener(this);

		huifu_size = (TextView) content.findViewById(R.id.huifu_size);
		huifu_message = (TextView) content.findViewById(R.id.huifu_message);

		// The detail thread can start before lv is bound and content is added, but its result goes
		// through mHandler, which runs only after this method and onCreate return on the main
		// thread.
		if (isConnNet(this)) {
			getDetailsBuy();
		} else {
			error_shop.setVisibility(View.VISIBLE);
			errorProgressBar.setVisibility(View.INVISIBLE);
			mErrorTextView.setText("网络异常,请稍后再试");
		}
		lv = (ListView) content.findViewById(R.id.lv);
		mScrollView.addView(content);
		// Sets the pull label once from the current time; refreshes do not update it.
		setLastUpdateTime();
	}

	// Renders the current detail fields; mHandler calls it after each successful detail load, so
	// it reflects the values parseStr just stored.
	private void setTextView() {

		if (!StringHelper.isNullOrEmpty(userPhotoUrl)) {
			ImageLoader.getInstance().displayImage(userPhotoUrl, trans_userPhoto, options);
		}
		// Masks the middle of numbers with 11 or more characters: "12345678901" gives "123" +
		// "****" + "8901"; a shorter number leaves the view text unchanged.
		if (userPhone.length() >= 11) {
			String s1 = userPhone.substring(0, 3);
			String s2 = userPhone.substring(7, userPhone.length());
			trans_phone.setText(s1 + "****" + s2);
		}
		// Concatenation always hands setText a String; after parseStr, missing keys arrive as
		// empty strings, so nothing shows.
		trans_time.setText("" + buyTime);

		trans_title.setText(buyTitle + "");
		// An empty price hides the price line instead of showing a bare currency sign.
		if (!StringHelper.isNullOrEmpty(buyPrice)) {
			trans_price.setText("￥" + buyPrice);
			trans_price.setVisibility(View.VISIBLE);
		} else {
			trans_price.setVisibility(View.GONE);
		}

		trans_des.setText(buyDes + "");
		if (!StringHelper.isNullOrEmpty(buyisSupply)) {
			if (buyisSupply.equals("1")) {
				trans_supply.setVisibility(View.VISIBLE);
			} else {
				trans_supply.setVisibility(View.GONE);
			}
		} else {
			trans_supply.setVisibility(View.GONE);
		}

		// An empty or missing isSelf is handled like "1": owner controls shown, reply bar and bid
		// button hidden.
		if (!StringHelper.isNullOrEmpty(isSelf)) {
			if (isSelf.equals("1")) {
				huifu.setVisibility(View.GONE);
				view_caozuo.setVisibility(View.VISIBLE);
				button_type_submit.setVisibility(View.GONE);
			} else {
				huifu.setVisibility(View.VISIBLE);
				view_caozuo.setVisibility(View.GONE);
				button_type_submit.setVisibility(View.VISIBLE);
			}
		} else {
			huifu.setVisibility(View.GONE);
			view_caozuo.setVisibility(View.VISIBLE);
			button_type_submit.setVisibility(View.GONE);
		}

		// A finished deal disables bidding and replying, shows the finished stamp and offers
		// reopening; when isFinshed is empty, the tv_wancheng label is left as it was.
		if (!StringHelper.isNullOrEmpty(isFinshed)) {
			if (isFinshed.equals("1")) {
				button_type_submit.setText("交易完成");
				button_type_submit.setSelected(true);
				button_type_submit.setEnabled(false);

				ed_huifu.setEnabled(false);
				huifu.setEnabled(false);
				trans_wanchengPhoto.setVisibility(View.VISIBLE);
				tv_wancheng.setText("打开交易");
			} else {
				button_type_submit.setText("出价转让");
				button_type_submit.setEnabled(true);
				ed_huifu.setEnabled(true);
				huifu.setEnabled(true);
				trans_wanchengPhoto.setVisibility(View.GONE);
				tv_wancheng.setText("完成交易");
			}
		} else {
			button_type_submit.setText("出价转让");
			button_type_submit.setEnabled(true);
			ed_huifu.setEnabled(true);
			huifu.setEnabled(true);
			trans_wanchengPhoto.setVisibility(View.GONE);
		}
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullScrollView.setLastUpdatedLabel(text);
	}

	// A time of zero yields an empty label instead of the epoch.
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// The reply bar and its input both open HuiFuActivity for a top-level reply, with no
		// moidbelong.
		case R.id.huifu:
		case R.id.ed_huifu:
			Bundle bundle = new Bundle();
			bundle.putString("userId", my_id);
			bundle.putString("recordsId", recordId);
			openActivity(HuiFuActivity.class, bundle);
			break;

		case R.id.back_title_id:
			onBackPressed();
			break;
		case R.id.tv_bianji:
			// Passes every detail field to ReleaseBuyActivity for editing; onResume reloads the
			// details when ReleaseBuyActivity.BIANJI is set.
			Bundle bs = new Bundle();
			bs.putString("userPhone", userPhone);
			bs.putString("userPhotoUrl", userPhotoUrl);
			bs.putString("userSmall", userSmall);
			bs.putString("buyTitle", buyTitle);
			bs.putString("buyPrice", buyPrice);
			bs.putString("buyType", buyType);
			bs.putString("buyTime", buyTime);
			bs.putString("buyisSupply", buyisSupply);
			bs.putString("buyDes", buyDes);
			bs.putString("userId", userId);
			bs.putString("userSmallId", userSmallId);
			bs.putString("buyId", buyId);
			bs.putString("recordId", recordId);
			bs.putString("isFinshed", isFinshed);
			bs.putString("isSelf", isSelf);
			openActivity(ReleaseBuyActivity.class, bs);
			break;
		case R.id.tv_wancheng:
			
			// Toggle rule: "0" requests finish ("1"), "1" requests reopen ("0"), and an empty or
			// null value requests reopen; any other value resends the previous marketStatus.
			if (!StringHelper.isNullOrEmpty(isFinshed)) {
				if (isFinshed.equals("0")) {
					marketStatus = "1";
				}else if(isFinshed.equals("1")){
					marketStatus = "0";
				}
			}else{
				marketStatus = "0";
			}
			getMarketStatusServrce();
			break;
		case R.id.tv_quxiao:
			// Confirming this dialog sends marketStatus "-1", and on success mHandler closes the
			// screen.
			showPriceCgDialog("温馨提示", "帖子将被删除，真的要取消吗？", 180, false);
			break;
		case R.id.button_type_submit:
			// Opens the first bid step; the phone step follows from its confirm button.
			showPriceDialog("出价转让", "买家接受了你的出价就可以进行交易", 300);
			break;

		default:
			break;
		}

	}

	// Built once on first use and reused afterwards, so the height argument applies only to the
	// first build.
	CustomDialog dialog = null;
	private String chuPrice = "";
	private String liuPrice = "";
	private String phonePrice = "";

	// Rebound by each of the three dialog builders, so these point at the views of whichever
	// dialog was prepared last; click handlers read them through these fields.
	EditText ed_price_chu, ed_price_liu, ed_price_phone;
	private ImageView price_photo_image;

	// First bid step: price and note fields plus an optional photo picker; confirming stores the
	// inputs in fields and hands over to the phone step.
	private void showPriceDialog(String te, String ct, int height) {
		if (dialog == null) {
			dialog = new CustomDialog(BuyDetailsActivity.this, 250, height,
					R.layout.dialog_price_layout, R.style.UpdateDialog);
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		Button btn1 = (Button) dialog.findViewById(R.id.update_ok);
		Button btn2 = (Button) dialog.findViewById(R.id.update_c);
		TextView title = (TextView) dialog
				.findViewById(R.id.update_title_and_size);
		TextView content = (TextView) dialog.findViewById(R.id.update_codedes);
		ed_price_chu = (EditText) dialog.findViewById(R.id.ed_price_chu);
		ed_price_liu = (EditText) dialog.findViewById(R.id.ed_price_liu);
		ed_price_phone = (EditText) dialog.findViewById(R.id.ed_price_phone);
		price_photo_image = (ImageView) dialog
				.findViewById(R.id.price_photo_image);

		ed_price_chu.setVisibility(View.VISIBLE);
		ed_price_liu.setVisibility(View.VISIBLE);
		ed_price_phone.setVisibility(View.GONE);

		// The photo picker is hidden only when buyisSupply is exactly "0"; a null or empty value
		// still shows it.
		if ("0".equals(buyisSupply)) {
			price_photo_image.setVisibility(View.GONE);
		} else {
			price_photo_image.setVisibility(View.VISIBLE);
		}

		btn1.setText("确定");
		btn2.setText("取消");
		btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chuPrice = ed_price_chu.getText().toString();
				liuPrice = ed_price_liu.getText().toString();
				// Decodes the chosen photo again, downsampled toward 480x800, for upload.
				photobtm = getBigBitmap(mCurrentPhotoPath);
				// photobtmSmall is set only in onActivityResult, so a photo is encoded only after
				// one was taken or picked.
				if (photobtm != null && photobtmSmall != null) {
					str_photo = getBitmapStrBase64(photobtm);
				}
				// An empty price keeps this dialog open with a prompt; otherwise the phone step
				// opens and this dialog closes.
				if (!StringHelper.isNullOrEmpty(chuPrice)) {
					showPriceCgDialog("出价成功", "为了方便买家联系到你，请填写手机号", 220, true);
					dialog.dismiss();
				} else {
					showToast("请您出价");
				}
			}
		});
		btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the inputs through the shared fields before the next bid.
				dialog.dismiss();
				ed_price_chu.setText("");
				ed_price_liu.setText("");
				ed_price_phone.setText("");
			}
		});
		price_photo_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				doPickPhotoAction(BuyDetailsActivity.this);

			}
		});

		title.setText(te);
		content.setText(ct);
		dialog.show();
	}
	
	

	CustomDialog dialogs = null;

	// With flg true it builds the phone step of a bid; with false, the cancel confirmation. Both
	// share the cached dialogs instance and the same cancel handler.
	private void showPriceCgDialog(String te, String ct, int height,
			boolean flg) {
		if (dialogs == null) {
			dialogs = new CustomDialog(BuyDetailsActivity.this, 250, height,
					R.layout.dialog_price_layout, R.style.UpdateDialog);
		}
		if (dialogs.isShowing()) {
			dialogs.dismiss();
		}
		Button btn1 = (Button) dialogs.findViewById(R.id.update_ok);
		Button btn2 = (Button) dialogs.findViewById(R.id.update_c);
		TextView title = (TextView) dialogs
				.findViewById(R.id.update_title_and_size);
		TextView content = (TextView) dialogs.findViewById(R.id.update_codedes);
		ed_price_chu = (EditText) dialogs.findViewById(R.id.ed_price_chu);
		ed_price_liu = (EditText) dialogs.findViewById(R.id.ed_price_liu);
		ed_price_phone = (EditText) dialogs.findViewById(R.id.ed_price_phone);
		price_photo_image = (ImageView) dialogs
				.findViewById(R.id.price_photo_image);
		if (flg) {
			ed_price_chu.setVisibility(View.GONE);
			ed_price_liu.setVisibility(View.GONE);
			ed_price_phone.setVisibility(View.VISIBLE);
			price_photo_image.setVisibility(View.GONE);

			btn1.setText("提交");
			btn2.setText("取消");
			btn1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					phonePrice = ed_price_phone.getText().toString();
					// Only emptiness and length are checked: any 11-character input passes and
					// starts the bid upload.
					if (StringHelper.isNullOrEmpty(phonePrice)) {
						showToast("您输入您的手机号！");
					} else if (!StringHelper.isNullOrEmpty(phonePrice)
							&& phonePrice.length() != 11) {
						showToast("您输入的手机号格式不正确，请重新输入！");
					} else {
						// getBookPriceServrce reads chuPrice, liuPrice, str_photo and phonePrice
						// from the fields filled during the two steps.
						getBookPriceServrce();
						dialogs.dismiss();
					}
				}
			});
		}else{
			ed_price_chu.setVisibility(View.GONE);
			ed_price_liu.setVisibility(View.GONE);
			ed_price_phone.setVisibility(View.GONE);
			price_photo_image.setVisibility(View.GONE);
			btn1.setText("确定");
			btn2.setText("取消");
			btn1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogs.dismiss();
					// Sets marketStatus right before the request, so both the status thread and
					// mHandler see "-1".
					marketStatus = "-1";
					getMarketStatusServrce();
				}
			});
		}
		btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogs.dismiss();
				ed_price_chu.setText("");
				ed_price_liu.setText("");
				ed_price_phone.setText("");
			}
		});

		title.setText(te);
		content.setText(ct);
		dialogs.show();
	}

	CustomDialog dialogl = null;

	// Shows only the note field; both buttons post the note through getMarketMsgServrce and differ
	// only in isAgree and in the default text used when the note is empty.
	private void showPriceLyDialog(String te, String ct, int height) {
		if (dialogl == null) {
			dialogl = new CustomDialog(BuyDetailsActivity.this, 250, height,
					R.layout.dialog_price_layout, R.style.UpdateDialog);
		}
		if (dialogl.isShowing()) {
			dialogl.dismiss();
		}
		Button btn1 = (Button) dialogl.findViewById(R.id.update_ok);
		Button btn2 = (Button) dialogl.findViewById(R.id.update_c);
		TextView title = (TextView) dialogl
				.findViewById(R.id.update_title_and_size);
		TextView content = (TextView) dialogl.findViewById(R.id.update_codedes);
		ed_price_chu = (EditText) dialogl.findViewById(R.id.ed_price_chu);
		ed_price_liu = (EditText) dialogl.findViewById(R.id.ed_price_liu);
		ed_price_phone = (EditText) dialogl.findViewById(R.id.ed_price_phone);
		price_photo_image = (ImageView) dialogl
				.findViewById(R.id.price_photo_image);

		ed_price_chu.setVisibility(View.GONE);
		ed_price_liu.setVisibility(View.VISIBLE);
		ed_price_phone.setVisibility(View.GONE);
		price_photo_image.setVisibility(View.GONE);
		btn1.setText("同意");
		btn2.setText("不同意");
		btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty note is replaced by the agree text, so the posted message is never
				// empty.
				message = ed_price_liu.getText().toString();
				if (StringHelper.isNullOrEmpty(message)) {
					message = "同意";
				}
				isAgree = "1";
				getMarketMsgServrce();
				dialogl.dismiss();
			}
		});
		btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				message = ed_price_liu.getText().toString();
				if (StringHelper.isNullOrEmpty(message)) {
					message = "不同意";
				}
				isAgree = "0";
				getMarketMsgServrce();
				dialogl.dismiss();
			}
		});

		title.setText(te);
		content.setText(ct);
		dialogl.show();
	}

	// Shows a loading dialog, then posts sendmarketStatus. Only status "100" counts as success;
	// status 200, any other status, unparsable JSON or an empty reply all post MARKET_FAILURE,
	// whose handler closes the dialog.
	private void getMarketStatusServrce() {
		showLoadingDialog("正在加载请稍候...");
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// marketStatus is read when the worker thread runs, not when this method is
				// called.
				params.add(new BasicNameValuePair("params", initMarketStatus(
						my_id, recordId, marketStatus, "android")));
				String result = HttpPostHelper.marketdownload(
						"sendmarketStatus", params);
				if (!StringHelper.isNullOrEmpty(result)) {
					try {
						JSONObject object = new JSONObject(result);
						String status = object.optString("status");
						if (!StringHelper.isNullOrEmpty(status) && status.equals("100")) {
							mHandler.sendEmptyMessage(MARKET_SUCCESS);
						} else if (!StringHelper.isNullOrEmpty(status)
								&& status.equals("200")) {
							mHandler.sendEmptyMessage(MARKET_FAILURE);
						} else {
							mHandler.sendEmptyMessage(MARKET_FAILURE);
						}
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(MARKET_FAILURE);
					}
				} else {
					mHandler.sendEmptyMessage(MARKET_FAILURE);
				}
			}
		}.start();
	}

	// Builds the status payload with recordId as marketId; a put error is only printed, and
	// whatever was already added still serialises.
	private String initMarketStatus(String userId, String marketId,
			String marketStatus, String mobileType) {
		JSONObject object = new JSONObject();
		try {
			object.put("userId", userId);
			object.put("marketStatus", marketStatus);
			object.put("marketId", marketId);
			object.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	private String message;

	// Posts the agree or disagree note to addMarketMsg behind a loading dialog; results map as in
	// the status call, and HUI_LIST_SUCCESS reloads the replies.
	private void getMarketMsgServrce() {
		showLoadingDialog("正在加载请稍候...");
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("params", initParamsNumber(
						my_id, recordId, message, "android")));
				String result = HttpPostHelper.marketdownload("addMarketMsg",
						params);
				if (!StringHelper.isNullOrEmpty(result)) {
					try {
						JSONObject object = new JSONObject(result);
						String status = object.optString("status");
						if (!StringHelper.isNullOrEmpty(status) && status.equals("100")) {
							mHandler.sendEmptyMessage(HUI_LIST_SUCCESS);
						} else if (!StringHelper.isNullOrEmpty(status)
								&& status.equals("200")) {
							mHandler.sendEmptyMessage(HUI_LIST_FAILURE);
						} else {
							mHandler.sendEmptyMessage(HUI_LIST_FAILURE);
						}
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(HUI_LIST_FAILURE);
					}
				} else {
					mHandler.sendEmptyMessage(HUI_LIST_FAILURE);
				}
			}
		}.start();
	}

	// Payload for a reply note; isAgree and moidbelong come from fields, and a null moidbelong
	// becomes an empty string so its key is always present.
	private String initParamsNumber(String userId, String recordsId,
			String message, String mobileType) {
		JSONObject object = new JSONObject();
		try {
			object.put("userId", userId);
			object.put("recordsId", recordsId);
			object.put("message", message);
			if (moidbelong == null) {
				moidbelong = "";
			}
			object.put("isAgree", isAgree);
			object.put("moidbelong", moidbelong);
			object.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	// Posts the bid to sendBookPrice without a loading dialog; outcomes arrive as
	// CREDITS_LIST_SUCCESS or CREDITS_LIST_FAILURE, decided as in the other calls.
	private void getBookPriceServrce() {
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("params", initParamsNumber(
						my_id, recordId, chuPrice, liuPrice, "android")));
				String result = HttpPostHelper.marketdownload("sendBookPrice",
						params);
				if (!StringHelper.isNullOrEmpty(result)) {
					try {
						JSONObject object = new JSONObject(result);
						String status = object.optString("status");
						if (!StringHelper.isNullOrEmpty(status) && status.equals("100")) {
							mHandler.sendEmptyMessage(CREDITS_LIST_SUCCESS);
						} else if (!StringHelper.isNullOrEmpty(status)
								&& status.equals("200")) {
							mHandler.sendEmptyMessage(CREDITS_LIST_FAILURE);
						} else {
							mHandler.sendEmptyMessage(CREDITS_LIST_FAILURE);
						}
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(CREDITS_LIST_FAILURE);
					}
				} else {
					mHandler.sendEmptyMessage(CREDITS_LIST_FAILURE);
				}
			}
		}.start();
	}

	// Bid payload with the request id as transId; an empty message, photo or phone is sent as an
	// empty string, and the cleared photo and phone values are written back to their fields.
	private String initParamsNumber(String userId, String transId,
			String price, String message, String mobileType) {
		JSONObject object = new JSONObject();
		try {
			object.put("userId", userId);
			object.put("transId", transId);
			object.put("price", price);
			if (StringHelper.isNullOrEmpty(message)) {
				message = "";
			}
			if (StringHelper.isNullOrEmpty(str_photo)) {
				str_photo = "";
			}
			if (StringHelper.isNullOrEmpty(phonePrice)) {
				phonePrice = "";
			}
			object.put("message", message);
			object.put("photo", str_photo);
			object.put("phone", phonePrice);
			object.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	// Loads replies: status 100 stores the result in replyInfo before posting REPLY_LIST_SUCCESS,
	// 300 posts REPLY_LIST_NODATA, and anything else posts REPLY_LIST_FAILURE; both non-success
	// cases show the empty message.
	private void getReplyServrce() {
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("params", initParamsRNumber(
						my_id, recordId, "", "android")));
				String result = HttpPostHelper.marketdownload(
						"getReplyDetailsList", params);
				if (!StringHelper.isNullOrEmpty(result)) {
					try {
						JSONObject object = new JSONObject(result);
						String status = object.optString("status");
						if (!StringHelper.isNullOrEmpty(status) && status.equals("100")) {

							replyInfo = object.optString("result");
							mHandler.sendEmptyMessage(REPLY_LIST_SUCCESS);
						} else if (!StringHelper.isNullOrEmpty(status)
								&& status.equals("200")) {
							mHandler.sendEmptyMessage(REPLY_LIST_FAILURE);
						} else if (!StringHelper.isNullOrEmpty(status)
								&& status.equals("300")) {
							mHandler.sendEmptyMessage(REPLY_LIST_NODATA);
						} else {
							mHandler.sendEmptyMessage(REPLY_LIST_FAILURE);
						}
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(REPLY_LIST_FAILURE);
					}
				} else {
					mHandler.sendEmptyMessage(REPLY_LIST_FAILURE);
				}
			}
		}.start();
	}

	private String initParamsRNumber(String userId, String recordsId,
			String pageNum, String mobileType) {
		JSONObject object = new JSONObject();
		try {
			object.put("userId", userId);
			object.put("recordsId", recordsId);
			object.put("pageNum", pageNum);
			object.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	// Request code that lets onActivityResult tell camera results apart from gallery results.
	private static final int REQUEST_TAKE_PHOTO = 0;

	/***
	 * 拍照和选择照片
	 * 
	 * @param context
	 */
	private void doPickPhotoAction(final Activity context) {
		// The light-theme wrapper styles the chooser; with setCancelable(false), back does not
		// close it, so only a choice or the cancel button does.
		Context dialogContext = new ContextThemeWrapper(context,
				android.R.style.Theme_Light);
		String cancel = "取消";
		String[] choices;
		choices = new String[2];
		choices[0] = context.getString(R.string.add_case_take_photo); // 拍照
		choices[1] = context.getString(R.string.add_case_pick_photo); // 从相册中选择
		ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, choices);
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				dialogContext);
		builder.setTitle(R.string.select_camer_photo);
		builder.setCancelable(false);
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// Index 0 starts the camera on a new file and index 1 opens the gallery
						// through PictureActivityUtil; both answer in onActivityResult.
						switch (which) {
						case 0:
							takePhoto();
							break;
						case 1:
							PictureActivityUtil.doPickPhotoFromGallery(context);
							break;
						}
					}
				});
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/****
	 * Bitmap转换为Base64字符串
	 * 
	 * @param bitmap
	 * @return
	 */
	private String getBitmapStrBase64(Bitmap bitmap) {
		String result = "";
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] bitmapBytes = baos.toByteArray();
			// Re-encodes at quality 60 when the first result exceeds 100 KB: 250,000 bytes gives
			// 250000 / 1024 = 244, so it is redone, while 102,400 bytes gives exactly 100 and is
			// kept.
			int index = bitmapBytes.length / 1024;
			if (index > 100) {
				baos.reset();
				// 超过100KB时以60的质量重新压缩，把压缩后的数据存放到baos中
				bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
				byte[] bitmapBytes1 = baos.toByteArray();
				baos.close();
				result = Base64.encodeToString(bitmapBytes1, Base64.DEFAULT);
			} else {
				baos.close();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
			if (StringHelper.isNullOrEmpty(result)) {
				result = "";
			}
		} catch (Exception e) {

		}
		// Any exception during compression leaves the result empty, so the bid goes out without a
		// photo.
		return result;
	}

	private String mCurrentPhotoPath;

	// Removes the file the camera was told to write when the capture is cancelled, so no unused
	// capture stays in the album folder.
	private void deleteTempFile(String delFilePath) {
		File file = new File(delFilePath);
		if (file.exists()) {
			file.delete();
		}
	}

	// 拍照或从相册选图返回后显示图片
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		closed = false;
		// After a camera result, only the thumbnail is decoded, rotated by its EXIF angle and
		// shown; the full image is decoded from the same path when the price is confirmed.
		if (requestCode == REQUEST_TAKE_PHOTO) {
			if (resultCode == RESULT_OK) {// 成功
				photobtmSmall = getSmallBitmap(mCurrentPhotoPath);
				if (photobtmSmall != null) {
					// 获得图片的旋转角度
					int degree = readPictureDegree(mCurrentPhotoPath);
					Bitmap newbitmap = rotaingImageView(degree, photobtmSmall);
					price_photo_image.setImageBitmap(newbitmap);
				}
			} else {// 失败
				deleteTempFile(mCurrentPhotoPath);
			}
		} else if ((requestCode == PictureActivityUtil.PHOTO_PICKED_WITH_DATA)
				&& (resultCode == RESULT_OK)) {
			// A gallery pick replaces mCurrentPhotoPath, so the bid later encodes the picked
			// image; the full image is decoded here without sampling for display.
			String path = PictureActivityUtil.getNoCropPath(this, intent);
			mCurrentPhotoPath = path;
			try {
				this.photobtmSmall = getSmallBitmap(mCurrentPhotoPath);
				this.photobtm = BitmapFactory.decodeFile(path);
			} catch (OutOfMemoryError e) {
				showToast("出现异常，请稍后再试");
				clearBitmap();
				System.gc();
				System.runFinalization();
				finish();
			}
			if (photobtm != null) {
				price_photo_image.setImageBitmap(photobtm);
			}
		}
	}

	// Recycles each bitmap that exists and nulls its field, so later null checks in the bid flow
	// treat the photo as absent.
	private void clearBitmap() {
		if (this.photobtm != null) {
			this.photobtm.recycle();
			this.photobtm = null;
			System.gc();
			System.runFinalization();
		}

		if (this.photobtmSmall != null) {
			this.photobtmSmall.recycle();
			this.photobtmSmall = null;
			System.gc();
			System.runFinalization();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera target path across recreation; onCreate reads it back.
		outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.closed = true;
	}

	// The first decode reads only the dimensions without allocating pixels; calculateInSampleSize
	// turns them into a sampling factor for the real decode. On OutOfMemoryError it frees the
	// bitmaps, finishes the screen and returns null.
	private Bitmap getBigBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, 480, 800);
		options.inJustDecodeBounds = false;
		Bitmap bm = null;
		try {
			bm = BitmapFactory.decodeFile(filePath, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			System.runFinalization();
			showToast("出现异常，请稍后再试");
			clearBitmap();
			finish();
		}
		return bm;
	}

	// Example for 480x800: a 1080x1920 image gives heightRatio round(2.4) = 2 and widthRatio
	// round(2.25) = 2, so the factor is 2; images within both limits keep 1.
	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Taking the smaller ratio stops the side that is less oversized from shrinking far
			// below its target.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

		}
		return inSampleSize;
	}

	// Same two-pass decode as getBigBitmap, aiming at 150x150: a 1080x1920 image gives round(12.8)
	// = 13 and round(7.2) = 7, so the factor is 7.
	private Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, 150, 150);
		options.inJustDecodeBounds = false;
		Bitmap bm = null;
		try {
			bm = BitmapFactory.decodeFile(filePath, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			System.runFinalization();
			showToast("出现异常，请稍后再试！");
			clearBitmap();
			finish();
		}
		return bm;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the photo bitmaps once the activity is gone.
		clearBitmap();
	}

	/**
	 * 拍照
	 */
	private void takePhoto() {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// Create the File where the photo should go
		try {
			// createImageFile sets mCurrentPhotoPath as a side effect, and onActivityResult relies
			// on it to find the capture; an IOException skips starting the camera.
			File photoFile = createImageFile();
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(photoFile));
			startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		// Names the file after the current second, so two captures in the same second share a
		// name.
		String imageFileName = timeStamp + ".jpg";
		File image = new File(getAlbumDir(), imageFileName);
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	// Queries the file path column for a content URI and returns that column's value from the
	// first row.
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null,
				null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	// Creates the album folder under the public Pictures directory when it is missing.
	private File getAlbumDir() {
		File dir = new File(Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				getAlbumName());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	private String getAlbumName() {
		return "zhihuishequ";
	}

	// Maps the EXIF orientation tag to 90, 180 or 270 degrees; a normal, missing or mirrored
	// orientation and any read error all give 0.
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 旋转图片
	 * 
	 * @param angle
	 * @param bitmap
	 * @return Bitmap
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// createBitmap with this matrix produces the rotated bounds, so at 90 or 270 degrees a
		// 150x100 bitmap becomes 100x150.
		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one in onPause so the analytics page start and end pair up.
		MobclickAgent.onPageStart("转让详情");
		MobclickAgent.onResume(this);
		// Static flags from the reply and edit screens each trigger one reload and are then
		// cleared, so the next resume does not repeat it.
		if(HuiFuActivity.HUIFU_SUCCESS){
			getReplyServrce();
			HuiFuActivity.HUIFU_SUCCESS = false;
		}
		if(ReleaseBuyActivity.BIANJI){
			getDetailsBuy();
			ReleaseBuyActivity.BIANJI = false;
		}
	}
	
	// On status 100, parseStr fills the fields on the worker thread before SHAREDMSG_SUCCESS asks
	// mHandler to render them; every other outcome, including a reply that can't be parsed, shows
	// the network error overlay.
	private void getDetailsBuy(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("params", initParams(my_id, recordId,"android")));
				String result = HttpPostHelper.marketdownload("detailsBuy", params);
				JSONObject obj;
				try {
					obj = new JSONObject(result);
					if(!result.equals("")){
						String status = obj.getString("status");
						if(status.equals("100")){
							String details = obj.getString("result");
							parseStr(details);
							 mHandler.sendEmptyMessage(SHAREDMSG_SUCCESS);
						}else if (status.equals("200")) {
							mHandler.sendEmptyMessage(SHAREDMSG_FAILURE);
						}else{
							mHandler.sendEmptyMessage(SHAREDMSG_FAILURE);
						}
					
					}else{
						mHandler.sendEmptyMessage(SHAREDMSG_FAILURE);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(SHAREDMSG_FAILURE);
				}
			}
		}).start();
	}
	// Detail payload carrying recordsId, userId and mobileType.
	private String initParams(String userId,String recordId, String mobileType){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("recordsId", recordId);
			jsonObject.put("userId", userId);
			jsonObject.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	// optString returns an empty string for missing keys, so these fields are never null after a
	// successful load; recordId is also replaced by the server's value, which later requests use.
	private void parseStr(String result) throws JSONException{
		JSONObject mark = new JSONObject(result);
			userPhone = mark.optString("userPhone");
			userPhotoUrl = mark.optString("userPhotoUrl");
			userSmall = mark.optString("userSmall");
			buyTitle = mark.optString("buyTitle");
			buyPrice = mark.optString("buyPrice");
			buyType = mark.optString("buyType");
			buyTime = mark.optString("buyTime");
			buyisSupply = mark.optString("buyisSupply");
			buyDes = mark.optString("buyDes");
			userId = mark.optString("userId");
			userSmallId = mark.optString("userSmallId");
			buyId = mark.optString("buyId");
			recordId = mark.optString("recordId");
			isFinshed = mark.optString("isFinshed");
			isSelf = mark.optString("isSelf");
	  
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page opened in onResume.
		MobclickAgent.onPageEnd("转让详情"); 
		MobclickAgent.onPause(this);
	}
}
