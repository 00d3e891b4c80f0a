/*
 * Shows the order held in its extras. A button tap runs payOrder on a worker thread, which asks
 * the server to create the order and then hands it to the Alipay PayTask. payOrder writes orderNo,
 * price, resultStatus and tradeNo, then sends one message to mHandler. mHandler, created on the
 * main thread, closes the loading dialog, re-enables the button, and either shows a toast or saves
 * the results and opens the result page.
 */
package com.valrovia.ics.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付：显示要支付的订单（费用明细或物业费），向服务器生成订单后交给支付宝支付，
 * 把订单号和支付结果存入 settings（收费项目页回来时上报），再打开交易结果页。
 */
public class GoPaymentActivity extends BaseActivity {

	private static final int ORDER_FAILURE = 1;
	private static final int ORDER_NONE = 2;
	private static final int PAY_DONE = 3;

	private Bundle extras;
	private Button orderBtn;
	private String orderNo, price, resultStatus, tradeNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_gopay);
		// Falling back to an empty Bundle lets every later extras lookup run without a null check.
		extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.back_title_name)).setText("订单支付");
		ImageView back = (ImageView) findViewById(R.id.back_title_id);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String orderName = extras.getString("orderName");
		((TextView) findViewById(R.id.gopay_title_value)).setText(StringHelper.isNullOrEmpty(orderName) ? "物业费" : orderName);
		((TextView) findViewById(R.id.gopay_money_all_value)).setText(extras.getString("total", ""));
		String house = extras.getString("infoString");
		((TextView) findViewById(R.id.gopay_house_value)).setText(house != null ? house
				: getStringSharePreferences("settings", "houseNo"));
		StringBuilder detail = new StringBuilder();
		try {
			JSONArray items = new JSONArray(extras.getString("items", "[]"));
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				// Each item becomes one line, so {startTime:A, endTime:B, money:30} shows as A至B
				// 30元. A malformed items string keeps the lines built so far.
				detail.append(i > 0 ? "\n" : "").append(item.optString("startTime")).append("至")
						.append(item.optString("endTime")).append("  ").append(item.optString("money")).append("元");
			}
		} catch (JSONException e) {
		}
		((TextView) findViewById(R.id.gopay_detail_value)).setText(detail.toString());
		orderBtn = (Button) findViewById(R.id.gopay_order_btn);
		orderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button stays disabled until mHandler handles the outcome, which stops a
				// second tap from creating a second order.
				orderBtn.setEnabled(false);
				showLoadingDialog("正在生成订单...");
				new Thread() {
					public void run() {
						payOrder();
					}
				}.start();
			}
		});
	}

	/** Runs on a worker thread: the server makes the order, then the payment provider is asked to pay it. */
	private void payOrder() {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", getStringSharePreferences("settings", "userid"));
			// items is forwarded as the same JSON string it arrived in, not as a nested array.
			// roomId is taken from the extra named roomid.
			for (String key : new String[] { "type", "feeForId", "payType", "feeScaleId", "items" }) {
				json.put(key, extras.getString(key, ""));
			}
			json.put("roomId", extras.getString("roomid", ""));
			json.put("sid", extras.getString("sid", ""));
			json.put("mobileType", "android");
		} catch (JSONException e) {
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("params", json.toString()));
		String answer = HttpPostHelper.download("createPayOrder", params);
		String subject;
		try {
			JSONObject object = new JSONObject(answer);
			String status = object.optString("status");
			// Status 100 means the order was created and 300 that nothing is due. Anything else,
			// or a reply that is not JSON such as the empty string from a failed request, counts
			// as failure.
			if (!"100".equals(status)) {
				mHandler.sendEmptyMessage("300".equals(status) ? ORDER_NONE : ORDER_FAILURE);
				return;
			}
			JSONObject order = object.getJSONObject("result");
			orderNo = order.optString("orderNo");
			price = order.optString("price");
			subject = order.optString("subject");
		} catch (JSONException e) {
			mHandler.sendEmptyMessage(ORDER_FAILURE);
			return;
		}
		// For order 123, subject 物业费 and price 30 this gives
		// out_trade_no="123"&subject="物业费"&total_fee="30".
		String orderInfo = "out_trade_no=\"" + orderNo + "\"&subject=\"" + subject + "\"&total_fee=\"" + price + "\"";
		String payResult = new PayTask(this).pay(orderInfo, true);
		resultStatus = find("resultStatus=\\{([^}]*)\\}", payResult);
		// The \b before trade_no makes the match skip out_trade_no. The underscore in front of
		// trade_no there is a word character, so there is no boundary at that point.
		tradeNo = find("\\btrade_no=\"([^\"]*)\"", payResult);
		mHandler.sendEmptyMessage(PAY_DONE);
	}

	private static String find(String regex, String text) {
		Matcher matcher = Pattern.compile(regex).matcher(text);
		// Returns the first capturing group, or an empty string when nothing matches. So
		// resultStatus={9000} yields 9000, and a missing field yields an empty string.
		return matcher.find() ? matcher.group(1) : "";
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			orderBtn.setEnabled(true);
			switch (msg.what) {
			case ORDER_FAILURE:
				showToast("订单生成失败，请稍后再试");
				break;
			case ORDER_NONE:
				showToast("暂无需要缴纳的费用");
				break;
			case PAY_DONE:
				// QueryListActivity reports these to the server when it is shown again.
				setStringSharedPreferences("settings", "orderNo", orderNo);
				setStringSharedPreferences("settings", "resultStatus", resultStatus);
				setStringSharedPreferences("settings", "goPay", "alipay");
				setStringSharedPreferences("settings", "orderreqtranseq", tradeNo);
				Bundle bundle = new Bundle();
				// Only 9000 is shown as success. An empty resultStatus, as when the pay result had
				// no such field, shows as not finished.
				bundle.putString("resultStatus", "9000".equals(resultStatus) ? "支付成功" : "支付未完成");
				bundle.putString("payInfo", "订单号：" + orderNo + "\n金额：" + price + "元");
				openActivity(GoPayResult.class, bundle);
				finish();
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("订单支付");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("订单支付");
		MobclickAgent.onPause(this);
	}
}
