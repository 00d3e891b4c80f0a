/*
 * Shows the payment history of the house whose id arrives in the "houseId" extra. onCreate builds
 * the views and then either starts a background POST to "getPayHistory" or goes straight to the
 * failure message. The worker thread parses the JSON reply, replaces jsonList and posts a message
 * code to mHandler. mHandler switches between the error panel and the list on the main thread, and
 * on SUCCESS calls showData, which binds PayListAdapter. jsonList is shared: the worker writes it
 * and the adapter reads it.
 */
package com.valrovia.ics.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovia.ics.entities.PayHistory;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缴费历史
 */
public class QueryFeeHistoryActivity extends BaseActivity implements AbsListView.OnScrollListener {
	/**
	 * Message codes that the worker thread posts and mHandler switches on; they only need to be
	 * distinct from each other.
	 */
	private static final int SUCCESS = 1;
	private static final int FAILURE = 2;
	private static final int NODATA = 3;
	private LayoutInflater inflater;
	private ListView feeHistoryList;
	private TextView mErrorTextView;
	private View error_Msg;
	private ProgressBar errorProgressBar;
	/**
	 * Rows shown by PayListAdapter; cleared before each request and replaced by the parsed list on
	 * status "100".
	 */
	private List<PayHistory> jsonList = new ArrayList<PayHistory>();
	private PayListAdapter adapter;
	private String houseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lv_fee_history);
		inflater = LayoutInflater.from(this);
		Bundle bundle = this.getIntent().getExtras();
		// With no extras houseId stays null, so the check below takes the FAILURE path.
		if(bundle != null){
			houseId = bundle.getString("houseId");
		}

		initView();
		// A null or empty id skips the network entirely and shows the failure text.
		if (!StringHelper.isNullOrEmpty(houseId)) {
			sendPayHistoryListInfoReq(houseId);
		} else {
			mHandler.sendEmptyMessage(FAILURE);
		}

	}
	/**
	 * 缴费列表参数
	 * 
	 * @param houseId
	 */
	private String initParams(final String houseId) {
		JSONObject object = new JSONObject();
		try {
			object.put("payType", "1");
			object.put("feeforid", houseId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	private void sendPayHistoryListInfoReq(final String houseId){
		// Clearing first keeps rows from an earlier call from showing if this one fails.
		if (jsonList.size()>0) {
			jsonList.clear();
		}
		// Offline branch: no request is made and the current jsonList is reported, which is empty
		// after the clear above, so NODATA is shown.
		if (isConnNet(QueryFeeHistoryActivity.this)) {
			new Thread() {
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// The whole query travels as one form field named "params" holding the JSON
					// string.
					params.add(new BasicNameValuePair("params", initParams(houseId)));
					String result = HttpPostHelper.download("getPayHistory", params);

					try {
						// Parsing happens before the empty-string check, so an empty reply fails
						// here and reaches the catch below, which also posts FAILURE.
						JSONObject object = new JSONObject(result);
						if (!result.equals("")) {
							String Status = object.getString("status");
							String resultArr = object.getString("result");
							// Status "100" posts SUCCESS and "300" posts NODATA; "200" and every
							// other value post FAILURE. getString throws if "status" or "result"
							// is missing, which also ends in FAILURE.
							if (Status.equals("100")) {//请求成功
								// Assigned on the worker thread; the adapter reads it only after
								// mHandler handles SUCCESS on the main thread.
								jsonList = PayHistory.toList(resultArr);
								mHandler.sendEmptyMessage(SUCCESS);
							} else if (Status.equals("200")) {
								mHandler.sendEmptyMessage(FAILURE);
							} else if (Status.equals("300")){// 无数据
								mHandler.sendEmptyMessage(NODATA);
							}else{
								mHandler.sendEmptyMessage(FAILURE);
							}
						} else {
							mHandler.sendEmptyMessage(FAILURE);
						}

					} catch (JSONException e) {
						mHandler.sendEmptyMessage(FAILURE);
					}
				}
			}.start();
		} else {
			if (jsonList == null) {
				jsonList = new ArrayList<PayHistory>();
			}
			if (jsonList.size() > 0) {
				mHandler.sendEmptyMessage(SUCCESS);
			} else {
				mHandler.sendEmptyMessage(NODATA);
			}
		}
	}


	private void initView() {

		TextView back_title_name = ((TextView) findViewById(R.id.back_title_name));
		back_title_name.setText("缴费历史");
		ImageView back_title_id = (ImageView) findViewById(R.id.back_title_id);
		back_title_id.setVisibility(View.VISIBLE);
		back_title_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();				
			}
		});

		error_Msg = (View) findViewById(R.id.error_Msg);
		mErrorTextView = (TextView) findViewById(R.id.error_tip_tv);
		errorProgressBar = (ProgressBar) findViewById(R.id.error_progress);
		// The panel starts visible with its progress bar, acting as the loading state until a
		// handler message hides the bar.
		error_Msg.setVisibility(View.VISIBLE);
		feeHistoryList = (ListView) findViewById(R.id.lv_fee_detail);
	}
	/**
	 * Reads the outer jsonList field directly, so a reassigned list is seen on the next
	 * notifyDataSetChanged.
	 */
	class PayListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return jsonList != null ? jsonList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the PayHistory at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// The holder is stored in the view's tag so recycled rows skip the findViewById
				// lookups.
				convertView = inflater.inflate(R.layout.fee_historyactivity, null);
				holder.type = (TextView) convertView.findViewById(R.id.tr_fee_history_type);
				holder.money = (TextView) convertView.findViewById(R.id.tr_fee_history_money);
				holder.time = (TextView) convertView.findViewById(R.id.tr_fee_history_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.type.setText(jsonList.get(position).getPayType());
			// The amount gets the "元" suffix; payMoney 30 shows as "30元".
			holder.money.setText(jsonList.get(position).getPayMoney() + "元");
			holder.time.setText(jsonList.get(position).getPayTime());

			return convertView;
		}
		class ViewHolder {
			TextView type;//缴费类型
			TextView money;//交费
			TextView time;//交费时间
		}	
	}
	private void showData() {
		// A SUCCESS reply with an empty list shows the no-records message instead of an empty
		// list.
		if (jsonList.size() <= 0) {
			errorProgressBar.setVisibility(View.INVISIBLE);
			mErrorTextView.setText("还未有缴费记录");
			error_Msg.setVisibility(View.VISIBLE);
			feeHistoryList.setVisibility(View.GONE);
		} else {
			// Created once and reused; later refreshes only rebind and notify.
			if (adapter == null) {
				adapter = new PayListAdapter();
			}
			feeHistoryList.setAdapter(adapter);
			feeHistoryList.setOnScrollListener(this);
			adapter.notifyDataSetChanged();

			error_Msg.setVisibility(View.GONE);
			feeHistoryList.setVisibility(View.VISIBLE);
		}
	}
	// 处理消息队列
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler was created on the main thread, so these view changes run there even
			// when the message comes from the worker.
			switch (msg.what) {
			case SUCCESS:
				showData();
				break;
			case FAILURE:
				error_Msg.setVisibility(View.VISIBLE);
				feeHistoryList.setVisibility(View.GONE);
				errorProgressBar.setVisibility(View.INVISIBLE);
				mErrorTextView.setText("请求失败，请稍后再试");
				break;
			case NODATA:
				errorProgressBar.setVisibility(View.INVISIBLE);
				mErrorTextView.setText("暂无信息");
				error_Msg.setVisibility(View.VISIBLE);
				feeHistoryList.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};	

	/**
	 * Empty scroll callbacks; showData registers this activity as the listener.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
