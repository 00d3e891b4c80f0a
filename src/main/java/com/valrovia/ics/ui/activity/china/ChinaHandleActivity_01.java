/*
 * Shows one service-ordering screen, chosen by the "type" intent extra; it collects a name, a
 * phone number and an SMS verification code, then posts an order to the server. onCreate reads
 * titleName and type, loads userid and smallId from preferences and binds the views. It then
 * switches panels, backgrounds and the submit label per type, through the if-chain and seekCheck.
 * The get-code button starts a 180-second TimeCount and sends the locally generated six-digit code
 * to the phone. A receiver registered in onCreate copies any six-digit number from incoming SMS
 * into the code field through mHandler. Submitting runs checkInfo and then getServiceRequest on a
 * worker thread, whose outcome comes back to the UI thread as a SUCCESS or FAILURE message.
 */
package com.valrovia.ics.ui.activity.china;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.ui.widgets.CustomDialog;
import com.valrovia.ics.ui.widgets.DumpScrollView;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述：中国电信业务办理界面
 * 
 * 
 */
public class ChinaHandleActivity_01 extends BaseActivity implements View.OnClickListener {

	public ChinaHandleActivity_01() {
		super();
	}

	private ArrayAdapter<String> livconditions_adapter;
	private ArrayAdapter<String> livconditions_adapter2;
	/**
	 * The spinner items are also the values stored in livconditions and livconditions2, so a
	 * spinner position indexes these arrays directly.
	 */
	private static final String[] livconditions_SZ = new String[] { "10元/1G", "20元/2G" };
	private static final String[] livconditions_SZ2 = new String[] { "飞Young19元纯流量云卡", "乐享3G上网版", "乐享3G聊天版" };
	private Spinner add_12_sp_livconditions;
	private Spinner add_12_sp_livconditions2;
	private ImageView china_iv_01;
	private ImageView china_iv_02;
	private ImageView china_iv_03;
	private DumpScrollView china_ScrollView;
	private TextView detalis_jieshao;
	private TextView details_content_tv;
	private TextView details_content_more_tv;
	private EditText ed_reserve_name;
	private EditText ed_reserve_idCard;
	private Button btn_reserve_send;
	private Bundle bundle;
	private TextView china_title_jieshao_tv;
	private TextView tv_reserve_name;
	private TextView tv_reserve_idCard;
	private TextView tv_reserve_cateName;
	private TextView tv_reserve_cateName2;
	private TextView detalis_jieshao_1_tv;
	private TextView detalis_jieshao_2_tv;
	private TextView detalis_jieshao_3_tv;

	private View yejianbao_sp;
	private View yejianbao_sp2;

	private TextView china_taocan_name;
	private View china_inclued_1;
	private View china_inclued_2;
	private View china_inclued_333;
	private View china_inclued_6;
	private View china_inclued_8;

	private String strName;
	private String strPhone;
	private Button fp_btn_getcode;
	private EditText fp_ed_code;
	/**
	 * What codes for mHandler; the three values must stay distinct because handleMessage switches
	 * on them.
	 */
	private final int SUCCESS = 2021;
	private final int FAILURE = 2022;
	private final int SMS_CONTET = 2023;
	private String titleName = "";
	private String type = "";
	boolean falg = false;
	/**
	 * Starting values equal the first array entries, so showSpinner selects position 0 and
	 * getServiceRequest has a suffix even before the user picks anything.
	 */
	private String livconditions = "10元/1G";
	private String livconditions2 = "飞Young19元纯流量云卡";
	private TimeCount time;

