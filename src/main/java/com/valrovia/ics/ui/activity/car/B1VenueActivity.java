/*
 * Shows up to ten brand booths for one venue, each as an image with a name in a fixed slot of the
 * layout. onCreate reads the venue id and title from the intent, loads the stored ids, binds the
 * slot views and starts the request. A worker thread posts the ids to the "getCarBrand" service,
 * stores the parsed brands in carBrandList and signals mHandler with a result code. The handler
 * then fills the slots or shows the error panel with a message on the UI thread. Tapping a slot
 * opens CarTypeListActivity for the brand at that slot's index.
 */
package com.valrovia.ics.ui.activity.car;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

// 通过场馆获取品牌列表-根据场馆获取品牌展位列表
public class B1VenueActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_main;
	private TextView error_tip_tv;
	private View error_shop;
	private ProgressBar error_progress;
	private static final int SUCCESS = 1;
	private static final int FAILUARE = 2;
	private static final int NODATA = 3;
	private static final int ERROR_NET = 4;
	private ArrayList<CarBrand> carBrandList = new ArrayList<CarBrand>();
	private DisplayImageOptions options;
	private String titleName = "";
	private String venueId;

	private View car_rl_b01, car_rl_b02, car_rl_b03, car_rl_b04, car_rl_b05,
			car_rl_b06, car_rl_b07, car_rl_b08, car_rl_b09, car_rl_b10;
	/**
	 * Entries start null and are assigned only by findViewById(); the separate car_rl_b01..b10
	 * fields are never assigned themselves.
	 */
	private View car_rl[] = { car_rl_b01, car_rl_b02, car_rl_b03, car_rl_b04,
			car_rl_b05, car_rl_b06, car_rl_b07, car_rl_b08, car_rl_b09,
			car_rl_b10 };
	/**
	 * Index i in car_rl_id, car_view_id and car_tv_id names the same slot, and matches index i of
	 * carBrandList in the handler and in onClick.
	 */
	private int car_rl_id[] = { R.id.car_rl_b01, R.id.car_rl_b02, R.id.car_rl_b03,
			R.id.car_rl_b04, R.id.car_rl_b05, R.id.car_rl_b06,
			R.id.car_rl_b07, R.id.car_rl_b08, R.id.car_rl_b09, R.id.car_rl_b10 };

	private ImageView car_view_b01, car_view_b02, car_view_b03, car_view_b04,
			car_view_b05, car_view_b06, car_view_b07, car_view_b08,
			car_view_b09, car_view_b10;
	private ImageView car_view[] = { car_view_b01, car_view_b02, car_view_b03,
			car_view_b04, car_view_b05, car_view_b06, car_view_b07,
			car_view_b08, car_view_b09, car_view_b10 };
	private int car_view_id[] = { R.id.car_view_b01, R.id.car_view_b02,
			R.id.car_view_b03, R.id.car_view_b04, R.id.car_view_b05,
			R.id.car_view_b06, R.id.car_view_b07, R.id.car_view_b08,
			R.id.car_view_b09, R.id.car_view_b10 };
	private TextView car_tv_b01, car_tv_b02, car_tv_b03, car_tv_b04,
			car_tv_b05, car_tv_b06, car_tv_b07, car_tv_b08, car_tv_b09,
			car_tv_b10;
	private TextView car_tv[] = { car_tv_b01, car_tv_b02, car_tv_b03,
			car_tv_b04, car_tv_b05, car_tv_b06, car_tv_b07, car_tv_b08,
			car_tv_b09, car_tv_b10 };
	private int car_tv_id[] = { R.id.car_tv_b01, R.id.car_tv_b02, R.id.car_tv_b03,
			R.id.car_tv_b04, R.id.car_tv_b05, R.id.car_tv_b06,
			R.id.car_tv_b07, R.id.car_tv_b08, R.id.car_tv_b09, R.id.car_tv_b10 };

	private String sid = "";
	private String userId = "";
	/**
	 * Used only as a parser through toList(), not as a brand shown on screen.
	 */
	private CarBrand carBrand = new CarBrand();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_car_b1venue);
		ll_main = (LinearLayout) findViewById(R.id.ll_main);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			venueId = bundle.getString("venueId");
			titleName = bundle.getString("venueName");
		}
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_list_imager_bg)
				.showImageForEmptyUri(R.drawable.default_list_imager_bg)
				.showImageOnFail(R.drawable.default_list_imager_bg)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// The "smallyid" setting is sent to the server as communityId.
		sid = getStringSharePreferences("settings", "smallyid");
		userId = getStringSharePreferences("settings", "userid");
		findViewById();
		sendCarvenueInfoReq();
	}

	private void findViewById() {
		((TextView) findViewById(R.id.back_title_name)).setText("" + titleName);
		((ImageView) findViewById(R.id.back_title_id)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.back_title_id))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		error_shop = findViewById(R.id.error_shop);
		error_progress = (ProgressBar) findViewById(R.id.error_progress);
		error_tip_tv = (TextView) findViewById(R.id.error_tip_tv);
		error_tip_tv.setText("正在加载场馆数据请稍候...");

		// Every id must exist in the layout, since a null result would throw at
		// setOnClickListener.
		int i = 0;
		for (i = 0; i < car_rl.length; i++) {
			car_rl[i] = findViewById(car_rl_id[i]);
			car_rl[i].setOnClickListener(this);
		}

		for (i = 0; i < car_view.length; i++) {
			car_view[i] = (ImageView) findViewById(car_view_id[i]);
		}

		for (i = 0; i < car_tv.length; i++) {
			car_tv[i] = (TextView) findViewById(car_tv_id[i]);
		}

	}

	// ======================= 加载数据 =====================================
	private String initParams(String communityId, String userId,
			String venueId, String mobileType) {
		// Android's org.json removes a key when put is given null, so a missing venueId or stored
		// id leaves that key out of the request.
		JSONObject object = new JSONObject();
		try {
			object.put("communityId", communityId);
			object.put("userId", userId);
			object.put("venueId", venueId);
			object.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * Offline, the last loaded list is reused, so a first open without a network shows the no-data
	 * message, not the network message.
	 */
	private void sendCarvenueInfoReq() {
		if (isConnNet(this)) {
			new Thread() {
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("params", initParams(sid,
							userId, venueId, "android")));

					// An empty reply fails in the JSONObject constructor and goes to the catch, so
					// it also ends as FAILUARE.
					String result = HttpPostHelper.cardownload("getCarBrand", params);
					try {
						JSONObject parseObject = new JSONObject(result);
						if (result.equals("")) {
							mHandler.sendEmptyMessage(FAILUARE);
						} else {
							String code = parseObject.getString("status");
							// Status "100" is success, "300" means no brands, and "200" or any
							// other value is a failure.
							if (code.equals("100")) {
								if (carBrandList != null) {
									carBrandList.clear();
								}

								// A null or empty "result" leaves the list cleared but still sends
								// SUCCESS, so all ten slots are padded and hidden.
								String str = parseObject.getString("result");
								if (!StringHelper.isNullOrEmpty(str)) {
									// The list is replaced on the worker thread and read by
									// mHandler only after the message below is queued.
									carBrandList = (ArrayList<CarBrand>) carBrand.toList(str);
								}

								mHandler.sendEmptyMessage(SUCCESS);
							} else if (code.equals("200")) {
								mHandler.sendEmptyMessage(FAILUARE);
							} else if (code.equals("300")) {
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

	/**
	 * Created when the activity is constructed, so its messages run on the main thread where the
	 * views may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				error_shop.setVisibility(View.GONE);
				int i = 0;
				// pad to the ten fixed slots with empty brands
				if (carBrandList.size() < 10) {
					int m = 10 - carBrandList.size();
					for (i = 0; i < m; i++) {
						CarBrand cb = new CarBrand("", "", "");
						carBrandList.add(cb);
					}
				}

				for (i = 0; i < car_rl.length; i++) {
					// A slot is hidden only when both name and URL are empty; a brand with a name
					// but no URL shows the default placeholder image.
					if (StringHelper.isNullOrEmpty(carBrandList.get(i).getBrandName())
							&& StringHelper.isNullOrEmpty(carBrandList.get(i).getBrandUrl())) {
						// INVISIBLE keeps the grid layout in place, and an invisible slot gets no
						// clicks, so onClick never opens a padded empty brand.
						car_rl[i].setVisibility(View.INVISIBLE);
					} else {
						car_rl[i].setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(carBrandList.get(i).getBrandUrl(), car_view[i], options);
						car_tv[i].setText(carBrandList.get(i).getBrandName());
					}
				}
				break;
			case FAILUARE:
				error_shop.setVisibility(View.VISIBLE);
				error_progress.setVisibility(View.GONE);
				error_tip_tv.setText("网络不给力，请检查您的网络！");
				break;
			case NODATA:
				error_shop.setVisibility(View.VISIBLE);
				error_progress.setVisibility(View.GONE);
				error_tip_tv.setText("该场馆暂无品牌信息");
				break;
			case ERROR_NET:
				error_shop.setVisibility(View.VISIBLE);
				error_progress.setVisibility(View.GONE);
				error_tip_tv.setText("网络不给力，请检查您的网络！");
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		defaultFinish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The same page name must be passed to onPageEnd in onPause for the page time to be
		// paired.
		MobclickAgent.onPageStart("根据场馆获取品牌展位列表"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("根据场馆获取品牌展位列表");
		MobclickAgent.onPause(this);
	}

	
	@Override
	public void onClick(View v) {
		
		// The clicked view's id is matched to its slot index, which also picks the brand from
		// carBrandList.
		for (int i = 0; i < car_rl_id.length; i++) {
			if (v.getId()==car_rl_id[i]) {
				
				Bundle bundle = new Bundle();
				// The brand's id, name and URL are passed as extras under these keys.
				bundle.putString("brandId", carBrandList.get(i).getBrandId());
				bundle.putString("brandName", carBrandList.get(i).getBrandName());
				bundle.putString("brandUrl", carBrandList.get(i).getBrandUrl());
				openActivity(CarTypeListActivity.class, bundle);	
			}
		}

	}
}
