/*
 * Shows a paged, pull-to-refresh list of buy requests and opens a detail screen when a row is
 * tapped. getCreditsFristList posts the filters and page number from a worker thread, parses the
 * reply into Buyentity rows and hands results back through mHandler. On the handler's thread page
 * 0 replaces allbuyList and later pages append to it; the adapter is bound to that same list.
 * mHandler then moves pageNum forward on success and switches between the list view, the
 * error/empty panel and toasts. A request sequence number drops list updates from requests
 * overtaken by a newer one.
 */
package com.valrovia.ics.ui.activity.market;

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

public class BuyFragment extends BaseFragment implements View.OnClickListener {

	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private BuyAdapter adapter;
	private Context mContext;
	/**
	 * Formats the "last updated" label as month-day hour:minute.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Message codes sent to mHandler by the loader thread.
	 */
	private final int CREDITS_LIST_SUCCESS = 1004;
	private final int CREDITS_LIST_FAILURE = 1014;
	private final int CREDITS_NO_DATA = 1024;
	/* 网路加载 */
	private View errorView;
	private ProgressBar error_progress;
	private TextView error_tip;
	private View view;
	/**
	 * buyList holds the last page parsed by the worker; allbuyList accumulates every page shown
	 * and is the list the adapter reads.
	 */
	private ArrayList<Buyentity> buyList = new ArrayList<Buyentity>();
	private ArrayList<Buyentity> allbuyList = new ArrayList<Buyentity>();

	private static final LogProxy log_credit = LogManager.getLog("Credits");
	private String userid;
	private String hello;
	private String defaultHello = "default value";
	
	/**
	 * Filters sent with every request; each reload reads their current values.
	 */
	private String userSmall = "" ;
	private String buyTypeID = "" ;
	private String buySupply = "-1" ;
	/**
	 * Page to request next; reset to 0 for a full reload and increased only after a successful
	 * load.
	 */
	private int pageNum = 0;
	/**
	 * Incremented by each request; a result whose captured number no longer matches is ignored.
	 */
	private int mRequestSeq = 0;

	/**
	 * Ends the pull refresh. With rows listed the failure is only a toast; otherwise shows the
	 * network error text with the progress bar hidden.
	 */
	private void showLoadingView() {
		// Both refresh indicators are stopped whichever gesture started the load.
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		// With rows already on screen the list is left visible.
		if (allbuyList.size() > 0) {
			showToast("网络不给力，请稍后再试！");
			return;
		}
		mListView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		error_progress.setVisibility(View.INVISIBLE);
		error_tip.setVisibility(View.VISIBLE);
		error_tip.setText("网络不给力，请稍后再试！");
	}

	/**
	 * The string is stored under "hello" and read back in onCreate.
	 */
	public static BuyFragment newInstance(String s) {
		BuyFragment newFragment = new BuyFragment();
		Bundle bundle = new Bundle();
		bundle.putString("hello", s);
		newFragment.setArguments(bundle);
		return newFragment;
	}
	