	@Override
	protected void onResume() {
		super.onResume();
		// The page name includes titleName, so each type is tracked as its own page; onPause must
		// end the same name that this call starts.
		MobclickAgent.onPageStart("预约服务" + titleName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("预约服务" + titleName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.china_handle_activity);

		// The launching intent must carry extras with "type": a null type throws at the first
		// type.equals, and seekCheck parses it as an integer, so a non-numeric value throws
		// NumberFormatException.
		bundle = getIntent().getExtras();
		titleName = bundle.getString("titleName");
		type = bundle.getString("type");
		initTitleBack(titleName);
		initPressData();
		// 180000 ms total with 1000 ms ticks; integer division in onTick turns 179400 ms left into
		// "179秒后重新获取".
		time = new TimeCount(180000, 1000);// 初始化倒计时

		china_ScrollView = (DumpScrollView) findViewById(R.id.china_ScrollView);
		china_iv_01 = (ImageView) findViewById(R.id.china_iv_01);
		china_iv_02 = (ImageView) findViewById(R.id.china_iv_02);
		china_iv_03 = (ImageView) findViewById(R.id.china_iv_03);
		detalis_jieshao = (TextView) findViewById(R.id.detalis_jieshao);
		details_content_more_tv = (TextView) findViewById(R.id.details_content_more_tv);
		details_content_tv = (TextView) findViewById(R.id.details_content_tv);
		ed_reserve_name = (EditText) findViewById(R.id.ed_reserve_name);
		ed_reserve_idCard = (EditText) findViewById(R.id.ed_reserve_idCard);
		btn_reserve_send = (Button) findViewById(R.id.btn_reserve_send);
		btn_reserve_send.setOnClickListener(this);
		china_taocan_name = (TextView) findViewById(R.id.china_taocan_name);
		china_title_jieshao_tv = (TextView) findViewById(R.id.china_title_jieshao_tv);
		china_inclued_1 = findViewById(R.id.china_inclued_1);
		china_inclued_2 = findViewById(R.id.china_inclued_2);
		china_inclued_6 = findViewById(R.id.china_inclued_6);
		china_inclued_8 = findViewById(R.id.china_inclued_8);
		china_inclued_333 = findViewById(R.id.china_inclued_333);
		detalis_jieshao_1_tv = (TextView) findViewById(R.id.detalis_jieshao_1_tv);
		detalis_jieshao_2_tv = (TextView) findViewById(R.id.detalis_jieshao_2_tv);
		detalis_jieshao_3_tv = (TextView) findViewById(R.id.detalis_jieshao_3_tv);
		tv_reserve_cateName = (TextView) findViewById(R.id.tv_reserve_cateName);
		tv_reserve_cateName2 = (TextView) findViewById(R.id.tv_reserve_cateName2);
		tv_reserve_name = (TextView) findViewById(R.id.tv_reserve_name);
		tv_reserve_idCard = (TextView) findViewById(R.id.tv_reserve_idCard);

		detalis_jieshao_1_tv.setOnClickListener(this);
		detalis_jieshao_2_tv.setOnClickListener(this);
		detalis_jieshao_3_tv.setOnClickListener(this);

		yejianbao_sp = findViewById(R.id.yejianbao_sp);
		yejianbao_sp2 = findViewById(R.id.yejianbao_sp2);

		// The adapter is set and showSpinner preselects the stored value before the listener is
		// attached; the same steps repeat for the second spinner.
		add_12_sp_livconditions = (Spinner) findViewById(R.id.sp_reserve_cateName);
		livconditions_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, livconditions_SZ);
		livconditions_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		add_12_sp_livconditions.setPrompt("流量包选择");
		add_12_sp_livconditions.setAdapter(livconditions_adapter);
		showSpinner(livconditions_SZ, add_12_sp_livconditions, livconditions);
		add_12_sp_livconditions.setOnItemSelectedListener(new LivconditionsSelect());
		add_12_sp_livconditions.setVisibility(View.VISIBLE);

		add_12_sp_livconditions2 = (Spinner) findViewById(R.id.sp_reserve_cateName2);
		livconditions_adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, livconditions_SZ2);
		livconditions_adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		add_12_sp_livconditions2.setPrompt("套餐变更");
		add_12_sp_livconditions2.setAdapter(livconditions_adapter2);
		showSpinner(livconditions_SZ2, add_12_sp_livconditions2, livconditions2);
		add_12_sp_livconditions2.setOnItemSelectedListener(new LivconditionsSelect2());
		add_12_sp_livconditions2.setVisibility(View.VISIBLE);

