/*
 * Shows the user's past gift exchanges and opens the same detail screen for a chosen entry. Unlike
 * the gift list, it sends its request from onResume with tag "1", so the list reloads each time
 * the fragment returns to the foreground, such as after the detail screen closes. A worker thread
 * fills creditsList and signals mHandler, which switches between the list and tip views on the
 * handler's thread. The adapter is bound once in findViewById and later only has its list
 * replaced.
 */
package com.valrovia.ics.ui.activity.addactivity.ctedit;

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
import com.valrovia.ics.ui.refresh.PullToRefreshListView;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换列表---历史记录
 * 
 */
public class CreditHistoryFragment extends BaseFragment implements
		View.OnClickListener {

	private static final LogProxy log_credit = LogManager
			.getLog("Credits");
	/**
	 * Null until the first reply with status "100"; findViewById hands this still-null value to
	 * the adapter before any load.
	 */
	private ArrayList<Credits> creditsList;
	private CreditsSecondAdapter adapter;
	private String userid;
	private View view, errorView;
	private ListView mListView;
	private Context mContext;
	private String str_pid, str_purl, hello, str_status, str_sintord,
			str_score, str_pBigurl, str_name, str_num;
	private final int CREDITS_LIST_SUCCESS = 1004;
	private final int CREDITS_LIST_FAILURE = 1014;
	private final int CREDITS_NO_DATA = 1024;
	private TextView error_tip;
	private ProgressBar error_progress;

	private String defaultHello = "default value";

	public CreditHistoryFragment() {
		super();
	}

	public static CreditHistoryFragment newInstance(String hello) {
		CreditHistoryFragment newFragment = new CreditHistoryFragment();
		Bundle bundle = new Bundle();
		bundle.putString("hello", hello);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		this.hello = (args != null ? args.getString("hello") : defaultHello);

		log_credit.debug("onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.credits_listview_activity, container,
				false);
		mContext = getActivity();
		userid = getStringSharePreferences("settings", "userid");
		// Must be set before findViewById, which binds the adapter to it and hides it.
		mListView = ((PullToRefreshListView) view.findViewById(R.id.lv_credits_list)).getRefreshableView();

		// No request is sent here; loading starts in onResume, which runs after this view is
		// created.
		findViewById();

		log_credit.debug("onCreateView");
		return view;
	}

	private void findViewById() {
		errorView = view.findViewById(R.id.error_credits);
		error_progress = (ProgressBar) view.findViewById(R.id.error_progress);
		error_tip = (TextView) view.findViewById(R.id.error_tip_tv);
		// The adapter is created and bound once per view; later replies only replace its list and
		// notify it.
		adapter = new CreditsSecondAdapter(mContext);
		adapter.setCreditsList(creditsList);
		mListView.setAdapter(adapter);

		mListView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
	}

	private void showSuccessView() {
		errorView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		// Passes the list the worker thread assigned, then notifies the adapter so rows redraw
		// with the current entries.
		adapter.setCreditsList(creditsList);
		adapter.notifyDataSetChanged();

		// Unlike the gift list, taps here skip the carrier, status and points checks and open the
		// detail screen directly.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {

				Credits credits = (Credits) adapter.getItem(position);
				str_pid = credits.getPriceId();
				str_purl = credits.getPriceurl();
				str_status = credits.getPriceStatus();
				str_sintord = credits.getPriceIntro();
				str_score = credits.getPriceScore();
				str_pBigurl = credits.getPicBigUrl();
				str_name = credits.getPriceName();
				str_num = credits.getPriceNum();
				log_credit.debug("ss str_pid= " + str_pid);
				log_credit.debug("ss str_purl= " + str_purl);
				log_credit.debug("ss str_status= " + str_status);
				log_credit.debug("ss str_sintord= " + str_sintord);
				log_credit.debug("ss str_score= " + str_score);
				log_credit.debug("ss str_pBigurl= " + str_pBigurl);
				log_credit.debug("ss str_name= " + str_name);
				// An empty link gets a fixed fallback, so only an empty id leads to the log-only
				// branch below.
				if (StringHelper.isNullOrEmpty(str_purl)) {
					str_purl = "http://www.baidu.com/";
				}
				if (StringHelper.isNullOrEmpty(str_pid)
						|| StringHelper.isNullOrEmpty(str_purl)) {
					log_credit.debug("error= str_pid=null and str_purl= null");
				} else {
					Bundle b = new Bundle();
					b.putString("credit_pid", str_pid);
					b.putString("credit_purl", str_purl);
					b.putString("credit_status", str_status);
					b.putString("str_name", str_name);
					b.putString("str_num", str_num);
					b.putString("str_pBigurl", str_pBigurl);
					b.putString("str_sintord", str_sintord);
					b.putString("str_score", str_score);
					// true tells the detail screen the entry comes from history; the gift list
					// sends false.
					b.putBoolean("str_history", true);
					openActivity(CreditsdetailActivity.class, b);
				}

			}
		});

	}

	/**
	 * Bound to the Looper of the thread that creates the fragment, so the worker's messages change
	 * views there; unknown codes fall back to showLoadingView.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CREDITS_NO_DATA:
				showNoDataView();
				break;
			case CREDITS_LIST_FAILURE:
				showLoadingView();
				break;
			case CREDITS_LIST_SUCCESS:
				showSuccessView();
				break;
			default:
				showLoadingView();
				break;
			}
		};

	};

	private void showNoDataView() {
		mListView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		error_progress.setVisibility(View.INVISIBLE);
		error_tip.setVisibility(View.VISIBLE);
		error_tip.setText("您还未兑换过礼品，快去兑换吧！");
	}

	/**
	 * Failure shows the same invitation-to-exchange text as an empty history, so no network error
	 * text appears on this screen.
	 */
	private void showLoadingView() {
		mListView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		error_progress.setVisibility(View.INVISIBLE);
		error_tip.setVisibility(View.VISIBLE);
		error_tip.setText("您还未兑换过礼品，快去兑换吧！");
	}

	/**
	 * Same request and status handling as the gift list, but with tag "1". Status "100" with
	 * entries gives success. "100" with none, or "300", gives no data. "200", other codes, a
	 * missing result, bad JSON or an empty reply all give failure.
	 */
	private void getCreditsFristList() {
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("params",
						initParamsNumber(userid,"1", "android")));
				String result = HttpPostHelper.download("getCritesList", params);
				Credits parser = new Credits();

				if (!StringHelper.isNullOrEmpty(result)) {
					try {
						JSONObject object = new JSONObject(result);
						// optString returns an empty string for a missing status, which then lands
						// in the failure branch.
						String code = object.optString("status");

						if (!StringHelper.isNullOrEmpty(code)
								&& code.equals("100")) {
							// A missing result throws JSONException, and the catch below turns it
							// into a failure message.
							String goodsInfo = object.getString("result");
							creditsList = (ArrayList<Credits>) parser
									.toList(goodsInfo);

							if (creditsList.size() > 0) {
								mHandler.sendEmptyMessage(CREDITS_LIST_SUCCESS);
							} else {
								mHandler.sendEmptyMessage(CREDITS_NO_DATA);
							}
						} else if (!StringHelper.isNullOrEmpty(code)
								&& code.equals("300")) {
							// 没有数据
							mHandler.sendEmptyMessage(CREDITS_NO_DATA);
						} else if (!StringHelper.isNullOrEmpty(code)
								&& code.equals("200")) {
							mHandler.sendEmptyMessage(CREDITS_LIST_FAILURE);
						} else {
							mHandler.sendEmptyMessage(CREDITS_LIST_FAILURE);
						}
					} catch (JSONException e) {
						// Json解析错误
						mHandler.sendEmptyMessage(CREDITS_LIST_FAILURE);
					}
				} else {
					// 网络内部错误
					mHandler.sendEmptyMessage(CREDITS_LIST_FAILURE);
				}
			}
		}.start();
	}

	// 组织json数据
	private String initParamsNumber(String userId, String tag, String mobileType) {
		// Builds the "params" value; for example, userid "42" gives userId "42", tag "1" and
		// mobileType "android".
		JSONObject object = new JSONObject();
		try {
			object.put("userId", userId);
			object.put("tag", tag);
			object.put("mobileType", mobileType);
		} catch (JSONException e) {
			// Only printed; the partly built string is still returned.
			e.printStackTrace();
		}
		return object.toString();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// The label must match the one in onPause so the analytics library pairs the start and end
		// of the visit.
		MobclickAgent.onPageStart("积分历史兑换列表"); // 统计页面

		// Reloads on every resume, but only when connected; otherwise the view keeps whatever it
		// showed before.
		if (isConnNet(mContext)) {
			getCreditsFristList();
			log_credit.debug("getCreditsFristList");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("积分历史兑换列表");
	}

}
