/*
 * Shows the account's username and the stored "smallyname" value from the "settings" preferences,
 * and lets the user pick a new value. Tapping that row calls startLocation, which starts the
 * shared location client and opens LocationSearchNewActivity for request 1001. onActivityResult
 * accepts the reply only when its result code is 500. When the returned id differs from the stored
 * one, the new id, name and coordinates are written back, the house-related entries are cleared
 * and MyReceiver.setAliasAndTags is called. Global.mLocationInit, set by setLocationOption during
 * onCreate, decides whether a tap on the row does anything.
 */
package com.valrovia.ics.ui.activity.addactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valrovia.ics.service.MyReceiver;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ChangePwdActivity;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.activity.LocationSearchNewActivity;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.ui.widgets.CustomDialog;
import com.valrovia.ics.util.Global;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

public class AccounActivityPlus extends BaseActivity implements View.OnClickListener{
	
	private View rl_more_zhuce_smally;
	private TextView tv_more_zhuce_smally_value;
	private TextView tv_more_account_value;
	private TextView changepassword;
	
	private String str_Smallname="";
	private LocationClient mLocClient;
	private String sid="";
	private String return_smallid="";
	private String return_smallname="";
	private String userid="";
	
	CustomDialog dialog = null;
	private String return_coordx;
	private String return_coordy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activityplus_account);
		// The location client is the one held by the application object, not a new instance, so
		// setLocationOption configures that shared client.
		mLocClient = ((ExitApplication)getApplication()).mLocationClient;
		// Preferences are read before findViewById because findViewById fills the row label from
		// str_Smallname.
		initPressData();
		findViewById();
		setLocationOption();
	}

	private void initPressData() {
		str_Smallname=getStringSharePreferences("settings", "smallyname");
		sid=getStringSharePreferences("settings", "smallyid");
		userid=getStringSharePreferences("settings", "userid");
	}
	
	@Override
	public void onClick(View v) {
		// Logs a password-change analytics event before opening ChangePwdActivity; any other view
		// id is ignored.
		switch(v.getId()){
		case R.id.tv_my_updatepassword:
			MobclickAgent.onEvent(this, "center_psw", "用户修改密码");
			openActivity(ChangePwdActivity.class);
			break;
		default:
			break;
		}
	}

	private void findViewById() {
		TextView title =(TextView)  findViewById(R.id.back_title_name);
		title.setText("我的账户");
		rl_more_zhuce_smally = findViewById(R.id.rl_more_zhuce_smally);
		tv_more_account_value = (TextView) findViewById(R.id.tv_more_account_value);
		tv_more_account_value.setText(getStringSharePreferences("settings", "username"));
		tv_more_zhuce_smally_value=(TextView)findViewById(R.id.tv_more_zhuce_smally_value);
		tv_more_zhuce_smally_value.setText(""+str_Smallname);
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		rl_more_zhuce_smally.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLocation();
			}
		});
		changepassword = (TextView)findViewById (R.id.tv_my_updatepassword);
		changepassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				openActivity(ChangePwdActivity.class);
			}
		});		
	}


	@Override
	public void onActivityResult(int requestCode, final int resultCode, Intent data) {
		// Any other request or result code, such as a cancelled pick, leaves the screen and the
		// preferences untouched.
		if(requestCode==1001 && resultCode==500){
			return_smallid=data.getStringExtra("smallyid");
			return_smallname=data.getStringExtra("smallyname");
			tv_more_zhuce_smally_value.setText(""+return_smallname);
			
			return_coordx=data.getStringExtra("coordx");
			return_coordy=data.getStringExtra("coordy");
			// Picking the same id as the stored one only clears the flag. A different id sets
			// Global.ISMODIFY_SMALL_INFO and becomes the new sid, so picking it again counts as
			// unchanged. If the returned name is empty, the stored name is shown instead.
			if(return_smallid.equals(sid)){
				Global.ISMODIFY_SMALL_INFO=false;
			}else{
				Global.ISMODIFY_SMALL_INFO=true;
				sid=return_smallid;
				
				if(StringHelper.isNullOrEmpty(return_smallname)){
					tv_more_zhuce_smally_value.setText(""+str_Smallname);
				}else{
					tv_more_zhuce_smally_value.setText(""+return_smallname);
				}
				setStringSharedPreferences("settings", "smallyid", return_smallid);
				setStringSharedPreferences("settings", "smallyname", return_smallname);
				// The house entries are blanked whenever the id changes, so values saved under the
				// old id do not carry over to the new one.
				setStringSharedPreferences("settings", "houseId", "");
				setStringSharedPreferences("settings", "houseNo", "");
				setStringSharedPreferences("settings", "userhousestatus", "");
				setStringSharedPreferences("settings", "coordx", return_coordx);
				setStringSharedPreferences("settings", "coordy", return_coordy);
				MyReceiver.setAliasAndTags(this);
			}
						
		}
	}
	
	@Override
	public void onResume() {	
		super.onResume();
		MobclickAgent.onPageStart("用户中心");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("用户中心");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		initPressData();
		// Preferences are re-read on every return to this screen, so the label shows whatever name
		// is currently stored, including one written by another screen.
		tv_more_zhuce_smally_value.setText(""+str_Smallname);
	}
	
	/**
	 * 定位设置
	 */
	private void setLocationOption() {
		 // 定位初始化
		try {			
			LocationClientOption option = new LocationClientOption();

			// Every option comes from Global. If any call throws, mLocationInit becomes false and
			// later taps on the row do nothing.
			option.setLocationMode(Global.mLocationMode);
			option.setCoorType(Global.mCoordType);
			option.setScanSpan(Global.mScanSpan);
			option.setNeedDeviceDirect(Global.mIsNeedDirection);
			option.setIsNeedAddress(Global.mIsNeedAddress);
			mLocClient.setLocOption(option);
			Global.mLocationInit = true;
		} catch (Exception e) {
			e.printStackTrace();
			Global.mLocationInit = false;
		}
	}
	
	private void startLocation(){
		// The flag is cleared before each pick, so it stays false unless onActivityResult sees a
		// different id.
		Global.ISMODIFY_SMALL_INFO=false;
		if(Global.mLocationInit){
			mLocClient.start();
			// A one-off location request is made only when Global.mLocationSequency is false and
			// the client reports that it has started.
			if (!Global.mLocationSequency && mLocClient.isStarted()) {
				mLocClient.requestLocation();
			}
			
			Intent intent = new Intent(AccounActivityPlus.this, LocationSearchNewActivity.class);
			startActivityForResult(intent, 1001);
		}
	}
}
