/*
 * Shows a list of car entries for the user's stored smallId, fetched from "getCarRental" on a
 * background thread. onCreateView loads userid and smallId from preferences and finds the views,
 * then starts the request if a network connection exists. The worker thread parses the reply into
 * areasList and posts a result code to mHandler, which switches between the loading, list and
 * no-data views. Tapping a phone entry opens the dialer and reports the tap to "getClickPhone" on
 * another thread. The no-data tip opens CommonNoticeActivity.
 */
package com.valrovia.ics.ui.activity.addactivity.houserental;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.addactivity.CommonNoticeActivity;
import com.valrovia.ics.ui.activity.addactivity.ThreeCar;
import com.valrovia.ics.ui.adapter.ThreeCarnfoAdapter;
import com.valrovia.ics.ui.base.BaseFragment;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreeCarFragment extends BaseFragment implements
		OnClickListener {
	private static final LogProxy log = LogManager
			.getLog("LocationSearchActivity");
	private String hello;
	private View view;
	/**
	 * The request thread replaces this list wholesale with the parsed result; the adapter is built
	 * from whatever list the field holds when HOUSE_SUCCESS is handled.
	 */
	private List<ThreeCar> areasList = new ArrayList<ThreeCar>();
	// 提醒文字
	private TextView error_tip, nodata_tip, nodata_tip_zhidu;
	private ThreeCarnfoAdapter adapter;
	/**
	 * Used here only as a parser: toList turns the raw reply text into ThreeCar items.
	 */
	private ThreeCar carInfo = new ThreeCar();
	private ListView mListView;
	private View errorView, nodataView;
	private ProgressBar error_progress;
	private Context mContext;

	/**
	 * Message codes that the request thread sends to mHandler; they only need to differ from one
	 * another.
	 */
	public static final int HOUSE_SUCCESS = 5;
	public static final int HOUSE_FAILURE = 6;
	public static final int HOUSE_NOTData = 7;
	private String defaultHello = "default value";

	/**
	 * handler
	 */
	private Handler mHandler = new Handler() {
		// The Handler is created while the fragment is constructed on the main thread, so these
		// view changes run there and not on the request thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ThreeCarFragment.HOUSE_SUCCESS:
				errorView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				// If the successful list is empty, the list view stays visible with no adapter
				// set, so nothing is shown and the no-data view stays hidden.
				if (areasList.size() > 0) {
					initSurroundShopLayout();
				}
				break;
			case ThreeCarFragment.HOUSE_FAILURE:
				errorView.setVisibility(View.GONE);
				// HOUSE_FAILURE and HOUSE_NOTData show the same no-data view and make the tip
				// clickable, so a failed request and an empty result look the same.
				nodataView.setVisibility(View.VISIBLE);
				nodata_tip.setVisibility(View.VISIBLE);
				nodata_tip.setText("房屋租售");
				nodata_tip_zhidu.setText("注意事项");
				nodata_tip.setOnClickListener(ThreeCarFragment.this);
				break;
			case ThreeCarFragment.HOUSE_NOTData:
				errorView.setVisibility(View.GONE);
				nodataView.setVisibility(View.VISIBLE);
				nodata_tip.setVisibility(View.VISIBLE);
				nodata_tip.setText("房屋租售");
				nodata_tip_zhidu.setText("注意事项");
				nodata_tip.setOnClickListener(ThreeCarFragment.this);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Stores the text under "hello" in the arguments so that it survives fragment recreation;
	 * onCreate reads it back from there.
	 */
	public static ThreeCarFragment newInstance(String s) {
		ThreeCarFragment newFragment = new ThreeCarFragment();
		Bundle bundle = new Bundle();
		bundle.putString("hello", s);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Falls back to defaultHello when the fragment was created without arguments.
		hello = bundle != null ? bundle.getString("hello") : defaultHello;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.three_car_activity2, container, false);

		mContext = getActivity();
		userid = getStringSharePreferences("settings", "userid");

		mListView = (ListView) view.findViewById(R.id.lv_credits_list);

		// Must run before the request starts, because the request thread reads userid and smallId
		// from these fields.
		initPressData();
		// Runs before the request so that errorView, nodataView and the list exist by the time the
		// handler receives a result.
		initView();
		// With no connection, no request is sent, so the error view that initView made visible
		// stays on screen.
		if (isConnNet(mContext)) {
			// 车位租售
			sendHouseNumberReq();
		}

		return view;
	}

	private void initView() {
		errorView = view.findViewById(R.id.error_credits);
		error_progress = (ProgressBar) view.findViewById(R.id.error_progress);
		error_tip = (TextView) view.findViewById(R.id.error_tip_tv);
		errorView.setVisibility(View.VISIBLE);

		// Replaces the lv_credits_list lookup made in onCreateView, so lv_threeCar is the list the
		// handler shows and fills.
		mListView = (ListView) view.findViewById(R.id.lv_threeCar);
		nodataView = view.findViewById(R.id.nodata_credits);
		nodata_tip = (TextView) view.findViewById(R.id.nodata_tip_tvbtn);
		nodata_tip_zhidu = (TextView) view.findViewById(R.id.nodata_tip_zhidu);
		nodataView.setVisibility(View.GONE);
	}


	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("车位租售");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("车位租售");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This fragment is registered as a listener only on nodata_tip, and only after a failed or
		// empty reply.
		case R.id.nodata_tip_tvbtn:// 无数据时的提示按钮
			Bundle bundle = new Bundle();
			bundle.putString("key", "1");
			openActivity(CommonNoticeActivity.class, bundle);
			break;
		
		default:
			break;
		}
	}

	/**
	 * 初始化
	 */
	private void initSurroundShopLayout() {

		// The adapter is built only once, from the list that areasList holds at the first success.
		if (adapter == null) {
			adapter = new ThreeCarnfoAdapter(getActivity(), areasList);
		}
		mListView.setAdapter(adapter);
		// The phone listener is attached again on every success; it reads areasList when tapped,
		// so position indexes the list the field holds at that moment.
		adapter.setPhoneItemClickListener(new ThreeCarnfoAdapter.onClickPhoneListener() {

			@Override
			public void onPhoneItemClick(View v, int position) {

				// An entry without a car number shows a toast instead of dialing or reporting.
				if (!StringHelper
						.isNullOrEmpty(areasList.get(position).getCarNum())) {
					// Dialing comes first; the tap is then reported in the background, with the
					// entry's car id sent as typeId.
					callTo(areasList.get(position).getCarNum());
					getClickPhone(areasList.get(position).getCarId(),
							areasList.get(position).getCarNum());
				} else {
					showToast("该小区暂未开通电话，请稍等");
				}
			}
		});
	}

	private String smallId = "";
	private String userid = "";

	/**
	 * Builds the JSON text sent as the single "params" form field; a JSONException from put is
	 * only printed, and the object built so far is still returned.
	 */
	private String initgetClickPhone(String typeId, String userId,
			String phoneNum, String callType, String smallId, String mobileType) {
		JSONObject object = new JSONObject();
		try {
			object.put("typeId", typeId);
			object.put("userId", userId);
			object.put("phoneNum", phoneNum);
			object.put("callType", callType);
			object.put("smallId", smallId);
			object.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	private void getClickPhone(final String typeId, final String phoneNum) {
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("params", initgetClickPhone(
						typeId, userid, phoneNum, "1004", smallId, "android")));
				String result = HttpPostHelper.download("getClickPhone", params);
				try {
					JSONObject object = new JSONObject(result);
					// The status is only logged; the report's outcome never changes the UI.
					if (!result.equals("")) {
						String code = object.getString("status");
						log.debug("getClickPhone  code==" + code);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 调用拔号界面
	private void callTo(String phoneNumber) {
		// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
		// the user.
		Intent intent = new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:" + phoneNumber));
		startActivity(intent);
	}

	/**
	 * Builds the request body for getCarRental: userId, smallId and mobileType as a JSON string,
	 * with exceptions handled as in initgetClickPhone.
	 */
	private String initParamsNumber(String userId, String smallId,
			String mobileType) {
		JSONObject object = new JSONObject();
		try {
			object.put("userId", userId);
			object.put("smallId", smallId);
			object.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	private void initPressData() {
		// smallId is read from the preference key "smallyid".
		smallId = getStringSharePreferences("settings", "smallyid");
		userid = getStringSharePreferences("settings", "userid");
	}

	/**
	 * 网络请求
	 */
	private void sendHouseNumberReq() {
		// Runs the blocking HTTP call off the main thread; every view update goes back through
		// mHandler.
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("params", initParamsNumber(
						userid, smallId, "android")));
				String result = HttpPostHelper
						.download("getCarRental", params);
				try {
					JSONObject object = new JSONObject(result);
					if (!result.equals("")) {
						String code = object.getString("status");
						// Status "100" parses the list and sends HOUSE_SUCCESS, and "300" sends
						// HOUSE_NOTData. Status "200", any other code, an empty reply or a JSON
						// parse error all send HOUSE_FAILURE.
						if (code.equals("100")) {
							if (areasList != null) {
								areasList.clear();
							}
							// The cleared old list is replaced by the one that toList returns, not
							// refilled.
							areasList = carInfo.toList(result);

							mHandler.sendEmptyMessage(ThreeCarFragment.HOUSE_SUCCESS);
						} else if (code.equals("200")) {
							mHandler.sendEmptyMessage(ThreeCarFragment.HOUSE_FAILURE);
						} else if (code.equals("300")) {
							mHandler.sendEmptyMessage(ThreeCarFragment.HOUSE_NOTData);
						} else {
							mHandler.sendEmptyMessage(ThreeCarFragment.HOUSE_FAILURE);
						}
					} else {
						mHandler.sendEmptyMessage(ThreeCarFragment.HOUSE_FAILURE);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(ThreeCarFragment.HOUSE_FAILURE);
					e.printStackTrace();
				}
			}
		}.start();
	}

}
