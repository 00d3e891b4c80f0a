/*
 * Lists the fee items for the house id stored in the "settings" preferences and opens a detail
 * screen for a tapped item or the payment history screen. onResume rereads the ids and any pending
 * order fields from preferences. With no orderNo and no resultStatus it requests
 * "getCostCategoryList" directly. Otherwise it first posts the order state to "commidOrderStatus",
 * and on status "100" it reloads the list and clears those two preference keys. Both requests run
 * on worker threads that report only through message codes to mHandler, which updates the views on
 * the main thread.
 */
package com.valrovia.ics.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovia.ics.entities.QueryList;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.adapter.QueryListAdapter;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryListActivity extends BaseActivity implements View.OnClickListener{
	private static final LogProxy log = LogManager.getLog("LocationSearchActivity");
	/**
	 * Public message codes for the list request; the order-status codes are declared below
	 * mHandler.
	 */
	public  static final int HOUSE_SUCCESS = 5;
	public static final int HOUSE_FAILURE = 6;
	private View error_msg;
	private TextView  mErrorTextView;
	private ProgressBar errorProgressBar;
	private QueryListAdapter adapter;
	private String houseId,userID;
	private ListView mListView;
	/**
	 * Replaced by the worker thread on status "100" and handed to the adapter when HOUSE_SUCCESS
	 * is handled.
	 */
	private List<QueryList> areasList = new ArrayList<QueryList>();
	/**
	 * Used only as the receiver for toList when parsing the reply.
	 */
	private QueryList nearbyInfo = new QueryList();
	private ImageView checkFeeHis;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);

		setContentView(R.layout.activity_querylist);
		// Read here, but onResume reads it again and starts the requests, since onResume always
		// follows onCreate.
		houseId = getStringSharePreferences("settings","houseId");
		error_msg = findViewById(R.id.error_Msg);			
		mErrorTextView = (TextView) findViewById(R.id.error_tip_tv);
		errorProgressBar = (ProgressBar) findViewById(R.id.error_progress);
		error_msg.setVisibility(View.VISIBLE);
		userID =  getStringSharePreferences("settings","userid");
		initView();

	}
	/**
	 * The adapter is created once; setRoomInfo is still called each time because areasList may be
	 * a new list object after every reply.
	 */
	private void initSurroundShopLayout() {
		if (adapter == null ){
			adapter = new QueryListAdapter(this,areasList);
		}
		adapter.setRoomInfo(areasList);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();	
	}
	private void initView() {
		TextView back_title_name = ((TextView) findViewById(R.id.back_title_name));
		back_title_name.setText("收费项目");
		ImageView back_title_id = (ImageView) findViewById(R.id.back_title_id);
		back_title_id.setVisibility(View.VISIBLE);
		back_title_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		checkFeeHis = (ImageView) findViewById(R.id.shop_all_btn);
		checkFeeHis.setImageResource(R.drawable.history_btn);
		checkFeeHis.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转
				Bundle pBundle = new Bundle();
				pBundle.putString("houseId",houseId);
				openActivity(QueryFeeHistoryActivity.class , pBundle);
				
			}
		});

		// Looks up the same views that onCreate already found and reassigns the same references.
		error_msg = findViewById(R.id.error_Msg);			
		mErrorTextView = (TextView) findViewById(R.id.error_tip_tv);
		errorProgressBar = (ProgressBar) findViewById(R.id.error_progress);
		error_msg.setVisibility(View.VISIBLE);
		mListView = (ListView) findViewById(R.id.lv_houselist);			
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Indexes areasList directly, which matches the adapter's data after
					// setRoomInfo.
					String costId = areasList.get(position).getCostId();
					String itemName = areasList.get(position).getCostName();
					String isInput = areasList.get(position).getIsInput();
					String feeType = areasList.get(position).getFeeType();
					Bundle bundle = new Bundle();
					// Passes the tapped item's five values and the house id to
					// QueryDetailListActivity as extras.
					bundle.putCharSequence("costId", costId);
					bundle.putCharSequence("itemName", itemName);
					bundle.putCharSequence("isInput",isInput);
					bundle.putCharSequence("feeType",feeType);
					bundle.putCharSequence("houseId",houseId);
					openActivity(QueryDetailListActivity.class, bundle);
			}
		});
	}

	/**
	 * Pending order state, loaded from preferences in onResume and sent by initOrderStatusParams.
	 */
	private String orderNo="",resultStatus="",goPay;
	private String orderreqtranseq;
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("收费项目");
		MobclickAgent.onResume(this);
		houseId = getStringSharePreferences("settings","houseId");
		userID =  getStringSharePreferences("settings","userid");
		resultStatus = getStringSharePreferences("settings" , "resultStatus");
		orderNo = getStringSharePreferences("settings" , "orderNo");
		goPay = getStringSharePreferences("settings" , "goPay");
		orderreqtranseq = getStringSharePreferences("settings", "orderreqtranseq");
		// Both empty means a plain list load. Either one present means the order state is reported
		// first, and the list loads only after that report succeeds.
		if(StringHelper.isNullOrEmpty(orderNo) && StringHelper.isNullOrEmpty(resultStatus)){
			sendHouseNumber();
		}else{
			sendOrderStatusReq();
		}
	}
	private void sendHouseNumber() {
		if (!StringHelper.isNullOrEmpty(houseId)) {
			sendHouseNumberReq(houseId);
		} else {
			// Without a house id no request is made and the empty-list message is shown.
			error_msg.setVisibility(View.VISIBLE);
			errorProgressBar.setVisibility(View.INVISIBLE);
			mErrorTextView.setText("暂无收费列表");
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("收费项目");
		MobclickAgent.onPause(this);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
	}
	/**
	 * For example ("u1", "h1", "android") gives an object holding userId "u1", houseId "h1" and
	 * mobileType "android".
	 */
	private String initParamsHouseNumber(String user, String houseN,String mobileType) {
		JSONObject object = new JSONObject();
		try
		{
			object.put("userId", user);
			object.put("houseId", houseN);
			object.put("mobileType", mobileType);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * 收费项目列表请求
	 */
	private void sendHouseNumberReq(final String houseId) {
		new Thread()
		{
			public void run()
			{
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// If the "userid" preference is absent, userID is null, and JSONObject.put with a
				// null value leaves the key out.
				params.add(new BasicNameValuePair("params", initParamsHouseNumber(userID,houseId,"android")));
				String result = HttpPostHelper.download("getCostCategoryList", params);
				try
				{
					// An empty reply fails to parse here and lands in the catch, which posts
					// HOUSE_FAILURE.
					JSONObject object = new JSONObject(result);
					if (!result.equals(""))
					{
						String Status = object.getString("status");
						// Only "100", "200" and "300" are handled. Any other status posts nothing,
						// so the loading panel stays as it is.
						if (Status.equals("100"))//请求成功
						{
							if (areasList != null) {
								areasList.clear();
							}
							// toList receives the whole response string rather than a "result"
							// field.
							areasList = nearbyInfo.toList(result);
							mHandler.sendEmptyMessage(HOUSE_SUCCESS);
						}
						else if (Status.equals("200"))// 无数据
						{
							mHandler.sendEmptyMessage(HOUSE_FAILURE);
						}
						else if (Status.equals("300"))// 无数据
						{
							mHandler.sendEmptyMessage(HOUSE_FAILURE);
						}

					}
					else
					{
						mHandler.sendEmptyMessage(HOUSE_FAILURE);
					}

				}
				catch (JSONException e)
				{
					mHandler.sendEmptyMessage(HOUSE_FAILURE);
					e.printStackTrace();
				}

			}
		}.start();
	}
	// 处理消息队列
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes not listed here are ignored because there is no default branch.
			switch (msg.what) {	
			case HOUSE_SUCCESS:
				error_msg.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				initSurroundShopLayout();
				// The history button is made visible only after a list has loaded.
				checkFeeHis.setVisibility(View.VISIBLE);
				break;
			case HOUSE_FAILURE:
				error_msg.setVisibility(View.VISIBLE);
				errorProgressBar.setVisibility(View.INVISIBLE);
				mErrorTextView.setText("暂无收费列表");
				break;
			case STATUS_ERROR:
				error_msg.setVisibility(View.VISIBLE);
				errorProgressBar.setVisibility(View.INVISIBLE);
				mErrorTextView.setText("数据异常请稍候重试！");
				break;
			// Reloads the list, then blanks resultStatus and orderNo so the next onResume goes
			// straight to the list. goPay and orderreqtranseq are left as stored.
			case STATUS_SUCCESS:
				sendHouseNumber();
				setStringSharedPreferences("settings", "resultStatus", "");//请求成功状态
				setStringSharedPreferences("settings", "orderNo", "");//账单号
				break;
			}
		}
	};
	/**
	 * Constant-valued finals, so they can serve as case labels in mHandler even though they are
	 * instance fields.
	 */
	private final int STATUS_ERROR = 5002;
	private final int STATUS_SUCCESS = 5001;
	private void sendOrderStatusReq() {
		// When offline, STATUS_ERROR is posted and the stored order fields are left unchanged, so
		// the next onResume tries the report again.
		if (isConnNet(this)) {
			new Thread() {
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("params", initOrderStatusParams()));
					String result = HttpPostHelper.download("commidOrderStatus",
							params);
					log.debug("====="+result);
					if (!StringHelper.isNullOrEmpty(result)) {
						try {
							JSONObject object = new JSONObject(result);
							// optString yields "" for a missing key, so a reply without "status"
							// ends in STATUS_ERROR like any value other than "100".
							String flag = object.optString("status");
							if (!StringHelper.isNullOrEmpty(flag) && flag.equals("100")) {
								mHandler.sendEmptyMessage(STATUS_SUCCESS);
							}else if(!StringHelper.isNullOrEmpty(flag) && flag.equals("200")){
								mHandler.sendEmptyMessage(STATUS_ERROR);
							}else{
								mHandler.sendEmptyMessage(STATUS_ERROR);
							}
						} catch (JSONException e) {
							mHandler.sendEmptyMessage(STATUS_ERROR);}
					} else {
						mHandler.sendEmptyMessage(STATUS_ERROR);
					}
				}
			}.start();
		} else {
			mHandler.sendEmptyMessage(STATUS_ERROR);
		}
	}

	/**
	 * 订单请求参数
	 */
	private String initOrderStatusParams() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("userId", userID);
			obj.put("orderNo", orderNo);
			obj.put("orderStatus", resultStatus);
			obj.put("mptype", goPay);
			obj.put("yserialnum", orderreqtranseq);
			obj.put("mobileType", "android");
		} catch (Exception e) {
		}
		return obj.toString();
	}
}
