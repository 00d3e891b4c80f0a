/*
 * Shows the gifts that points can be exchanged for, and opens a detail screen for the one the user
 * taps. onCreateView inflates the layout and shows the tip view. When the network is up, it starts
 * a background thread that posts a request with tag "0", parses the reply into creditsList and
 * sends one of three codes to mHandler. The handler runs on the thread that built the fragment and
 * switches between the list, no-data and failure views. creditsList is the state shared by the
 * worker thread and the handler, and the worker assigns it before sending the message.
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
 * 兑换列表-----礼品页面
 * 
 */
public class CreditGiftFragment extends BaseFragment implements
		View.OnClickListener {

	private static final LogProxy log_credit = LogManager
			.getLog("Credits");
	/**
	 * Filled by the worker thread in getCreditsFristList and read on the handler's thread in
	 * showSuccessView; it stays null until a reply with status "100" arrives.
	 */
	private ArrayList<Credits> creditsList;
	private CreditsFristAdapter adapter;
	private String userid;
	private View view;
	private ListView mListView;
	private View errorView;
	private Context mContext;
	/**
	 * Copies of the last tapped item's fields, overwritten on every click and read only while
	 * building the detail bundle; hello holds the "hello" argument.
	 */
	private String str_pid, str_purl, hello, str_status, str_sintord,
			str_score, str_pBigurl, str_name, str_num;
	/**
	 * Flag from the tapped item; the value 2 limits the gift to usernames that pass
	 * StringHelper.isPhoneCDMAValid.
	 */
	private int int_isDx;
	/**
	 * Message codes sent from the worker thread to mHandler; the values must stay distinct because
	 * handleMessage switches on them.
	 */
	private final int CREDITS_LIST_SUCCESS = 1004;
	private final int CREDITS_LIST_FAILURE = 1014;
	private final int CREDITS_NO_DATA = 1024;
	private TextView error_tip;
	private ProgressBar error_progress;
	private String defaultHello = "default value";

	public CreditGiftFragment() {
		super();
	}

	/**
	 * Builds a fixed list of two sample entries whose fields are hard-coded literals.
	 */
	private ArrayList<Credits> getListData() {
		ArrayList<Credits> creditsList = new ArrayList<Credits>();
		creditsList.add(new Credits("1001",
				"http://image.baidu.com/i?tn=download&word=download&ie=utf8&fr=detail&url=http%3A%2F%2Fpic9.nipic.com%2F20100903%2F3591386_173508078376_2.jpg",
				"300积分换500M流量", "凡是电信用户都可获得",
				"300", "http://www.189.cn/", "", "8", 1));
		creditsList.add(new Credits("1002",
				"http://image.baidu.com/i?tn=download&word=download&ie=utf8&fr=detail&url=http%3A%2F%2Fpic23.nipic.com%2F20120914%2F3144069_092427899000_2.jpg",
				"100条短信加+200M流量",
				"凡是电信用户都可获得", "80", "http://www.189.cn/", "", "10", 0));
		return creditsList;
	}

	/**
	 * Stores the text under "hello" in the fragment's arguments, so onCreate can read it back even
	 * after the system recreates the fragment from those arguments.
	 */
	public static CreditGiftFragment newInstance(String hello) {
		CreditGiftFragment newFragment = new CreditGiftFragment();

		Bundle bundle = new Bundle();
		bundle.putString("hello", hello);
		newFragment.setArguments(bundle);

		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		// Without arguments the field falls back to defaultHello; with arguments that lack the key
		// it becomes null.
		this.hello = (args != null ? args.getString("hello") : defaultHello);

		log_credit.debug("onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.credits_listview_activity, container,
				false);
		// mContext must be set before isConnNet and the adapter use it.
		mContext = getActivity();
		userid = getStringSharePreferences("settings", "userid");
		// The list is the view inside the pull-to-refresh wrapper, and findViewById below needs it
		// already assigned because it hides it.
		mListView = ((PullToRefreshListView) view.findViewById(R.id.lv_credits_list)).getRefreshableView();

		findViewById();
		// Loads only once per created view; with no connection no request is sent and the tip view
		// stays up.
		if (isConnNet(mContext)) {
			getCreditsFristList();
		}

		log_credit.debug("onCreateView");
		return view;
	}

	/**
	 * Looks up the tip widgets and starts in the not-loaded state, with the list hidden and the
	 * tip view shown until mHandler picks a view.
	 */
	private void findViewById() {
		errorView = view.findViewById(R.id.error_credits);
		error_progress = (ProgressBar) view.findViewById(R.id.error_progress);
		error_tip = (TextView) view.findViewById(R.id.error_tip_tv);

		mListView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
	}

	private void showSuccessView() {
		errorView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);

		// The adapter is built on the first success and reused after that, so a later reply only
		// swaps its list.
		if (adapter == null)
			adapter = new CreditsFristAdapter(mContext);
		adapter.setCreditsList(creditsList);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// The listener is set again on every success; it reads items from the adapter, so
		// positions match the list last handed to it.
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
				int_isDx = credits.getIsChinaTelecom();
				log_credit.debug("int_isDx= " + int_isDx);

				// 手机用户电信与天翼
				String username = getStringSharePreferences("settings",
						"username");
				// When the flag is 2, the stored username must pass isPhoneCDMAValid; otherwise a
				// toast refuses and nothing opens.
				if (int_isDx == 2 && !StringHelper.isPhoneCDMAValid(username)) {
					showToast("此礼品仅限电信手机用户参与兑换！");
					return;
				}
				// An empty link gets a fixed fallback address, so the later check on str_purl can
				// only fail through str_pid.
				if (StringHelper.isNullOrEmpty(str_purl)) {
					str_purl = "http://www.baidu.com/";
				}
				
				
				String sactvityStatus=credits.getPriceStatus();
				log_credit.debug("sactvityStatus= " + sactvityStatus);

				// Items with status "1", "3" or "4" ignore the tap silently; any other status, or
				// none, goes on to the points check.
				if (!StringHelper.isNullOrEmpty(sactvityStatus)
						&& (sactvityStatus.equals("1")
						|| sactvityStatus.equals("4")|| sactvityStatus.equals("3"))) {
					return;
				}
				
				
				// A balance of 250 blocks a 300-point item but allows an 80-point one. When the
				// stored "point" or the score is not a number, the server checks the points.
				try {
				int allNumber = Integer
						.parseInt(getStringSharePreferences("settings",
								"point"));
				int nowNumber = Integer.parseInt(str_score);
				// Equal points pass: a balance of 300 still allows a 300-point item.
				if (nowNumber > allNumber) {
					return;
				}
				} catch (NumberFormatException e) {
				}

				// Because str_purl was filled above, only an empty id reaches this branch, and the
				// tap is just logged.
				if (StringHelper.isNullOrEmpty(str_pid)
						|| StringHelper.isNullOrEmpty(str_purl)) {
					log_credit.debug("error= str_pid=null and str_purl= null");
				} else {
					// These are the keys the detail screen reads; str_history false marks the
					// entry as coming from the gift list, while the history screen sends true.
					Bundle b = new Bundle();
					b.putString("credit_pid", str_pid);
					b.putString("credit_purl", str_purl);
					b.putString("credit_status", str_status);
					b.putString("str_name", str_name);
					b.putString("str_num", str_num);
					b.putString("str_pBigurl", str_pBigurl);
					b.putString("str_sintord", str_sintord);
					b.putString("str_score", str_score);
					b.putBoolean("str_history", false);
					
					openActivity(CreditsdetailActivity.class, b);
				}
			}
		});
	}

	/**
	 * Built with the no-argument Handler constructor, it binds to the Looper of the thread that
	 * creates the fragment, so the view changes below run there and not on the worker thread;
	 * unknown codes fall back to the failure view.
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

	/**
	 * Empty list: hides the list and the progress bar and shows a thank-you text in the tip view.
	 */
	private void showNoDataView() {
		mListView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		error_progress.setVisibility(View.INVISIBLE);
		error_tip.setVisibility(View.VISIBLE);
		error_tip.setText("感谢关注！");
	}

	/**
	 * Used for failures and unknown codes: hides the progress bar and shows a network text asking
	 * the user to try again later.
	 */
	private void showLoadingView() {
		mListView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		error_progress.setVisibility(View.INVISIBLE);
		error_tip.setVisibility(View.VISIBLE);
		error_tip.setText("网络不给力，请稍后再试！");
	}

	/**
	 * Each call runs the request on a new thread, since network I/O cannot run on the main thread.
	 * Status "100" with a non-empty parsed list gives success. Status "100" with an empty list, or
	 * "300", gives no data. "200", any other status, a JSON error or an empty reply give failure.
	 * For example, {"status":"300"} sends CREDITS_NO_DATA.
	 */
	private void getCreditsFristList() {
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("params",
						initParamsNumber(userid, "0", "android")));
				String result = HttpPostHelper.download("getCritesList", params);
				Credits parser = new Credits();

				if (!StringHelper.isNullOrEmpty(result)) {
					try {
						JSONObject object = new JSONObject(result);
						// optString returns an empty string when status is missing, so that case
						// falls to the failure branch.
						String code = object.optString("status");

						if (!StringHelper.isNullOrEmpty(code)
								&& code.equals("100")) {
							// getString throws JSONException when result is missing, and the catch
							// turns that into a failure message.
							String goodsInfo = object.getString("result");
							// creditsList is assigned before the message is sent, so the handler
							// sees the new list.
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
		// Packs the three values into one JSON string, sent as the single "params" form field; for
		// example, userid "42" gives userId "42", tag "0" and mobileType "android".
		JSONObject object = new JSONObject();
		try {
			object.put("userId", userId);
			object.put("tag", tag);
			object.put("mobileType", mobileType);
		} catch (JSONException e) {
			// A JSONException here is only printed, and the string built so far is still returned.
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
		// onPageStart here and onPageEnd in onPause must use the same label, so the analytics
		// library pairs them into one page visit.
		MobclickAgent.onPageStart("积分兑换列表"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("积分兑换列表");
	}
}
