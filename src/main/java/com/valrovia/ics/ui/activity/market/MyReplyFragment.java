/*
 * Shows the signed-in user's replies as a paged pull-to-refresh list, and opens a detail screen
 * when a reply is tapped. onCreateView reads the user ids from preferences, binds the adapter
 * directly to allreplyList and starts the first load. getCreditsFristList runs the request on a
 * worker thread and hands every result back to the main thread through mHandler. There the page is
 * merged into allreplyList, pageNum is advanced and the view switches between the list, the error
 * panel and the no-data panel. mRequestSeq ties each successful reply to the newest request, and
 * onResume reloads page 0 when static flags on two other activities are set.
 */
package com.valrovia.ics.ui.activity.market;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseFragment;
import com.valrovia.ics.ui.refresh.PullToRefreshBase;
import com.valrovia.ics.ui.refresh.PullToRefreshListView;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的回复列表
 */
public class MyReplyFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Logger tag shared by the debug lines written in onCreateView.
	 */
	private static final LogProxy log_credit = LogManager.getLog("MyReplyFragment");

	/**
	 * Builds the last-refresh label as month-day hour:minute, with no year or seconds.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	private ListView mListView;

	/**
	 * Message codes sent to mHandler; their values only need to differ from each other.
	 */
	private final int CREDITS_LIST_SUCCESS = 1004;

	private final int CREDITS_LIST_FAILURE = 1014;

	private final int CREDITS_NO_DATA = 1024;

	private ReplyAdapter2 adapter;

	private ArrayList<Reply2> replyList = new ArrayList<Reply2>();
	/**
	 * The one list the adapter shows; it is changed only inside runnables posted to the main
	 * thread, so each change must be followed by notifyDataSetChanged.
	 */
	private ArrayList<Reply2> allreplyList = new ArrayList<Reply2>();

	private View view;
	private Context mContext;

	/**
	 * Holds the "hello" argument, or defaultHello when the fragment has no arguments.
	 */
	private String hello;

	private PullToRefreshListView mPullListView;
	// 失败界面
	private View errorView;

	private TextView error_tip; // 错误信息
	private ProgressBar error_progress; // 进度条

	private String defaultHello = "default value";

	/**
	 * Read from the "settings" preferences in onCreateView and sent with every request.
	 */
	private String userid, userSmall = "";
	/**
	 * Next page to request, starting at 0; pull-down and the onResume reloads reset it before
	 * loading.
	 */
	private int pageNum = 0; // 页号
	/**
	 * Each load bumps this and keeps its own copy. For example, a pull-down starts request 3 while
	 * request 2 is pending; request 2's list arrives, 2 != 3, and it is dropped.
	 */
	private int mRequestSeq = 0;


	/**
	 * Sent unchanged as typeId in every request.
	 */
	private String typeId = "2";

	/**
	 * Created with no looper argument, so it uses the thread that builds the fragment, and
	 * handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case CREDITS_LIST_SUCCESS:
				// pageNum moves forward in the result callback only after a successful load, so a
				// failed or empty request retries the same page on the next pull-up.
				showSuccessView();
				break;
			// Both refresh indicators are stopped; rows already shown stay and only a toast
			// appears, while an empty list falls back to the error panel.
			case CREDITS_LIST_FAILURE:
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				if (allreplyList.size() > 0) {
					showToast("网络不给力,请稍后再试！");
				} else {
					showLoadingView();
				}
				break;
			case CREDITS_NO_DATA:
				showNoDataView();
				break;
			default:
				showLoadingView();
				break;
			}
		}
	};

	/**
	 * Despite its name, shows the network error panel with the spinner hidden and the list gone.
	 */
	private void showLoadingView() {
		mListView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		error_progress.setVisibility(View.INVISIBLE);
		error_tip.setVisibility(View.VISIBLE);
		error_tip.setText("网络不给力,请稍后再试！");

	}

	/**
	 * The text travels in the argument bundle, which onCreateView reads back with getArguments.
	 */
	public static MyReplyFragment newInstance(String hello) {
		MyReplyFragment newFragment = new MyReplyFragment();
		Bundle bundle = new Bundle();
		bundle.putString("hello", hello);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 本方法在屏幕旋转时会被执行
		view = inflater.inflate(R.layout.credits_listview_activity, container, false);

		mContext = getActivity();

		userid = getStringSharePreferences("settings", "userid");
		userSmall = getStringSharePreferences("settings", "smallyid");

		mPullListView = (PullToRefreshListView) view.findViewById(R.id.lv_credits_list);

		// Pull-up and auto-load at the bottom both end in onPullUpToRefresh.
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(true); // 滚动到底部自动加载
		mListView = mPullListView.getRefreshableView();
		mListView.setSelector(R.color.listview_transparent);
		// The adapter wraps allreplyList itself, not a copy, so later clear and addAll calls show
		// up after a notify.
		adapter = new ReplyAdapter2(mContext, allreplyList);
		mListView.setAdapter(adapter);

		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新，初始化数据
				pageNum = 0;
				getCreditsFristList();
			}

			// pageNum is left as is, so this asks for the page after the last one that loaded.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载更多，显示更多数据
				getCreditsFristList();
			}
		});

		// getArguments 方法将返回在创建一个 Fragment
		// 时与 setArguments(...) 绑定的 Bundle 对象
		Bundle args = getArguments();
		hello = (args != null) ? args.getString("hello") : defaultHello;
		log_credit.debug("onCreate  = hello = " + hello);

		// Must run before the branch below, because both paths use errorView and error_tip.
		findViewById();// 初始化错误信息
		// When offline, no request is made and only the message is shown; a pull-down can still
		// start a load later.
		if (isConnNet(mContext)) {
			getCreditsFristList(); // 首次加载数据
		} else {
			mListView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			error_progress.setVisibility(View.INVISIBLE);
			error_tip.setVisibility(View.VISIBLE);
			error_tip.setText("检测你的网络");
		}
		log_credit.debug("onCreateView");
		return view;
	}

	// 初始化错误信息
	private void findViewById() {
		errorView = (View) view.findViewById(R.id.error_credits);
		error_progress = (ProgressBar) view.findViewById(R.id.error_progress);
		error_tip = (TextView) view.findViewById(R.id.error_tip_tv);
		mListView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs on the main thread after a successful merge: it shows the list, ends both refresh
	 * indicators, stamps the refresh time and redraws the rows.
	 */
	private void showSuccessView() {
		errorView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		if (adapter == null) {
			adapter = new ReplyAdapter2(mContext, allreplyList);
			mListView.setAdapter(adapter);
		}
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();

		setLastUpdateTime();

		// Counts all loaded rows, not this page. For example, 3 rows after page 0 removes the
		// footer.
		if (allreplyList.size() < 5) {
			mPullListView.removeFootView();
		}
		adapter.notifyDataSetChanged();
		// Set again after every success; the tapped row is read from allreplyList at tap time.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// item 点击事件
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				Bundle bundle = new Bundle();
				// A type of "1" opens the transfer detail screen and "0" opens the buy detail
				// screen; any other value, including null, does nothing.
				if ("1".equals(allreplyList.get(position).getCommodityType())) {
					bundle.putString("isSelf", allreplyList.get(position).getIsSelf());
					bundle.putString("isFinshed", allreplyList.get(position).getIsFinished());
					bundle.putString("recordsId", allreplyList.get(position).getRecordId()); // 能召回的主键ID
					bundle.putString("userPhone", ""); // 电话
					bundle.putString("userPhotoUrl", ""); // 头像
					bundle.putString("userSmall", allreplyList.get(position).getUserSmall());
					bundle.putString("transTitle", ""); // 题目
					bundle.putString("transPhotoBig", ""); // 图片
					bundle.putString("transNowPrice", ""); // 现价
					bundle.putString("transAfterPrice", ""); // 原价
					bundle.putString("transType", ""); // 型号
					bundle.putString("transTime", ""); // 发布时间
					bundle.putString("transisSupply", ""); // 是否是供电
					bundle.putString("transDes", ""); // 描述
					bundle.putString("userId", allreplyList.get(position).getUserId());
					bundle.putString("userSmallId", ""); // 用户主ID
					bundle.putString("transId", "");
					bundle.putString("transDergee", "");
					bundle.putString("smallTransPhoto", ""); // 小图ID

					openActivity(TransferDetailsActivity.class, bundle);
				} else if ("0".equals(allreplyList.get(position).getCommodityType())) {
					bundle.putString("userPhone", "");
					bundle.putString("userPhotoUrl", allreplyList.get(position).getUserPhoto()); // userPhoto
					bundle.putString("userSmall", allreplyList.get(position).getUserSmall());
					bundle.putString("buyTitle", "");
					bundle.putString("buyPrice", "");
					bundle.putString("buyType", "");
					bundle.putString("buyTime", "");
					bundle.putString("buyisSupply", "");
					bundle.putString("buyDes", "");
					bundle.putString("userId", allreplyList.get(position).getUserId());
					bundle.putString("userSmallId", allreplyList.get(position).getUserSmall());
					bundle.putString("buyId", "");
					bundle.putString("recordId", allreplyList.get(position).getRecordId());
					bundle.putString("isFinshed", allreplyList.get(position).getIsFinished()); // 单独加字段
					bundle.putString("isSelf", allreplyList.get(position).getIsSelf()); // 单独加字段
					openActivity(BuyDetailsActivity.class, bundle);
				}
			}
		});

	}

	/**
	 * With rows already shown, it keeps them, shows a toast and turns off loading more; with no
	 * rows, it shows the panel with the thank-you text.
	 */
	@SuppressWarnings("deprecation")
	private void showNoDataView() {
		mPullListView.onPullDownRefreshComplete();
		if (allreplyList != null && allreplyList.size() > 0) {
			showToast("没有更多数据!");
			mPullListView.onPullUpRefreshComplete();
			// 没有更多数据了，禁止掉上拉加载更多的功能
			mPullListView.setHasMoreData(false);
		} else {
			mListView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			error_progress.setVisibility(View.INVISIBLE);
			error_tip.setVisibility(View.VISIBLE);
			error_tip.setText("感谢关注！");
		}
	}

	private void getCreditsFristList() {
		// The request runs off the main thread, and every view change goes through mHandler
		// messages. pageNum is read here, so callers set it before starting the request.
		final int seq = ++mRequestSeq;
		final int page = pageNum;
		new Thread() {
			public void run() {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("params", initParamsNumber(userid, userSmall, typeId,
						page + "", "android")));
				// A null or empty response is treated as a failure.
				String response = HttpPostHelper.marketdownload("receiveMessage", nameValuePairs);
				Reply2 re = new Reply2();
				if (!StringHelper.isNullOrEmpty(response)) {
					try {
						JSONObject obj = new JSONObject(response);
						String flag = obj.optString("status");
						// Only status "100" carries a list; "300" is treated as no data, and any
						// other status or a JSON parse error is a failure.
						if (!StringHelper.isNullOrEmpty(flag) && flag.equals("100")) { // 返回结果为100
							final ArrayList<Reply2> list = (ArrayList<Reply2>) re.toList(obj.getString("result"));
							// Page 0 replaces the whole list, as on pull-down or a reload from
							// onResume; any later page is appended to what is already shown. A
							// reply to an older request is dropped.
							mHandler.post(new Runnable() { public void run() {
							if (seq != mRequestSeq) {
								return;
							}
							// Success is decided by the total row count. For example, page 0
							// returning 10 rows sets pageNum to 1, while page 0 returning none
							// sends CREDITS_NO_DATA.
							if (page == 0) {
								allreplyList.clear();
								allreplyList.addAll(list);
							} else {
								allreplyList.addAll(list);
							}
							if (allreplyList.size() > 0) {
								pageNum = page + 1;
								mHandler.sendEmptyMessage(CREDITS_LIST_SUCCESS);
							} else {
								mHandler.sendEmptyMessage(CREDITS_NO_DATA);
							}
							}});
						} else if (!StringHelper.isNullOrEmpty(flag) && flag.equals("300")) {
							// 该用户没有待回复
							mHandler.post(new Runnable() { public void run() {
							if (seq != mRequestSeq) {
								return;
							}
							// On page 0 the old rows are cleared so the empty panel replaces them;
							// on later pages the rows stay and showNoDataView turns off loading
							// more.
							if (page == 0) {
								allreplyList.clear();
								adapter.notifyDataSetChanged();
							}
							mHandler.sendEmptyMessage(CREDITS_NO_DATA);
							}});
						} else if (!StringHelper.isNullOrEmpty(flag) && flag.equals("200")) {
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
			};
		}.start();
	}

	/**
	 * Packs the request fields into one JSON string, sent as the single "params" form value; the
	 * page number goes out as a string.
	 */
	private String initParamsNumber(String userId, String userSmallId, String typeId, String pageNum, String mobileType) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("userId", userId);
			obj.put("userSmallId", userSmallId);
			obj.put("typeId", typeId);
			obj.put("pageNum", pageNum);
			obj.put("mobileType", mobileType);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops queued messages and posted runnables so no pending result updates views this
		// fragment no longer shows.
		mHandler.removeCallbacksAndMessages(null);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Each flag triggers a page-0 reload and is then cleared so it fires once. If both flags
		// are set, two requests start and only the second one's list is applied.
		if (TransferDetailsActivity.QUXIAO) {
			pageNum = 0;
			getCreditsFristList();
			TransferDetailsActivity.QUXIAO = false;
		}
		if (ReleaseTransferActivity.ZHIRANG) {
			pageNum = 0;
			getCreditsFristList();
			ReleaseTransferActivity.ZHIRANG = false;
		}
		// Page tracking start, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("回复列表"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("回复列表");
	}

	/**
	 * 设置最后刷新的时间
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A zero time gives an empty label; setLastUpdateTime always passes the current time.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

}
