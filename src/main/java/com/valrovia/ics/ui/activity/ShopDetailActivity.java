/*
 * Shows one shop's details from the launching Intent's extras, a grid of up to four randomly
 * picked products from that shop, and a favorite toggle with its count. onCreate reads ids from
 * shared preferences, binds the views, sets up image options and an address search listener, fills
 * the header through initData, then starts two background requests. Each request runs on its own
 * thread, posts a JSON "params" field through HttpPostHelper, stores what it parses in fields
 * (tempGoodsDetails, fNumber, isFav), and sends a message code to mHandler, which updates the
 * views on the main thread. findViewById must run before initData, and initData before the
 * requests, because the requests read shopID.
 */
package com.valrovia.ics.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrovia.ics.entities.ProductDetails;
import com.valrovia.ics.entities.ShopInfo;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.AbsListViewBaseActivity;
import com.valrovia.ics.ui.widgets.MyGridView;
import com.valrovia.ics.util.DisplayHelper;
import com.valrovia.ics.util.Global;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that the shoucang and fenxiang views share the switch in onClick;
 * other views get their own anonymous listeners.
 */
public class ShopDetailActivity extends AbsListViewBaseActivity implements
		OnClickListener {
	private View shoucang;
	private View fenxiang;
	private TextView shoucang_tv;
	private ImageView shoucang_iv;

	/**
	 * Created and given its listener in onCreate; only the address result callback acts on what it
	 * returns.
	 */
	private MKSearch mSearch = null; // 搜索模块，地址转换成经纬度
	private String shopName;
	private LinearLayout layout;

	/**
	 * Read from the "settings" preferences in onCreate and sent as userId with both favorite
	 * requests; stays "" if the preference is unset.
	 */
	private String userid = "";

	private ProductDetails details = new ProductDetails(); // 商品item对象
	/**
	 * This is the list the grid adapter counts and draws, and the list that item clicks index
	 * into; the SUCCESS handler fills it from tempGoodsDetails.
	 */
	private List<ProductDetails> goodsDetails = new ArrayList<ProductDetails>(); // 商品列表

	// 店铺详情控件
	private ImageView goods_surrounding_imageview;
	private TextView goods_sud_title_name;
	private TextView goods_sud_businesses_content;
	private View zhuying_view;

	private View goods_zhuying;

	private TextView goods_sud_businesses_name;
	private TextView goods_sud_businesses_time;
	private TextView sud_businesses_address;
	private TextView goods_sud_businesses_phone;
	private View goods_call_layout;
	private View address_view;
	private LinearLayout goods_sud_is_waimai;
	private LinearLayout goods_waisong;
	private TextView goods_waisong_guize_data;
	private TextView goods_waisong_fanwei_data;

	private MyGridViewAdapter adapter;
	private ImageView shop_detail_is24hours;
	private TextView goods_not_data;
	/**
	 * Favorite count as the server's string, written by preaseNum on a worker thread and read by
	 * the handler, which applies Integer.parseInt to it, so it is expected to be a decimal integer
	 * or empty.
	 */
	private String fNumber = "0";
	/**
	 * Whether the current user has favorited this shop; onClick flips it before the request
	 * returns, and the handler sets it again from the outcome.
	 */
	private boolean isFav = false;
	/**
	 * Action of the last favorite request: "1" adds, "2" removes, matching the success and failure
	 * toasts in the handler.
	 */
	private String type = "";
	/**
	 * Used only as the parser that turns the product JSON into a list through toList.
	 */
	private ProductDetails pd = new ProductDetails();
	/**
	 * Full product list from the last successful product response, assigned on the worker thread
	 * just before SUCCESS is sent.
	 */
	private List<ProductDetails> tempGoodsDetails = new ArrayList<ProductDetails>();
	private Random random = new Random();
	private TextView tv_goods_more;
	private LayoutInflater inflater;

	private static final int SUCCESS = 0x001; // 商品列表成功
	private static final int FAILUARE = 0x002; // 商品列表失败
	private static final int NODATA = 0X003;
	private static final int NET_REEOR = 0X005;
	private static final int NUM_SUCCESS = 1005; // 商家收藏数成功
	private static final int NUM_FAILUARE = 1006; // 商家收藏数失败
	private static final int ADD_SUCCESS = 1007; // 添加商家收藏成功
	private static final int ADD_FAILUARE = 1008; // 添加商家收藏失败
	private String sid = "";
	/**
	 * Built as a field, so it is bound to the main thread's looper and handleMessage runs there;
	 * every message first dismisses the loading dialog, whichever request sent it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissLoadingDialog();
			switch (msg.what) {
			case SUCCESS:// 获取成功
				listView.setVisibility(View.VISIBLE);
				// 最多随机显示4个商品
				if (tempGoodsDetails.size() > 0) {
					tv_goods_more.setVisibility(View.VISIBLE);
					goods_not_data.setVisibility(View.GONE);
					if (goodsDetails == null)
						goodsDetails = new ArrayList<ProductDetails>();
					// Caps the picks at four. With 10 products, 4 distinct ones are shown; with 3,
					// all 3 are shown in random order.
					int len = tempGoodsDetails.size();
					if(len > 4){
						len = 4;
					}
					for (int i = 0; i < len; i++) {
						// Picks a random index and, if that product is already in goodsDetails (by
						// equals), keeps rerolling until it finds one that is not. With 3 products
						// and 3 picks, the last pick rerolls until it lands on the single unused
						// index.
						int k = random.nextInt(tempGoodsDetails.size());
						if(goodsDetails.contains(tempGoodsDetails.get(k))){
							while(true){
								k = random.nextInt(tempGoodsDetails.size());
								if(goodsDetails.contains(tempGoodsDetails.get(k))){
									continue;
								}else{
									break;
								}
							}
						}
						goodsDetails.add(tempGoodsDetails.get(k));
					}
				} else {
					tv_goods_more.setVisibility(View.GONE);
					goods_not_data.setVisibility(View.VISIBLE);
				}
				// findViewById already created the adapter, so this normally just refreshes the
				// grid with the new items.
				if (adapter == null) {
					adapter = new MyGridViewAdapter();
					((MyGridView) listView).setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				// Reveals the product section that findViewById hid; every product outcome does
				// this, so the section appears even when there are no products.
				layout.setVisibility(View.VISIBLE);
				break;
			case FAILUARE:
				tv_goods_more.setVisibility(View.GONE);
				goods_not_data.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
				// 获取数据失败
				break;
			case NODATA:
				tv_goods_more.setVisibility(View.GONE);
				goods_not_data.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
				break;
			// Raw code with no named constant; it only shows a short network toast.
			case 1001:
				// 做网络没连接的碰的操作
				Toast.makeText(getApplicationContext(), "网络有点拥堵呦", Toast.LENGTH_SHORT).show();
				break;
			case NUM_SUCCESS:// 商家收藏数成功
				dismissLoadingDialog();
				// preaseNum has already stored the server's fNumber and isFav, so the icon state
				// and label prefix follow isFav. An empty count is shown as "0".
				if (isFav) {
					shoucang_iv.setSelected(true);
					shoucang_tv
							.setText("已收藏"
									+ (StringHelper.isNullOrEmpty(fNumber) ? "0"
											: Integer.parseInt(fNumber)));
				} else {
					shoucang_iv.setSelected(false);
					shoucang_tv
							.setText("收藏"
									+ (StringHelper.isNullOrEmpty(fNumber) ? "0"
											: Integer.parseInt(fNumber)));
				}
				break;
			case NUM_FAILUARE:// 商家收藏数失败
				dismissLoadingDialog();
				// If the count cannot be loaded, the favorite button is disabled, so no add or
				// remove request can be sent from this screen.
				shoucang.setEnabled(false);
				break;
			case ADD_SUCCESS:// 添加商家收藏成功
				dismissLoadingDialog();
				// type still holds the action that was just confirmed. After a success it is
				// switched to the opposite action. The count shown is the one preaseNum read from
				// this response; an empty count shows no digits here.
				if (type.equals("1")) {
					showToast("收藏商家成功");
					isFav = true;
					type = "2";
					shoucang_iv.setSelected(true);
					shoucang_tv.setText("已收藏"
							+ (StringHelper.isNullOrEmpty(fNumber) ? ""
									: Integer.parseInt(fNumber)));
				} else if (type.equals("2")) {
					showToast("取消收藏成功");
					isFav = false;
					type = "1";
					// When the screen was opened with a MyCollect extra, a confirmed removal sets
					// Global.isRecf for other code to read.
					if(!StringHelper.isNullOrEmpty(MyCollect)){
						Global.isRecf = true;
					}
					shoucang_iv.setSelected(false);
					// A count of exactly "0" is written out literally; any other value goes
					// through the same parseInt path as elsewhere.
					if(fNumber.equals("0")){
						shoucang_tv.setText("收藏0");
					}else{
						shoucang_tv.setText("收藏"
								+ (StringHelper.isNullOrEmpty(fNumber) ? ""
										: Integer.parseInt(fNumber)));
					}
				}
				break;
			case ADD_FAILUARE:// 添加商家收藏失败

				dismissLoadingDialog();
				// onClick flipped isFav before sending, so a failure puts isFav and the icon back
				// to the state before the tap. type is left unchanged.
				if (type.equals("2")) {
					showToast("取消收藏失败");
					isFav = true;
					shoucang_iv.setSelected(true);
					shoucang_tv.setText("已收藏"
							+ (StringHelper.isNullOrEmpty(fNumber) ? ""
									: Integer.parseInt(fNumber)));
				} else if (type.equals("1")) {
					showToast("收藏商家失败");
					isFav = false;
					shoucang_iv.setSelected(false);
					shoucang_tv.setText("收藏"
							+ (StringHelper.isNullOrEmpty(fNumber) ? ""
									: Integer.parseInt(fNumber)));
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Options for the large shop picture; optionsSmallList below is the same setup with the list
	 * placeholder, used for grid thumbnails.
	 */
	DisplayImageOptions options;
	DisplayImageOptions optionsSmallList;
	private DisplayMetrics mDm;
	int mWidth;
	ViewGroup.LayoutParams para;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with ExitApplication; the application object is also cast so its
		// map manager can be passed to mSearch.init.
		ExitApplication.getInstance().addActivity(this);
		ExitApplication app = (ExitApplication) getApplication();
		setContentView(R.layout.activity_surrounding_item);
		Log.i("shop_debug", "----onCreateonCreate---------");
		// The "smallyid" preference is sent as communityId in the product request.
		sid = this.getStringSharePreferences("settings", "smallyid");
		userid = this.getStringSharePreferences("settings", "userid");

		// Must precede initData, which writes into the views bound here.
		findViewById();

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_big_bg) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_big_bg) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_big_bg) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build(); // 构建完成

		optionsSmallList = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_list_imager_bg) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_list_imager_bg) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_list_imager_bg) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();

		inflater = LayoutInflater.from(this);
		mDm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDm);
		mWidth = mDm.widthPixels - DisplayHelper.toPixel(this, 20);

		Log.i("shop_debug", "--------------");
		mSearch = new MKSearch();
		// Of all the callbacks, only onGetAddrResult does anything; the rest are empty because the
		// interface requires them.
		mSearch.init(app.mBMapManager, new MKSearchListener() {

			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {

			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				dismissLoadingDialog();
				if (error != 0) {
					Log.i("shop_debug", "error != 0");
				} else {
					// 0 为地址解析（地址转经纬度）结果
					if (res.type == 0) {
						// Coordinates come as integers in millionths of a degree, so dividing by
						// 1E6 gives degrees, e.g. 39915000 becomes 39.915. The query repeats the
						// point and puts the shop name in parentheses as its label.
						Uri data = Uri
								.parse("geo:"
										+ res.geoPt.getLatitudeE6() / 1E6
										+ ","
										+ res.geoPt.getLongitudeE6()
										/ 1E6
										+ "?q="
										+ res.geoPt.getLatitudeE6()
										/ 1E6
										+ ","
										+ res.geoPt.getLongitudeE6()
										/ 1E6
										+ "("
										+ shopName + ")");
						Intent mIntent = new Intent(Intent.ACTION_VIEW, data);
						// If no installed app handles the geo URI, startActivity throws. The
						// fallback passes the raw micro-degree integers to ShopMapActivity
						// instead.
						try {
							startActivity(mIntent);
						} catch (Exception e) {
							Bundle bundle = new Bundle();
							bundle.putString("name", shopName);
							bundle.putInt("lat", res.geoPt.getLatitudeE6());
							bundle.putInt("lon", res.geoPt.getLongitudeE6());
							openActivity(ShopMapActivity.class, bundle);
						}
					}
				}
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int error) {

			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {

			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {

			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {

			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {

			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int error) {

			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type,
					int error) {

			}
		});
		// initData sets shopID and info, which the two requests and several listeners read, so it
		// must run before them. Only the count request shows the loading dialog, but whichever
		// response arrives first dismisses it.
		initData();
		// 获取商家收藏数
		sendGoodsShouCangReq();
		// 获取商家中的商品
		sendGoodsInfoReq();
	}

	/**
	 * No-argument private method, separate from Activity.findViewById(int), which it calls for
	 * every view.
	 */
	private void findViewById() {
		((TextView) findViewById(R.id.back_title_name)).setText("商家详情");
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		shoucang = findViewById(R.id.shoucang);
		shoucang_tv = (TextView) findViewById(R.id.shoucang_tv);
		shoucang_iv = (ImageView) findViewById(R.id.shoucang_iv);
		fenxiang = findViewById(R.id.fenxiang);
		shoucang.setOnClickListener(this);
		fenxiang.setOnClickListener(this);

		layout = (LinearLayout) findViewById(R.id.goods_list_data_layout);

		// 初始化商家详情控件
		goods_surrounding_imageview = (ImageView) findViewById(R.id.goods_surrounding_imageview);
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		// Gives the shop picture a 4:3 box across the full screen width, using integer division,
		// e.g. 720 wide gives 540 high.
		int height = width * 3 / 4;
		ViewGroup.LayoutParams para = goods_surrounding_imageview.getLayoutParams();
		para.height = height;
		para.width = width;
		goods_surrounding_imageview.setLayoutParams(para);

		goods_sud_title_name = (TextView) findViewById(R.id.goods_sud_title_name);
		goods_sud_businesses_content = (TextView) findViewById(R.id.goods_sud_businesses_content);
		zhuying_view = findViewById(R.id.zhuying_view);
		goods_zhuying = findViewById(R.id.goods_zhuying);
		goods_sud_businesses_name = (TextView) findViewById(R.id.goods_sud_businesses_name);
		goods_sud_businesses_time = (TextView) findViewById(R.id.goods_sud_businesses_time);
		sud_businesses_address = (TextView) findViewById(R.id.sud_businesses_address);
		goods_sud_businesses_phone = (TextView) findViewById(R.id.goods_sud_businesses_phone);
		goods_call_layout = findViewById(R.id.goods_call_layout);
		address_view = findViewById(R.id.address_view);
		goods_sud_is_waimai = (LinearLayout) findViewById(R.id.goods_sud_is_waimai);
		goods_waisong = (LinearLayout) findViewById(R.id.goods_waisong);
		goods_waisong_guize_data = (TextView) findViewById(R.id.goods_waisong_guize_data);
		goods_waisong_fanwei_data = (TextView) findViewById(R.id.goods_waisong_fanwei_data);
		goods_not_data = (TextView) findViewById(R.id.goods_not_data);
		listView = (MyGridView) findViewById(R.id.goods_gridview_id);
		// Set while goodsDetails is still empty, so the grid shows nothing until the SUCCESS
		// message adds items.
		adapter = new MyGridViewAdapter();
		((MyGridView) listView).setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 当点击GridView里面的商品时
				Bundle bundle = new Bundle();
				// position indexes goodsDetails, the same list the adapter counts, so it is always
				// within range of what is shown.
				details = goodsDetails.get(position);
				bundle.putString("goodsName", details.getTitle());
				bundle.putString("goodsPrice", details.getPrice());
				bundle.putString("goodsDes", details.getIntro());
				bundle.putString("goodsUrl", details.getImageUrl());
				openActivity(ProductDetailsActivity.class, bundle);
			}
		});
		// A selection (for example by key navigation) opens the same product screen as a tap, with
		// the same extras.
		listView.setOnItemSelectedListener(new OnItemSelectedListener() {

			// 当选中GridView里面的商品时
			@Override
			public void onItemSelected(AdapterView<?> adapterview, View view,
					int i, long l) {
				Bundle bundle = new Bundle();
				details = goodsDetails.get(i);
				bundle.putString("goodsName", details.getTitle());
				bundle.putString("goodsPrice", details.getPrice());
				bundle.putString("goodsDes", details.getIntro());
				bundle.putString("goodsUrl", details.getImageUrl());
				openActivity(ProductDetailsActivity.class, bundle);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterview) {

			}
		});
		tv_goods_more = (TextView) findViewById(R.id.tv_goods_more);
		tv_goods_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				// info is set by initData, which runs after this listener is attached but before
				// any click can happen.
				bundle.putString("shopID", info.getShopId());
				openActivity(ProductListActivity.class, bundle);
			}
		});
		// The product section stays hidden until a product response arrives.
		layout.setVisibility(View.GONE);
	}

	private ShopInfo info;

	private void initData() {
		// getExtras returns null when the Intent has no extras, so this screen must be started
		// with a Bundle.
		Bundle bundle = getIntent().getExtras();
		info = new ShopInfo();
		info.setTitle(bundle.getString("title"));
		info.setIntro(bundle.getString("intro"));
		info.setTelephone(bundle.getString("telephone"));
		info.setBusinessTime(bundle.getString("businessTime"));
		info.setAddress(bundle.getString("address"));
		info.setBigPic(bundle.getString("bigPic"));
		info.setScope(bundle.getString("scope"));
		// Coordinates come in as float degrees, defaulting to 0 when absent, and are only used by
		// getLatlon.
		info.setLon(bundle.getFloat("lon", 0f));
		info.setLat(bundle.getFloat("lat", 0f));
		info.setShopId(bundle.getString("shopId"));
		shopID = info.getShopId();
		// MyCollect is null when the extra is missing; the handler checks it with isNullOrEmpty.
		MyCollect = bundle.getString("MyCollect");
		// With no picture URL nothing is loaded, and the view keeps whatever its layout sets.
		if (!StringHelper.isNullOrEmpty(info.getBigPic())) {
			imageLoader.displayImage(info.getBigPic(),
					goods_surrounding_imageview, options);
		}
		shopName = info.getTitle();
		goods_sud_title_name.setText(info.getTitle());
		// 详情简介
		if (StringHelper.isNullOrEmpty(info.getIntro())) {
			goods_sud_businesses_content.setVisibility(View.GONE);
		} else {
			goods_sud_businesses_content.setVisibility(View.VISIBLE);
			goods_sud_businesses_content.setText("" + info.getIntro());
		}
		// 主营
		if (StringHelper.isNullOrEmpty(info.getScope())) {
			zhuying_view.setVisibility(View.GONE);
			goods_zhuying.setVisibility(View.GONE);
		} else {
			zhuying_view.setVisibility(View.VISIBLE);
			goods_zhuying.setVisibility(View.VISIBLE);
			goods_sud_businesses_name
					.setText(info.getScope() + "");
		}

		goods_sud_businesses_time.setText(info.getBusinessTime());
		if (!StringHelper.isNullOrEmpty(info.getAddress())) {
			address_view.setVisibility(View.VISIBLE);
			sud_businesses_address.setVisibility(View.VISIBLE);
			sud_businesses_address.setText(info.getAddress());
		} else {
			address_view.setVisibility(View.GONE);
			sud_businesses_address.setVisibility(View.GONE);
		}
		if (!StringHelper.isNullOrEmpty(info.getTelephone())) {
			goods_call_layout.setVisibility(View.VISIBLE);
			goods_sud_businesses_phone.setVisibility(View.VISIBLE);
			goods_sud_businesses_phone.setText(info.getTelephone());
		} else {
			goods_call_layout.setVisibility(View.GONE);
			goods_sud_businesses_phone.setVisibility(View.GONE);
		}

		goods_sud_businesses_phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number is checked again here even though the phone row is hidden when it is
				// empty.
				if (!TextUtils.isEmpty(info.getTelephone())) {
					callTo(info.getTelephone());
				}
			}
		});
		sud_businesses_address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the map from the coordinates in the extras, not through the address
				// search.
				getLatlon(info.getTitle());
			}
		});
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in, so the user still has to place the
	 * call and no call permission is needed.
	 */
	private void callTo(String phoneNumber) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ phoneNumber));
		startActivity(intent);
	}

	/**
	 * 用商家经纬度打开地图
	 * 
	 * @param name
	 *            商家名称
	 * */
	public void getLatlon(String name) {
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		// Converts degrees to the integer micro-degrees ShopMapActivity takes, truncating the
		// fraction, e.g. 116.404 becomes about 116404000 given float precision.
		bundle.putInt("lon", (int) (info.getLon() * 1E6));
		bundle.putInt("lat", (int) (info.getLat() * 1E6));
		openActivity(ShopMapActivity.class, bundle);
	}

	/**
	 * Reads the goodsDetails field directly, so changes to that list reach the grid only after
	 * notifyDataSetChanged.
	 */
	class MyGridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return goodsDetails.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, boxed, not the product; callers use goodsDetails for
			// the data.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewgroup) {
			ViewHolder mHolder;
			// Inflates and caches child views in a ViewHolder only for a new cell; a recycled cell
			// reuses its tag.
			if (view == null) {
				mHolder = new ViewHolder();
				view = inflater.inflate(R.layout.gv_item_product, null);
				mHolder.icon = (ImageView) view
						.findViewById(R.id.img_gv_item_icon);
				mHolder.intro = (TextView) view
						.findViewById(R.id.tv_gv_item_intro);
				mHolder.name = (TextView) view
						.findViewById(R.id.tv_gv_item_name);
				mHolder.price = (TextView) view
						.findViewById(R.id.tv_gv_item_price);
				view.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) view.getTag();
			}

			if (!StringHelper.isNullOrEmpty(goodsDetails.get(position)
					.getImageUrl())) {
				imageLoader.displayImage(goodsDetails.get(position)
						.getImageUrl(), mHolder.icon, optionsSmallList);
			}

			if (StringHelper.isNullOrEmpty(goodsDetails.get(position)
					.getTitle())) {
				mHolder.name.setVisibility(View.GONE);
			} else {
				mHolder.name.setVisibility(View.VISIBLE);
				mHolder.name.setText(goodsDetails.get(position).getTitle());
			}
			if (StringHelper.isNullOrEmpty(goodsDetails.get(position)
					.getIntro())) {
				mHolder.intro.setVisibility(View.GONE);
			} else {
				mHolder.intro.setVisibility(View.VISIBLE);
				mHolder.intro.setText(goodsDetails.get(position).getIntro());
			}
			if (StringHelper
					.isNullOrEmpty(goodsDetails.get(position).getPrice())) {
				// An empty price shows a "no price" text; otherwise the price is wrapped in a
				// currency sign and unit.
				mHolder.price.setText("暂无定价");
			} else {
				mHolder.price.setText("￥ "
						+ goodsDetails.get(position).getPrice() + "元");
			}
			return view;
		}

		class ViewHolder {
			ImageView icon;
			TextView intro;
			TextView name;
			TextView price;
		}
	}

	/**
	 * Copied from info in initData and sent as merchantId or shopId in all three requests.
	 */
	private String shopID = "";
	private String MyCollect = ""; 

	/**
	 * 商家中商品的请求参数
	 * 
	 * @return
	 */
	private String initParamsProducts(String merchantId, String communityId, String mobileType) {
		// JSONObject.put with a null value removes the key, so a missing id is left out of the
		// JSON instead of sent as null.
		JSONObject object = new JSONObject();
		try {
			object.put("merchantId", merchantId);
			object.put("communityId", communityId);
			object.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/***
	 * 处理获取数量请求参数
	 * 
	 * @return
	 */
	private String initParamsFavoriteNum(String userid, String shopId, String mobileType) {
		JSONObject object = new JSONObject();
		try {
			object.put("userId", userid);
			object.put("shopId", shopId);
			object.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/***
	 * 添加收藏商家参数
	 * 
	 * @param trpe
	 * @param userid
	 * @param shopId
	 * @param mobileType
	 * @return
	 */
	private String initParamsAddFavorite(String trpe, String userid, String shopId, String mobileType) {
		JSONObject object = new JSONObject();
		try {
			object.put("type", trpe);
			object.put("userId", userid);
			object.put("shopId", shopId);
			object.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * 获取商家中商品数据
	 */
	private void sendGoodsInfoReq() {
		// Runs off the main thread because Android forbids network calls there; results go back
		// only through mHandler.
		new Thread() {

			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("params",
						initParamsProducts(shopID, sid, "android")));
				String result = HttpPostHelper.download(
						"getMerchandiseByMerchantId", params);
				try {
					// The response is parsed before the empty check, so an empty response already
					// throws JSONException and reaches the catch, which sends the same FAILUARE.
					JSONObject object = new JSONObject(result);
					if (result.equals("")) {
						mHandler.sendEmptyMessage(FAILUARE);
						return;
					}
					String code = object.getString("status");
					// Only status "100" counts as success; "200" and any other value are treated
					// alike as failure.
					if (code.equals("100")) {
						// 成功
						String goodsInfo = (String) object.getString("result");
						// Assigned before SUCCESS is sent, so the handler reads the new list when
						// it runs.
						tempGoodsDetails = pd.toList(goodsInfo);
						mHandler.sendEmptyMessage(SUCCESS);
					} else if (code.equals("200")) {
						// 失败
						mHandler.sendEmptyMessage(FAILUARE);
					} else {
						mHandler.sendEmptyMessage(FAILUARE);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(FAILUARE);
				}
			};
		}.start();
	}

	/**
	 * 获取商家收藏数据
	 */
	private void sendGoodsShouCangReq() {
		// Shown on the main thread before the worker starts; dismissed when the handler receives
		// any message.
		showLoadingDialog("正在加载请稍候...");
		new Thread() {

			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("params",
						initParamsFavoriteNum(userid, shopID, "android")));
				String result = HttpPostHelper.download("getFavoriteNum",
						params);
				try {
					JSONObject object = new JSONObject(result);
					if (result.equals("")) {
						mHandler.sendEmptyMessage(NUM_FAILUARE);
						return;
					}
					String code = object.getString("status");
					if (code.equals("100")) {
						// 成功
						String goodsInfo = (String) object.getString("result");
						// Runs before the message is sent so the handler reads the updated fNumber
						// and isFav.
						preaseNum(goodsInfo);
						mHandler.sendEmptyMessage(NUM_SUCCESS);
					} else if (code.equals("200")) {
						// 失败
						mHandler.sendEmptyMessage(NUM_FAILUARE);
					} else {
						mHandler.sendEmptyMessage(NUM_FAILUARE);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(NUM_FAILUARE);
				}
			};
		}.start();
	}

	/**
	 * 添加或取消商家收藏
	 * 
	 * @param type
	 */
	private void sendGoodsAddShouCangReq(final String type) {
		// type is final so the worker thread can use it; it is "1" to add or "2" to remove, as
		// chosen in onClick.
		showLoadingDialog("正在加载请稍候...");
		new Thread() {

			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("params",
						initParamsAddFavorite(type, userid, shopID, "android")));
				String result = HttpPostHelper.download("addMyFavorite", params);
				try {
					JSONObject object = new JSONObject(result);
					if (result.equals("")) {
						mHandler.sendEmptyMessage(ADD_FAILUARE);
						return;
					}
					String code = object.getString("status");
					if (code.equals("100")) {
						// 成功
						String goodsInfo = (String) object.getString("result");
						// The add/remove response has the same shape as the count response, so
						// preaseNum refreshes the count and flag from it.
						preaseNum(goodsInfo);
						mHandler.sendEmptyMessage(ADD_SUCCESS);
					} else if (code.equals("200")) {
						// 失败
						mHandler.sendEmptyMessage(ADD_FAILUARE);
					} else {
						mHandler.sendEmptyMessage(ADD_FAILUARE);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(ADD_FAILUARE);
				}
			};
		}.start();
	}

	/**
	 * 处理收藏数量
	 * 
	 * @param goodsInfo
	 */
	private void preaseNum(String goodsInfo) {
		try {
			JSONObject jsonObject = new JSONObject(goodsInfo);
			if (jsonObject != null && !jsonObject.equals("")
					&& !jsonObject.equals("null")) {
				// optString gives "" and optBoolean gives false when a key is missing, so a
				// partial response leaves an empty count and isFav false.
				fNumber = jsonObject.optString("fNumber").trim();
				isFav = jsonObject.optBoolean("isFav");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Calls the base class's defaultFinish after the normal destroy.
		defaultFinish();
	}

	public void onResume() {
		super.onResume();
		// Starts page and session tracking, matched by the end calls in onPause.
		MobclickAgent.onPageStart("商家详情");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("商家详情");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shoucang:
			// Flips isFav before the request and picks the matching action; the handler then
			// confirms it or puts it back.
			if (isFav) {
				isFav = false;
				type = "2";
				sendGoodsAddShouCangReq(type);
			} else {
				isFav = true;
				type = "1";
				sendGoodsAddShouCangReq(type);
			}
			// Fades the heart icon from 10% to full opacity over three seconds on each tap.
			animationApla(shoucang_iv);
			break;
		case R.id.fenxiang:
			// Share text is the shop title, then the address and phone each on their own line only
			// if present, then a fixed promotional line.
			StringBuffer sb = new StringBuffer();
			sb.append(info.getTitle());
			sb.append("\n");
			if (!StringHelper.isNullOrEmpty(info.getAddress())) {
				sb.append(info.getAddress());
				sb.append("\n");
			}
			if (!StringHelper.isNullOrEmpty(info.getTelephone())) {
				sb.append(info.getTelephone());
				sb.append("\n");
			}
			sb.append("更多小区周边优惠商家信息，请戳http://www.community-app.example/f");
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			// The second setType replaces the first, so the shared MIME type is text/plain.
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "好友推荐");
			intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
			// Sets the new-task flag on the share Intent before it is wrapped in the chooser.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, "告诉朋友"));
			break;
		default:
			break;
		}
	}

	private void animationApla(ImageView view) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation.setDuration(3000);
		view.setAnimation(alphaAnimation);
		alphaAnimation.start();
	}
}
