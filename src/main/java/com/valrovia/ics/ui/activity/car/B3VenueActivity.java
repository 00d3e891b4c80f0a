/*
 * Shows up to ten brand booths for one venue. onCreate reads the venue id and title from the
 * intent extras, binds ten fixed slot views, and then requests the brand list. The request runs on
 * a background thread that posts a message code to mHandler; on the main thread the handler either
 * fills the slots or shows the error panel with a tip. carBrandList is the shared state: the
 * request thread writes it, the handler pads and reads it, and onClick indexes it by slot position
 * to open CarTypeListActivity for the tapped brand.
 */
package com.valrovia.ics.ui.activity.car;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class B3VenueActivity extends BaseActivity implements OnClickListener {

	// 声明控件对象
	private ProgressBar error_progress;
	private TextView error_tip_tv;
	/**
	 * Panel shown while loading and on every non-success message; only SUCCESS hides it.
	 */
	private View error_shop;

	// 品牌主要信息
	private ArrayList<CarBrand> carBrandList = new ArrayList<CarBrand>();
	private String titleName = "";
	private LinearLayout ll_main;
	// 定义静态变量 msg.what typeid:场馆下品牌展位
	private static final int SUCCESS = 1;// 获取信息成功
	private static final int FAILUARE = 2;// 获取信息失败
	private static final int NODATA = 3; // 没有数据返回
	private static final int ERROR_NET = 4;// 网络异常

	// 声明控件对象
	private View car_rl_b01, car_rl_b02, car_rl_b03, car_rl_b04, car_rl_b05,
			car_rl_b06, car_rl_b07, car_rl_b08, car_rl_b09, car_rl_b10;
	private ImageView car_view_b01, car_view_b02, car_view_b03, car_view_b04,
			car_view_b05, car_view_b06, car_view_b07, car_view_b08,
			car_view_b09, car_view_b10;
	private TextView car_tv_b01, car_tv_b02, car_tv_b03, car_tv_b04, car_tv_b05,
			car_tv_b06, car_tv_b07, car_tv_b08, car_tv_b09, car_tv_b10;

	/**
	 * These arrays are built at field initialisation, when the individual view fields are still
	 * null, so each element stays null until findViewById() replaces it. Index i means the same
	 * slot in all six slot arrays.
	 */
	private View[] car_rl = { car_rl_b01, car_rl_b02, car_rl_b03, car_rl_b04,
			car_rl_b05, car_rl_b06, car_rl_b07, car_rl_b08, car_rl_b09,
			car_rl_b10 };
	/**
	 * The order of these ids sets the slot index, and onClick maps a clicked view's id back to
	 * that index to choose the brand.
	 */
	private int car_rl_id[] = { R.id.car_rl_b01, R.id.car_rl_b02,
			R.id.car_rl_b03, R.id.car_rl_b04, R.id.car_rl_b05, R.id.car_rl_b06,
			R.id.car_rl_b07, R.id.car_rl_b08, R.id.car_rl_b09, R.id.car_rl_b10 };

	private ImageView[] car_view = { car_view_b01, car_view_b02, car_view_b03,
			car_view_b04, car_view_b05, car_view_b06, car_view_b07,
			car_view_b08, car_view_b09, car_view_b10 };
	private int[] car_view_id = { R.id.car_view_b01, R.id.car_view_b02,
			R.id.car_view_b03, R.id.car_view_b04, R.id.car_view_b05,
			R.id.car_view_b06, R.id.car_view_b07, R.id.car_view_b08,
			R.id.car_view_b09, R.id.car_view_b10 };

	private TextView[] car_tv = { car_tv_b01, car_tv_b02, car_tv_b03,
			car_tv_b04, car_tv_b05, car_tv_b06, car_tv_b07, car_tv_b08,
			car_tv_b09, car_tv_b10 };
	private int[] car_tv_id = { R.id.car_tv_b01, R.id.car_tv_b02,
			R.id.car_tv_b03, R.id.car_tv_b04, R.id.car_tv_b05, R.id.car_tv_b06,
			R.id.car_tv_b07, R.id.car_tv_b08, R.id.car_tv_b09, R.id.car_tv_b10 };

	private String venueId;
	private String sid = "";
	private String userId = "";
	/**
	 * This instance is only used as a parser, through toList, in the request thread.
	 */
	private CarBrand carBrand = new CarBrand();
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加Activity到堆栈
		ExitApplication.getInstance().addActivity(this);

		setContentView(R.layout.activity_car_b3venue);

		this.ll_main = ((LinearLayout) findViewById(R.id.ll_main));
		// 获取品牌信息
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			venueId = bundle.getString("venueId");
			titleName = bundle.getString("venueName");
		}

		// Loading, empty-URI and failed images all show the same default drawable, and results are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_list_imager_bg)
				.showImageForEmptyUri(R.drawable.default_list_imager_bg)
				.showImageOnFail(R.drawable.default_list_imager_bg)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// sid is sent to the server as communityId in initParams.
		sid = getStringSharePreferences("settings", "smallyid");
		userId = getStringSharePreferences("settings", "userid");

		// This must run before the request, because the offline branch posts a message straight
		// away and the handler touches error_shop and the slot arrays.
		findViewById();
		sendCarvenueInfoReq();
	}

	// 控件绑定方法
	private void findViewById() {
		TextView topCenterTv = (TextView) findViewById(R.id.back_title_name);
		topCenterTv.setText(titleName + "");

		ImageView topLeftBtn = (ImageView) findViewById(R.id.back_title_id);
		topLeftBtn.setVisibility(View.VISIBLE);
		topLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		error_shop = findViewById(R.id.error_shop);
		error_progress = (ProgressBar) findViewById(R.id.error_progress);
		error_tip_tv = (TextView) findViewById(R.id.error_tip_tv);
		error_tip_tv.setText("\u6b63\u5728\u52a0\u8f7d\u573a\u9986\u6570\u636e\u8bf7\u7a0d\u5019...");

		// 品牌展位绑定等
		for (int i = 0; i < car_rl.length; i++) {
			car_rl[i] = findViewById(car_rl_id[i]);
			car_rl[i].setOnClickListener(this);
		}

		for (int i = 0; i < car_view.length; i++)
			car_view[i] = (ImageView) findViewById(car_view_id[i]);

		for (int i = 0; i < car_tv.length; i++)
			car_tv[i] = (TextView) findViewById(car_tv_id[i]);

	}

	/**
	 * Builds the single JSON string sent as the "params" form field. If put throws, the string
	 * holds only the keys added before the failure.
	 */
	private String initParams(String communityId, String userId,
			String venueId, String mobileType) {
		JSONObject json = new JSONObject();
		try {
			json.put("communityId", communityId);
			json.put("userId", userId);
			json.put("venueId", venueId);
			json.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 根据场馆id获取品牌品牌展位
	 */
	private void sendCarvenueInfoReq() {
		// Online, the list is fetched on a new thread. Offline, whatever is already in
		// carBrandList is shown again.
		if (isConnNet(this)) {
			new Thread() {
				@Override
				public void run() {

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("params", initParams(sid,
							userId, venueId, "android")));
					String VenueRequest = HttpPostHelper
							.cardownload("getCarBrand",
									params);

					try {
						JSONObject obj = new JSONObject(VenueRequest);
						if (VenueRequest.equals("")) {
							mHandler.sendEmptyMessage(FAILUARE);
						} else {
							String status = obj.getString("status");
							// Status "100" becomes SUCCESS, "300" becomes NODATA, and "200" or any
							// other value becomes FAILUARE. For example, "500" shows the same tip
							// as a parse error.
							if (status.equals("100")) {
								if (carBrandList != null) {
									// The list is cleared before parsing so results from an
									// earlier call do not stay behind.
									carBrandList.clear();
								}
								String carBrandStr = obj.getString("result");// 获取展位信息
								// An empty result keeps the list cleared but still posts SUCCESS,
								// so all ten slots end up hidden.
								if (!StringHelper.isNullOrEmpty(carBrandStr)) {
									carBrandList = (ArrayList<CarBrand>) carBrand
											.toList(carBrandStr);
								}
								mHandler.sendEmptyMessage(SUCCESS);
							} else if (status.equals("200")) {
								mHandler.sendEmptyMessage(FAILUARE);
							} else if (status.equals("300")) {
								mHandler.sendEmptyMessage(NODATA);
							} else {
								mHandler.sendEmptyMessage(FAILUARE);
							}
						}
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(FAILUARE);
						e.printStackTrace();
					}
				}
			}.start();
		} else {
			// On the first offline call the list is empty, so NODATA is shown.
			if (carBrandList == null) {
				carBrandList = new ArrayList<CarBrand>();
			}
			if (carBrandList.size() > 0) {
				mHandler.sendEmptyMessage(SUCCESS);
			} else {
				mHandler.sendEmptyMessage(NODATA);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		defaultFinish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// This page name must match the one passed to onPageEnd in onPause so the analytics
		// library pairs the start and the end.
		MobclickAgent.onPageStart("\u6839\u636e\u573a\u9986\u83b7\u53d6\u54c1\u724c\u5c55\u4f4d\u5217\u8868"); // 手动统计页面
		MobclickAgent.onResume(this);// 页面统计
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("\u6839\u636e\u573a\u9986\u83b7\u53d6\u54c1\u724c\u5c55\u4f4d\u5217\u8868");
		MobclickAgent.onPause(this);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				error_shop.setVisibility(View.GONE);
				// The list is padded to exactly ten entries so get(i) works for every slot. With 3
				// brands, index is 3, the loop adds 7 blank entries, and the size becomes 10. With
				// more than ten brands, only the first ten are shown.
				int index = carBrandList.size();
				// 判断品牌展位信息，如果要重新赋默认值
				if (carBrandList.size() < 10) {
					for (int i = 0; i < 10 - index; i++) {
						CarBrand carBrand = new CarBrand("", "", "");
						carBrandList.add(carBrand);
					}
				}

				// 循环赋值
				for (int i = 0; i < car_rl.length; i++) {
					// A slot counts as empty only when both its name and its URL are empty.
					// INVISIBLE keeps the slot's space in the layout, so the grid positions do not
					// shift.
					if (StringHelper.isNullOrEmpty(carBrandList.get(i)
							.getBrandName())
							&& StringHelper.isNullOrEmpty(carBrandList.get(i)
									.getBrandUrl())) {
						car_rl[i].setVisibility(View.INVISIBLE);
					} else {
						car_rl[i].setVisibility(View.VISIBLE);
						// The image is loaded asynchronously into the slot's ImageView using the
						// shared options.
						ImageLoader.getInstance().displayImage(
								carBrandList.get(i).getBrandUrl(), car_view[i],
								options);
						car_tv[i].setText(carBrandList.get(i).getBrandName());
					}
				}
				break;
			case FAILUARE:
				error_shop.setVisibility(View.VISIBLE);
				error_progress.setVisibility(View.GONE);
				// This uses the same tip text as ERROR_NET and keeps the progress bar hidden.
				error_tip_tv.setText("\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\uff01");
				break;
			case NODATA:
				error_shop.setVisibility(View.VISIBLE);
				error_progress.setVisibility(View.GONE);
				// Shown for status "300", and when there is no network and no list has been
				// cached.
				error_tip_tv.setText("\u8be5\u573a\u9986\u6682\u65e0\u54c1\u724c\u4fe1\u606f");
				break;
			case ERROR_NET:
				error_shop.setVisibility(View.VISIBLE);
				error_progress.setVisibility(View.GONE);
				error_tip_tv.setText("\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\uff01");
				break;
			default:
				break;
			}
		};
	};

	// 点击品牌展位，打开该品牌的车型列表
	@Override
	public void onClick(View view) {
		// Each slot's id is compared against the id table, and the matching index selects the
		// brand. Blank slots are invisible, so they receive no clicks.
		for (int i = 0; i < car_rl_id.length; i++) {
			if (view.getId() == car_rl_id[i]) {
				Bundle bundle = new Bundle();
				// The brand id, name and URL are passed under fixed keys that CarTypeListActivity
				// reads from its extras.
				bundle.putString("brandId", carBrandList.get(i).getBrandId());
				bundle.putString("brandName", carBrandList.get(i)
						.getBrandName());
				bundle.putString("brandUrl", carBrandList.get(i).getBrandUrl());
				openActivity(CarTypeListActivity.class, bundle);
			}
		}
	}

}
