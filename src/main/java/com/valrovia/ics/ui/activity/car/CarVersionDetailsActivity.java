/*
 * Fetches the versions of one car type, whose typeId comes from the intent, and shows one tab page
 * per version. onCreate sets the title, binds the views with the tab indicator hidden and the
 * error panel showing, then starts a worker thread. That thread posts the request, parses the
 * reply through CarVersionDetails.toList into typesList, and signals mHandler. On success,
 * showData derives titles from the version names and installs TabPageIndicatorAdapter, which packs
 * each version's fields into an ItemFragment's arguments. titles and typesList must both be set
 * before the adapter is attached, because getCount reads the first and getItem reads the second.
 */
package com.valrovia.ics.ui.activity.car;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseFragmentActivity;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CarVersionDetailsActivity extends BaseFragmentActivity implements
		View.OnClickListener{
	private FragmentPagerAdapter adapter;
	private TabPageIndicator indicator;
	private ViewPager mPager;
	/**
	 * Starts as an empty string but becomes null if the intent carries no typeId extra.
	 */
	private String typeId = "";//车id
	private View error_shop;
	private static final int SUCCESS = 1;
	private static final int FAILUARE = 2;
	private static final int NODATA = 3;
	private ProgressBar errorProgressBar;
	private TextView mErrorTextView;
	private CarVersionDetails carversionDetails = new CarVersionDetails();
	private String sid = "";
	private String userId = "";

	/**
	 * titles[i] is always the version name of typesList.get(i), since both come from the same list
	 * in showData.
	 */
	private String[] titles;
	private List<CarVersionDetails> typesList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.car_version_detail_activity);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			typeId = bundle.getString("typeId");
		}
		sid = getStringSharePreferences("settings", "smallyid");// 获取小区id
		userId = getStringSharePreferences("settings", "userid");// 用户id
		// 初始化头部
		initTitleBackTop("详细信息");
		// 初始化页面
		InitViewPager();
		sendCarvenueInfoReq();
	}

	/**
	 * 初始化表题
	 * 
	 * @param titleText
	 */
	private void initTitleBackTop(String titleText) {
		TextView title = (TextView) findViewById(R.id.back_title_name);
		title.setText(titleText + "");
		ImageView backBtn = (ImageView) this.findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CarVersionDetailsActivity.this.finish();
			}
		});

	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化ViewPage
	 */
	private void InitViewPager() {
		error_shop = findViewById(R.id.error_shop);
		mErrorTextView = (TextView) findViewById(R.id.error_tip_tv);
		errorProgressBar = (ProgressBar) findViewById(R.id.error_progress);
		error_shop.setVisibility(View.VISIBLE);
		// 页面
		mPager = (ViewPager) findViewById(R.id.pager);
		// 页面标题
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * FragmentPagerAdapter calls this only when the fragment manager has no fragment for the
		 * position yet; each call builds a new ItemFragment carrying all sixteen fields of that
		 * version.
		 */
		public Fragment getItem(int position) {
			Fragment fragment = new ItemFragment();
			Bundle args = new Bundle();
			args.putString("versionName", typesList.get(position).getVersionName());
			args.putString("versionId", typesList.get(position).getVersionId());
			args.putString("versionUrl", typesList.get(position).getVersionUrl());
			args.putString("level", typesList.get(position).getLevel());
			args.putString("time", typesList.get(position).getTime());
			args.putString("fdj", typesList.get(position).getFdj());
			args.putString("jqxs", typesList.get(position).getJqxs());
			args.putString("maxml", typesList.get(position).getMaxml());
			args.putString("maxnm", typesList.get(position).getMaxnm());
			args.putString("bsx", typesList.get(position).getBsx());
			args.putString("csjg", typesList.get(position).getCsjg());
			args.putString("ckg", typesList.get(position).getCkg());
			args.putString("cjmm", typesList.get(position).getCjmm());
			args.putString("maxcs", typesList.get(position).getMaxcs());
			args.putString("zhhy", typesList.get(position).getZhhy());
			args.putString("zczb", typesList.get(position).getZczb());
			fragment.setArguments(args);
			return fragment;
		}

		public CharSequence getPageTitle(int position) {
			// getCount returns titles.length, so position is always below it and the modulo leaves
			// it unchanged; position 2 of 3 gives titles[2].
			return titles[position % titles.length];
		}

		public int getCount() {
			return titles.length;
		}
	}

	/**
	 * ViewPagerIndicator 点击监听器
	 * 
	 * @ClassName: MyOnClickListener
	 * @Description: ViewPagerIndicator 点击监听器
	 */
	public class MyOnClickListener implements View.OnClickListener {

		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}

	}

	/**
	 * 组装参数
	 * 
	 * @param communityId
	 * @param userId
	 * @param addressId
	 * @param mobileType
	 * @return
	 */
	private String initParams(String communityId, String userId,
			String addressId, String mobileType) {
		JSONObject jsonStr = new JSONObject();
		try {
			jsonStr.put("communityId", communityId);
			jsonStr.put("userId", userId);
			jsonStr.put("typeId", addressId);
			jsonStr.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr.toString();
	}

	/**
	 * 发送车信息
	 */
	private void sendCarvenueInfoReq() {
		// No connectivity check or loading dialog is used here, and every failure path ends in
		// FAILUARE or NODATA.
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("params", initParams(sid,
						userId, typeId, "android")));
				String result = HttpPostHelper.cardownload(
						"getCarVersionDetails", params);
				try {
					JSONObject jObject = new JSONObject(result);
					if (!result.equals("")) {
						String code = jObject.getString("status");
						if (code.equals("100")) {
							if (typesList != null) {
								typesList.clear();
							}
							// Unlike the venue screen, the whole response text is passed in,
							// because toList reads the result object itself; toList never returns
							// null, so showData can rely on typesList.
							typesList = carversionDetails.toList(result);
							mHandler.sendEmptyMessage(SUCCESS);
						} else if (code.equals("200")) {
							mHandler.sendEmptyMessage(FAILUARE);
						} else if (code.equals("300")) {
							mHandler.sendEmptyMessage(NODATA);
						} else {
							mHandler.sendEmptyMessage(FAILUARE);
						}

					} else {
						mHandler.sendEmptyMessage(FAILUARE);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(FAILUARE);
					e.printStackTrace();
				}

			};
		}.start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				showData();
				break;
			// Failure and no data both show the same text, so the user cannot tell them apart.
			case 2:
				error_shop.setVisibility(View.VISIBLE);
				errorProgressBar.setVisibility(View.INVISIBLE);
				mErrorTextView.setText("暂无信息");
				break;
			// 无数据
			case 3:
				error_shop.setVisibility(View.VISIBLE);
				errorProgressBar.setVisibility(View.INVISIBLE);
				mErrorTextView.setText("暂无信息");
				break;
			}
		}

		// titles must be filled before the adapter is attached, because the pager asks getCount
		// right away.
		private void showData() {
			titles = toStringArrayName(typesList);
			adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
			if (typesList != null && typesList.size() > 0) {
				// Raising the offscreen limit to the number of versions keeps every page's
				// fragment alive after it is first created; with an empty list the call is
				// skipped.
				mPager.setOffscreenPageLimit(typesList.size());

			}
			indicator.setVisibility(View.VISIBLE);
			error_shop.setVisibility(View.GONE);
			mPager.setAdapter(adapter);
			// TabPageIndicator requires the pager to already have an adapter and throws otherwise,
			// so this must follow setAdapter.
			indicator.setViewPager(mPager);
			indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
		}
	};

	/**
	 * Takes a raw List and casts each element, so it must hold only CarVersionDetails; for
	 * example, three versions give three names in list order.
	 */
	private String[] toStringArrayName(List list) {
		String[] strings = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			CarVersionDetails commItemInfo = (CarVersionDetails) list.get(i);
			strings[i] = commItemInfo.getVersionName();
		}
		return strings;
	}

}