	/**
	 * 
	 * @param type 大类
	 * @param supply 是否提供资源
	 */
	public void newInstance(String type, String supply, String userSamll) {
		// Switches the category and supply filters, reloads the community id from settings, and
		// restarts at page 0.
		this.buyTypeID = type ;
		this.buySupply = supply ;
		this.userSmall = getStringSharePreferences("settings", "smallyid");
		pageNum = 0 ;
		getCreditsFristList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments the field falls back to defaultHello.
		hello = args != null ? args.getString("hello") : defaultHello;
		log_credit.debug("onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.credits_listview_activity, container,
				false);
		mContext = getActivity();
		// User and community ids come from the "settings" preferences and go into every request.
		userid = getStringSharePreferences("settings", "userid");
		userSmall = getStringSharePreferences("settings", "smallyid");

		mPullListView = (PullToRefreshListView) view
				.findViewById(R.id.lv_credits_list);
		// Enables both pull-up and scroll-to-bottom loading of the next page.
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setSelector(R.color.listview_transparent);
		// Bound to allbuyList, the same instance the loader clears and fills.
		adapter = new BuyAdapter(mContext, allbuyList);
		mListView.setAdapter(adapter);

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down restarts from page 0; pull-up keeps pageNum, which already
						// points to the next page.
						pageNum = 0;
						getCreditsFristList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getCreditsFristList();
					}
				});
		// Must run before the connectivity check below, which uses the error views it looks up; it
		// also hides the list until data arrives.
		findViewById();
		// Offline at creation no request is made and the panel asks the user to check the network.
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
		errorView = view.findViewById(R.id.error_credits);
		error_progress = (ProgressBar) view.findViewById(R.id.error_progress);
		error_tip = (TextView) view.findViewById(R.id.error_tip_tv);
		mListView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
	}


	/**
	 * Called on a successful load: shows the list, stops the refresh indicators, stamps the update
	 * time and refreshes the adapter.
	 */
	private void showSuccessView() {
		errorView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		if (adapter == null) {
			adapter = new BuyAdapter(mContext, allbuyList);
			mListView.setAdapter(adapter);
		}
		/* 修改刷新状态 */
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		setLastUpdateTime();
		// With fewer than 5 rows in total the load-more footer is removed.
		if (allbuyList.size() < 5) {
			mPullListView.removeFootView();
		}
		adapter.notifyDataSetChanged();
		// Re-set on every success; it reads the tapped row by position from allbuyList and passes
		// all of its fields to BuyDetailsActivity.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				Bundle bundle = new Bundle();
				bundle.putString("userPhone", allbuyList.get(position).getUserPhone());
				bundle.putString("userPhotoUrl", allbuyList.get(position).getUserPhotoUrl());
				bundle.putString("userSmall", allbuyList.get(position).getUserSmall());
				bundle.putString("buyTitle", allbuyList.get(position).getBuyTitle());
				bundle.putString("buyPrice", allbuyList.get(position).getBuyPrice());
				bundle.putString("buyType", allbuyList.get(position).getBuyType());
				bundle.putString("buyTime", allbuyList.get(position).getBuyTime());
				bundle.putString("buyisSupply", allbuyList.get(position).getBuyisSupply());
				bundle.putString("buyDes", allbuyList.get(position).getBuyDes());
				bundle.putString("userId", allbuyList.get(position).getUserId());
				bundle.putString("userSmallId", allbuyList.get(position).getUserSmallId());
				bundle.putString("buyId", allbuyList.get(position).getBuyId());
				bundle.putString("recordId", allbuyList.get(position).getRecordId());
				bundle.putString("isFinshed", allbuyList.get(position).getIsFinshed());
				bundle.putString("isSelf", allbuyList.get(position).getIsSelf());
				openActivity(BuyDetailsActivity.class, bundle);
			}
		});
	}

	/**
	 * With rows already listed an empty reply means the end: a toast and no more pull-up loading;
	 * with none, the panel shows a thank-you text.
	 */
	private void showNoDataView() {
		if (allbuyList != null && allbuyList.size() > 0) {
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
	 * Builds the request on the calling thread's values and runs the network call and parsing on a
	 * new thread.
	 */
	private void getCreditsFristList() {
		// seq and page are captured now so the result is checked and merged against the request
		// that produced it, even if pageNum changes meanwhile.
		final int seq = ++mRequestSeq;
		final int page = pageNum;
		new Thread() {
			public void run() {
				String result;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("params", initParamsNumber(
						userid, userSmall , buyTypeID, buySupply, page+"", "android")));
				// Blocking HTTP call; it stays off the main thread.
				result = HttpPostHelper.marketdownload("getBuyList", params);
				Buyentity jsonParse = new Buyentity();
				if (!StringHelper.isNullOrEmpty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						String jsonStatus = json
								.optString("status");
						if (!StringHelper.isNullOrEmpty(jsonStatus)
								&& jsonStatus
										.equals("100")) {
							String jsonResult = json.getString("result");
							buyList = (ArrayList<Buyentity>) jsonParse
									.toList(jsonResult);
							final ArrayList<Buyentity> rows = buyList;
							// The merge runs on the handler's thread so allbuyList is only changed
							// there; a stale seq exits without touching the list.
							mHandler.post(new Runnable() { public void run() {
							if (seq != mRequestSeq)
								return;
							// Page 0 replaces the rows, e.g. a pull-down with 8 rows shown and 3
							// returned leaves 3; any other page appends.
							if (page == 0) {
								allbuyList.clear();
								allbuyList.addAll(rows);
							} else 
								allbuyList.addAll(rows);
							if (allbuyList.size() > 0) {
								mHandler.sendEmptyMessage(CREDITS_LIST_SUCCESS);
							} else {
								mHandler.sendEmptyMessage(CREDITS_NO_DATA);
							}
							}});
						} else if (!StringHelper.isNullOrEmpty(jsonStatus)
								&& jsonStatus
										.equals("300")) {
							// Status "300" means no rows: page 0 empties the list before the
							// no-data view.
							mHandler.post(new Runnable() { public void run() {
							if (seq != mRequestSeq)
								return;
							if (page == 0)
								allbuyList.clear();
							mHandler.sendEmptyMessage(CREDITS_NO_DATA);
							}});
						} else if (!StringHelper.isNullOrEmpty(jsonStatus)
								&& jsonStatus
										.equals("200")) {
							// Status "200", any other status, bad JSON and an empty reply all end
							// in the failure view.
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
	 * Packs the six request fields into one JSON object; its string is sent as the single "params"
	 * form value.
	 */
	private String initParamsNumber(String userid,
			String userSmall , String BuyType, String BuySupply, String pageNum,
			String mobileType) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userid);
			jsonObject.put("userSmall", userSmall);
			jsonObject.put("buyTypeID", BuyType);
			jsonObject.put("buySupply", BuySupply);
			jsonObject.put("pageNum", pageNum);
			jsonObject.put("mobileType", mobileType);
		} catch (JSONException e) {
			// A put failure is only printed, and the fields added so far are still returned.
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
		// Drops queued messages and runnables so a late result does not touch views that are gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("求购列表");
		// Static flags set by the detail and release screens force a page-0 reload on return and
		// are cleared so it happens once.
		if (BuyDetailsActivity.QUXIAO) {
			pageNum =0 ;
			getCreditsFristList();
			BuyDetailsActivity.QUXIAO = false;
		}
		if (ReleaseBuyActivity.QIUGOU) {
			pageNum = 0 ;
			getCreditsFristList();
			ReleaseBuyActivity.QIUGOU = false;
		}
	}
	

	/**
	 * Created without a looper, so it is bound to the thread that constructs the fragment; every
	 * view update runs there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CREDITS_LIST_SUCCESS:
				// Moves to the next page only after success, e.g. page 0 loads, pageNum becomes 1,
				// and the next pull-up asks for page 1.
				pageNum++;
				showSuccessView();
				break;
			case CREDITS_LIST_FAILURE:
				showLoadingView();
				break;
			case CREDITS_NO_DATA:
				showNoDataView();
				break;
			default:
				showLoadingView();
			}
		}
	};

	private void setLastUpdateTime() {
		// Stamped with the current time on each successful load.
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A time of 0 gives an empty label instead of a formatted one.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("求购列表");
	}
}
