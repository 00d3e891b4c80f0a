/*
 * Collects a booking request for a service passed in through intent extras and posts it to a
 * server. The request carries a name, an 11-character phone number, a chosen date-time and an
 * optional note. onCreate first reads the stored user and small ids from preferences, then the
 * service name, standard and id from the extras, then binds the views. Tapping the time row opens
 * a wheel date-time dialog. Tapping send runs checkInfo, which stops at the first invalid field,
 * and then getServiceRequest posts JSON on a worker thread. The reply comes back through mHandler,
 * which closes the loading dialog and either finishes the screen or shows a failure toast.
 */
package com.valrovia.ics.ui.activity.addactivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;
import com.widget.time.JudgeDate;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class YuYueActivity extends BaseActivity implements View.OnClickListener {

	private final int TYPE_SUCCESS = 1000;
	private final int TYPE_FAILURE = 1010;
	private final int TYPE_NODATA = 2020;
	/**
	 * SUCCESS and FAILURE are the message codes the request thread posts to mHandler.
	 */
	private final int SUCCESS = 2021;
	private final int FAILURE = 2022;
	private final int CARD_ERROR = 2023;

	private WheelMain wheelMain;
	/**
	 * Must match the pattern JudgeDate.isDate checks in onlickTime, so that a time already in the
	 * field can be parsed back to reopen the wheels at that value.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private Button btn_reserve_send;
	private String reserve_name;
	private String reserve_telephone;
	private String appointTime;
	private String reserve_content;

	private EditText ed_reserve_name;
	private EditText ed_reserve_telephone;
	
	private TextView reserve_appointTime;
	private EditText ed_reserve_content;
	
	Bundle bundle = null;
	/**
	 * These empty defaults apply only without extras; with extras, a missing key leaves the field
	 * null.
	 */
	private String cateName = "";
	private String biaozhun = "";
	private String serviceId = "";
	private TextView reserve_cateName_name;
	private TextView reserve_biaozhun_name;
	private View reserve_appointTime_view;
	private TextView reserve_appointTime_name;
	
	private String smallId = "";
	private String userid = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.yuyue_activity);
		initTitleBack();
		initPressData();
		bundle = getIntent().getExtras();

		if(bundle != null ){
			cateName = bundle.getString("serveName");
			biaozhun = bundle.getString("serviceStandard");
			serviceId = bundle.getString("serveID");
		}
		// Runs after the extras are read, because it writes cateName and biaozhun into their
		// labels.
		findViewId();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("预约服务");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("预约服务");
		MobclickAgent.onPause(this);
	}

	private void findViewId() {
		reserve_cateName_name = (TextView)findViewById(R.id.reserve_cateName_name);
		reserve_biaozhun_name = (TextView)findViewById(R.id.reserve_biaozhun_name);
		reserve_cateName_name.setText(cateName);
		reserve_biaozhun_name.setText(biaozhun);
		
		btn_reserve_send = (Button) findViewById(R.id.btn_reserve_send);
		btn_reserve_send.setOnClickListener(this);

		ed_reserve_name = (EditText) findViewById(R.id.ed_reserve_name);
		ed_reserve_telephone = (EditText) findViewById(R.id.ed_reserve_telephone);
		ed_reserve_content = (EditText) findViewById(R.id.ed_reserve_content);
		reserve_appointTime_view = (View)findViewById(R.id.reserve_appointTime_view);
		reserve_appointTime = (TextView) findViewById(R.id.reserve_appointTime);
		reserve_appointTime_name = (TextView) findViewById(R.id.reserve_appointTime_name);
		
		reserve_appointTime_view.setOnClickListener(this);
		 
	}

	private void initTitleBack() {
		TextView mBackTitleName = (TextView) findViewById(R.id.back_title_name);
		mBackTitleName.setText("预约服务");
		ImageView mBackBtn = (ImageView) findViewById(R.id.back_title_id);
		mBackBtn.setVisibility(View.VISIBLE);
		
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initPressData() {

		// Both values are read from the "settings" preferences and sent with every request as
		// smallId and userId.
		smallId =  getStringSharePreferences("settings", "smallyid");
		userid  = getStringSharePreferences("settings", "userid");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reserve_appointTime_view:
			// Hides the placeholder label and shows the field that the dialog will fill.
			reserve_appointTime_name.setVisibility(View.GONE);
			reserve_appointTime.setVisibility(View.VISIBLE);
			// Passing true makes the picker include hour and minute as well as the date.
			onlickTime(reserve_appointTime, true);
			break;
		case R.id.btn_reserve_send:
			checkInfo();
			break;
		}
	}

	private void checkInfo() {
		// Fields are checked in this order: name, phone, time. The first failure shows a message
		// and returns without sending. Trimming makes a whitespace-only entry count as empty.
		reserve_name = ed_reserve_name.getText().toString().trim();
		if (StringHelper.isNullOrEmpty(reserve_name)) {
			showToast("请输入姓名");
			showTipError(ed_reserve_name, "请输入姓名");
			return;
		}
		reserve_telephone = ed_reserve_telephone.getText().toString().trim();
		if (StringHelper.isNullOrEmpty(reserve_telephone)) {
			showToast("请输入手机号");
			showTipError(ed_reserve_telephone, "请输入手机号");
			return;
		}
		if(!StringHelper.isNullOrEmpty(reserve_telephone)){
			// Only the length is checked: "12345678901" passes and "12345" fails.
			if(reserve_telephone.length()!=11){
				showToast("您输入的手机号不正确");
				showTipError(ed_reserve_telephone, "您输入的手机号不正确");
				return;
			}
		}
		// Stays empty until the user confirms a time in the dialog, because only the confirm
		// button writes it.
		appointTime = reserve_appointTime.getText().toString().trim();
		if (StringHelper.isNullOrEmpty(appointTime)) {
			showToast("请选择预约时间");
			return;
		}
		// The note is optional and may be an empty string.
		reserve_content = ed_reserve_content.getText().toString().trim();
		getServiceRequest();
	}

	private String initgetClickPhone(String userId, String serviceId,
			String yyName, String smallId, String yyPhone, String yyTime,
			String yyMark, String  mobileType) {
		// The result is sent as the single "params" form field. With org.json, putting a null
		// value drops that key, so a missing serviceId extra leaves it out. A JSONException only
		// prints a trace, and the keys already added are still returned.
		JSONObject object = new JSONObject();
		try {
			object.put("userId", userId);
			object.put("smallId", smallId);
			object.put("serviceId", serviceId);
			object.put("yyName", yyName);
			object.put("yyPhone", yyPhone);
			object.put("yyTime", yyTime);
			object.put("yyMark", yyMark);
			object.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	private void getServiceRequest() {
		// The dialog stays up until mHandler handles SUCCESS or FAILURE.
		showLoadingDialog("正在加载中...");
		// The network call runs off the main thread and reads the fields checkInfo has just set.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("params",
						initgetClickPhone(userid, serviceId,
								reserve_name, smallId, reserve_telephone,
								appointTime, reserve_content, "android")));
				String SEarchUrl = HttpPostHelper.download("getServiceYY",
						params);
				// A null or empty reply counts as failure.
				if (!StringHelper.isNullOrEmpty(SEarchUrl)) {
					try {
						JSONObject object = new JSONObject(SEarchUrl);
						String status = object.optString("status");
						Log.e("fengxian===", "====="+status);
						// Only status "100" counts as success. "200", any other status, or JSON
						// that cannot be parsed all post FAILURE.
						if (!StringHelper.isNullOrEmpty(status) && status.equals("100")) {
							mHandler.sendEmptyMessage(SUCCESS);
						} else if (!StringHelper.isNullOrEmpty(status)
								&& status.equals("200")) {
							mHandler.sendEmptyMessage(FAILURE);
						} else {
							mHandler.sendEmptyMessage(FAILURE);
						}
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(FAILURE);
					}
				} else {
					mHandler.sendEmptyMessage(FAILURE);
				}
			}
		}).start();
	}

	private void onlickTime(TextView tv, boolean flag) {
		final TextView tvv = tv;
		LayoutInflater inflater = LayoutInflater.from(YuYueActivity.this);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(YuYueActivity.this);
		wheelMain = new WheelMain(timepickerview, flag);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = tvv.getText().toString();
		Calendar calendar = Calendar.getInstance();
		// If the field already holds a time in the expected format, the wheels start there;
		// otherwise they start at the current time. A ParseException only prints a trace and keeps
		// the current time.
		if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (January is 0) and is passed to the picker unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		if (flag) {
			wheelMain.initDateTimePicker(year, month, day, hour, min);
		}else {
			wheelMain.initDateTimePicker(year, month, day);
		}
		new AlertDialog.Builder(YuYueActivity.this).setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel leaves the field as it was.
						tvv.setText(wheelMain.getTime());
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Created as a field during construction on the main thread, so handleMessage runs on the UI
	 * thread. This lets it dismiss dialogs and show toasts for messages sent from the worker.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				dismissLoadingDialog();
				showToast("提交成功");
				// The screen closes only after a successful submission.
				YuYueActivity.this.finish();
				break;
			case FAILURE:
				dismissLoadingDialog();
				showToast("提交失败");
			// FAILURE falls through to default, which just breaks. The screen stays open with its
			// input, so the user can send again.
			default:
				break;
			}
		}
	};

}
