/*
 * Loads one transfer post and its replies from the market server, and lets the owner change the
 * post's status while other users reply to it. Every request goes through call, which posts a JSON
 * params form on a new thread and hands a result back on the main thread, but only when the status
 * is "100". The transfer field is shared state: it starts out holding the three intent extras,
 * getDetails replaces it, sendStatus updates its finished flag, and showDetails and the reply
 * adapter both read it. onResume reloads details or replies when the edit or reply screen has set
 * its static flag, and then clears that flag.
 */
package com.valrovia.ics.ui.activity.market;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.activity.MarketBigPhotoActivity;
import com.valrovia.ics.ui.base.BaseNoBackActivity;
import com.valrovia.ics.ui.refresh.PullToRefreshBase;
import com.valrovia.ics.ui.refresh.PullToRefreshScrollView;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转让详情：一条转让帖及其留言。发帖人可编辑、完成/打开交易、删除帖子，并回复留言；
 * 其他人可留言。帖子被改动（完成、打开、删除）后 QUXIAO 为 true，列表据此重新加载。
 */
public class TransferDetailsActivity extends BaseNoBackActivity implements View.OnClickListener {

	/**
	 * Reset to false each time this screen is created. Set to true after any successful complete,
	 * reopen or delete, and never cleared again here.
	 */
	public static boolean QUXIAO = false;

	/** 一次服务器请求的结果（在主线程回调）：status "100" 时的 result，否则为 null */
	private interface Answer {
		void on(String result);
	}

	/**
	 * Created while the activity is being built on the main thread, so every Runnable that call
	 * posts to it runs on the main thread.
	 */
	private final Handler mHandler = new Handler();
	private String my_id;
	/**
	 * Until the details arrive, this holds only recordsId, isSelf and isFinshed from the intent.
	 * The reply callback may read those flags first, because the two requests race.
	 */
	private Transfer transfer = new Transfer();

