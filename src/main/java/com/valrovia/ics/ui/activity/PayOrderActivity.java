/*
 * Shows a fee payment order and requests the payment details for it. On creation it posts the user
 * id from the "settings" preferences and the feeIds extra to "getPayOrder" on a worker thread,
 * parses the reply into payOrderInfo, and sends a message code to mHandler, which updates the
 * views on the main thread. The pay button posts a second request, "getPayInfo", keyed by the
 * order id from that first reply, and stores the returned payment fields in instance fields.
 * findViewById must run before either request, because both the requests and the handler touch the
 * views it looks up.
 */
package com.valrovia.ics.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.valrovia.ics.entities.PayOrderInfo;
import com.valrovia.ics.entities.ResultCode;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderActivity extends BaseActivity{

	/**
	 * Message codes sent to mHandler. Its switch matches the same values as literals, so a changed
	 * value here needs the matching case changed too.
	 */
	private static final int NETWORKERROR = -1;
	private static final int GET_ORDERINFO_SUCCESS = 1;
	private static final int GET_ORDERINFO_FAILURE = 2;
	private static final int GET_ORDERINFO_NOPAY = 3;
	private static final int GET_PAYORDERINFO_SUCCESS = 4;
	private static final int GET_PAYORDERINFO_FAILURE = 5;
	private static final int GET_PAYORDERINFO_TIMED = 6;
	private LayoutInflater inflater;
	private TextView tv_payorder_jiaofei_value;
	private TextView tv_payorder_price;
	private TableLayout tl_payorder_wuye;
	private Button btn_pay;
	/**
	 * Replaced on the worker thread by toPayOrderInfo after a 0x1001 reply, then read by the
	 * handler and by getPayOrderInfoReq for the order id.
	 */
	private PayOrderInfo payOrderInfo = new PayOrderInfo();
	/**
	 * Set from the "getPayInfo" reply only when its code is 0x1001. optString gives an empty
	 * string, not null, for a missing key.
	 */
	private String partnerId;
	private String partnerName;
	private String supplyorgCode1;
	private String supplyorgCode2;
	private String supplyorgCode3;;
	private String orderId;
	private String txnaMount;
	private String rating;
	private String goodsName;
	private String goodsCount;
	private String SIG;
	
	private String feeId;
	private ProgressBar error_progress;
	private TextView error_tips;
	private View error_view;
	/**
	 * Compared in onActivityResult to tell which launched screen returned.
	 */
	private static final int REQUESTCODE = 1001;
	private static final int REQUESTCODE1 = 1002;
	
	/**
	 * Built as a field initializer on the main thread, so handleMessage runs there and may touch
	 * views even though the requests send from worker threads. Every message first dismisses the
	 * loading dialog, whatever its code.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case -1:
				showToast("网络异常，请检查网络");
				break;
			// Hides the status panel, appends one table row per record, then shows the project and
			// the price total.
			case 1:
				error_view.setVisibility(View.GONE);
				initLayout();
				tv_payorder_jiaofei_value.setText(payOrderInfo.getProject());
				tv_payorder_price.setText(payOrderInfo.getPrice() + "￥");
				break;
			// Cases 2 and 3 keep the status panel visible, change its text and hide its spinner.
			case 2:
				error_view.setVisibility(View.VISIBLE);
				error_tips.setText("详单信息获取失败");
				error_progress.setVisibility(View.GONE);
				break;
			case 3:
				error_view.setVisibility(View.VISIBLE);
				error_tips.setText("暂无欠费记录");
				error_progress.setVisibility(View.GONE);
				break;
			case 4:
				break;
			case 5:
				showToast("支付信息获取失败");
				break;
			case 6:
				showToast("订单已失效");
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payorder);
		// Null when the launching intent lacks the extra; it is forwarded unchanged as the feeId
		// parameter.
		feeId = getIntent().getStringExtra("feeIds");
		inflater = LayoutInflater.from(this);
		// Must precede getOrderInfoReq, which writes to error_view and error_tips at once.
		findViewById();
		getOrderInfoReq();
	}

	private void findViewById() {
		((TextView) findViewById(R.id.back_title_name)).setText("物业费");
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_payorder_jiaofei_value = (TextView) findViewById(R.id.tv_payorder_jiaofei_value);
		tv_payorder_price = (TextView) findViewById(R.id.tv_payorder_price);
		tl_payorder_wuye = (TableLayout) findViewById(R.id.tl_payorder_wuye);
		error_view = findViewById(R.id.error_Msg);
		error_tips = (TextView) findViewById(R.id.error_tip_tv);
		error_progress = (ProgressBar) findViewById(R.id.error_progress);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getPayOrderInfoReq();
			}
		});
		
	}

	/**
	 * Appends rows without clearing the table first, and returns early when no records were
	 * parsed.
	 */
	private void initLayout(){
		if (payOrderInfo.getRecordInfos() == null)
			return;
		for(int i = 0; i < payOrderInfo.getRecordInfos().size(); i++){
			View v = inflater.inflate(R.layout.payorder_wuye_item, null);
			TextView name = (TextView) v.findViewById(R.id.tv_payorder_wuye_item_name);
			TextView price = (TextView) v.findViewById(R.id.tv_payorder_wuye_item_price);
			name.setText(payOrderInfo.getRecordInfos().get(i).goodsName);
			price.setText(payOrderInfo.getRecordInfos().get(i).price + "￥");
			tl_payorder_wuye.addView(v);
		}
	}
	
	
	/**
	 * Shows the status panel with a loading text, then maps the reply code on a worker thread.
	 * 0x1001 parses the order and signals success, and 0x1000 signals no arrears. Any other code,
	 * an empty code or a null parse result signals failure. Without connectivity it sends
	 * NETWORKERROR, which only shows a toast and leaves the loading text in place.
	 */
	private void getOrderInfoReq(){
		error_view.setVisibility(View.VISIBLE);
		error_tips.setText("正在获取缴费详单信息...");
		if (isConnNet(this))
		{
			new Thread() {
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("userId",
							getStringSharePreferences("settings",
									"userid")));
					params.add(new BasicNameValuePair("feeId", feeId));
					String reslut = HttpPostHelper.download(
							"getPayOrder", params);
					// Only the result code is checked here; the full order is filled from the same
					// raw reply string when the code is 0x1001.
					ResultCode resultCode = payOrderInfo.parseResult(reslut);

					if (resultCode != null
							&& !StringHelper.isNullOrEmpty(resultCode.getCode())) {
						String code = resultCode.getCode();
						if (code.equals("0x1001")) {
							payOrderInfo = payOrderInfo.toPayOrderInfo(payOrderInfo, reslut);
							mHandler.sendEmptyMessage(GET_ORDERINFO_SUCCESS);
						} else if (code.equals("0x1000")) {
							mHandler.sendEmptyMessage(GET_ORDERINFO_NOPAY);
						} else if (code
								.equals("0x0500")) {
							mHandler.sendEmptyMessage(GET_ORDERINFO_FAILURE);
						} else {
							mHandler.sendEmptyMessage(GET_ORDERINFO_FAILURE);
						}
					}
					else{
						mHandler.sendEmptyMessage(GET_ORDERINFO_FAILURE);
					}
				};
			}.start();
		}
		else{
			mHandler.sendEmptyMessage(NETWORKERROR);
		}
	}
	
	/**
	 * Shows a loading dialog that the next handler message dismisses, then posts the user id and
	 * current order id. 0x1001 stores the payment fields and 0x0404 reports an expired order.
	 * 0x0500, any other code, an empty code or a JSON parse error reports failure.
	 */
	private void getPayOrderInfoReq(){
		showLoadingDialog("正在去往支付的路上...");
		if(isConnNet(this)){
			new Thread(){
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("userId",getStringSharePreferences("settings", "userid")));
					params.add(new BasicNameValuePair("orderId", payOrderInfo.getOrderId()));
					String reslut = HttpPostHelper.download("getPayInfo", params);
					try {
						// Malformed reply text raises JSONException, which is caught below and
						// reported as failure.
						JSONObject object = new JSONObject(reslut);
						String code = object.optString("code");
						if(!StringHelper.isNullOrEmpty(code)){
							if(code.equals("0x1001")){
								partnerId = object.optString("partnerId");
								partnerName = object.optString("partnerName");
								supplyorgCode1 = object.optString("supplyorgCode1");
								supplyorgCode2 = object.optString("supplyorgCode2");
								supplyorgCode3 = object.optString("supplyorgCode3");
								orderId = object.optString("orderId");
								txnaMount = object.optString("txnaMount");
								rating = object.optString("rating");
								goodsName = object.optString("goodsName");
								goodsCount = object.optString("goodsCount");
								SIG = object.optString("SIG");
								mHandler.sendEmptyMessage(GET_PAYORDERINFO_SUCCESS);
							}
							else if(code.equals("0x0500")){
								mHandler.sendEmptyMessage(GET_PAYORDERINFO_FAILURE);
							}
							else if(code.equals("0x0404")){
								mHandler.sendEmptyMessage(GET_PAYORDERINFO_TIMED);
							}
							else{
								mHandler.sendEmptyMessage(GET_PAYORDERINFO_FAILURE);
							}
						}
						else{
							mHandler.sendEmptyMessage(GET_PAYORDERINFO_FAILURE);
						}
						
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(GET_PAYORDERINFO_FAILURE);
					}
				};
			}.start();
		}
		else{
			mHandler.sendEmptyMessage(NETWORKERROR);
		}
	}

	/**
	 * For both request codes, result 0 shows success and closes the screen, and 1 leaves it open
	 * silently. For REQUESTCODE, 2 also leaves it open. Any other value shows failure and closes,
	 * for example a result of 5 reaches default.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUESTCODE){
			// Logs the raw result code and the returned intent.
			Log.i("resultCode", resultCode + "\n" + data);
			switch (resultCode) {
			case 0:
				showToast("支付成功");
				defaultFinish();
				break;
			case 1:
				break;
			case 2:
				break;
			case 3:
				showToast("支付失败");
				defaultFinish();
				break;
			default:
				showToast("支付失败");
				defaultFinish();
				break;
			}
		}
		
		if(requestCode == REQUESTCODE1){
			Log.i("resultCode", resultCode + "\n" + data);
			switch (resultCode) {
			case 0:
				showToast("支付成功");
				defaultFinish();
				break;
			case 1:
				break;
			default:
				showToast("支付失败");
				defaultFinish();
				break;
			}
		}
	}
	
	/**
	 * Uses the same page name as onPause so start and end events pair up.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("物业费");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("物业费");
		MobclickAgent.onPause(this);
	}
}
