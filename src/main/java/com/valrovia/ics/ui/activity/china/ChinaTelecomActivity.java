/*
 * Collects a name, ID card number, phone number, free-text content and a business type chosen from
 * a two-entry spinner, then submits them as a saveAppointment POST. On a tap of the send button,
 * checkInfo validates the fields in order and stops at the first failure with a toast and an
 * inline error. When all checks pass, getServiceRequest runs the request on a new thread, reads
 * the "code" field of the JSON reply and posts SUCCESS or FAILURE to mHandler. The handler shows
 * the outcome in a single-button dialog whose button closes the screen. The String fields written
 * by checkInfo and the spinner listener are the state the worker thread reads.
 */
package com.valrovia.ics.ui.activity.china;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.ui.widgets.CustomDialog;
import com.valrovia.ics.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务办理
 * */
public class ChinaTelecomActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 正常请求
	 */
	private final int SUCCESS = 2021;
	/**
	 * 错误请求
	 */
	private final int FAILURE = 2022;
	
	/**
	 * 姓名
	 */
	private String reserve_name;
	/**
	 * The String fields beside these EditTexts hold trimmed copies taken in checkInfo; the worker
	 * thread reads those copies, never the views.
	 */
	private EditText ed_reserve_name;
	/**
	 * 手机
	 */
	private String reserve_telephone;
	private EditText ed_reserve_telephone;
	/**
	 *  身份证号
	 */
	private String idCard;
	private EditText ed_reserve_idCard;
	/**
	 * 内容
	 */
	private String reserve_content;
	private EditText ed_reserve_content;
	
	/**
	 * 提交
	 */
	private Button btn_reserve_send;
	
	/**
	 * 业务下拉框
	 */
	private Spinner add_12_sp_livconditions;
	/**
	 * The label at the chosen position, not its index, is what gets sent as cateName.
	 */
	private final static String[] livconditions_SZ = { "办理数据流量套餐", "办理宽带" };
	private ArrayAdapter<String> livconditions_adapter;
	/**
	 * LivconditionsSelect overwrites this with the selected label, and whatever it holds when the
	 * worker thread runs is submitted; showSpinner preselects the entry equal to it, if one
	 * exists.
	 */
	private String livconditions="与家人合住";
	
	
	
	/**
	 * This Handler is created with the activity on the main thread, so handleMessage runs there.
	 * The worker thread in getServiceRequest posts results here. SUCCESS and FAILURE each show
	 * their text with the single-button dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A screen left while the request ran shows no dialog.
			if (isFinishing()) {
				return;
			}
			// Only the two private codes are handled; any other message is ignored.
			switch (msg.what) {
			case SUCCESS:
				// Passing true gives the single-button form of the dialog.
				showHouseDialog("恭喜您，提交成功,请您稍等，工作人员会尽快联系您！",true);
				break;
			case FAILURE:
				showHouseDialog("提交失败,请您稍等再试！",true);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 提示对话框
	 */
	CustomDialog dialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.china_telecom_activity);
		initTitleBack();
		findViewId();
	}

	// 定义View
	private void findViewId() {
		btn_reserve_send = (Button) findViewById(R.id.btn_reserve_send);
		btn_reserve_send.setOnClickListener(this);
		ed_reserve_name = (EditText) findViewById(R.id.ed_reserve_name);
		ed_reserve_telephone = (EditText) findViewById(R.id.ed_reserve_telephone);
		ed_reserve_content = (EditText) findViewById(R.id.ed_reserve_content);
		
		//设置业务类型选择
		add_12_sp_livconditions = (Spinner) findViewById(R.id.sp_reserve_cateName);
		livconditions_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, livconditions_SZ);
		livconditions_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		add_12_sp_livconditions.setPrompt("业务类型");
		add_12_sp_livconditions.setAdapter(livconditions_adapter);
		// setSelection inside showSpinner runs after setAdapter so the index refers to these
		// entries, and before the listener is attached.
		showSpinner(livconditions_SZ, add_12_sp_livconditions, livconditions);
		add_12_sp_livconditions.setOnItemSelectedListener(new LivconditionsSelect());
		add_12_sp_livconditions.setVisibility(View.VISIBLE);
		//身份证
		ed_reserve_idCard = (EditText) findViewById(R.id.ed_reserve_idCard);
	}

	class LivconditionsSelect implements AdapterView.OnItemSelectedListener {
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			// arg2 is the adapter position, and the adapter is backed by livconditions_SZ, so
			// indexing that array yields the shown label, e.g. position 1 gives "办理宽带".
			livconditions = livconditions_SZ[arg2];
		}
	}
	
	/**
	 * 设置Spinner所用数据
	 */
	private void showSpinner(String[] asList, Spinner pSpinner, String pValue) {
		// The loop does not stop at a match, so with duplicate entries the last equal one is
		// selected; with no match the selection is left as it was.
		for (int i = 0; i < asList.length; i++) {
			if (asList[i].equals(pValue)) {
				pSpinner.setSelection(i);
			}
		}
	}
	
	/**
	 * 标题文字变化
	 */
	private void initTitleBack() {
		TextView text = (TextView) findViewById(R.id.back_title_name);
		text.setText("业务办理");
		ImageView back = (ImageView) findViewById(R.id.back_title_id);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	/**
	 * BUTTON监听器
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reserve_send:
			checkInfo();
			break;
		}
	}

	/**
	 * 对咨询信息进行判断
	 */
	private void checkInfo() {
		// The checks run in the order name, ID card, phone; each failure shows a toast and an
		// inline error, and later fields are not read.
		reserve_name = ed_reserve_name.getText().toString().trim();
		if (StringHelper.isNullOrEmpty(reserve_name)) {
			showToast("请输入姓名");
			showTipError(ed_reserve_name, "请输入姓名");
		} else  {
			//身份证号
			idCard =ed_reserve_idCard.getText().toString().trim();
			if(StringHelper.isNullOrEmpty(idCard)){
				showToast("请输入身份证号");
				showTipError(ed_reserve_idCard, "请输入身份证号");
			}else{
				//手机号码判断
				reserve_telephone = ed_reserve_telephone.getText().toString().trim();
				if (StringHelper.isNullOrEmpty(reserve_telephone)) {
					showToast("请输入手机号");
					showTipError(ed_reserve_telephone, "请输入手机号");
				}else if(!StringHelper.isNullOrEmpty(reserve_telephone) && reserve_telephone.length()!=11){
					showToast("您输入的手机号不正确");
					showTipError(ed_reserve_telephone, "您输入的手机号不正确");
				} else {
					// The content is optional and is read without a check, so it may be submitted
					// empty.
					reserve_content = ed_reserve_content.getText().toString().trim();
					getServiceRequest();
				}
				
			}
		}
	}

	/**
	 * 业务办理
	 */
	private void getServiceRequest() {
		// checkInfo sets every field this thread reads before start is called, and the network
		// call stays off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("commId", ""));
				params.add(new BasicNameValuePair("name", reserve_name));
				params.add(new BasicNameValuePair("idCard", idCard));
				params.add(new BasicNameValuePair("cateName", livconditions));
				params.add(new BasicNameValuePair("telephone", reserve_telephone));
				params.add(new BasicNameValuePair("content", reserve_content));
				String result = HttpPostHelper.aishequdownload("saveAppointment", params);
				if (!StringHelper.isNullOrEmpty(result)) {
					try {
						JSONObject object = new JSONObject(result);
						String code = object.optString("code");
						Log.e("fengxian===", "====="+code);
						// Only the code "0x1001" counts as success; "0x0020", any other code, a
						// missing code, unparsable JSON and an empty reply all end in FAILURE.
						if (!StringHelper.isNullOrEmpty(code) && code.equals("0x1001")) {
							object.optString("message");
							mHandler.sendEmptyMessage(SUCCESS);
						} else if (!StringHelper.isNullOrEmpty(code) && code.equals("0x0020")) {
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
	
	/**
	 * 弹出提示Dialog
	 */
	private void showHouseDialog(String text, boolean falg) {
		// The dialog is created once on first use and reused for later results.
		if (dialog == null) {
			dialog = new CustomDialog(this, 250, 180, R.layout.dialog_alert_layout, R.style.UpdateDialog);
		}
		// A dialog already on screen is dismissed before its buttons and text are reconfigured.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		
		Button btn1 = (Button) dialog.findViewById(R.id.update_ok);
		Button btn2 = (Button) dialog.findViewById(R.id.update_c);
		View v = (View) dialog.findViewById(R.id.update_iv);
		// With falg true, btn1 and the update_iv view are hidden and btn2 becomes the only button,
		// labelled "确定"; otherwise btn1 stays visible and only dismisses the dialog.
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
					dialog.dismiss();
				}
			});
		}
		// In both forms btn2 finishes the activity and then dismisses the dialog, so acknowledging
		// either a success or a failure leaves this screen.
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				dialog.dismiss();
			}
		});
		TextView tv = (TextView) dialog.findViewById(R.id.update_codedes);
		tv.setText(text);
		dialog.show();
	}
}
