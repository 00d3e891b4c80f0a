/*
 * Shows up to ten car brand booths for one venue: onCreate reads the venue id from the intent
 * extras and the community and user ids from the "settings" preferences, binds the ten slot views,
 * then starts the request. A background thread posts these ids as JSON to the getCarBrand service,
 * fills carBrandList and reports the outcome through mHandler. The handler runs on the main thread
 * and either fills the slots or shows the error panel. onClick uses the same slot index into
 * carBrandList to open that brand's type list.
 */
package com.valrovia.ics.ui.activity.car;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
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

public class AVenueActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Message codes posted to mHandler; each one selects a branch of handleMessage.
	 */
	private static final int SUCCESS=1;
	private static final int FAILUARE = 2;
	private static final int NODATA = 3;
	private static final int ERROR_NET = 4;
	private ArrayList<CarBrand> carBrandList = new ArrayList<CarBrand>();
	private ImageView carImageA01,carImageA02,carImageA03,carImageA04,carImageA05,carImageA06,carImageA07,carImageA08,carImageA09,carImageA10;
	private TextView carTextA01,carTextA02,carTextA03,carTextA04,carTextA05,carTextA06,carTextA07,carTextA08,carTextA09,carTextA10;
	private View carViewA01,carViewA02,carViewA03,carViewA04,carViewA05,carViewA06,carViewA07,carViewA08,carViewA09,carViewA10;
	/**
	 * sid and userId stay empty strings until onCreate reads the preferences; venueId stays null
	 * when the intent has no extras, and JSONObject.put then drops that key from the request.
	 */
	private String venueId,sid="",userId="";
	/**
	 * Used here only as a parser, through toList on the result string.
	 */
	private CarBrand carBrand = new CarBrand();
	private View errorShop;
	private ProgressBar errorProgress;
	private TextView errTipTv;
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_car_newmanager);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
			venueId = bundle.getString("venueId");
		// The same placeholder covers loading, empty URI and failure; RGB_565 stores 2 bytes per
		// pixel instead of ARGB_8888's 4.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_list_imager_bg)
		.showImageForEmptyUri(R.drawable.default_list_imager_bg)
		.showImageOnFail(R.drawable.default_list_imager_bg)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		sid = getStringSharePreferences("settings", "smallyid");
		userId = getStringSharePreferences("settings", "userid");
		// Views are bound before the request starts, because every handler branch touches
		// errorShop or the slot arrays.
		findViewById();
		sendCarvenueInfoReq();
	}
	private void findViewById() {
		TextView titleName = (TextView)findViewById(R.id.back_title_name);
		titleName.setText("A场馆");
		ImageView backView = (ImageView)findViewById(R.id.back_title_id);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		errorShop = findViewById(R.id.error_shop);
		errorProgress = (ProgressBar)findViewById(R.id.error_progress);
		errTipTv = (TextView)findViewById(R.id.error_tip_tv);
		// This loading text stays until a handler branch hides the panel or replaces the text.
		errTipTv.setText("正在加载场馆数据请稍候...");
		
		// Slots are filled by index, so carViewRa[i], carImageRa[i], carTextRa[i] and
		// carBrandList.get(i) all describe the same booth.
		for (int i = 0; i < carViewA.length; i++) {
			carViewA[i] = (View) findViewById(carViewRa[i]);
			carViewA[i].setOnClickListener(this);
		}
		for (int i = 0; i < carImageA.length; i++) {
			carImageA[i] = (ImageView) findViewById(carImageRa[i]);
		}
		for (int i = 0; i < carTextA.length; i++) {
			carTextA[i] = (TextView) findViewById(carTextRa[i]);
		}
	}
	/**
	 * Field initializers run at construction, before onCreate, so each array already has its ten
	 * entries (null at first) when findViewById fills them.
	 */
	private  View[] carViewA={
			carViewA01,carViewA02,carViewA03,carViewA04,carViewA05,carViewA06,carViewA07,carViewA08,carViewA09,carViewA10	
	};
	private int[] carViewRa = { R.id.car_view_a01, R.id.car_view_a02,
			R.id.car_view_a03, R.id.car_view_a04, R.id.car_view_a05,
			R.id.car_view_a06, R.id.car_view_a07, R.id.car_view_a08,
			R.id.car_view_a09, R.id.car_view_a10 };
	
	private  ImageView[] carImageA={
			carImageA01,carImageA02,carImageA03,carImageA04,carImageA05,carImageA06,carImageA07,carImageA08,carImageA09,carImageA10	
	};
	private int[] carImageRa = { R.id.car_image_a01, R.id.car_image_a02,
			R.id.car_image_a03, R.id.car_image_a04, R.id.car_image_a05,
			R.id.car_image_a06, R.id.car_image_a07, R.id.car_image_a08,
			R.id.car_image_a09, R.id.car_image_a10 };
	
	private  TextView[] carTextA={
			carTextA01,carTextA02,carTextA03,carTextA04,carTextA05,carTextA06,carTextA07,carTextA08,carTextA09,carTextA10	
	};
	private int[] carTextRa = { R.id.car_text_a01, R.id.car_text_a02,
			R.id.car_text_a03, R.id.car_text_a04, R.id.car_text_a05,
			R.id.car_text_a06, R.id.car_text_a07, R.id.car_text_a08,
			R.id.car_text_a09, R.id.car_text_a10 };
	
	// 组装请求参数 JSON
	private String initParams(String id, String uid, String vid, String mType) {
		// On a JSONException the stack trace is printed and whatever was put so far is still
		// returned.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("communityId", id);
			jsonObject.put("userId", uid);
			jsonObject.put("venueId", vid);
			jsonObject.put("mobileType", mType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	private void sendCarvenueInfoReq() {
		if (isConnNet(this)) {
			new Thread() {
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("params", initParams(sid,
							userId, venueId, "android")));
					// This blocking network call runs on the worker thread, never on the main
					// thread.
					String resTail = HttpPostHelper.cardownload("getCarBrand",params);
					JSONObject jsonObject;
					try {
						// An empty or malformed response makes this constructor throw, so it ends
						// in the catch and sends FAILUARE.
						jsonObject = new JSONObject(resTail);
						if (!resTail.equals("")) {
							String resultValue = jsonObject.getString("status");
							// Status "100" means success, "300" no data; "200" and any other value
							// are treated as failure.
							if (resultValue.equals("100")) {
								// 请求成功
								if (carBrandList != null) {
									carBrandList.clear();
								}
								String result = jsonObject.getString("result");
								if (!StringHelper.isNullOrEmpty(result)) {
									// When result is empty the list stays cleared, and SUCCESS
									// then hides all ten slots.
									carBrandList = (ArrayList<CarBrand>) carBrand.toList(result);
								}
								mHandler.sendEmptyMessage(SUCCESS);
							} else if (resultValue.equals("200")) {
								mHandler.sendEmptyMessage(FAILUARE);
							} else if (resultValue.equals("300")) {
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
		}else{
			// Offline, the list from an earlier load is reused; on a first, offline open it is
			// empty, so NODATA is shown.
			if(carBrandList == null)
				carBrandList = new ArrayList<CarBrand>();
		
			if(carBrandList.size() > 0)
				mHandler.sendEmptyMessage(SUCCESS);
			else
				mHandler.sendEmptyMessage(NODATA);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int bitConut = 0;
			switch (msg.what) {
			case SUCCESS:
				errorShop.setVisibility(View.GONE);
				// 不足时补空品牌，空位隐藏
				if(carBrandList.size() < 10)
					bitConut = 18-carBrandList.size();
				for (int i = 0; i <bitConut; i++) {
					carBrandList.add(new CarBrand("", "", ""));
				}
				if(carBrandList.size() > 0){
					for (int i = 0; i < carTextA.length; i++) {
						// Slots 0 to 9 are read, which padding makes safe whenever fewer than ten
						// brands arrived.
						if(!StringHelper.isNullOrEmpty(carBrandList.get(i).getBrandName())){
							ImageLoader.getInstance().displayImage(carBrandList.get(i).getBrandUrl(), carImageA[i], options);
							carTextA[i].setText(carBrandList.get(i).getBrandName());
						}else{
							// INVISIBLE keeps the slot's space in the grid, and the view then
							// takes no clicks.
							carViewA[i].setVisibility(View.INVISIBLE);
						}
					}
				}
				break;
			case FAILUARE:
				errorShop.setVisibility(View.VISIBLE);
				errorProgress.setVisibility(View.GONE);
				errTipTv.setText("网络不给力，请检查您的网络！");
				break;
			case NODATA:
				errorShop.setVisibility(View.VISIBLE);
				errorProgress.setVisibility(View.GONE);
				errTipTv.setText("该场馆暂无品牌信息");
				break;
				
			// Shows the same panel and message as NODATA.
			case ERROR_NET:
				errorShop.setVisibility(View.VISIBLE);
				errorProgress.setVisibility(View.GONE);
				errTipTv.setText("该场馆暂无品牌信息");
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
		// The page name must match the one passed to onPageEnd in onPause, so the analytics
		// library can pair the two calls.
		MobclickAgent.onPageStart("根据场馆获取品牌展位列表");	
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
		// Finds the index of the clicked slot, and that index also picks the brand entry, so the
		// slot order must follow the list order.
		for (int i = 0; i < carViewRa.length; i++) {
			if(v.getId() == carViewRa[i]){
				Bundle b = new Bundle();
				b.putString("brandId", carBrandList.get(i).getBrandId());
				b.putString("brandName", carBrandList.get(i).getBrandName());
				b.putString("brandUrl", carBrandList.get(i).getBrandUrl());
				openActivity(CarTypeListActivity.class, b);
			}
		}
	}
}
