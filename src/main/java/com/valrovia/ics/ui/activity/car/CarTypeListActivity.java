/*
 * Lists the car types of one brand. The brand id, name and image URL arrive as intent extras, and
 * the header shows the brand name and image. A background thread posts a request for the type list
 * and maps the reply's status to a message code sent to mHandler. On the main thread, mHandler
 * either binds carList to the list view or shows the error panel with a message. Tapping a row
 * opens the version details screen with that row's type id.
 */
package com.valrovia.ics.ui.activity.car;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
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

public class CarTypeListActivity extends BaseActivity implements View.OnClickListener{
	private static final LogProxy log = LogManager.getLog("CarTypeListActivity");
	private ListView mListView;
	/**
	 * These codes are sent from the request thread, or directly when there is no network, and are
	 * read only by mHandler.
	 */
	public static final int SUCCESS = 1001;
	public static final int FAILURE = 1002;
	public static final int NOTDATA = 1003;
	private static final int ERROR_NET = 1004;

	private CarTypeListAdapter adapter;
	/**
	 * When the status is "100" and the result is not empty, the request thread replaces this field
	 * with a new parsed list. The adapter is built from whatever list the field points to when
	 * SUCCESS is handled.
	 */
	private List<CarTypeList> carList = new ArrayList<CarTypeList>();
	/**
	 * This instance is used only as a parser through toList. Its own fields are never read here.
	 */
	private CarTypeList carTypeList = new CarTypeList();
	private TextView car_name;
	private ImageView car_imagee;
	private String userId = "";
	private String smallId = "";
	private String brandId;
	private String brandName;
	private String brandUrl;
	/**
	 * Sent as "pageNum". Nothing in this class changes it, so every request asks for page 0.
	 */
	private int pagerNum = 0;

	private View error_shop;
	private TextView mErrorTextView;
	private ProgressBar errorProgressBar;

