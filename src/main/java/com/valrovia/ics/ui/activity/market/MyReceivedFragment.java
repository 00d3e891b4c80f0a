/*
 * Shows a paged pull-to-refresh list of received replies for the user ids stored in the "settings"
 * preferences, and opens a transfer or buy detail screen when a row is tapped. getCreditsFristList
 * downloads one page on a background thread and posts the merge into allreplyList back through
 * mHandler. mHandler's message codes then route to showSuccessView, showNoDataView or the error
 * panel. pageNum advances only on a success message, so a pull-up asks for the next page, while a
 * pull-down or an onResume flag resets it to 0. mRequestSeq lets a newer request skip the list
 * changes of an older one.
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

public class MyReceivedFragment extends BaseFragment implements
		android.view.View.OnClickListener {
	private static final LogProxy log_credit = LogManager
			.getLog("MyReceivedFragment");
	private PullToRefreshListView mPullListView;
	private ListView mListView;

	private Context mContext;
	private ReplyAdapter2 adapter;
	private View errorView;
	private TextView error_tip;
	private ProgressBar error_progress;
	private View view;
	private String userid;
	private static String return_str = "";

	private String hello;

	/**
	 * Message codes for mHandler: rows to show, request failed, and nothing (more) to show.
	 */
	private final int CREDITS_LIST_SUCCESS = 1004;
	private final int CREDITS_LIST_FAILURE = 1014;
	private final int CREDITS_NO_DATA = 1024;
	private ArrayList<Reply2> replyList = new ArrayList<Reply2>();
	private ArrayList<Reply2> allreplyList = new ArrayList<Reply2>();
	private String defaultHello = "default value";
	private String userSmall = "";
	/**
	 * Page sent with the next request; 0 is the first page, which replaces the list instead of
	 * appending to it.
	 */
	private int pageNum = 0;// 代表第1页
	/**
	 * Incremented once per request; a posted merge runs only if its captured number still equals
	 * this.
	 */
	private int mRequestSeq = 0;
	/**
	 * Month-day hour:minute label shown as the last update time.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private String typeId = "1";// 收到列表用typeId=1标示

	/**
	 * Despite the name, shows the network error tip in the error panel with the list hidden and
	 * the progress bar invisible; used when a request fails with no rows loaded.
	 */
	private void showLoadingView() {
		mListView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		error_progress.setVisibility(View.INVISIBLE);
		error_tip.setVisibility(View.VISIBLE);
		error_tip.setText("网络不给力,请稍后再试！");
	}

	/**
	 * onCreateView reads this "hello" argument back and falls back to defaultHello when there are
	 * no arguments.
	 */
	public static MyReceivedFragment newInstance(final String s) {

		final MyReceivedFragment newFragment = new MyReceivedFragment();
		final Bundle bundle = new Bundle();
		bundle.putString("hello", s);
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.credits_listview_activity, container,
				false);
		mContext = getActivity();
		userid = getStringSharePreferences("settings", "userid");
		userSmall = getStringSharePreferences("settings", "smallyid");
		mPullListView = (PullToRefreshListView) view
				.findViewById(R.id.lv_credits_list);
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setSelector(R.color.listview_transparent);// 去掉点击颜色
		// The adapter holds allreplyList itself, so later merges into that list only need
		// notifyDataSetChanged.
		adapter = new ReplyAdapter2(mContext, allreplyList);
		mListView.setAdapter(adapter);
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting to 0 makes the reply replace the whole list.
						pageNum = 0;
						getCreditsFristList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// pageNum already points past the last loaded page, because every success
						// message advanced it.
						getCreditsFristList();
					}
				});

		final Bundle bundle = getArguments();
		hello = bundle != null ? bundle.getString("hello") : defaultHello;
		log_credit.debug("onCreate  = hello = " + hello);

		// Must run before any use of errorView, error_tip or error_progress, including the offline
		// branch below; it also hides the list until the first success.
		findViewById();

		// Offline: no request is sent and the error panel asks the user to check the network.
		if (isConnNet(mContext)) {
			getCreditsFristList();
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

	private void findViewById() {
		// 没有数据的界面初始化
		errorView = view.findViewById(R.id.error_credits);
		error_progress = (ProgressBar) view.findViewById(R.id.error_progress);
		error_tip = (TextView) view.findViewById(R.id.error_tip_tv);

		mListView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
	}

	/**
	 * Ends both refresh animations, stamps the update time and redraws the list. It also sets the
	 * row click listener again on every success.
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
		// Fewer than 5 loaded rows (for example 3) removes the footer view.
		if (allreplyList.size() < 5)
			mPullListView.removeFootView();
		adapter.notifyDataSetChanged();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				Bundle bundle = new Bundle();
				// A commodity type of "1" opens the transfer details screen and "0" opens the buy
				// details screen; any other type does nothing. Keys not filled from the row are
				// passed as empty strings.
				if ("1".equals(allreplyList.get(position).getCommodityType())) {// 转让
					bundle.putString("isSelf", allreplyList.get(position)
							.getIsSelf());
					bundle.putString("isFinshed", allreplyList.get(position)
							.getIsFinished());
					bundle.putString("recordsId", allreplyList.get(position)
							.getRecordId());
					bundle.putString("userPhone", "");
					bundle.putString("userPhotoUrl", "");
					bundle.putString("userSmall", allreplyList.get(position)
							.getUserSmall());
					bundle.putString("transTitle", "");
					bundle.putString("transPhotoBig", "");
					bundle.putString("transNowPrice", "");
					bundle.putString("transAfterPrice", "");
					bundle.putString("transType", "");
					bundle.putString("transTime", "");
					bundle.putString("transisSupply", "");
					bundle.putString("transDes", "");
					bundle.putString("userId", allreplyList.get(position)
							.getUserId());
					bundle.putString("userSmallId","");
					bundle.putString("transId", "");
					bundle.putString("transDergee", "");
					bundle.putString("smallTransPhoto", "");
					openActivity(TransferDetailsActivity.class, bundle);
				} else if ("0".equals(allreplyList.get(position)
						.getCommodityType())) {// 求购
					bundle.putString("userPhone", "");
					bundle.putString("userPhotoUrl",allreplyList.get(position)
							.getUserPhoto());
					bundle.putString("userSmall", allreplyList.get(position)
							.getUserSmall());
					bundle.putString("buyTitle", "");
					bundle.putString("buyPrice", "");
					bundle.putString("buyType", "");
					bundle.putString("buyTime", "");
					bundle.putString("buyisSupply", "");
					bundle.putString("buyDes","");
					bundle.putString("userId", allreplyList.get(position)
							.getUserId());
					bundle.putString("userSmallId",allreplyList.get(position)
							.getUserSmall());
					bundle.putString("buyId", "");
					bundle.putString("recordId", allreplyList.get(position)
							.getRecordId());
					bundle.putString("isFinshed", allreplyList.get(position)
							.getIsFinished());
					bundle.putString("isSelf", allreplyList.get(position)
							.getIsSelf());
					 openActivity(BuyDetailsActivity.class, bundle);
				}
			}
		});
	}

	/**
	 * With rows already loaded this means paging reached the end: toast, stop the pull-up and
	 * disable further loading. With no rows it shows the empty panel with a thank-you tip.
	 */
	private void showNoDataView() {
		if (allreplyList != null && allreplyList.size() > 0) {
			showToast("没有更多数据!");
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(false);
		} else {
			mListView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			error_progress.setVisibility(View.INVISIBLE);
			error_tip.setVisibility(View.VISIBLE);
			error_tip.setText("感谢关注！");
			mPullListView.onPullDownRefreshComplete();
		}
	}

	/**
	 * 下载收到列表当前页数据
	 */
	private void getCreditsFristList() {
		// The sequence number and page are captured now, so later changes to the fields don't
		// alter this request or its merge.
		final int seq = ++mRequestSeq;
		final int page = pageNum;
		new Thread() {
			@Override
			public void run() {
				// 提交到网络
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The server gets one form field, "params", holding the JSON built by
				// initParamsNumber.
				params.add(new BasicNameValuePair("params", initParamsNumber(
						userid, userSmall, typeId, page + "","android")));
				String result = HttpPostHelper.marketdownload(
						"receiveMessage", params);
				Reply2 reply = new Reply2();
				if (!StringHelper.isNullOrEmpty(result)) {
					JSONObject object;
					try {
						object = new JSONObject(result);
						// "100" carries rows in "result" and "300" means no data. Any other
						// status, a bad JSON body or an empty response ends as
						// CREDITS_LIST_FAILURE.
						String code = object.optString("status");
						if (!StringHelper.isNullOrEmpty(code)
								&& code.equals("100")) {
							// Parsing happens on the background thread; only the merge into
							// allreplyList is posted to mHandler.
							replyList = (ArrayList<Reply2>) reply
									.toList(object.getString("result"));
							final ArrayList<Reply2> rows = replyList;
							// Page 0 replaces the whole list, and later pages append to it. A reply
							// to an older request is dropped.
							mHandler.post(new Runnable() { public void run() {
							if (seq != mRequestSeq)
								return;
							// Example: page 0 with 10 rows leaves 10 rows; page 1 with 10 more
							// then leaves 20.
							if (page == 0) {
								allreplyList.clear();
								allreplyList.addAll(rows);
							} else {
								allreplyList.addAll(rows);
							}
							// The code is chosen from the total size, not the new rows, so an
							// empty later page with 20 rows loaded still sends success and
							// advances pageNum.
							if (allreplyList.size() > 0)
								mHandler.sendEmptyMessage(CREDITS_LIST_SUCCESS);
							else
								mHandler.sendEmptyMessage(CREDITS_NO_DATA);
							}});

						} else if (!StringHelper.isNullOrEmpty(code)
								&& code.equals("300")) {
							mHandler.post(new Runnable() { public void run() {
							if (seq != mRequestSeq)
								return;
							// A "300" on the first page clears the old rows, so showNoDataView
							// finds the list empty and shows the empty panel.
							if (page == 0) {
								allreplyList.clear();
								adapter.notifyDataSetChanged();
							}
							mHandler.sendEmptyMessage(CREDITS_NO_DATA);
							}});
						} else if (!StringHelper.isNullOrEmpty(code)
								&& code.equals("200")) {
							// Failure messages go straight to mHandler without the sequence check.
							mHandler.sendEmptyMessage(CREDITS_LIST_FAILURE);
						} else {
							mHandler.sendEmptyMessage(CREDITS_LIST_FAILURE);
						}
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(CREDITS_LIST_FAILURE);
					}

				} else
					mHandler.sendEmptyMessage(CREDITS_LIST_FAILURE);
			}
		}.start();
	}

	/**
	 * The posted merge runnables and the status messages share this queue, so each message sent by
	 * a merge is handled after that merge has run.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CREDITS_LIST_SUCCESS:
				// The only place pageNum advances, after the page's rows were merged.
				pageNum++;
				showSuccessView();
				break;
			case CREDITS_LIST_FAILURE:
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// A failure keeps rows that are already shown and only toasts; with none loaded
				// the error panel appears.
				if (allreplyList.isEmpty())
					showLoadingView();
				else
					showToast("网络不给力,请稍后再试！");
				break;
			case CREDITS_NO_DATA:
				showNoDataView();
				break;
			default:
				showLoadingView();
			}
		}
	};

	/**
	 * 生成请求参数
	 */
	private String initParamsNumber(String userId, String userSmallId,
			String typeId, String pageNum,String mobileType) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userId);
			jsonObject.put("userSmallId", userSmallId);
			jsonObject.put("typeId", typeId);
			jsonObject.put("pageNum", pageNum);
			jsonObject.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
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
		return_str = "";
		// Drops every pending merge runnable and message, so none of them touches the views after
		// they are destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 注册onResume() 以搜集页面数据
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Static flags set by the detail and release screens trigger a reload from page 0 and are
		// then cleared. If both are set, two requests start and only the second one's merge is
		// applied.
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
		// Analytics page start, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("收到列表"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("收到列表");
	}

	/**
	 * 设置最后更新时间
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A time of 0 gives an empty label instead of a formatted date.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

}
