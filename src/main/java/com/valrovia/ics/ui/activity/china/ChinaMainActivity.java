/*
 * Shows a grid of nine business tiles and routes each tap, by view id, to one action. That action
 * is one of: open ChinaHandleActivity_01 with a title and type code, open HotAppActivity, open a
 * web page through WebActivity when a network connection exists, or show a "coming soon" toast.
 * onCreate binds all nine views to this activity as their click listener. onResume and onPause
 * report page start and end to the analytics agent under one page name.
 */
package com.valrovia.ics.ui.activity.china;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.HotAppActivity;
import com.valrovia.ics.ui.activity.WebActivity;
import com.valrovia.ics.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 电信主页
 */
public class ChinaMainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * onCreate binds these nine tiles and sets this activity as the listener for each, so onClick
	 * tells them apart only by view id.
	 */
	private View dianxin_view_1;
	private View dianxin_view_2;
	private View dianxin_view_3;
	private View dianxin_view_4;
	private View dianxin_view_5;
	private View dianxin_view_6;
	private View dianxin_view_7;
	private View dianxin_view_8;
	private View dianxin_view_9;

	@Override
	protected void onResume() {
		super.onResume();
		// The page name here must equal the one passed to onPageEnd in onPause so the analytics
		// agent can pair each start with its end.
		MobclickAgent.onPageStart("电信业务");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("电信业务");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.china_mian_activity);
		// initTitleBack looks its views up in the inflated layout, so it has to run after
		// setContentView or findViewById would return null.
		initTitleBack();
		dianxin_view_1 = findViewById(R.id.dianxin_view_1);
		dianxin_view_2 = findViewById(R.id.dianxin_view_2);
		dianxin_view_3 = findViewById(R.id.dianxin_view_3);
		dianxin_view_4 = findViewById(R.id.dianxin_view_4);
		dianxin_view_5 = findViewById(R.id.dianxin_view_5);
		dianxin_view_6 = findViewById(R.id.dianxin_view_6);
		dianxin_view_7 = findViewById(R.id.dianxin_view_7);
		dianxin_view_8 = findViewById(R.id.dianxin_view_8);
		dianxin_view_9 = findViewById(R.id.dianxin_view_9);
		dianxin_view_1.setOnClickListener(this);
		dianxin_view_2.setOnClickListener(this);
		dianxin_view_3.setOnClickListener(this);
		dianxin_view_4.setOnClickListener(this);
		dianxin_view_5.setOnClickListener(this);
		dianxin_view_6.setOnClickListener(this);
		dianxin_view_7.setOnClickListener(this);
		dianxin_view_8.setOnClickListener(this);
		dianxin_view_9.setOnClickListener(this);
	}

	/**
	 * 标题文字变化
	 */
	private void initTitleBack() {
		TextView text = (TextView) findViewById(R.id.back_title_name);
		text.setText("电信业务");
		ImageView back = (ImageView) findViewById(R.id.back_title_id);
		back.setVisibility(View.VISIBLE);
		// The back arrow simply finishes this activity.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dianxin_view_1:
			// Tiles 1, 2, 3, 6 and 8 all open the same handling activity and differ only in title
			// and type; each passes its own tile number as the type, e.g. tile 2 sends "夜间包" with
			// "2".
			openChinaDetailsActivity(ChinaHandleActivity_01.class, "10元自动档升级流量包", "1");
			break;
		case R.id.dianxin_view_2:
			openChinaDetailsActivity(ChinaHandleActivity_01.class, "夜间包", "2");
			break;
		case R.id.dianxin_view_3:
			openChinaDetailsActivity(ChinaHandleActivity_01.class, "套餐变更", "3");
			break;
		case R.id.dianxin_view_4:
			openActivity(HotAppActivity.class);
			break;
		case R.id.dianxin_view_5:
			// The web page is opened only when isConnNet reports a connection; otherwise the error
			// text from the string resources is shown and nothing is opened.
			if (isConnNet(ChinaMainActivity.this)) {
				setJumpTo("天翼4G", "http://mp.weixin.qq.com/s?__biz=MjM5NDA2NDM0OQ==&mid=201070268&idx=1&sn=ea1307837dcfd7268a7b3d77c7f6f416&scene=3#rd", false);
			} else {
				showToast(getString(R.string.intnet_errer));
			}
			break;
		case R.id.dianxin_view_6:
			openChinaDetailsActivity(ChinaHandleActivity_01.class, "预存宽带费送手机", "6");
			break;
		case R.id.dianxin_view_7:
			// Tiles 7 and 9 have no target yet and only show this toast.
			showToast("敬请期待...");
			break;
		case R.id.dianxin_view_8:
			openChinaDetailsActivity(ChinaHandleActivity_01.class, "4G新入网", "8");
			break;
		case R.id.dianxin_view_9:
			showToast("敬请期待...");
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转
	 */
	private void setJumpTo(String title, String url, boolean flag) {
		// The URL, title and flag travel to WebActivity under the query_* keys; every call from
		// this screen passes false as the flag.
		Bundle b = new Bundle();
		b.putString("query_url", url);
		b.putString("query_title", title);
		b.putBoolean("query_flag", flag);
		openActivity(WebActivity.class, b);
	}

	/**
	 * 打开详情Activity
	 */
	private void openChinaDetailsActivity(Class<?> pClass, String titleName, String type) {
		// The target activity gets its title and type code through the "titleName" and "type"
		// keys.
		Bundle bundle = new Bundle();
		bundle.putString("titleName", titleName);
		bundle.putString("type", type);
		openActivity(pClass, bundle);
	}

}
