/*
 * Lists houses for rent or sale in the user's community, using the same flow and the same layout
 * as the parking screen. Community and user IDs come from the "settings" preferences, and a worker
 * thread posts them to "getHouseRental". The reply status is mapped to one of three messages that
 * mHandler handles on the main thread. On success HouseRentalInfo.toList fills areasList and the
 * list is shown; otherwise the error panel shows a failure or no-data text. A row tap dials the
 * listing's number and reports the click to "getClickPhone" on another thread.
 */
package com.valrovia.ics.ui.activity.addactivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovia.ics.entities.HouseRentalInfo;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.adapter.HouseRentalListAdapter;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreeHouseActivity extends BaseActivity implements View.OnClickListener {
	private static final LogProxy log = LogManager
			.getLog("ThreeHouseActivity");
	/**
	 * Message codes sent from the request thread to mHandler: status "100" gives HOUSE_SUCCESS,
	 * "300" gives HOUSE_NOTData, and any other status or a JSON parse error gives HOUSE_FAILURE.
	 */
	public static final int HOUSE_SUCCESS = 0x005;// 成功
	public static final int HOUSE_FAILURE = 0x006;// 失败
	public static final int HOUSE_NOTData = 0x007;// 无数据

	private HouseRentalListAdapter adapter;

	private List<HouseRentalInfo> areasList = new ArrayList<HouseRentalInfo>();
	/**
	 * Only its toList is used, as the parser for the reply.
	 */
	private HouseRentalInfo carInfo = new HouseRentalInfo();

	private ListView mListView;
	private TextView mErrorTextView;
	private ProgressBar errorProgressBar;
	private View error_shop;

	/**
	 * Created on the main thread while the activity is built, so its messages are handled there
	 * and may touch views even when sent from worker threads.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case HOUSE_SUCCESS:
				error_shop.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				initSurroundShopLayout();
				break;
			case HOUSE_FAILURE:
				error_shop.setVisibility(View.VISIBLE);
				errorProgressBar.setVisibility(View.INVISIBLE);
				mErrorTextView.setText(getResources().getString(
						R.string.alter_tip_failer));
				break;
			case HOUSE_NOTData:
				error_shop.setVisibility(View.VISIBLE);
				errorProgressBar.setVisibility(View.INVISIBLE);
				mErrorTextView.setText(getResources().getString(
						R.string.alter_tip_null));
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		// Reuses the parking screen's layout, so the view IDs looked up in initView come from
		// three_car_activity.
		setContentView(R.layout.three_car_activity);

		// initPressData must run before sendHouseNumberReq, because the request thread reads
		// smallId and userid when it builds its parameters.
		initPressData();
		initView();

		// 请求房屋租售数据
		sendHouseNumberReq();

	}

	/**
	 * 初始化标题栏和列表控件
	 */
	private void initView() {
		((TextView) (findViewById(R.id.back_title_name))).setText("房屋租售");
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		error_shop = findViewById(R.id.error_shop);
		mErrorTextView = (TextView) findViewById(R.id.error_tip_tv);
		errorProgressBar = (ProgressBar) findViewById(R.id.error_progress);
		// The panel starts visible with its progress bar and acts as the loading indicator until
		// mHandler hides it or swaps in a message.
		error_shop.setVisibility(View.VISIBLE);

		mListView = (ListView) findViewById(R.id.lv_threeCar);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("房屋租售"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("房屋租售"); // （仅有页面时）保证 onPageEnd 在onPause 之前调用,因为
												// onPause中会保存信息。
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		default:
			break;
		}
	}

	private void initSurroundShopLayout() {

		// Here setAdapter runs only when the adapter is first made; later calls keep the bound
		// adapter and refresh it with notifyDataSetChanged.
		if (adapter == null) {
			adapter = new HouseRentalListAdapter(ThreeHouseActivity.this,
					areasList);
			mListView.setAdapter(adapter);

		}

		adapter.setHouseItemClickListener(new HouseRentalListAdapter.onClickHouseeListener() {

			@Override
			public void onHouseItemClick(View v, int position) {
				// An empty or missing number shows a toast instead, so neither the dialer nor the
				// click report runs.
				if (!StringHelper.isNullOrEmpty(areasList.get(position)
						.getHouseNum())) {
					callTo(areasList.get(position).getHouseNum());

					getClickPhone(areasList.get(position).getHouseID(), areasList.get(position).getHouseNum());

				} else {
					showToast("该小区暂未开通电话，请稍等");
				}

			}

		});
		// Makes the ListView redraw from the adapter's list after the listener is set.
		adapter.notifyDataSetChanged();

	}

	private void callTo(String phoneNumber) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ phoneNumber));
		startActivity(intent);
	}

	/**
	 * 房屋租售请求参数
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

	private String smallId = "";
	private String userid = "";

	/**
	 * 获取当前小区的ID和用户ID
	 */
	private void initPressData() {

		smallId = getStringSharePreferences("settings", "smallyid");
		userid = getStringSharePreferences("settings", "userid");
	}

	/**
	 * 功能：房屋出租list
	 * */
	private void sendHouseNumberReq() {
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("params", initParamsNumber(
						userid, smallId, "android")));
				String result = HttpPostHelper.download("getHouseRental",
						params);

				JSONObject object;
				try {
					// An empty reply already makes this constructor throw JSONException, which the
					// catch turns into HOUSE_FAILURE.
					object = new JSONObject(result);
					// Logged before the status check, so every reply that parses is recorded.
					log.debug("result==" + result);
					if (!result.equals("")) {
						String code = object.getString("status");

						if (code.equals("100")) {

							if (areasList != null) {
								areasList.clear();
							}
							// Reassigns the field, and the adapter is built from this list on the
							// first HOUSE_SUCCESS.
							areasList = carInfo.toList(result);
							mHandler.sendEmptyMessage(HOUSE_SUCCESS);
						} else if (code.equals("200")) {

							mHandler.sendEmptyMessage(HOUSE_FAILURE);

						} else if (code.equals("300")) {
							mHandler.sendEmptyMessage(HOUSE_NOTData);
						} else {
							mHandler.sendEmptyMessage(HOUSE_FAILURE);
						}
					} else {
						mHandler.sendEmptyMessage(HOUSE_FAILURE);
					}

				} catch (JSONException e) {
					mHandler.sendEmptyMessage(HOUSE_FAILURE);
					e.printStackTrace();
				}

			}
		}.start();
	}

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

	/**
	 * Report sent after the dialer opens, with callType "1003" and the stored user and community
	 * IDs; nothing in the UI depends on its reply, which is only logged.
	 */
	private void getClickPhone(String typeId, String phoneNum) {

		new Thread() {
			@Override
			public void run() {

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("params", initgetClickPhone(
						typeId, userid, phoneNum,"1003", smallId, "android")));
				String result = HttpPostHelper.download("getClickPhone",
						params);

				JSONObject object;
				try {
					object = new JSONObject(result);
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
}
