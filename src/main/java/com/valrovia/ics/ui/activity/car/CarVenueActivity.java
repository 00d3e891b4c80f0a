/*
 * Shows a grid of venues for the place id passed in the intent and opens a venue screen when one
 * is tapped. onCreate reads that id and the community and user ids from preferences, binds the
 * views, then calls sendCarvenueInfoReq, which posts the request on a worker thread and reports
 * the outcome to mHandler as a message code. mHandler runs on the main thread, so every view
 * change happens there. The worker fills carvenueList, and the handler and grid adapter then read
 * it.
 */
package com.valrovia.ics.ui.activity.car;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.base.AbsListViewBaseActivity;
import com.valrovia.ics.ui.widgets.MyGridView;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: CarVenueActivity
 * @Description:场馆信息选择
 */
public class CarVenueActivity extends AbsListViewBaseActivity {
	private static final int SUCCESS = 1;
	private static final int FAILUARE = 2;
	private static final int NODATA = 3;
	private static final int ERROR_NET = 4;
	private View error_shop;
	private ProgressBar errorProgressBar;
	private CarVenueAdapter adapter;
	private ArrayList<CarVenue> carvenueList = new ArrayList<CarVenue>();
	private TextView mErrorTextView;
	private String addressId;
	private String sid = "";
	private String userId = "";
	private CarVenue carvenuee = new CarVenue();
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(CarVenueActivity.this);
		this.setContentView(R.layout.car_venue_gv_activity);
		// 获取场地id
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			addressId = bundle.getString("addressId");
		}

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_list_imager_bg) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_list_imager_bg)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_list_imager_bg) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build();// 构建完成

		sid = getStringSharePreferences("settings", "smallyid");// 获取小区id
		userId = getStringSharePreferences("settings", "userid");
		findViewById();
		sendCarvenueInfoReq();
	}

	private void findViewById() {
		TextView title = (TextView) findViewById(R.id.back_title_name);
		title.setText("选择场馆");
		ImageView backBtn = (ImageView) this.findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CarVenueActivity.this.finish();
			}
		});

		
		// The error panel starts visible with its progress bar, acting as the loading state until
		// the first handler message hides it or swaps in a message.
		error_shop = findViewById(R.id.error_shop);
		mErrorTextView = (TextView) findViewById(R.id.error_tip_tv);
		errorProgressBar = (ProgressBar) findViewById(R.id.error_progress);
		error_shop.setVisibility(View.VISIBLE);
		// listView is a field of the base class and is assigned a MyGridView here; the handler
		// casts it back to call grid-specific methods.
		listView = (MyGridView) findViewById(R.id.gv_venue);

	}

	/**
	 * JSONObject.put with a null value removes the key instead of storing it, so a missing
	 * addressId extra leaves the addressId key out of the request entirely.
	 */
	private String initParams(String communityId, String userId,
			String addressId, String mobileType) {
		JSONObject jsonStr = new JSONObject();
		try {
			jsonStr.put("communityId", communityId);
			jsonStr.put("userId", userId);
			jsonStr.put("addressId", addressId);// 场地id
			jsonStr.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr.toString();
	}

	/**
	 * 发送场地信息
	 */
	private void sendCarvenueInfoReq() {
		showLoadingDialog("正在加载中...");
		// When offline, no request is made, and the screen is built only from whatever list this
		// instance already holds.
		if (isConnNet(this)) {
			new Thread() {
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("params", initParams(sid,
							userId, addressId, "android")));
					String result = HttpPostHelper.cardownload("getCarVenue",
							params);
					try {
						JSONObject jObject = new JSONObject(result);
						// An empty response already throws in the JSONObject constructor above and
						// is caught below, so it reports FAILUARE on either path.
						if (!result.equals("")) {
							String code = jObject.getString("status");
							// Status 100 means data, 300 means no venues, and any other status,
							// 200 included, reports failure.
							if (code.equals("100")) {
								if (carvenueList != null) {
									carvenueList.clear();
								}
								String listJson = jObject.getString("result");
								if (!StringHelper.isNullOrEmpty(listJson)) {
									// The held carvenuee instance is used only to call toList; it
									// receives the result field's text, not the whole response.
									carvenueList = (ArrayList<CarVenue>) carvenuee
											.toList(listJson);
								}
								// SUCCESS is sent even when the result field is empty, which
								// leaves the list cleared and shows an empty grid.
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
		} else {
			if (carvenueList == null) {
				carvenueList = new ArrayList<CarVenue>();
			}
			// For example, a list filled by an earlier successful load is shown again, while a
			// fresh screen with nothing loaded shows the no-data message.
			if (carvenueList.size() > 0) {
				mHandler.sendEmptyMessage(SUCCESS);
			} else {
				mHandler.sendEmptyMessage(NODATA);
			}
		}
	}

	/**
	 * A Handler built with no arguments binds to the thread that creates the activity, so messages
	 * sent from the worker thread are handled on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Matches SUCCESS: the error panel is hidden, and the adapter is created on the first
			// success and only notified on later ones.
			case 1:
				dismissLoadingDialog();
				error_shop.setVisibility(View.GONE);
				((MyGridView) listView).setVisibility(View.VISIBLE);
				if (adapter == null) {
					adapter = new CarVenueAdapter(CarVenueActivity.this,
							carvenueList);
					((MyGridView) listView).setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				// The click listener is set again on every success, replacing the previous one;
				// arg2 indexes carvenueList directly, so grid order must match list order.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The screen depends only on the tapped position. Position 0 opens
						// AVenueActivity and every other position opens B1VenueActivity, each with
						// the tapped venue's id.
						if (arg2 == 0) {
							Bundle bundle = new Bundle();
							bundle.putString("venueId", carvenueList.get(arg2).getVenueId());
							openActivity(AVenueActivity.class, bundle);
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("venueId", carvenueList.get(arg2).getVenueId());
							bundle.putString("venueName", carvenueList.get(arg2).getVenueName());
							openActivity(B1VenueActivity.class, bundle);
						}
					}
				});
				break;
			case 2:
				dismissLoadingDialog();
				error_shop.setVisibility(View.VISIBLE);
				errorProgressBar.setVisibility(View.INVISIBLE);
				mErrorTextView.setText("获取信息失败");
				((MyGridView) listView).setVisibility(View.GONE);
				break;
			// 无数据
			case 3:
				dismissLoadingDialog();
				error_shop.setVisibility(View.VISIBLE);
				errorProgressBar.setVisibility(View.INVISIBLE);
				mErrorTextView.setText("暂无场馆信息");
				((MyGridView) listView).setVisibility(View.GONE);
				break;
			// 请检测网络开关
			case 4:
				dismissLoadingDialog();
				error_shop.setVisibility(View.VISIBLE);
				errorProgressBar.setVisibility(View.INVISIBLE);
				mErrorTextView.setText("请检测网络");
				((MyGridView) listView).setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		defaultFinish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name passed to onPageStart must equal the one passed to onPageEnd in onPause,
		// so the analytics agent can pair them into one page visit.
		MobclickAgent.onPageStart("根据场地获取场馆列表");
		MobclickAgent.onResume(CarVenueActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("根据场地获取场馆列表");
		MobclickAgent.onPause(CarVenueActivity.this);
	}

}
