/*
 * Shows a screen with eight category tiles, a four-tile discount block and a list of nearby shops.
 * On each resume, stored preferences are copied into fields, and then two AsyncTasks start. One
 * task posts the community and coordinates to getNearShop and fills the list. The other posts the
 * user and community ids to getDiscount, then loads the discount images and keeps their web links.
 * Both tasks read fragment fields on a background thread and write them on the main thread, and
 * later clicks read the links that the discount task stored.
 */
package com.valrovia.ics.ui.activity.addfragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrovia.ics.entities.ShopInfo;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.NewLoginActiviy;
import com.valrovia.ics.ui.activity.ShopDetailActivity;
import com.valrovia.ics.ui.activity.ShopList2Activity;
import com.valrovia.ics.ui.activity.addactivity.WebNewActivity;
import com.valrovia.ics.ui.adapter.ShopListAdapter;
import com.valrovia.ics.ui.base.BaseFragment;
import com.valrovia.ics.ui.widgets.CustomDialog;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen with eight category tiles, a four-image discount block and a nearby-shop list; both
 * network loads start each time the screen resumes.
 */
public class Fragment33 extends BaseFragment implements View.OnClickListener{
	/**
	 * Views found in initView. Every tile and discount image uses this fragment as its click
	 * listener, and onClick tells them apart by view id.
	 */
	private View v,page2_view_ms,page2_view_ktv,page2_view_dy,page2_view_ly,page2_view_lr,page2_view_qzjy,page2_view_xxyl,page2_view_more,page_view_zhekou;
	private ListView mListView;
	private ImageView zhekou_1,zhekou_2,zhekou_3,zhekou_4;
	int widthPx,heightPx;
	Display mDisplay;
	private ShopListAdapter adapter;
	/**
	 * Replaced by the parsed list on each status 100 reply. The item click listener indexes into
	 * it, so it must stay the same list the adapter was built from.
	 */
	private List<ShopInfo> allShopList = new ArrayList<ShopInfo>();
	/**
	 * Used only to call toList on the result string; none of its own fields are read here.
	 */
	private ShopInfo merchlist = new ShopInfo();
	/**
	 * Holds the shop that was tapped most recently in the list.
	 */
	private ShopInfo info = new ShopInfo();
	/**
	 * communityId and the coordinates are refreshed from preferences on each resume, while
	 * categoryId stays empty, range stays "1" and pageNum stays "0" for every getNearShop request.
	 */
	private String shopInfo,communityId="",categoryId ="", range="1", pageNum="0", coordx="", coordy="",moreWebUrl="";
	/**
	 * GetDiscount fills these with up to three image URLs and links: index 0 belongs to zhekou_1,
	 * index 1 to zhekou_3 and index 2 to zhekou_4, while zhekou_2 links to moreWebUrl.
	 */
	private String[] zhekouImg = new String[3];
	private String[] zhekouUrl = new String[3];
	DisplayImageOptions zhekou_options;
	private String str_Smallname = "";
	private String smallId = "";
	private String userid = "";

