/*
 * Shows a fixed list of community phone contacts taken from two string-array resources and opens
 * the dialer for the tapped entry. onCreate sets up the back-title bar, binds the ListView and its
 * click listener, then pairs the name and number arrays by index into rows for a SimpleAdapter. A
 * tap uses the row position as an index into the number array, so both arrays and the list rows
 * share one order. Page-view analytics start in onResume and end in onPause.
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
import com.valrovia.ics.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SheQuPhone extends BaseActivity implements AdapterView.OnItemClickListener {
	// 社区电话列表
	private ListView shequ_phone_lv;
	// 社区电话名称和号码
	private String[] phone_name_SZ, phone_number_SZ;
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shequ_phone);
		initTitleBack();
		// initView must run before initData, because initData calls setAdapter on the ListView
		// that initView looks up.
		initView();
		initData();
	}

	private void initView() {
		shequ_phone_lv = (ListView) findViewById(R.id.shequ_phone_lv);
		shequ_phone_lv.setOnItemClickListener(this);
	}

	private void initData() {
		phone_name_SZ = getResources().getStringArray(R.array.phone_name);
		phone_number_SZ = getResources().getStringArray(R.array.phone_number);
		List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < phone_name_SZ.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("phonename", phone_name_SZ[i]);
			map.put("phonenumber", phone_number_SZ[i]);
			mapList.add(map);
		}

		// The keys map to the two TextViews in the same order, so phonename fills phone_item_name
		// and phonenumber fills phone_item_number.
		String[] listAdpterKey = new String[] { "phonename", "phonenumber" };
		adapter = new SimpleAdapter(this, mapList,
				R.layout.activity_shequ_phone_item, listAdpterKey, new int[] {
						R.id.phone_item_name, R.id.phone_item_number });
		shequ_phone_lv.setAdapter(adapter);
	}

	private void initTitleBack() {
		((TextView) (findViewById(R.id.back_title_name))).setText("社区电话");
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
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("社区电话"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("社区电话"); // （仅有页面时）保证 onPageEnd 在onPause
												// 之前调用,因为 onPause
												// 中会保存信息。
		MobclickAgent.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// No header rows are added to the list, so position 2 is the third row and dials
		// phone_number_SZ[2].
		callTo(phone_number_SZ[position]);
	}

	private void callTo(String phoneNumber) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ phoneNumber));
		startActivity(intent);
	}

}