	DisplayImageOptions	options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.car_typelist_activity);
		
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			brandId=bundle.getString("brandId");
			brandName=bundle.getString("brandName");
			brandUrl=bundle.getString("brandUrl");
		}
		
		// Loading, empty-URI and failed images all fall back to the same placeholder. RGB_565
		// stores 2 bytes per pixel instead of 4, so a 1000x500 header image takes about 1 MB in
		// memory rather than 2 MB.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_big_bg)
				.showImageForEmptyUri(R.drawable.default_big_bg).showImageOnFail(R.drawable.default_big_bg)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		userId = getStringSharePreferences("settings", "userid");
		// smallId is what goes out as "communityId" in the request.
		smallId = getStringSharePreferences("settings", "smallyid");
		// initView has to come first. The handler's messages touch error_shop, mListView and the
		// other views that it assigns.
		initView();
		sendListInfo();
	}
	private void initView(){
		TextView title = (TextView) findViewById(R.id.back_title_name);
		title.setText("选择车型 ");
		
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CarTypeListActivity.this.finish();
			}
		});

		error_shop = findViewById(R.id.error_shop);
		mErrorTextView = (TextView) findViewById(R.id.error_tip_tv);
		errorProgressBar = (ProgressBar) findViewById(R.id.error_progress);
		// The error panel starts visible with its progress bar, acting as a loading state until a
		// handler message hides it or replaces the text.
		error_shop.setVisibility(View.VISIBLE);
		car_imagee=(ImageView) findViewById(R.id.car_imagee);
		car_name=(TextView) findViewById(R.id.car_name);
		car_name.setText(brandName);
		ImageLoader.getInstance().displayImage(brandUrl, car_imagee,options);
		mListView = (ListView) findViewById(R.id.lv_carlist);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
			 	Bundle bundle=new Bundle();
				// position indexes carList, which is the same list the adapter was built from when
				// SUCCESS was handled.
				bundle.putString("typeId", carList.get(position).getTypeId());
			    openActivity(CarVersionDetailsActivity.class, bundle);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选择车型 ");
	    MobclickAgent.onResume(this);
	}
	
	@Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("选择车型 ");
        MobclickAgent.onPause(this);
    }
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		default:
			break;
		}
	}
	/**
	 * The handler is created while the activity is constructed on the main thread, so messages
	 * posted from the request thread run their view changes there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				error_shop.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				initSurroundShopLayout();
				break;
			case FAILURE:
				error_shop.setVisibility(View.VISIBLE);
				errorProgressBar.setVisibility(View.INVISIBLE);
				mErrorTextView.setText("暂无车型 信息");
				break;
			// NOTDATA ("300") shows the same text as FAILURE. Only ERROR_NET shows a different
			// message.
			case NOTDATA:
				error_shop.setVisibility(View.VISIBLE);
				errorProgressBar.setVisibility(View.INVISIBLE);
				mErrorTextView.setText("暂无车型 信息");
				break;
			case ERROR_NET:
				error_shop.setVisibility(View.VISIBLE);
				errorProgressBar.setVisibility(View.INVISIBLE);
				mErrorTextView.setText("请检查网络");
				break;
			default:
				break;
			}
		}
	};
	// 填充数据
	private void initSurroundShopLayout() {
		// Only the first SUCCESS creates the adapter. Later calls reattach the same adapter, which
		// keeps the list reference it was given.
		if (adapter == null) {
			adapter = new CarTypeListAdapter(this, carList);
		}
		mListView.setAdapter(adapter);
	}
	/**
	 * Android's JSONObject.put removes the key when the value is null. For example, a screen
	 * opened without extras has a null brandId, so "brandId" is left out of the request.
	 */
	private String initParams(String communityId, String userId, String pageNum1, String brandId, String mobileType) {
		JSONObject json = new JSONObject();
		try {
			json.put("communityId", communityId);
			json.put("userId", userId);
			json.put("pageNum", pageNum1);
			json.put("brandId", brandId);
			json.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	// 获取车型列表
	private void sendListInfo() {
		// Without a connection no thread starts; ERROR_NET is queued straight away.
		if (isConnNet(this)) {
			new Thread() {
				@Override
				public void run() {
					// 初始化请求参数
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// The whole request is a single form field named "params". Its value is a JSON
					// string such as {"communityId":..., "userId":..., "pageNum":"0",
					// "brandId":..., "mobileType":"android"}.
					params.add(new BasicNameValuePair("params", initParams(smallId, userId, pagerNum+"", brandId, "android")));
					String result = HttpPostHelper.cardownload("getCarTypeList",params);
					// 解析result
					JSONObject jsonobject;
					try {
						// The reply is parsed before it is checked for emptiness. An empty reply
						// therefore throws here and is reported as FAILURE by the catch.
						jsonobject = new JSONObject(result);
						if (!result.equals("")) {
							String code = jsonobject.getString("status");
							// Status "100" means success, "200" means failure and "300" means no
							// data. Any other status is treated as FAILURE.
							if (code.equals("100")) {// 成功
								if (carList != null) {
									// The list is cleared first. If "result" is empty it stays
									// empty, and SUCCESS then shows an empty list.
									carList.clear();
								}
								String datacar = jsonobject.getString("result");
								if (!StringHelper.isNullOrEmpty(datacar)) {
									carList = carTypeList.toList(datacar);
								}
								mHandler.sendEmptyMessage(SUCCESS);
							} else if (code.equals("200")) {// 处理失败
								mHandler.sendEmptyMessage(FAILURE);
							} else if (code.equals("300")) {// 暂无该信息
								mHandler.sendEmptyMessage(NOTDATA);
							} else {
								mHandler.sendEmptyMessage(FAILURE);
							}
						} else {
							mHandler.sendEmptyMessage(FAILURE);
						}

					} catch (JSONException e) {
						mHandler.sendEmptyMessage(FAILURE);
						e.printStackTrace();
					}
				}
			}.start();
		} else {
			mHandler.sendEmptyMessage(ERROR_NET);
		}
	}
}