		/*
		 * 自动升级包1
		 */
		if (type.equals("1")) {
			// Each branch shows that type's included panel, background and header image; types 4,
			// 7 and 9 match no branch and get only a button label from seekCheck.
			china_taocan_name.setVisibility(View.GONE);
			china_taocan_name.setText("自动升级包");
			china_inclued_1.setVisibility(View.VISIBLE);
			detalis_jieshao.setText("    流量包最低资费为每月10元包100M，本月办理，次月生效。");
			detalis_jieshao.setVisibility(View.GONE);
			china_ScrollView.setBackgroundResource(R.drawable.zidong_bg);
			china_iv_01.setVisibility(View.VISIBLE);
			china_iv_02.setVisibility(View.GONE);
			china_iv_03.setVisibility(View.GONE);
			china_title_jieshao_tv.setVisibility(View.GONE);
			/*
			 *夜间包2
			 */
		} else if (type.equals("2")) {
			// Type 2 colours the form labels and shows the row holding the first spinner, whose
			// choice is appended to the order name on submit.
			tv_reserve_name.setTextColor(getResources().getColor(R.color.blueee));
			tv_reserve_idCard.setTextColor(getResources().getColor(R.color.blueee));
			tv_reserve_cateName.setTextColor(getResources().getColor(R.color.blueee));
			yejianbao_sp.setVisibility(View.VISIBLE);
			china_taocan_name.setVisibility(View.GONE);

			china_taocan_name.setText("夜间特惠包");
			china_inclued_2.setVisibility(View.VISIBLE);
			detalis_jieshao.setText("    在夜间特惠时段（23：00-次日7：00）使用的流量包。");
			detalis_jieshao.setVisibility(View.GONE);
			china_ScrollView.setBackgroundResource(R.drawable.yejian_bg);
			china_iv_01.setVisibility(View.GONE);
			china_iv_02.setVisibility(View.VISIBLE);
			china_iv_03.setVisibility(View.GONE);
			china_title_jieshao_tv.setVisibility(View.GONE);
			/*
			 *套餐变更3
			 */
		} else if (type.equals("3")) {
			// Type 3 shows the row holding the second spinner, whose choice is appended to the
			// order name on submit.
			yejianbao_sp2.setVisibility(View.VISIBLE);
			china_inclued_333.setVisibility(View.VISIBLE);
			china_title_jieshao_tv.setVisibility(View.GONE);
			china_taocan_name.setVisibility(View.GONE);
			detalis_jieshao.setVisibility(View.GONE);
			china_ScrollView.setBackgroundResource(R.drawable.tcbiangeng_bg);
			/*
			 *4G升级5
			 */
		} else if (type.equals("5")) {
			china_taocan_name.setVisibility(View.GONE);
			detalis_jieshao.setText("    在159元宽带原套餐基础上添加30元包500M手机上网流量，免费为用户更换4G卡，转换为4G套餐。");
			/*
			 *宽带6
			 */
		} else if (type.equals("6")) {
			china_taocan_name.setVisibility(View.GONE);
			china_inclued_6.setVisibility(View.VISIBLE);
			detalis_jieshao
					.setText("    中国电信159元宽带套餐的用户，只需缴纳2100元的宽带费，即可赠送两部价值1050元的（酷派5892）4G大屏手机，再加30元包500M的4G业务流量包，可升级为4G用户，并免费为您升级一张4G手机卡");
			detalis_jieshao.setVisibility(View.GONE);
			china_ScrollView.setBackgroundResource(R.drawable.kuandai_bg);
			china_title_jieshao_tv.setVisibility(View.GONE);
			/*
			 *新入网8
			 */
		} else if (type.equals("8")) {
			china_title_jieshao_tv.setVisibility(View.GONE);
			china_taocan_name.setVisibility(View.GONE);
			china_inclued_8.setVisibility(View.VISIBLE);
			detalis_jieshao.setVisibility(View.GONE);
			detalis_jieshao.setVisibility(View.GONE);
			china_ScrollView.setBackgroundResource(R.drawable.xinruwang_bg);
			china_iv_01.setVisibility(View.GONE);
			china_iv_02.setVisibility(View.GONE);
			china_iv_03.setVisibility(View.VISIBLE);
			china_title_jieshao_tv.setVisibility(View.GONE);
		}

