/*
 * Shows the credit-exchange screen: a ViewPager with a gift fragment at index 0 and a history
 * fragment at index 1, switched either by swiping or by tapping the two header text views. Header
 * taps only move the pager, and MyOnPageChangeListener then restyles both headers using currIndex
 * to know which one to reset. onResume reads the "point" value from the "settings" preferences
 * into credit_tv. sendUserScoreReq fetches points on a worker thread, stores them back under the
 * same key and posts GET_USERSCORE_SUCCESS to mHandler, which writes userScore to credit_tv on the
 * main thread.
 */
package com.valrovia.ics.ui.activity.addactivity.ctedit;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.adapter.MyFragmentPagerAdapter;
import com.valrovia.ics.ui.base.BaseFragmentActivity;
import com.valrovia.ics.util.Global;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换Activity
 */
public class TabCreditsFragmentActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private final static LogProxy log = LogManager
			.getLog(TabCreditsFragmentActivity.class.getSimpleName());

	// 头部导航切换模块
	private ViewPager mPager;// 页卡内容
	/**
	 * Holds exactly two fragments, and their positions 0 and 1 are the indices used by
	 * MyOnClickListener and by the cases in onPageSelected.
	 */
	private ArrayList<Fragment> fragmentsList;// Tab页面列表
	private TextView tvTabActivity, tvTabGroups;// 页卡头标
	/**
	 * Page selected last; starts at 0 to match the pager's first page and is compared in
	 * onPageSelected before being overwritten.
	 */
	private int currIndex = 0;// 当前页卡编号
	private Resources resources;
	/**
	 * What codes for messages the worker thread posts to mHandler; only the success code has a
	 * case there.
	 */
	private static final int GET_USERSCORE_SUCCESS = 100;
	private static final int GET_USERSCORE_FAILURE = 101;

	/**
	 * 积分总数值
	 */
	private long userScore;

	/**
	 * 积分兑换信息
	 */
	private TextView credit_tv, username_tv;

	/**
	 * 总共的积分
	 */
	private String allcreit = "";

	/**
	 * 积分帮助说明按钮
	 */
	private ImageView addBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_credits_activity);

		resources = getResources();
		// 初始化控件

		InitTextView();
		// Also looks up credit_tv, which onResume dereferences, and onCreate always runs before
		// onResume.
		InitViewPager();
	}

	/**
	 * 初始化头标
	 */
	private void InitTextView() {
		tvTabActivity = (TextView) findViewById(R.id.tv_tab_activity);
		tvTabGroups = (TextView) findViewById(R.id.tv_tab_groups);
		TextView _btnBack = (TextView) findViewById(R.id.back_title_name);
		_btnBack.setText("积分兑换");
		ImageView ibackbtn = (ImageView) findViewById(R.id.back_title_id);
		ibackbtn.setVisibility(View.VISIBLE);
		ibackbtn.setOnClickListener(this);

		addBtn = (ImageView) findViewById(R.id.enter_sure);
		addBtn.setImageResource(R.drawable.title_help_btn_selectot);
		addBtn.setVisibility(View.VISIBLE);
		addBtn.setOnClickListener(this);

		// Index 0 selects the gift page and 1 the history page.
		tvTabActivity.setOnClickListener(new MyOnClickListener(0));
		tvTabGroups.setOnClickListener(new MyOnClickListener(1));

	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {

		username_tv = (TextView) findViewById(R.id.credits_tab_username_value);
		credit_tv = (TextView) findViewById(R.id.credits_tab_count);
		String username = getStringSharePreferences("settings", "username");
		StringHelper.isNullOrEmpty(username);

		mPager = (ViewPager) findViewById(R.id.vPager);
		fragmentsList = new ArrayList<Fragment>();
		Fragment activityfragment = CreditGiftFragment.newInstance(
				"Hello Activity.");
		Fragment groupFragment = CreditHistoryFragment.newInstance("Hello Group.");
		fragmentsList.add(activityfragment);
		fragmentsList.add(groupFragment);
		// With a limit of 2 and only two pages, both fragments stay alive, so switching tabs does
		// not recreate them.
		mPager.setOffscreenPageLimit(2);
		mPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentsList));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Styling is not done here; setCurrentItem fires onPageSelected, which restyles the
			// headers.
			mPager.setCurrentItem(index);
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Example: going from page 0 to 1, currIndex is 0, so tvTabActivity is reset to
			// tab_bg_text_color on tab_bg_color while tvTabGroups gets the tab_bg drawable and
			// white text.
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					tvTabGroups
							.setTextColor(resources
									.getColor(R.color.tab_bg_text_color));
					tvTabGroups.setBackgroundColor(resources
							.getColor(R.color.tab_bg_color));
				}
				tvTabActivity.setTextColor(resources.getColor(R.color.white));
				tvTabActivity.setBackgroundResource(R.drawable.tab_bg);

				log.debug("currIndex 0  =" + currIndex);
				break;
			case 1:
				if (currIndex == 0) {
					tvTabActivity
							.setTextColor(resources
									.getColor(R.color.tab_bg_text_color));
					tvTabActivity.setBackgroundColor(resources
							.getColor(R.color.tab_bg_color));
				}
				tvTabGroups.setBackgroundResource(R.drawable.tab_bg);
				tvTabGroups.setTextColor(resources.getColor(R.color.white));

				log.debug("currIndex 1  =" + currIndex);
				break;
			default:
				break;
			}

			// Set after the switch so the cases above compare against the previous page.
			currIndex = arg0;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		Bundle b3 = new Bundle();
		switch (v.getId()) {
		case R.id.back_title_id:
			onBackPressed();
			break;
		case R.id.enter_sure:
			// CreditRuleActivity reads its content address from "creditsUrl" and its title from
			// "creditsTitle".
			b3.putString("creditsUrl", Global.SCORE_URL_TYPE_4);
			b3.putString("creditsTitle", "获取帮助");
			openActivity(CreditRuleActivity.class, b3);
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 发送积分请求
	 */
	private void sendUserScoreReq() {
		// Runs the HTTP call off the main thread; views cannot be touched here, so results go
		// through mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userid",
						getStringSharePreferences("settings", "userid")));
				String result = HttpPostHelper.download("getUserPoints", params);
				JSONObject userScoreJson = null;
				try {
					userScoreJson = new JSONObject(result);
					String code = userScoreJson.optString("code");
					// Only "0x1001" is a success; "0x0080" posts a failure message, and any other
					// code posts nothing, so the text view keeps its cached value.
					if ((code != null) && code.equals("0x1001")) {
						// optLong returns 0 when "pointtotal" is missing or not numeric.
						userScore = userScoreJson.optLong("pointtotal");
						// 获取到积分存储到SharedPreferences
						setLongSharedpreferences("settings", "point", userScore);
						mHandler.sendEmptyMessage(GET_USERSCORE_SUCCESS);
					} else if ((code != null) && code.equals("0x0080")) {
						mHandler.sendEmptyMessage(GET_USERSCORE_FAILURE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 处理数据变更
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case GET_USERSCORE_SUCCESS:

				// The handler is created on the main thread, so this runs there and may update the
				// view; the long is turned into its decimal string.
				credit_tv.setText(userScore + "");// 显示总的积分点数

				break;

			}
		}

	};

	/**
	 * 页面重启刷新
	 */

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause paired in every activity.
		MobclickAgent.onResume(this);
		// 设置积分
		allcreit = getStringSharePreferences("settings", "point");
		credit_tv.setText(allcreit);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
