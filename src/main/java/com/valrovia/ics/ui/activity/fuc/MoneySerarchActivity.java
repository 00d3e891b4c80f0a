/*
 * Shows the fee query menu and sends each of its six entries to its own screen, passing extras
 * only where that screen needs them. onCreate binds every entry and the back arrow to one shared
 * onClick, which tells them apart by view id. onResume and onPause report the page to Umeng
 * analytics under one page name, so that each start is matched by an end.
 */
package com.valrovia.ics.ui.activity.fuc;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.AddWaterFeeActivity;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.activity.PropertyPayActivity;
import com.valrovia.ics.ui.activity.QueryFeeHistoryActivity;
import com.valrovia.ics.ui.activity.QueryListActivity;
import com.valrovia.ics.ui.activity.WaterPowerActivity;
import com.valrovia.ics.ui.activity.WuyeActivity;
import com.valrovia.ics.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 费用查询：六个入口，分别打开收费项目、缴费历史、缴物业费、物业费查询、水电燃气费和自助抄表。
 * 从“我的小区”进入时已确认用户有认证的房屋（settings 中的 houseId）。
 */
public class MoneySerarchActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the screen with the shared ExitApplication so that it can be closed along with
		// the others.
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.money_serarch_activity);
		((TextView) findViewById(R.id.back_title_name)).setText("费用查询");
		ImageView back = (ImageView) findViewById(R.id.back_title_id);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		// All six entries share this activity as their listener, so adding an entry means adding
		// its id here and a branch in onClick.
		for (int id : new int[] { R.id.m_lay01, R.id.m_lay02, R.id.m_lay03, R.id.m_lay04, R.id.m_lay05, R.id.m_lay06 }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// A new bundle is made for every click, but only the history and utility branches fill it
		// and pass it on.
		Bundle bundle = new Bundle();
		int id = v.getId();
		if (id == R.id.m_lay01) {
			openActivity(QueryListActivity.class);
		} else if (id == R.id.m_lay02) {
			// Passes the saved house id to the history screen. If the key was never saved, the
			// value read from settings is passed as it is.
			bundle.putString("houseId", getStringSharePreferences("settings", "houseId"));
			openActivity(QueryFeeHistoryActivity.class, bundle);
		} else if (id == R.id.m_lay03) {
			openActivity(PropertyPayActivity.class);
		} else if (id == R.id.m_lay04) {
			openActivity(WuyeActivity.class);
		} else if (id == R.id.m_lay05) {
			// The extra key is reused to carry the title the target screen shows.
			bundle.putString("test_house_name_tv", "水电燃气费");
			openActivity(WaterPowerActivity.class, bundle);
		} else if (id == R.id.m_lay06) {
			openActivity(AddWaterFeeActivity.class);
		} else {
			// The back arrow is the only other view bound to this listener, so every other id ends
			// up here.
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart here pairs with onPageEnd in onPause, and both must use the same page name.
		MobclickAgent.onPageStart("费用查询");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("费用查询");
		MobclickAgent.onPause(this);
	}
}
