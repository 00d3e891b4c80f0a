/*
 * Lists common phone numbers read from three string-array resources, grouped into sections, in a
 * list with a pinned section header; tapping a row opens the dialer with that row's number.
 * getCityList fills the name, number and group arrays and builds one entry per name. The item
 * click later reads the number array by row position, so it depends on getCityList having run in
 * onCreate. Page start and end are reported to Umeng analytics on resume and pause.
 */
package com.valrovia.ics.ui.activity.addactivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovia.ics.entities.NomYongEntity;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.ui.widgets.HeadListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class NomYongPhone extends BaseActivity implements
		android.widget.AdapterView.OnItemClickListener {

	private String[] phone_name_SZ;
	private String[] phone_number_SZ;
	private String[] phone_fenzu_SZ;
	private ArrayList<NomYongEntity> cityList;
	private HeadListView mListView;
	private NomYongAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nom_phone);
		initTitleBack();
		initView();
		initData();
	}

	private void initView() {
		mListView = (HeadListView) findViewById(R.id.shequ_phone_lv);
		mListView.setOnItemClickListener(this);
	}

	private void initData() {
		cityList = getCityList();
		mAdapter = new NomYongAdapter(this, cityList);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(mAdapter);
		// The section layout is inflated with the list as parent but attachToRoot false, so it
		// gets the list's layout parameters without being added as a child.
		mListView.setPinnedHeaderView(LayoutInflater.from(this).inflate(
				R.layout.city_item_section, mListView, false));
		mAdapter.notifyDataSetChanged();
	}
@Override
public void onResume() {
    super.onResume();
    // The page name given to onPageStart must match the one passed to onPageEnd in onPause so the
    // two calls pair up.
    MobclickAgent.onPageStart("常用电话");
    MobclickAgent.onResume(this);
}
@Override
public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("常用电话");
    MobclickAgent.onPause(this);
}
	private void initTitleBack() {
		TextView title = (TextView) findViewById(R.id.back_title_name);
		title.setText("常用电话");
		ImageView backBtn = (ImageView) this.findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NomYongPhone.this.finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position indexes the number array directly, so rows must stay in the same order
		// as the resource entries, with no extra rows before them.
		callTo(phone_number_SZ[position]);
	}

	private void callTo(String phoneNumber) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ phoneNumber));
		startActivity(intent);
	}

	/**
	 * Each name at index i is paired with the number at the same index and with a group chosen by
	 * index range: 0-9 gets group 0, 10-19 group 1, 40-46 group 4, 47-49 group 5 and 101-113 group
	 * 12. For example, index 48 falls in 47-49 and gets group 5. The number array must be at least
	 * as long as the name array, and the group array needs an entry for every range the names
	 * reach.
	 */
	public ArrayList<NomYongEntity> getCityList() {
		phone_name_SZ = getResources().getStringArray(R.array.nom_phone_name);
		phone_number_SZ = getResources().getStringArray(R.array.nom_phone_numer);
		phone_fenzu_SZ = getResources().getStringArray(R.array.nom_phone_fenzu);
		ArrayList<NomYongEntity> cityList = new ArrayList<NomYongEntity>();
		NomYongEntity city = null;
		for (int i = 0; i < phone_name_SZ.length; i++) {
			if (i <= 9) {
				city = new NomYongEntity(i, phone_name_SZ[i],
						phone_number_SZ[i], phone_fenzu_SZ[0]);
			} else if (i > 9 && i <= 19) {
				city = new NomYongEntity(i, phone_name_SZ[i],
						phone_number_SZ[i], phone_fenzu_SZ[1]);
			} else if (i > 19 && i <= 29) {
				city = new NomYongEntity(i, phone_name_SZ[i],
						phone_number_SZ[i], phone_fenzu_SZ[2]);
			} else if (i > 29 && i <= 39) {
				city = new NomYongEntity(i, phone_name_SZ[i],
						phone_number_SZ[i], phone_fenzu_SZ[3]);
			} else if (i > 39 && i <= 46) {
				city = new NomYongEntity(i, phone_name_SZ[i],
						phone_number_SZ[i], phone_fenzu_SZ[4]);
			} else if (i > 46 && i <= 49) {
				city = new NomYongEntity(i, phone_name_SZ[i],
						phone_number_SZ[i], phone_fenzu_SZ[5]);
			} else if (i > 49 && i <= 59) {
				city = new NomYongEntity(i, phone_name_SZ[i],
						phone_number_SZ[i], phone_fenzu_SZ[6]);
			} else if (i > 59 && i <= 69) {
				city = new NomYongEntity(i, phone_name_SZ[i],
						phone_number_SZ[i], phone_fenzu_SZ[7]);
			} else if (i > 69 && i <= 75) {
				city = new NomYongEntity(i, phone_name_SZ[i],
						phone_number_SZ[i], phone_fenzu_SZ[8]);
			} else if (i > 75 && i <= 85) {
				city = new NomYongEntity(i, phone_name_SZ[i],
						phone_number_SZ[i], phone_fenzu_SZ[9]);
			} else if (i > 85 && i <= 92) {
				city = new NomYongEntity(i, phone_name_SZ[i],
						phone_number_SZ[i], phone_fenzu_SZ[10]);
			} else if (i > 92 && i <= 100) {
				city = new NomYongEntity(i, phone_name_SZ[i],
						phone_number_SZ[i], phone_fenzu_SZ[11]);
			} else if (i > 100 && i <= 113) {
				city = new NomYongEntity(i, phone_name_SZ[i],
						phone_number_SZ[i], phone_fenzu_SZ[12]);
			}
			cityList.add(city);
		}
		return cityList;
	}
}
