/*
 * Shows the signed-in user's favourite shops as a paged list fetched from the server's
 * getMyFavorite call. onCreate reads the user, community and coordinates from the "settings"
 * preferences and takes the rest from the intent extras. It then requests the first page, unless a
 * search keyword was passed. Each request runs on a background thread, appends the parsed page to
 * allShopList, and posts SUCCESS, FAILURE or NODATA to mHandler, which updates the list or the
 * error panel. Scrolling to the bottom fetches the next page, and onResume reloads from page 0
 * when Global.isRecf is set.
 */
package com.valrovia.ics.ui.activity.addactivity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valrovia.ics.entities.BusinessInfo;
import com.valrovia.ics.entities.ShopInfo;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.activity.ShopDetailActivity;
import com.valrovia.ics.ui.adapter.ShopListAdapter;
import com.valrovia.ics.ui.base.AbsListViewBaseActivity;
import com.valrovia.ics.util.Global;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollect extends AbsListViewBaseActivity implements
		View.OnClickListener {

	private static final LogProxy log = LogManager.getLog("MyCollect");

	/**
	 * Message codes the worker thread posts to mHandler: SUCCESS for a parsed page, FAILURE for a
	 * failed request or an unknown status, and NODATA for status 300.
	 */
	private static final int SUCCESS = 1;
	private static final int FAILURE = 2;
	private static final int NODATA = 3;

	private LayoutInflater inflater;
	private ShopListAdapter apdater;

	/**
	 * Zero-based page index sent with each request; mHandler advances it only after a SUCCESS
	 * reply while allShopList holds items, and onResume resets it to 0.
	 */
	private int pageNum = 0;
	private int pagesize = 10;
	private String typeId = "";
	private String typeTitleName = "我的收藏";
	ShopInfo ShopInfo = new ShopInfo();
	/**
	 * Holds only the most recently fetched page and is what showData hands to the adapter, while
	 * allShopList accumulates every page and backs the item-click lookup.
	 */
	private List<ShopInfo> jsonList = new ArrayList<ShopInfo>();
	private List<ShopInfo> allShopList = new ArrayList<ShopInfo>();
	private ShopInfo info = new ShopInfo();
	private ShopInfo merchlist = new ShopInfo();
	private List<BusinessInfo> tempBusinessInfos = new ArrayList<BusinessInfo>();

	private Bundle bundle = null;
	private TextView mErrorTextView;
	private ProgressBar errorProgressBar;
	private String searchKey = "";
	DisplayImageOptions options;
	private String sid = "";
	private String coordx = "";
	private String coordy = "";
	private String allCount = "0";
	private String userid ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.shop_list);

		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		inflater = LayoutInflater.from(this);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_list_imager_bg) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_list_imager_bg)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_list_imager_bg) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build();

		// 获取传递的参数
		bundle = this.getIntent().getExtras();
		
		coordx = getStringSharePreferences("settings", "coordx");
		coordy = getStringSharePreferences("settings", "coordy");
		userid = getStringSharePreferences("settings", "userid");
		sid = getStringSharePreferences("settings", "smallyid");
		
		if (bundle != null) {

			searchKey = bundle.getString("searchKeyword");
			typeId = bundle.getString("typeid");
			typeTitleName = bundle.getString("typeTitleName");

			log.debug("searchKey = " + searchKey);
			log.debug("typeid = " + typeId);
		}
		findViewById();
		// A search keyword suppresses the initial request, so the list stays hidden behind the
		// error panel that findViewById shows.
		if (StringHelper.isNullOrEmpty(searchKey)) {
			sendShopListInfoReq(typeId);
		}
	}

	

	private Handler mHandler = new Handler() {

		@SuppressLint("NewApi") @Override
		public void handleMessage(Message msg) {
			// Every reply ends the in-flight request, so the scroll listener may start another
			// one.
			isLoading = false;
			switch (msg.what) {
			case SUCCESS:

				if (allShopList != null) {
					if (allShopList.size() > 0) {
						// The page number advances only when data is held, so the next
						// scroll-triggered request asks for the following page; for example, after
						// page 0 returns items, pageNum becomes 1.
						pageNum++;
						
						Integer.parseInt(allCount);
						// 滚动到底部时加载下一页
						listView.setOnScrollListener(new AbsListView.OnScrollListener() {
							
							@Override
							public void onScrollStateChanged(AbsListView view, int scrollState) {
								if (view.getLastVisiblePosition() == view.getCount()-1
										&& isFlage && !isLoading && scrollState == SCROLL_STATE_IDLE) {
									isFlage = false;
									sendShopListInfoReq(typeId);
								}
							}
							
							@Override
							public void onScroll(AbsListView view, int firstVisibleItem,
									int visibleItemCount, int totalItemCount) {
								if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
									isFlage = true;
								}
							}
						});

					}
					showData();

				} else {
					showData();
				}
				break;
			case FAILURE:

				error_shop.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				errorProgressBar.setVisibility(View.INVISIBLE);
				mErrorTextView.setText("请求失败，请稍后再试!");
				break;
			case NODATA:
				// When pages are already shown, running out of data only warrants a toast; when
				// none are shown, the empty-list message replaces the list.
				if (allShopList != null && allShopList.size() > 0) {
					
					showToast("没有更多数据!");

				} else {
					errorProgressBar.setVisibility(View.INVISIBLE);
					mErrorTextView.setText(getResources().getString(
							R.string.alter_tip_null));
					error_shop.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		}

	};
	boolean isFlage;
	private boolean isLoading;
	private View error_shop;
	private boolean isLastRow;
	private int lastVisibleIndex;

	private void showData() {
		// An empty accumulated list shows the no-shops message instead of the list.
		if (allShopList.size() <= 0) {
			errorProgressBar.setVisibility(View.INVISIBLE);
			mErrorTextView.setText("还未有周边商家信息");
			error_shop.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);

		} else {
			// The first page creates the adapter and later pages are appended to it, since
			// jsonList carries only the latest page.
			if (apdater == null) {
				apdater = new ShopListAdapter(this, jsonList);
				apdater.setList(jsonList);
				((ListView) listView).setAdapter(apdater);
			} else {
				apdater.addShoplist(jsonList);
			}
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int positionId, long id) {
					Bundle bundle = new Bundle();
					// The clicked position indexes allShopList, which relies on the adapter
					// holding the rows in the same order the pages were appended there.
					info = allShopList.get(positionId);
					bundle.putString("title", info.getTitle());
					bundle.putString("intro", info.getIntro());
					bundle.putString("telephone", info.getTelephone());
					bundle.putString("businessTime", info.getBusinessTime());
					bundle.putString("address", info.getAddress());
					bundle.putString("bigPic", info.getBigPic());
					bundle.putString("shopId", info.getShopId());
					bundle.putString("scope", info.getScope());
					bundle.putFloat("lon", info.getLon());
					bundle.putFloat("lat", info.getLat());
					bundle.putString("MyCollect", "MyCollect");//判断是不是通过收藏进入的商家信息的界面
					openActivity(ShopDetailActivity.class, bundle);
				}
			});

			apdater.notifyDataSetChanged();
			error_shop.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	private void findViewById() {
		TextView title = (TextView) findViewById(R.id.back_title_name);
		title.setText(typeTitleName + "");
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		error_shop = (View) findViewById(R.id.error_shop);
		mErrorTextView = (TextView) findViewById(R.id.error_tip_tv);
		errorProgressBar = (ProgressBar) findViewById(R.id.error_progress);
		// The error panel with its progress bar shows while the first page loads; the list stays
		// hidden until showData has items.
		error_shop.setVisibility(View.VISIBLE);

		listView = (ListView) findViewById(R.id.lv_shoplist); // 全部商家
		listView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Fetches the page at pageNum for the typeId field, clearing tempBusinessInfos first.
	 */
	private void sendShopListInfoReq(final String shopId) {

		if (tempBusinessInfos.size() > 0) {
			tempBusinessInfos.clear();
		}

		if (isConnNet(this)) {
			// Set before the thread starts so that scroll events can't start a second request;
			// mHandler clears it on any reply. Without a network it stays false and only a toast
			// appears.
			isLoading = true;
			new Thread() {
				public void run() {
					 List<NameValuePair> params_job = new ArrayList<NameValuePair>();
					 // The parameter JSON is sent as the single form field "params", and the page
					 // size (10) travels in the allCount slot of initParamsGetManagementList.
					 params_job.add(new BasicNameValuePair("params",initParamsGetManagementList(userid,sid,typeId,pageNum+"",pagesize+"","android")));
					 String result = HttpPostHelper.download("getMyFavorite",params_job);
					JSONObject shopInfoJsonObj;
					try {
						JSONObject object = new JSONObject(result);
						if (!result.equals("")) {
							String code = object.getString("status");
							String ShopInfo = object.getString("result");
							shopInfoJsonObj = new JSONObject(ShopInfo);
							// Status 100 means a page arrived. It is parsed, appended to
							// allShopList and its allCount is read before SUCCESS is posted, so
							// the handler sees the updated lists. Status 200 and unknown codes
							// report failure, and 300 reports no data.
							if (code.equals("100")) {
								
								jsonList = merchlist.toListsss(ShopInfo);
								allShopList.addAll(jsonList);
								allCount = shopInfoJsonObj.getString("allCount");
								mHandler.sendEmptyMessage(SUCCESS);
							} else if (code.equals("200")) {
								mHandler.sendEmptyMessage(FAILURE);

							} else if (code.equals("300")) {
								mHandler.sendEmptyMessage(NODATA);
							} else {
								  mHandler.sendEmptyMessage(FAILURE);
								
							}
						}else{
						  mHandler.sendEmptyMessage(NODATA);
						}
					}

						catch (JSONException e) {
							// Malformed JSON, including a missing status or result key, is shown
							// as a failed request.
							mHandler.sendEmptyMessage(FAILURE);
							
						  
					}
				}
			}.start();
		} else {
			showToast("请检查您的网络");
		}
	}
	
	/**
	 * 组装获取我的收藏列表的请求参数
	 */
	private String initParamsGetManagementList(String userid,String communityId, String categoryId,
			 String pageNum, String allCount,String mobileType) {
		// Builds the flat JSON object the server reads; coordx and coordy come from the fields
		// loaded in onCreate rather than from arguments. For the first request the object carries
		// pageNum "0" and allCount "10".
		JSONObject object = new JSONObject();
		try {
			object.put("userId", userid);
			object.put("communityId", communityId);
			object.put("categoryId", categoryId);
			object.put("pageNum", pageNum);
			object.put("allCount", allCount);
			object.put("coordx", coordx);
			object.put("coordy", coordy);
			// 手机类型
			object.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		defaultFinish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics page name follows the title taken from the intent, and onPause ends the
		// same name.
		MobclickAgent.onPageStart(typeTitleName + "");
		MobclickAgent.onResume(this);

		// 需要刷新时从第一页重新加载收藏列表
		if (Global.isRecf) {
			this.allShopList.clear();
			this.jsonList.clear();
			if (apdater != null) {
				apdater.clearShopList();
			}
			pageNum = 0;
			sendShopListInfoReq(typeId);
			Global.isRecf = false;

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(typeTitleName + "");
		MobclickAgent.onPause(this);
	}
}