	private View error_shop;
	private TextView mErrorTextView;
	private ProgressBar errorProgressBar;
	private PullToRefreshScrollView mPullScrollView;
	private View huifu, view_caozuo;
	private TextView tv_wancheng;
	private ImageView trans_userPhoto, trans_smallPhoto, trans_wanchengPhoto;
	private TextView trans_phone, trans_time, trans_smallName, trans_title, trans_price, trans_oldprice,
			trans_supply, trans_des, huifu_size, huifu_message;
	private ListView lv;
	private ReplyAdapter adapter;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears any flag left over from an earlier instance, so the list only reloads for changes
		// made on this visit.
		QUXIAO = false;
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_transfer_details);
		// The same placeholder covers loading, empty and failed images. RGB_565 uses two bytes per
		// pixel instead of four.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_list_imager_bg)
				.showImageForEmptyUri(R.drawable.default_list_imager_bg).showImageOnFail(R.drawable.default_list_imager_bg)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		my_id = getStringSharePreferences("settings", "userid");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			transfer.setRecordsId(bundle.getString("recordsId"));
			transfer.setIsSelf(bundle.getString("isSelf"));
			transfer.setIsFinshed(bundle.getString("isFinshed"));
		}
		// Views must be found before the requests start, because the callbacks write to them.
		// Details and replies are fetched in parallel, and their answers can come back in either
		// order.
		findViews();
		getDetails();
		getReplies();
	}

	private void findViews() {
		((TextView) findViewById(R.id.back_title_name)).setText("转让详情");
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		error_shop = findViewById(R.id.error_shop);
		mErrorTextView = (TextView) findViewById(R.id.error_tip_tv);
		errorProgressBar = (ProgressBar) findViewById(R.id.error_progress);
		huifu = findViewById(R.id.huifu);
		huifu.setOnClickListener(this);
		// Tapping the reply box opens the reply screen, just as the reply bar does.
		findViewById(R.id.ed_huifu).setOnClickListener(this);
		view_caozuo = findViewById(R.id.view_caozuo);
		findViewById(R.id.tv_bianji).setOnClickListener(this);
		tv_wancheng = (TextView) findViewById(R.id.tv_wancheng);
		tv_wancheng.setOnClickListener(this);
		findViewById(R.id.tv_quxiao).setOnClickListener(this);

		mPullScrollView = (PullToRefreshScrollView) findViewById(R.id.refresh_sv);
		mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getDetails();
				getReplies();
				// The refresh indicator is closed at once rather than when the answers arrive. The
				// two requests keep running and update the views later.
				mPullScrollView.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Replies are not paged here, so pulling up only closes the indicator.
				mPullScrollView.onPullUpRefreshComplete();
			}
		});
		// Inflated without a parent and then added to the scroll view's content, so every detail
		// view must be looked up through content rather than the activity.
		View content = LayoutInflater.from(this).inflate(R.layout.transfer_details, null);
		trans_userPhoto = (ImageView) content.findViewById(R.id.trans_userPhoto);
		trans_phone = (TextView) content.findViewById(R.id.trans_phone);
		trans_time = (TextView) content.findViewById(R.id.trans_time);
		trans_smallName = (TextView) content.findViewById(R.id.trans_smallName);
		trans_title = (TextView) content.findViewById(R.id.trans_title);
		trans_wanchengPhoto = (ImageView) content.findViewById(R.id.trans_wanchengPhoto);
		trans_smallPhoto = (ImageView) content.findViewById(R.id.trans_smallPhoto);
		trans_smallPhoto.setOnClickListener(this);
		trans_price = (TextView) content.findViewById(R.id.trans_price);
		trans_oldprice = (TextView) content.findViewById(R.id.trans_oldprice);
		trans_supply = (TextView) content.findViewById(R.id.trans_supply);
		trans_des = (TextView) content.findViewById(R.id.trans_des);
		huifu_size = (TextView) content.findViewById(R.id.huifu_size);
		huifu_message = (TextView) content.findViewById(R.id.huifu_message);
		lv = (ListView) content.findViewById(R.id.lv);
		mPullScrollView.getRefreshableView().addView(content);
	}

	/** 帖子详情：detailsTransfer {recordsId, userId} */
	private void getDetails() {
		call("detailsTransfer", params("recordsId", transfer.getRecordsId(), "userId", my_id), new Answer() {
			@Override
			public void on(String result) {
				// When the request fails or the status is not "100", the error panel stays up with
				// a network message, and the previous values stay on screen.
				if (result == null) {
					error_shop.setVisibility(View.VISIBLE);
					errorProgressBar.setVisibility(View.INVISIBLE);
					mErrorTextView.setText("网络异常,请稍后再试");
					return;
				}
				// Wraps the single post object in a one-element transArray so that the list parser
				// can read it. If the parser returns nothing, the old transfer, with its
				// recordsId, is kept and shown again.
				List<Transfer> one = transfer.toList("{\"transArray\":[" + result + "]}");
				if (!one.isEmpty()) {
					transfer = one.get(0);
				}
				error_shop.setVisibility(View.GONE);
				showDetails();
			}
		});
	}

	private void showDetails() {
		ImageLoader.getInstance().displayImage(transfer.getUserPhotoUrl(), trans_userPhoto, options);
		trans_phone.setText(maskPhone(transfer.getUserPhone()));
		trans_time.setText(transfer.getTransTime());
		trans_smallName.setText(transfer.getUserSmall());
		trans_title.setText(transfer.getTransTitle());
		ImageLoader.getInstance().displayImage(transfer.getTransPhotoBig(), trans_smallPhoto, options);
		// For example, "50" becomes "￥50". A null or empty price leaves the field blank rather
		// than showing a bare sign.
		trans_price.setText(StringHelper.isNullOrEmpty(transfer.getTransAfterPrice()) ? "" : "￥" + transfer.getTransAfterPrice());
		trans_oldprice.setText(StringHelper.isNullOrEmpty(transfer.getTransNowPrice()) ? "" : "原价￥" + transfer.getTransNowPrice());
		trans_supply.setVisibility("1".equals(transfer.getTransisSupply()) ? View.VISIBLE : View.GONE);
		trans_des.setText(transfer.getTransDes());
		// The flags are strings, and only "1" counts as true. Anything else, including null, is
		// false.
		boolean self = "1".equals(transfer.getIsSelf());
		boolean finished = "1".equals(transfer.getIsFinshed());
		// The owner sees the edit, complete and delete bar but not the reply bar. Everyone else
		// sees only the reply bar, which is disabled once the deal is finished.
		view_caozuo.setVisibility(self ? View.VISIBLE : View.GONE);
		huifu.setVisibility(self ? View.GONE : View.VISIBLE);
		huifu.setEnabled(!finished);
		findViewById(R.id.ed_huifu).setEnabled(!finished);
		trans_wanchengPhoto.setVisibility(finished ? View.VISIBLE : View.GONE);
		tv_wancheng.setText(finished ? "打开交易" : "完成交易");
		// The adapter is null until a non-empty reply list has arrived. When it exists, it picks
		// up the new flags so that its rows match the post.
		if (adapter != null) {
			adapter.setIsSelf(transfer.getIsSelf());
			adapter.setIsFinshed(transfer.getIsFinshed());
			adapter.notifyDataSetChanged();
		}
	}

	/** 留言列表：getReplyDetailsList {userId, recordsId, pageNum} */
	private void getReplies() {
		// pageNum is sent empty on every call.
		call("getReplyDetailsList", params("userId", my_id, "recordsId", transfer.getRecordsId(), "pageNum", ""),
				new Answer() {
					@Override
					public void on(String result) {
						// A failed request is treated like an empty list.
						ArrayList<Reply> replies = result == null ? new ArrayList<Reply>()
								: (ArrayList<Reply>) new Reply().toList(result);
						// The adapter is left as it was, but the list is hidden, so stale rows
						// never show.
						if (replies.isEmpty()) {
							huifu_size.setText("回复");
							huifu_message.setVisibility(View.VISIBLE);
							lv.setVisibility(View.GONE);
							return;
						}
						// For example, 3 replies give "回复（3）".
						huifu_size.setText("回复（" + replies.size() + "）");
						huifu_message.setVisibility(View.GONE);
						lv.setVisibility(View.VISIBLE);
						// Created once and reused on every reload, so the photo and reply
						// listeners are attached only on first creation.
						if (adapter == null) {
							adapter = new ReplyAdapter(TransferDetailsActivity.this);
							adapter.setPhotoItemClickListener(new ReplyAdapter.onClickPhotoListener() {
								@Override
								public void onSubItemClick(View view, String url) {
									openBigPhoto(url);
								}
							});
							adapter.setHuiItemClickListener(new ReplyAdapter.onClickHuiListener() {
								@Override
								public void onSubItemClick(View view, String msgid) {
									// Replying to a particular message passes that message's id,
									// while the top-level reply passes "".
									openHuiFu(msgid);
								}
							});
						}
						adapter.setTransferList(replies);
						adapter.setIsSelf(transfer.getIsSelf());
						adapter.setIsFinshed(transfer.getIsFinshed());
						lv.setAdapter(adapter);
						setListViewHeightBasedOnChildren(lv);
					}
				});
	}

	/** 完成（"1"）、打开（"0"）或删除（"-1"）这条转让：sendmarketStatus */
	private void sendStatus(final String marketStatus) {
		// The dialog is shown before the thread starts and dismissed first thing in the callback,
		// whatever the outcome.
		showLoadingDialog("正在加载请稍候...");
		call("sendmarketStatus", params("userId", my_id, "marketStatus", marketStatus, "marketId",
				transfer.getRecordsId()), new Answer() {
			@Override
			public void on(String result) {
				dismissLoadingDialog();
				if (result == null) {
					showToast("提交失败");
					return;
				}
				// Set before the delete branch, so deleting also marks the list as changed.
				QUXIAO = true;
				if ("-1".equals(marketStatus)) {
					finish();
					return;
				}
				// The status is changed locally instead of being fetched again, and showDetails
				// redraws the buttons, the finished badge and the adapter from it.
				transfer.setIsFinshed(marketStatus);
				showToast("1".equals(marketStatus) ? "完成交易成功" : "打开交易成功");
				showDetails();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title_id:
			onBackPressed();
			break;
		case R.id.huifu:
		case R.id.ed_huifu:
			openHuiFu("");
			break;
		case R.id.trans_smallPhoto:
			openBigPhoto(transfer.getTransPhotoBig());
			break;
		case R.id.tv_bianji:
			// Hands the current field values to the edit screen. When that screen sets BIANJI,
			// onResume fetches the details again.
			Bundle b = new Bundle();
			b.putString("recordsId", transfer.getRecordsId());
			b.putString("transTitle", transfer.getTransTitle());
			b.putString("smallTransPhoto", transfer.getSmallTransPhoto());
			b.putString("transNowPrice", transfer.getTransNowPrice());
			b.putString("transAfterPrice", transfer.getTransAfterPrice());
			b.putString("transType", transfer.getTransType());
			b.putString("transisSupply", transfer.getTransisSupply());
			b.putString("transDes", transfer.getTransDes());
			b.putString("transDergee", transfer.getTransDergee());
			openActivity(ReleaseTransferActivity.class, b);
			break;
		case R.id.tv_wancheng:
			// Toggles: a finished post ("1") sends "0" to reopen it, and any other value sends
			// "1".
			sendStatus("1".equals(transfer.getIsFinshed()) ? "0" : "1");
			break;
		case R.id.tv_quxiao:
			// Deletion happens only after the positive button. The negative button has no
			// listener, so it just closes the dialog.
			new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("帖子将被删除，真的要取消吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendStatus("-1");
						}
					}).setNegativeButton("取消", null).show();
			break;
		default:
			break;
		}
	}

	/**
	 * An empty moidbelong replies to the post itself, and a message id replies to that message.
	 */
	private void openHuiFu(String moidbelong) {
		Bundle bundle = new Bundle();
		bundle.putString("userId", my_id);
		bundle.putString("recordsId", transfer.getRecordsId());
		bundle.putString("moidbelong", moidbelong);
		openActivity(HuiFuActivity.class, bundle);
	}

	private void openBigPhoto(String url) {
		// A null or empty url is ignored, so a post or reply without a photo opens nothing.
		if (!StringHelper.isNullOrEmpty(url)) {
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			openActivity(MarketBigPhotoActivity.class, bundle);
		}
	}

	/** 11 位及以上的号码中间四位打码：13812345678 显示为 138****5678 */
	private static String maskPhone(String phone) {
		// Numbers shorter than 11 characters are returned unmasked, and null becomes "". For
		// longer numbers, characters 3 to 6 are replaced, so "8613812345678" shows as
		// "861****345678".
		if (phone == null || phone.length() < 11) {
			return phone == null ? "" : phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/**
	 * Arguments must alternate key and value, because an odd count would read past the end of the
	 * array. A null value is sent as "", and mobileType "android" is always added. For example,
	 * params("a", "1", "b", null) gives a, b and mobileType with the values "1", "" and "android".
	 */
	private static String params(String... keyValues) {
		JSONObject object = new JSONObject();
		try {
			for (int i = 0; i < keyValues.length; i += 2) {
				object.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
			}
			object.put("mobileType", "android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/** 在工作线程中调用市场接口，结果回到主线程 */
	private void call(final String endpoint, final String params, final Answer answer) {
		// Every call starts its own thread. Nothing cancels it, so answers can arrive after the
		// user has left the screen.
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> form = new ArrayList<NameValuePair>();
				form.add(new BasicNameValuePair("params", params));
				String response = HttpPostHelper.marketdownload(endpoint, form);
				String result = null;
				try {
					JSONObject object = new JSONObject(response);
					// Only status "100" counts as success. optString gives "" when result is
					// missing, so such an answer reaches the callback as "" rather than null.
					if ("100".equals(object.optString("status"))) {
						result = object.optString("result");
					}
				} catch (JSONException e) {
					// 不是 JSON（包括请求失败时的 ""）：result 仍为 null
				}
				final String r = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Answers that arrive after finish are dropped, so no callback touches
						// views of a closing screen.
						if (!isFinishing()) {
							answer.on(r);
						}
					}
				});
			}
		}.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("转让详情");
		MobclickAgent.onResume(this);
		// Each flag is cleared right after its reload, so a later resume does not fetch again.
		if (HuiFuActivity.HUIFU_SUCCESS) {
			getReplies();
			HuiFuActivity.HUIFU_SUCCESS = false;
		}
		if (ReleaseTransferActivity.BIANJI) {
			getDetails();
			ReleaseTransferActivity.BIANJI = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("转让详情");
		MobclickAgent.onPause(this);
	}
}
