/*
 * Lists the property-management phone numbers and opens the dialer for the tapped entry. Names and
 * numbers come from two string-array resources that are paired by index. initData turns each pair
 * into a row map for a SimpleAdapter, and onItemClick uses the row position to pick the number.
 */
package com.valrovia.ics.ui.activity.addactivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  小区物业电话
 */
public class ThreePhoneActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{

	private ListView shequ_phone_lv;
	private SimpleAdapter adapter;
	/**
	 * Paired by index: entry i of the name array belongs to entry i of the number array.
	 */
	private String[] phone_name_SZ;
	private String[] phone_number_SZ;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_shequ_phone);
		initTitleBack();
		initView();
		initData();
	}

	private void initView() {
		shequ_phone_lv = (ListView) findViewById(R.id.shequ_phone_lv);
		shequ_phone_lv.setOnItemClickListener(this);
	}

	private void initData() {
		phone_name_SZ = getResources().getStringArray(R.array.wuye_phone_name);
		phone_number_SZ = getResources().getStringArray(R.array.wuye_phone_number);
		
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Rows are counted from the name array, so the number array needs at least as many
		// entries.
		for(int i = 0 ;i < phone_name_SZ.length;i++){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("phonename",phone_name_SZ[i]);
			map.put("phonenumber",phone_number_SZ[i]);
			list.add(map);
		}
		// The map keys are bound to the item's name and number TextViews, in that order.
		String[] from = {"phonename","phonenumber"};
		adapter = new SimpleAdapter(this, list, R.layout.activity_shequ_phone_item, from,
				new int[] {
				R.id.phone_item_name,R.id.phone_item_number});
		shequ_phone_lv.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("物业电话"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("物业电话");
		MobclickAgent.onPause(this);
	}

	private void initTitleBack(){
		((TextView) findViewById(R.id.back_title_name)).setText("物业电话");
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public void onClick(View arg0) {
	}
	
	/***
	 * ListView条目的监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The row positions follow the order of the number array, because the rows were built in
		// that order.
		callTo(phone_number_SZ[position]);
	}
	
	/**
	 * 电话呼出
	 */
	private void callTo(String phoneNumber){
		// ACTION_DIAL only opens the dialer with the number filled in, and the user places the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
		startActivity(intent);
	}
}