	CustomDialog dialog = null;
	public Fragment33() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment33, container, false);
		// Sets the placeholder drawables for a discount image that is still loading, has a null
		// URL or failed to load. A slot left null by a short pictureArray shows the empty-URI
		// drawable.
		zhekou_options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.zhekou1)
		.showImageForEmptyUri(R.drawable.zhekou2)//设置当uri为空的时候显示的图片
		.showImageOnFail(R.drawable.zhekou3) //当图片下载失败时显示的商品默认图片
		.build();
        initView();
		
		return v;
	}
	

	private void initView() {
		
		page2_view_ms = (View)v.findViewById(R.id.page2_view_ms);
		page2_view_ktv = (View)v.findViewById(R.id.page2_view_ktv);
		page2_view_dy = (View)v.findViewById(R.id.page2_view_dy);
		page2_view_ly = (View)v.findViewById(R.id.page2_view_ly);
		page2_view_lr = (View)v.findViewById(R.id.page2_view_lr);
		page2_view_qzjy = (View)v.findViewById(R.id.page2_view_qzjy);
		page2_view_xxyl = (View)v.findViewById(R.id.page2_view_xxyl);
		page2_view_more = (View)v.findViewById(R.id.page2_view_more);
		
		page_view_zhekou = (View)v.findViewById(R.id.page_view_zhekou);
		zhekou_1 = (ImageView)v.findViewById(R.id.zhekou_1);
		zhekou_2 = (ImageView)v.findViewById(R.id.zhekou_2);
		zhekou_3 = (ImageView)v.findViewById(R.id.zhekou_3);
		zhekou_4 = (ImageView)v.findViewById(R.id.zhekou_4);
		
		WindowManager wm = this.getActivity().getWindowManager();
		// Tile width is one third of the screen width less 2 px, using integer division. For
		// example, a 1080 px screen gives 1078/3 = 359 px, so the square tiles are 359 px high and
		// the stacked tiles are (359-2)/2 = 178 px high.
		int ivWidth = (wm.getDefaultDisplay().getWidth()-2)*1/3;
		int ivHeight = ivWidth;
		int ivHeight_1 = (ivHeight -2)*1/2;
        int ivHeight_2 = ivHeight_1;
        ViewGroup.LayoutParams para1;
        // zhekou_1 and zhekou_2 are full squares, and zhekou_3 and zhekou_4 are half height, so
        // the stacked pair plus a 2 px gap spans about one square's height.
        para1 = zhekou_1.getLayoutParams();  
        para1.height = ivHeight;  
        para1.width = ivWidth;  
        zhekou_1.setLayoutParams(para1);
        
        ViewGroup.LayoutParams para2;
        para2 = zhekou_2.getLayoutParams();  
        para2.height = ivHeight;  
        para2.width = ivWidth;  
        zhekou_2.setLayoutParams(para2); 
        
        ViewGroup.LayoutParams para3;
        para3 = zhekou_3.getLayoutParams();  
        para3.height = ivHeight_1;  
        para3.width = ivWidth;  
        zhekou_3.setLayoutParams(para3); 
        
        ViewGroup.LayoutParams para4;
        para4 = zhekou_4.getLayoutParams();  
        para4.height = ivHeight_2;  
        para4.width = ivWidth;  
        zhekou_4.setLayoutParams(para4); 
        
        // Stays hidden until GetDiscount receives a status 100 reply.
        page_view_zhekou.setVisibility(View.GONE);
        
		page2_view_ms.setOnClickListener(this);
		page2_view_ktv.setOnClickListener(this);
		page2_view_dy.setOnClickListener(this);
		page2_view_ly.setOnClickListener(this);
		page2_view_lr.setOnClickListener(this);
		page2_view_qzjy.setOnClickListener(this);
		page2_view_xxyl.setOnClickListener(this);
		page2_view_more.setOnClickListener(this);
		page_view_zhekou.setOnClickListener(this);
		zhekou_1.setOnClickListener(this);
		zhekou_2.setOnClickListener(this);
		zhekou_3.setOnClickListener(this);
		zhekou_4.setOnClickListener(this);
		mListView = (ListView)v.findViewById(R.id.lv_shop);
	    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
	        @Override  
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
	            Bundle bundle = new Bundle();
	            // The position indexes allShopList directly, so it matches the tapped row only
	            // while the adapter shows that same list.
	            info = allShopList.get(position);//点击监听
	            bundle.putString("title", info.getTitle());
	    		bundle.putString("intro", info.getIntro());
	    		bundle.putString("telephone", info.getTelephone());
	    		bundle.putString("businessTime", info.getBusinessTime());
	    		bundle.putString("address", info.getAddress());
	    		bundle.putString("bigPic", info.getBigPic());
	    		bundle.putString("shopId",info.getShopId());
	    		bundle.putString("scope",info.getScope());
	    		bundle.putFloat("lon", info.getLon());
	    		bundle.putFloat("lat", info.getLat());
	            openActivity(ShopDetailActivity.class, bundle);
	        }
        });
	    // requestFocus has an effect in touch mode only because the tile is first made focusable
	    // in touch mode.
	    page2_view_ms.setFocusable(true);
        page2_view_ms.setFocusableInTouchMode(true);
        page2_view_ms.requestFocus();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Preferences are read again on every resume, so a login done in another activity changes
		// smallId before the next tile click.
		// Preferences must be read before the tasks start, because GetDiscount sends userid and
		// smallId as they are when its background step runs.
		initPressData();
		new ShopListAsk().execute();
		new GetDiscount().execute();
	}
	
	private void initPressData() {
		// Each value is read from the "settings" store. When smallyid is missing or empty, the
		// category tiles open the login screen instead of a shop list.
		str_Smallname = getStringSharePreferences("settings", "smallyname");
		smallId=getStringSharePreferences("settings", "smallyid");
		userid=getStringSharePreferences("settings", "userid");
		StringHelper.isNullOrEmpty(userid);
		// The nearby shops are those of the user's community, nearest to its coordinates first.
		communityId = smallId;
		coordx = getStringSharePreferences("settings", "coordx");
		coordy = getStringSharePreferences("settings", "coordy");
	}

	@Override
	public void onClick(View view){
		// Category tiles log an analytics event and then pass a fixed type id and title to
		// intentData. Discount tiles open the web screen only once GetDiscount has stored a link,
		// so a tap before any successful discount load does nothing.
		switch (view.getId()) {
		case R.id.page2_view_ms:
			MobclickAgent.onEvent(getActivity(), "pager2_all", "美食");
			intentData("158","美食");
			break;
		case R.id.page2_view_ktv:
			MobclickAgent.onEvent(getActivity(), "pager2_shfw", "KTV");
			intentData("234" , "KTV");
			break;
		case R.id.page2_view_dy:
			MobclickAgent.onEvent(getActivity(), "pager2_ms", "电影");
			intentData("235" , "电影");
			break;	
			
		case R.id.page2_view_ly:
			MobclickAgent.onEvent(getActivity(), "pager2_lyzs", "点击旅游住宿");
			intentData("159" ,"旅游住宿");
			break;	
			
		case R.id.page2_view_lr:
			MobclickAgent.onEvent(getActivity(), "pager2_yh", "丽人");
			intentData("237" , "丽人");
			break;	
			
		case R.id.page2_view_qzjy:
			MobclickAgent.onEvent(getActivity(), "pager2_xxyl", "亲子教育");
			intentData("236" , "亲子教育");
			break;	
			
		case R.id.page2_view_xxyl:
			MobclickAgent.onEvent(getActivity(), "pager2_jzfw", "休闲娱乐");
			intentData("160" , "休闲娱乐");
			break;	
			
		case R.id.page2_view_more:
			MobclickAgent.onEvent(getActivity(), "pager2_gw", "更多");
			intentData("238" , "更多");
			break;	
			
		case R.id.zhekou_1:
			if(!StringHelper.isNullOrEmpty(zhekouUrl[0])){
				Bundle b1 = new Bundle();
				b1.putString("query_url", zhekouUrl[0]);
				b1.putString("query_title","商家折扣");
				openActivity(WebNewActivity.class,b1);
			}
			break;	
		// This tile uses moreWebUrl rather than a pictureArray entry.
		case R.id.zhekou_2:
			if(!StringHelper.isNullOrEmpty(moreWebUrl)){
				Bundle b_more = new Bundle();
				b_more.putString("query_url", moreWebUrl);
				b_more.putString("query_title","商家折扣");
				openActivity(WebNewActivity.class,b_more);
			}
			break;	
		case R.id.zhekou_3:
			if(!StringHelper.isNullOrEmpty(zhekouUrl[1])){
				Bundle b2 = new Bundle();
				b2.putString("query_url", zhekouUrl[1]);
				b2.putString("query_title","商家折扣");
				openActivity(WebNewActivity.class,b2);
			}
			break;	
		case R.id.zhekou_4:
			if(!StringHelper.isNullOrEmpty(zhekouUrl[2])){
				Bundle b3 = new Bundle();
				b3.putString("query_url", zhekouUrl[2]);
				b3.putString("query_title","商家折扣");
				openActivity(WebNewActivity.class,b3);
			}
			break;	
		default:
			break;
		}
	}
	
	private void intentData(String typeid , String typeTitleName){
		
		// An empty community id opens the login screen with the activity_open animation. Otherwise
		// ShopList2Activity receives the id and title under the keys typeid and typeTitleName.
		if(StringHelper.isNullOrEmpty(smallId)){
			openActivity(NewLoginActiviy.class);
			getActivity().overridePendingTransition(R.anim.activity_open, 0);
		}else{
			Bundle intent = new Bundle();
			intent.putString("typeid", typeid);
			intent.putString("typeTitleName", typeTitleName);
			openActivity(ShopList2Activity.class,intent);
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * 初始化入参---getManagementList
	 */
	private String initParamsGetManagementList(String communityId,
			String categoryId, String range, String pageNum, String mobileType) {
		// Builds the JSON string that is sent as the single params form field. coordx and coordy
		// come from the fields, not from the arguments. On a JSONException the stack trace is
		// printed and the keys already added are still returned.
		JSONObject object = new JSONObject();
		try {
			object.put("communityId", communityId);
			object.put("categoryId", categoryId);
			object.put("range", range);
			object.put("pageNum", pageNum);
			object.put("coordx", coordx);
			object.put("coordy", coordy);
			object.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	
	/**
	 * 请求失败的时候 显示
	 */
	private void showFailure() {
		// The failure and no-data cases both only hide the list and show nothing in its place.
		mListView.setVisibility(View.GONE);
	}
	private void showNodata() {
		mListView.setVisibility(View.GONE);
	}
	
	
	/**
	 * 初始化入参---getDiscount
	 */
	private String initParamsGetDiscount(String userId, String smallId, String mobileType) {
		// Builds the JSON string for getDiscount in the same way, with the user id, community id
		// and device type.
		JSONObject object = new JSONObject();
		try {
			object.put("userId", userId);
			object.put("smallId", smallId);
			object.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	
	/**
	 * 获取商圈列表的异步
	 *
	 */
	private class ShopListAsk extends AsyncTask<Void, Void, String>{
        @Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... params) {
			// Runs off the main thread and sends the communityId and coordinates set by the most
			// recent initPressData.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("params",//nearShop
					initParamsGetManagementList(communityId, categoryId,range, pageNum+"", "android")));
			String resultMsg = HttpPostHelper.download("getNearShop",
					nameValuePairs);
			return resultMsg;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Returns early when the fragment's view no longer exists, so a reply that arrives
			// after the view is destroyed never touches the old views.
			if (getView() == null) {
				return;
			}
			JSONObject object;
			try {
				// Status 100 means success. A 200, a 300, any other status, an empty reply or
				// unparsable JSON all hide the list.
				object = new JSONObject(result);
				if (!result.equals("")) {
					String code = object.getString("status");
					if (code.equals("100")) {
						shopInfo = object.getString("result");
						// toList parses the result string. If it returns null, the list keeps the
						// visibility it already had.
						allShopList = merchlist.toList(shopInfo);
						if(allShopList != null){
							if (allShopList.size() > 0) {
								// A new adapter is built for each reply, because allShopList now
								// refers to a newly parsed list.
								adapter = new ShopListAdapter(getActivity(), allShopList);
								mListView.setAdapter(adapter);
								adapter.notifyDataSetChanged();

								// Sizing has to come after setAdapter, because it measures the
								// rows through the adapter.
								setListViewHeightBasedOnChildren(mListView);
								
								mListView.setVisibility(View.VISIBLE);
							} else {
								mListView.setVisibility(View.GONE);
							}
						}
					} else if (code.equals("200")) {
						showFailure();
						
					} else if (code.equals("300")) {
						showNodata();
						
					} else {
						showFailure();
						
					}
				} else {
					showNodata();
				}
			} catch (JSONException e) {
				showFailure();
			}
		}
	}
	/**
	 * 计算listview的高度
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter there are no rows to measure, so the height stays as it was.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			// Each row is built fresh and placed in a throwaway LinearLayout so it has layout
			// params, then measured with unspecified specs. For example, 5 rows of 120 px with a 2
			// px divider give 600 + 2*4 = 608 px.
			View listItem = listAdapter.getView(i, null, listView);
			LinearLayout layout = new  LinearLayout(getActivity());
			layout.addView(listItem);
			layout.measure(0,0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// This is called here only when there is at least one row, so count - 1 is never negative.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	
	/**
	 * 获取折扣信息的异步
	 *
	 */
	private class GetDiscount extends AsyncTask<Void, Void, String>{
        @Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... params) {
			// Sends userid and smallId as they are when this background step runs, together with
			// the fixed device type "android".
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("params",
					initParamsGetDiscount(userid, smallId, "android")));
			String resultMsg = HttpPostHelper.download("getDiscount",
					nameValuePairs);
			return resultMsg;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			JSONObject object;
			try {
				object = new JSONObject(result);
				// Status 100 fills the block. Every other status, an empty reply or unparsable
				// JSON hides it.
				if (!result.equals("")) {
					String code = object.getString("status");
					if (code.equals("100")) {
						// Only the first three pictures are used. The arrays are replaced only
						// when pictureArray has entries, so otherwise the links from an earlier
						// load stay in place.
						JSONArray pictureArray = object.optJSONArray("pictureArray");
						if(pictureArray != null && pictureArray.length()>0){
							zhekouImg = new String[3];
							zhekouUrl = new String[3];
							for(int i = 0;i<3 && i<pictureArray.length();i++){
								JSONObject pictureObject = pictureArray.optJSONObject(i);
								// getString throws when a picture lacks pictureUrl or
								// webDetailsUrl, which sends control to the catch that hides the
								// block.
								zhekouImg[i] = pictureObject.getString("pictureUrl");
								zhekouUrl[i] = pictureObject.getString("webDetailsUrl");
							}
						}
						// moreWebUrl is required, because without it the JSONException hides the
						// whole block even when the pictures were parsed.
						moreWebUrl = object.getString("moreWebUrl");
						if(zhekouImg.length>0){
							page_view_zhekou.setVisibility(View.VISIBLE);
							// zhekou_2 always shows the local drawable, and only the other three
							// tiles load remote images.
							zhekou_2.setImageResource(R.drawable.zhekou2);//先要设置一个加载过的图片.
							ImageLoader.getInstance().displayImage(zhekouImg[0], zhekou_1, zhekou_options);
							ImageLoader.getInstance().displayImage(zhekouImg[1], zhekou_3, zhekou_options);
							ImageLoader.getInstance().displayImage(zhekouImg[2], zhekou_4, zhekou_options);
						}else{
							page_view_zhekou.setVisibility(View.GONE);
						}
					} else if (code.equals("200")) {
						page_view_zhekou.setVisibility(View.GONE);
						
					} else if (code.equals("300")) {
						page_view_zhekou.setVisibility(View.GONE);
						
					} else {
						page_view_zhekou.setVisibility(View.GONE);
						
					}
				} else {
					page_view_zhekou.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				// The block is also hidden on parse errors, including a missing picture field or a
				// missing moreWebUrl.
				page_view_zhekou.setVisibility(View.GONE);
			}
		}
	}
	
}