		// Runs after the branches, so the submit label and the visibility of the "more" link are
		// set last.
		seekCheck(type);

		// Picks the dialog text by type; for any type other than 1, 2 and 6 a click does nothing.
		details_content_more_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (type.equals("1")) {
					showQdDialog("详细内容", getResources().getString(R.string.china_more1), R.layout.china_dialg);
				} else if (type.equals("2")) {
					showQdDialog("详细内容", getResources().getString(R.string.china_more2), R.layout.china_dialg);
				} else if (type.equals("6")) {
					showQdDialog("活动规则", getResources().getString(R.string.china_more6), R.layout.china_dialg);
				}
			}
		});
		fp_btn_getcode = (Button) findViewById(R.id.fp_btn_getcode);
		fp_btn_getcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the phone is checked here, not the name or the 11-digit length; checkInfo
				// repeats the full validation on submit.
				strName = ed_reserve_name.getText().toString().trim();
				strPhone = ed_reserve_idCard.getText().toString().trim();
				if (StringHelper.isNullOrEmpty(strPhone)) {
					showTipError(ed_reserve_idCard, "手机号不能为空");
				} else if (!StringHelper.isPhoneCDMAValid(strPhone)) {
					showTipError(ed_reserve_idCard, "请输入正确的电信手机号");
				} else {
					// Records which number got the code, so checkInfo rejects a correct code once
					// the phone field has been changed to another number.
					codePhone = strPhone;
					time.start();
					getSMSCodenew();
				}
			}
		});
		fp_ed_code = (EditText) findViewById(R.id.fp_ed_code);
		// Registers the SMS receiver; onDestroy unregisters it, so the two calls must stay paired.
		readSMSContent();
	}

	/**
	 * 功能描述：选中与给定内容相同的下拉项
	 */
	private void showSpinner(String[] sz, Spinner add_00_sp, String sp_content) {
		// Scans the whole array: with duplicates the last match wins, and with no match the
		// spinner keeps its default selection.
		for (int i = 0; i < sz.length; i++) {
			if (sz[i].equals(sp_content)) {
				add_00_sp.setSelection(i);
			}
		}
	}

	/**
	 * 功能描述：业务选择方式
	 * 
	 * @param types
	 */
	private void seekCheck(String types) {
		// Labels map as 1 and 2 to "订    购", 3, 5, 6 and 8 to "预约办理", and 4, 7 and 9 to "提    交";
		// any other number leaves the layout's label and link unchanged.
		int key = Integer.parseInt(types);
		switch (key) {
		case 1:
			details_content_more_tv.setVisibility(View.GONE);
			btn_reserve_send.setText("订    购");
			break;
		case 2:
			details_content_more_tv.setVisibility(View.GONE);
			btn_reserve_send.setText("订    购");
			break;
		case 3:
			details_content_more_tv.setVisibility(View.GONE);
			btn_reserve_send.setText("预约办理");
			break;
		case 4:
			details_content_more_tv.setVisibility(View.GONE);
			btn_reserve_send.setText("提    交");
			break;
		case 5:
			details_content_more_tv.setVisibility(View.GONE);
			btn_reserve_send.setText("预约办理");
			break;
		case 6:
			details_content_more_tv.setVisibility(View.GONE);
			btn_reserve_send.setText("预约办理");
			break;
		case 7:
			details_content_more_tv.setVisibility(View.GONE);
			btn_reserve_send.setText("提    交");
			break;
		case 8:
			details_content_more_tv.setVisibility(View.GONE);
			btn_reserve_send.setText("预约办理");
			break;
		case 9:
			details_content_more_tv.setVisibility(View.GONE);
			btn_reserve_send.setText("提    交");
			break;
		default:
			break;
		}
	}

	/**
	 * 功能描述：提交预约信息
	 */
	private void checkInfo() {
		// Checks run in order and only the first failure is shown; strContent is overwritten from
		// the code field here, replacing any value the SMS receiver stored.
		strName = ed_reserve_name.getText().toString().trim();
		strPhone = ed_reserve_idCard.getText().toString().trim();
		strContent = fp_ed_code.getText().toString().trim();
		if (StringHelper.isNullOrEmpty(strName)) {
			showTipError(ed_reserve_name, "姓名不能为空");
		} else if (StringHelper.isNullOrEmpty(strPhone)) {
			showTipError(ed_reserve_idCard, "手机号不能为空");
		} else if (!StringHelper.isNullOrEmpty(strPhone) && (strPhone.length() != 11)) {
			showTipError(ed_reserve_idCard, "您输入的手机号不正确");
		} else if (!StringHelper.isPhoneCDMAValid(strPhone)) {
			showTipError(ed_reserve_idCard, "请输入正确的电信手机号");
		} else if (StringHelper.isNullOrEmpty(strContent)) {
			showTipError(fp_ed_code, "验证码不能为空");
		} else if (!strContent.equals(code + "") || !strPhone.equals(codePhone)) {
			showTipError(fp_ed_code, "验证码不正确");
		} else {
			getServiceRequest();
		}
	}

	/**
	 * 功能描述：弹出对话框
	 * 
	 * @param title
	 * @param content
	 * @param layout
	 */
	private void showQdDialog(String title, String content, int layout) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;// 自适应
		// The dialog is created lazily and then reused; showDGDialog shares this field, so
		// whichever of the two runs first fixes the layout and size of the shared instance.
		if (dialog == null) {
			dialog = new CustomDialog(this, 260, -2, layout, R.style.qiandaoDialog);
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// Listeners are re-set on every call, replacing the ones from earlier calls on the reused
		// dialog.
		ImageView imageClose = (ImageView) dialog.findViewById(R.id.qd_alter_close);
		imageClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		TextView qd_alter_title = (TextView) dialog.findViewById(R.id.qd_alter_title);
		TextView qd_alter_content = (TextView) dialog.findViewById(R.id.qd_alter_content);
		qd_alter_title.setText(title);
		qd_alter_content.setText(content);
		dialog.setCancelable(false);
		dialog.show();
	}

	CustomDialog dialogTC = null;

	/**
	 * 功能描述：弹出对话框
	 * 
	 * @param title
	 * @param layout
	 */
	private void showTCDialog(String title, int layout) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;// 自适应
		// Uses its own field, so it never shares an instance with dialog or dialogExit.
		if (dialogTC == null) {
			dialogTC = new CustomDialog(this, 260, -2, layout, R.style.qiandaoDialog);
		}
		if (dialogTC.isShowing()) {
			dialogTC.dismiss();
		}
		ImageView imageClose = (ImageView) dialogTC.findViewById(R.id.qd_alter_close);
		imageClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogTC.dismiss();
			}
		});
		TextView qd_alter_title = (TextView) dialogTC.findViewById(R.id.qd_alter_title);
		TextView qd_alter_phone = (TextView) dialogTC.findViewById(R.id.qd_alter_phone);
		TextView qd_alter_int = (TextView) dialogTC.findViewById(R.id.qd_alter_int);
		qd_alter_title.setText(title);
		// The two links open different transparent activities with different entry animations,
		// then close this dialog.
		qd_alter_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(Transparen1Activity.class);
				overridePendingTransition(R.anim.activity_open_right, 0);
				dialogTC.dismiss();
			}
		});
		qd_alter_int.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(Transparen2Activity.class);
				overridePendingTransition(R.anim.activity_open, 0);
				dialogTC.dismiss();
			}
		});
		dialogTC.setCancelable(false);
		dialogTC.show();
	}

	/**
	 * 功能描述：套餐显示的 选择器
	 * 
	 */
	class LivconditionsSelect2 implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View arg1, int position, long arg3) {
			// The position is valid for livconditions_SZ2 because the adapter was built from that
			// same array.
			livconditions2 = livconditions_SZ2[position];
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * 功能描述：流量包显示的 选择器
	 * 
	 */
	class LivconditionsSelect implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View arg1, int position, long arg3) {
			livconditions = livconditions_SZ[position];
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * 功能描述：初始化标题栏
	 * 
	 * @param titleName
	 */
	private void initTitleBack(String titleName) {
		TextView title = (TextView) findViewById(R.id.back_title_name);
		// Falls back to a fixed title when the extra is missing or empty.
		if (StringHelper.isNullOrEmpty(titleName)) {
			title.setText("业务办理");
		} else {
			title.setText(titleName);
		}
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow shows the same confirm dialog as the hardware Back key in
				// onKeyDown.
				showHouseDialog("您确定放弃？", false);
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		// Dispatches by view id for the submit button and the three intro links; links 1 and 2
		// pass "jiesao" as "1" or "2", and link 3 passes no extras.
		switch (arg0.getId()) {
		case R.id.btn_reserve_send:
			checkInfo();
			break;
		case R.id.detalis_jieshao_1_tv:
			// This local bundle shadows the field that holds the intent extras.
			Bundle bundle = new Bundle();
			bundle.putString("jiesao", "1");
			openActivity(Transparen2Activity.class, bundle);
			overridePendingTransition(R.anim.activity_open, 0);
			break;
		case R.id.detalis_jieshao_2_tv:
			Bundle bundle2 = new Bundle();
			bundle2.putString("jiesao", "2");
			openActivity(Transparen2Activity.class, bundle2);
			overridePendingTransition(R.anim.activity_open, 0);
			break;
		case R.id.detalis_jieshao_3_tv:
			openActivity(Transparen1Activity.class);
			overridePendingTransition(R.anim.activity_open, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 功能描述：提交
	 */
	private void getServiceRequest() {
		// The loading dialog is shown on the UI thread before the worker starts; only mHandler
		// dismisses it, for both SUCCESS and FAILURE.
		showLoadingDialog("正在提交...");
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				if (type.equals("2")) {
					// Rebuilds from the extra instead of appending to titleName, so repeated
					// submits do not stack suffixes, e.g. "夜间包" + ":" + "20元/2G" becomes
					// "夜间包:20元/2G"; getTishi and onPageEnd later read this changed titleName.
					titleName = bundle.getString("titleName") + ":" + livconditions;
				} else if (type.equals("3")) {
					titleName = bundle.getString("titleName") + ":" + livconditions2;
				}
				params.add(new BasicNameValuePair("params", initParams(userid, smallId, titleName, strName, strPhone,
						"android")));
				String result = HttpPostHelper.download("chinaTelOrder", params);
				try {
					// Parsing comes before the empty check: an empty result makes the constructor
					// throw JSONException, which also ends in FAILURE.
					JSONObject object = new JSONObject(result);
					if (!result.equals("")) {
						String code = object.getString("status");
						// Only status "100" counts as success; a missing status makes getString
						// throw, which is caught as FAILURE.
						if (code.equals("100")) {
							mHandler.sendEmptyMessage(SUCCESS);
						} else {
							mHandler.sendEmptyMessage(FAILURE);
						}
					} else {
						mHandler.sendEmptyMessage(FAILURE);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(FAILURE);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 功能描述：组装订单请求参数
	 * 
	 * @return JSON 字符串
	 */
	private String initParams(String userId, String smallId, String orderName, String orderUserName,
			String orderUserPhone, String mobileType) {
		// Builds the order JSON that getServiceRequest wraps in a single "params" form field; the
		// only caller passes "android" as mobileType.
		JSONObject object = new JSONObject();
		try {
			object.put("userId", userId);
			object.put("smallId", smallId);
			object.put("orderName", orderName);
			object.put("orderUserName", orderUserName);
			object.put("orderUserPhone", orderUserPhone);
			object.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	private String smallId = "";
	private String userid = "";

	/**
	 * 功能描述： 获取参数
	 */
	private void initPressData() {
		// Fills the ids sent with every order; onCreate calls this before any submit can happen.
		smallId = getStringSharePreferences("settings", "smallyid");
		userid = getStringSharePreferences("settings", "userid");
	}

	/**
	 * 功能描述：在线提示的语句
	 * 
	 * @param types
	 * @return
	 */
	private String getTishi(String types) {
		String content;
		// For types 1 and 2 the text embeds titleName, which for type 2 already carries the
		// spinner suffix added in getServiceRequest.
		if (types.equals("1") || types.equals("2")) {
			content = "您已成功订购了" + titleName + ",24小时内为您受理，如有任何疑问可拨打000-00000000";
		} else if (types.equals("3") || types.equals("5") || types.equals("6") || types.equals("8")) {
			content = "您已成功预约办理，24小时内会有工作人员与您取得联系，如有任何疑问可拨打000-00000000";
		} else {
			content = "恭喜您提交成功！";
		}
		return content;
	}

	CustomDialog dialogExit = null;

	/** 弹出提示的对话框 ,falg= true 只显示确定按钮， false 显示两个按钮 */
	private void showHouseDialog(String message, boolean falg) {
		// true gives one "确定" button that only closes the dialog; false adds a second button that
		// closes the dialog and finishes the activity.
		if (dialogExit == null) {
			dialogExit = new CustomDialog(this, 250, 180, R.layout.dialog_alert_layout, R.style.UpdateDialog);
		}
		if (dialogExit.isShowing()) {
			dialogExit.dismiss();
		}
		Button btn1 = (Button) dialogExit.findViewById(R.id.update_ok);
		Button btn2 = (Button) dialogExit.findViewById(R.id.update_c);
		View v = (View) dialogExit.findViewById(R.id.update_iv);
		if (falg) {
			btn1.setVisibility(View.GONE);
			v.setVisibility(View.GONE);
			btn2.setBackgroundResource(R.drawable.update_btn_only_selector);
			btn2.setText("确定");
		} else {
			btn2.setText("取消");
			btn1.setVisibility(View.VISIBLE);
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogExit.dismiss();
					finish();
				}
			});
		}
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogExit.dismiss();
			}
		});
		TextView tv = (TextView) dialogExit.findViewById(R.id.update_codedes);
		tv.setText(message);
		dialogExit.show();
	}

	CustomDialog dialog = null;

	/** 弹出提示的对话框 ,falg= true 只显示确定按钮， false 显示两个按钮 */
	private void showDGDialog(String message, boolean falg) {
		// In both variants btn2 finishes the activity; with false, btn1 becomes "呼叫" and opens the
		// dialer instead.
		if (dialog == null) {
			dialog = new CustomDialog(this, 250, 180, R.layout.dialog_alert_layout, R.style.UpdateDialog);
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		Button btn1 = (Button) dialog.findViewById(R.id.update_ok);
		Button btn2 = (Button) dialog.findViewById(R.id.update_c);
		View v = (View) dialog.findViewById(R.id.update_iv);
		if (falg) {
			btn1.setVisibility(View.GONE);
			v.setVisibility(View.GONE);
			btn2.setBackgroundResource(R.drawable.update_btn_only_selector);
			btn2.setText("确定");
		} else {
			btn2.setText("完成");
			btn1.setText("呼叫");
			btn1.setVisibility(View.VISIBLE);
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					callTo("000-00000000");
				}
			});
		}
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		TextView tv = (TextView) dialog.findViewById(R.id.update_codedes);
		tv.setText(message);
		dialog.show();
	}

	/**
	 * 功能描述：拨打电话
	 */
	private void callTo(String phoneNumber) {
		// ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
		startActivity(intent);
	}

	/**
	 * Created on the main thread during construction, so messages sent from the worker threads and
	 * the SMS receiver run on the UI thread, where views may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				dismissLoadingDialog();
				showDGDialog(getTishi(type), false);
				break;
			case FAILURE:
				dismissLoadingDialog();
				showHouseDialog("提交失败,请您稍等再试！", true);
				break;
			case SMS_CONTET:
				// Shows the code the receiver extracted; strContent is the field shared with
				// onReceive and checkInfo.
				fp_ed_code.setText(strContent);
				break;
			default:
				break;
			}
		}
	};

	/** 读取短信内容 */
	private String strContent = "";
	private IntentFilter filter2;
	private BroadcastReceiver smsReceiver;
	// 六位验证码
	private int code = new SecureRandom().nextInt(900000) + 100000;
	// 验证码发送到的手机号
	private String codePhone;
	/**
	 * Matches exactly six digits with no digit directly before or after, so "1234567" does not
	 * match but "码123456。" yields "123456".
	 */
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";

	private void readSMSContent() {
		filter2 = new IntentFilter();
		filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
		// The highest priority places this receiver first among receivers of the ordered SMS
		// broadcast.
		filter2.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each PDU is parsed separately; every message with a sender and a six-digit run
				// overwrites strContent, so the last one wins.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					// 短信内容
					String message = sms.getMessageBody();
					// 短信号码
					String from = sms.getOriginatingAddress();
					Log.d("logo", "from     " + from);
					if (!TextUtils.isEmpty(from)) {
						String code = patternCode(message);
						if (!TextUtils.isEmpty(code)) {
							strContent = code;
							mHandler.sendEmptyMessage(SMS_CONTET);
						}
					}
				}
			}
		};
		registerReceiver(smsReceiver, filter2);
	}

	/**
	 * Returns the first six-digit run, or null when the input is empty or nothing matches; callers
	 * check the result with TextUtils.isEmpty.
	 */
	private String patternCode(String patternContent) {
		String result = null;
		if (!TextUtils.isEmpty(patternContent)) {
			Pattern p = Pattern.compile(patternCoder);
			Matcher matcher = p.matcher(patternContent);
			if (matcher.find())
				result = matcher.group();
		}
		return result;
	}

	/**
	 * 功能描述：获取验证码的请求方法post方式
	 */
	private void getSMSCodenew() {
		new Thread() {
			@Override
			public void run() {
				// The send result is only logged, so a failed send is not shown to the user, and
				// the countdown has already started.
				String result = HttpPostHelper.SmsMessage(strPhone, code + "");
				Log.d("resultresultresult", result + "");

			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering pairs the registration in onCreate; cancelling the timer stops ticks from
		// touching the button after the activity is destroyed.
		unregisterReceiver(smsReceiver);
		cancelTime();
		defaultFinish();
	}

	private void cancelTime() {
		if (time != null) {
			time.cancel();
		}
	}

	/** 监听手机的物理按键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Only the first press of Back opens the confirm dialog and is consumed; key repeats and
		// other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showHouseDialog("您确定放弃？", false);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 定义一个倒计时的内部类
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Runs once at the end of the 180 seconds and re-enables the button that every onTick
			// disabled.
			fp_btn_getcode.setText("重新获取");
			fp_btn_getcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Disables the button again on every tick, so it stays unclickable for the whole
			// countdown.
			fp_btn_getcode.setClickable(false);
			fp_btn_getcode.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}
	}
}
