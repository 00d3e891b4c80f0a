/*
 * Shows a grid of user-chosen service tiles and a banner pager of top photos. On view creation it
 * reads saved settings, starts a background request for the banner list and sets the image
 * options. Each resume reloads the tiles from the channel store and appends a fixed tile with id
 * 27. A tile click logs an analytics event, then opens a web page, a native screen or the channel
 * editor. The banner request runs on its own thread, stores the parsed list in arrayList and posts
 * a result code to mHandler, which on the main thread either builds the pager with its dot
 * indicators or keeps the placeholder image visible.
 */
package com.valrovia.ics.ui.activity.addfragment;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.activity.LocationActivity;
import com.valrovia.ics.ui.activity.NewLoginActiviy;
import com.valrovia.ics.ui.activity.WebActivity;
import com.valrovia.ics.ui.activity.addactivity.ChannelActivity;
import com.valrovia.ics.ui.activity.addactivity.NomYongPhone;
import com.valrovia.ics.ui.activity.addactivity.SheQuPhone;
import com.valrovia.ics.ui.activity.addactivity.TopPhoto;
import com.valrovia.ics.ui.activity.car.CarMainActivity;
import com.valrovia.ics.ui.base.BaseFragment;
import com.valrovia.ics.ui.photowall.PhotoWallActivity;
import com.valrovia.ics.ui.widgets.draggrid.ChannelItem;
import com.valrovia.ics.ui.widgets.draggrid.ChannelSetMainManage;
import com.valrovia.ics.ui.widgets.draggrid.DragAdapterFragment1;
import com.valrovia.ics.ui.widgets.draggrid.DragGridFragment;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment1 extends BaseFragment {
	/**
	 * Inflated layout used for every findViewById lookup; it is set in onCreateView before
	 * initView runs.
	 */
	View rootView;
	/**
	 * Replaced on each initData call; a click position indexes this list, so its order must match
	 * the adapter's.
	 */
	ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	DragAdapterFragment1 userAdapter;
	private DragGridFragment userGridView;
	DisplayImageOptions options;
	boolean isMove = false;
    /**
     * One dot indicator per banner page, built in showViewPAger; stays null until the first
     * successful banner load, and onPageSelected and whatOption index it.
     */
    private ImageView[] imageViews = null;
    private ImageView imageView = null;
    // 滑动图片
    private ViewPager advPager = null;
    private List<View> advPics;
    /**
     * Page counter advanced by whatOption.
     */
    private AtomicInteger what = new AtomicInteger(0);
    /**
     * Set to false while the banner is being touched or the fragment is stopped, and to true
     * otherwise.
     */
    private boolean isContinue = true;
   
	/**
	 * Display width in pixels, read once in onCreateView and handed to the tile adapter through
	 * setW.
	 */
	int width;
	Display mDisplay;
	/**
	 * Cached from the "settings" preferences by initPressData; userid and smallId go into the
	 * banner request.
	 */
	private String str_Smallname="";
    private String smallId="";
    private String userid="";
    /**
     * Banner entries parsed from the server reply. Written on the worker thread before
     * TEST_SUCCESS is posted, then read on the main thread; onlick and openPullPhoto index it by
     * pager position.
     */
    private ArrayList<TopPhoto> arrayList;
    /**
     * Image URI for each banner, in the same order as arrayList.
     */
    private ArrayList<String> arrayList2;
    private String return_smallid="";
	private String return_smallname="";
	/**
	 * Placeholder image, visible while the banner request is pending and again after it fails.
	 */
	private ImageView market_progressbar_index_ad;
	private View viewpagerview;
	/**
	 * Message codes posted by the banner worker to mHandler; they only need to be distinct.
	 */
	private static final int TEST_SUCCESS = 10200;
	private static final int TEST_FAILURE = 10404;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment1, container, false);
		mDisplay = getActivity().getWindowManager().getDefaultDisplay();
		width = mDisplay.getWidth();
        // initView already starts the banner request, yet options and advPager are only set later
        // in this method. This is fine because the result arrives as a message to mHandler, which
        // cannot run until this main-thread call returns.
        initView();
        // The placeholder covers the loading, empty-URI and failure cases; RGB_565 uses 2 bytes
        // per pixel instead of 4.
        options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.pager1_top_bg)
		.showImageForEmptyUri(R.drawable.pager1_top_bg)
		.showImageOnFail(R.drawable.pager1_top_bg).cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		initViewPager();
		return rootView;
	}
 
	@Override
	public void onResume() {
		super.onResume();
		  // Preferences are read again so that values changed by other screens while paused are
		  // picked up; initData then rebuilds the grid from the store, so edits made in the
		  // channel editor appear.
		  initPressData();
		 initData();
	}
 
	/**
	 * 初始化视图
	 */
	private void initView() {
	    // Preferences must be read first because getMainImg builds its request from userid and
	    // smallId.
	    initPressData();
		// 用户栏目的GRIDVIEW
		userGridView = (DragGridFragment) rootView
				.findViewById(R.id.userGridView);
		viewpagerview=rootView.findViewById(R.id.viewpagerview);
		market_progressbar_index_ad=(ImageView)rootView.findViewById(R.id.market_progressbar_index_ad);
		market_progressbar_index_ad.setImageResource(R.drawable.pager1_top_bg);
		userGridView.setFocusable(false);
        // Runs asynchronously; only mHandler later changes the banner views.
        getMainImg();
	}
 
	/**
	 * 初始化栏目数据
	 */
	private void initData() {
		// Each call builds a new adapter over the freshly loaded list, so the grid reflects the
		// stored order on every resume.
		userChannelList = (ArrayList<ChannelItem>) ChannelSetMainManage
				.getManage(ExitApplication.getInstance().getSQLHelper())
				.getUserChannel();
		// Appended after loading, so this tile always sits last; its id 27 sends clicks to the
		// channel editor.
		userChannelList.add(new ChannelItem(27, "更多", 1, 0));
		userAdapter = new DragAdapterFragment1(getActivity(), userChannelList);
		userAdapter.setW(width);
		userGridView.setAdapter(userAdapter);
		userGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// Routing uses the tile id, not the position, so dragged tiles keep their action.
				// For example, a tile with id 13 at position 0 logs its event and calls
				// mySetOnclickListener(13, ..., true), which opens the web screen with query_flag
				// true.
				switch (userChannelList.get(arg2).getId()) {
				case 10:
					MobclickAgent.onEvent(getActivity(),"pager3_1","点击实时路况");
					// Opens a native map screen, but only after the same network check the web
					// tiles use.
					openTraffic();
					break;
				case 11:
					MobclickAgent.onEvent(getActivity(),"pager3_2","点击公交查询");
					mySetOnclickListener(11,"公交查询",false);
					break;
				case 12:
					MobclickAgent.onEvent(getActivity(),"pager3_3","点击美食菜谱");
					mySetOnclickListener(12,"美食菜谱",true);
					break;
				case 13:
					MobclickAgent.onEvent(getActivity(),"pager3_4","点击快递查询");
					mySetOnclickListener(13,"快递查询",true);
					break;
				case 14:
					MobclickAgent.onEvent(getActivity(),"pager3_5","点击查违章");
					mySetOnclickListener(14,"查违章",true);
					break;
				case 15:
					MobclickAgent.onEvent(getActivity(),"pager3_6","点击万年历");
					// Opens an external app, so no network check is made.
					openClander();
					break;
				case 16:
					MobclickAgent.onEvent(getActivity(),"pager3_7","点击查停车");
					mySetOnclickListener(16,"查停车",true);
					break;
				case 17:
					MobclickAgent.onEvent(getActivity(),"pager3_8","点击挂号预约");
					mySetOnclickListener(17,"挂号预约",false);
					break;
				case 18:
					MobclickAgent.onEvent(getActivity(),"pager3_9","点击航空查询");
					mySetOnclickListener(18,"航空查询",true);
					break;
				case 19:
					MobclickAgent.onEvent(getActivity(),"pager3_10","点击火车查询");
					mySetOnclickListener(19,"查火车",false);
					break;
				case 20:
					MobclickAgent.onEvent(getActivity(),"pager3_11","点击影讯查询");
					mySetOnclickListener(20,"影讯查询",false);
					break;
				case 21:
					MobclickAgent.onEvent(getActivity(),"pager3_12","点击查彩票");
					mySetOnclickListener(21,"查彩票",false);
					break;
				case 22:
					MobclickAgent.onEvent(getActivity(),"pager3_13","点击电视节目");
					mySetOnclickListener(22,"电视节目",false);
					break;
				case 23:
					MobclickAgent.onEvent(getActivity(),"pager3_14","点击新闻资讯");
					mySetOnclickListener(23,"新闻资讯",true);
					break;
				case 24:
					MobclickAgent.onEvent(getActivity(),"pager3_15","点击常用电话");
					// Opens a local screen directly, without a network check.
					openActivity(NomYongPhone.class);
					break;
				case 25:
					MobclickAgent.onEvent(getActivity(),"pager3_16","点击体重指数");
					mySetOnclickListener(25, "体重指数", true);
					break;
				case 26:
					MobclickAgent.onEvent(getActivity(),"pager3_17","点击pm2.5");
					mySetOnclickListener(26, "pm2.5", true);
					break;
				case 27:
					// The current drag order is saved first so the editor reads the latest order;
					// onResume reloads it afterwards.
					saveChannel();
					openActivity(ChannelActivity.class);
					break;
				case 28:
					MobclickAgent.onEvent(getActivity(),"pager3_18","点击养老保险");
					mySetOnclickListener(28, "养老保险", true);
					break;
				case 29:
					MobclickAgent.onEvent(getActivity(),"pager3_19","点击医疗保险");
					mySetOnclickListener(29, "医疗保险", true);
					break;
				case 30:
					MobclickAgent.onEvent(getActivity(),"pager3_20","点击市公积金");
					mySetOnclickListener(30, "市公积金", false);
					break;
				case 31:
					MobclickAgent.onEvent(getActivity(),"pager3_21","点击放贷计算");
					mySetOnclickListener(31, "放贷计算", true);
					break;
					default:
					break;
				}
			}
		});
	}
	/**
	 * Build.VERSION.SDK is a string and is parsed here. Level 8 or above picks one calendar
	 * package and lower levels another; if no matching activity exists, the exception is only
	 * logged and the user sees nothing.
	 */
	private void openClander(){
		try {
			Intent i = new Intent();
			ComponentName cn;
			if(Integer.parseInt(Build.VERSION.SDK) >= 8){
				cn = new ComponentName("com.android.calendar",
						"com.android.calendar.LaunchActivity");
			}else{
				cn = new ComponentName("com.google.android.calendar",
						"com.android.calendar.LaunchActivity");
			}
			i.setComponent(cn);
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			Log.e("ActivityNotFoundException",e.toString());
		}	
	}
	/**
	 * Gate shared by the web tiles: without a connection it shows a toast and navigates nowhere.
	 */
	private void mySetOnclickListener(int jumpType,String title,boolean return_flag){
		if (isConnNet(getActivity())) {
			setJumpTo(jumpType,title,return_flag);
		}else{
			showToast(getString(R.string.intnet_errer));
		}
	}
	
	/**
	 * Packs the URL from getJumpUrl, the title and the flag under the query_ keys and opens the
	 * web screen.
	 */
	private void setJumpTo(int type,String title,boolean return_flag){
		 String url=getJumpUrl(type);
		 Bundle b = new Bundle();
		 b.putString("query_url", url);
		 b.putString("query_title", title);
		 b.putBoolean("query_flag", return_flag);
		 openActivity(WebActivity.class, b);
	}
	/**
	 * Appends a fixed address to an empty string; any type without a case, such as 27, returns the
	 * empty string.
	 */
	private String getJumpUrl(int type){
		 String return_url="";
		 switch (type) {
		case 11:
			return_url+="http://m.8684.cn/xian_bus";
			break;
		case 12:
			return_url+="http://m.meishij.net";
			break;
		case 13:
			return_url+="http://www.kuaidihelp.com/mobapp/danhao.html";
			break;
		case 14:
			return_url+="http://portal.example:7340/icity.shanxi/xian/jiaotong/chaxun.jhtml";
			break;
		case 15:
			return_url+="http://www.365rili.com/c/NTIyMGVmOGYtMTJjMS00MTZhLWIzM2QtYzE0ZDg5ZmYxMzE2";
			break;
		case 16:
			return_url+="http://wap.xianparking.com/";
			break;
		case 17:
			return_url+="http://www.guahao.com/";
			break;
		case 18:
			return_url+="http://hao.uc.cn/bst/flight";
			break;
		case 19:
			return_url+="http://m.46644.com/tool/train/?tpltype=weixin";
			break;
		case 20:
			return_url+="http://m.maizuo.com/?cityId=19&cityName=西安";
			break;
		case 21:
			return_url+="http://m.46644.com/tool/caipiao/?tpltype=weixin";
			break;
		case 22:
			return_url+="http://m.tvmao.com/";
			break;
		case 23:
			return_url+="http://m.baidu.com/news";
			break;
		case 24:
			openActivity(SheQuPhone.class);
			break;
		case 25:
			return_url+="http://aqi.nwei.com.cn/bmi.htm";
			break;
		case 26:
			return_url+="http://m.46644.com/tool/aqi/index.php?city=310&width=320";
			break;
		case 28:
			return_url+="http://203.0.113.28:7030/icity.xian/xian/ylbx/login.jhtml";
			break;
		case 29:
			return_url+="http://203.0.113.28:7340/icity.shanxi/xian/bianmin/bxyecx/index.jhtml";
			break;
		case 30:
			return_url+="http://203.0.113.28:7030/icity.xian/xian/szgjj/login.jhtml";
			break;
		case 31:
			return_url+="http://203.0.113.28:7030/icity.xian/xian/bianmin/dkJsq.jhtml";
			break;

		default:
			break;
		}
		return return_url;
	}
	private void openTraffic(){
		if (isConnNet(getActivity())) {
			Intent intents = new Intent(getActivity(), LocationActivity.class);
			startActivity(intents);
		} else {
			showToast(getString(R.string.intnet_errer));

		}
	}
	/**
	 * 保存栏目
	 */
	private void saveChannel() {
		ChannelSetMainManage
				.getManage(ExitApplication.getInstance().getSQLHelper())
				.deleteAllChannel("4");
		ChannelSetMainManage
				.getManage(ExitApplication.getInstance().getSQLHelper())
				.deleteAllChannel("0");
		ChannelSetMainManage
				.getManage(ExitApplication.getInstance().getSQLHelper())
				.saveUserChannelmain(userAdapter.getChannnelLst());
	}
 
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Persists the tile order when the fragment is destroyed, as well as before opening the
		// editor.
		saveChannel();
	}
	
	private void initPressData(){
		str_Smallname = getStringSharePreferences("settings","smallyname");
        smallId = getStringSharePreferences("settings","smallyid");
        userid = getStringSharePreferences("settings", "userid");
	}
	
	/**
	 * Builds the request body as a JSON string. For ("u1", "s1", "1", "android") it yields an
	 * object holding userId u1, smallId s1, topType 1 and mobileType android; if a put throws, the
	 * stack trace is printed and the partial object is still returned.
	 */
	private String initParamsgetHomeActivity(String userId,String smallId,String topType,String mobileType){
		JSONObject object=new JSONObject();
		try {
			object.put("userId", userId);
			object.put("smallId", smallId);
			object.put("topType",topType);
			object.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	/**
	 * Acts on the banner's activeType. Types "1" and "2" open the photo wall with that type and
	 * state 1, "3" opens a web page when the URL is non-empty, "4" opens the car screen or the
	 * login screen, and any other non-empty type shows an error toast. A null or empty type does
	 * nothing.
	 */
	private void onlick(int position) {
		String url = arrayList.get(position).getUrl();
		String type = arrayList.get(position).getActiveType();
		if (!StringHelper.isNullOrEmpty(type)) {
			if (type.equals("1")) {// 拉图
				openPullPhoto(position,1,1);
			} else if (type.equals("2")) {// 拉图
				openPullPhoto(position,2,1);
			}  else if (type.equals("3")) {// 外链
				if (!StringHelper.isNullOrEmpty(url)) {
					Bundle b = new Bundle();
					b.putString("query_id", arrayList.get(position).getActivityId());
					// The saved username is concatenated directly onto the URL; for example, URL
					// "a?u=" and username "bob" give "a?u=bob".
					b.putString("query_url", arrayList.get(position).getUrl()+getStringSharePreferences( "settings","username"));
					b.putString("query_title", arrayList.get(position).getTitle());
					b.putBoolean("query_flag", false);
					openActivity(WebActivity.class, b);

				}
			} else if (type.equals("4")) {// 车信息划入
				// Reads the preferences fresh instead of using the cached fields, so a login made
				// since the last resume counts.
				String sid = getStringSharePreferences("settings", "smallyid");
				String userId = getStringSharePreferences("settings", "userid");
				// Both ids must be present; if either is empty the user is sent to login with an
				// opening animation.
				if (!StringHelper.isNullOrEmpty(sid)
						&& !StringHelper.isNullOrEmpty(userId)) {
					Bundle bundle = new Bundle();
					bundle.putString("title", arrayList.get(position).getTitle());
					openActivity(CarMainActivity.class, bundle);
				} else {
					openActivity(NewLoginActiviy.class);
					getActivity().overridePendingTransition(R.anim.activity_open, 0);
				}

			}else {
				showToast("服务器异常，稍后再试！");

			}

		}
	}
	/**
	 * Builds the same bundle as the web-link case, plus the state and type as longs, for the photo
	 * wall.
	 */
	private void openPullPhoto(int position ,long type,long state){
		Bundle b = new Bundle();
		b.putString("query_id", arrayList.get(position).getActivityId());
		b.putString("query_url", arrayList.get(position).getUrl()+getStringSharePreferences( "settings","username"));
		b.putString("query_title", arrayList.get(position).getTitle());
		b.putBoolean("query_flag", false);
		b.putLong("query_state", state);
		b.putLong("query_type", type);

		openActivity(PhotoWallActivity.class, b);
	}
	/**
	 * Runs off the main thread because Android forbids network I/O there; results go back only as
	 * messages. An empty reply, any status other than 100, or malformed JSON all post
	 * TEST_FAILURE, and a missing status reads as 0 through optLong.
	 */
	private void getMainImg(){
		new Thread() {
		 	public void run() {
		 		List<NameValuePair> params = new ArrayList<NameValuePair>();
	        	params.add(new BasicNameValuePair("params", initParamsgetHomeActivity(userid,smallId,"1","android")));
	     		String result = HttpPostHelper.download("getTopPhotoUrl", params);
	     		// This instance is used only to call toList on the raw reply.
	     		TopPhoto photo=new TopPhoto();
	     		if(StringHelper.isNullOrEmpty(result)){
	     			mHandler.sendEmptyMessage(TEST_FAILURE);
	     			return;	
				}
				try {
					JSONObject work = new JSONObject(result);
					long code=work.optLong("status");
					if (code == 100) {
						// arrayList is assigned before the message is sent, so the handler sees
						// the new list when it runs.
						arrayList=(ArrayList<TopPhoto>) photo.toList(result);
						mHandler.sendEmptyMessage(TEST_SUCCESS);
					}else if(code == 200){
						mHandler.sendEmptyMessage(TEST_FAILURE);
					}else{
						mHandler.sendEmptyMessage(TEST_FAILURE);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(TEST_FAILURE);
				}
	     	}
		 }.start();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops queued messages so a late banner result does not update views that have been torn
		// down.
		mHandler.removeCallbacksAndMessages(null);
	}
	/**
	 * Only looks up the pager; showViewPAger attaches the adapter once data arrives.
	 */
	private void initViewPager(){
		advPager = (ViewPager) rootView.findViewById(R.id.adv_pager);

	} 
	 /**
	  * Each page is the view at the same index in the list passed in, which must be advPics
	  * because instantiateItem loads the image into advPics.get(position). The final position is
	  * captured so that a click on the page calls onlick for that banner.
	  */
	 private final class AdvAdapter extends PagerAdapter {
	        private List<View> views = null;
	        public AdvAdapter(List<View> views){
	            this.views = views;
	        }
	        @Override
	        public void destroyItem(View arg0, int arg1, Object arg2) {
	            ((ViewPager) arg0).removeView(views.get(arg1));
	        }
	        @Override
	        public void finishUpdate(View arg0) {
	        }
	        @Override
	        public int getCount() {
	            return views.size();
	        }
	        @Override
	        public Object instantiateItem(View arg0, final int position) {
	            ((ViewPager) arg0).addView(views.get(position), 0);
	            imageLoader.displayImage(arrayList2.get(position),
						(ImageView) advPics.get(position), options);
	            views.get(position).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onlick(position);
					}
				});
	            return views.get(position);
	        }
	        @Override
	        public boolean isViewFromObject(View arg0, Object arg1) {
	            // Each page's key object is the view itself, so identity comparison is enough.
	            return (arg0 == arg1);
	        }
	        @Override
	        public void restoreState(Parcelable arg0, ClassLoader arg1) {
	        }
	        @Override
	        public Parcelable saveState() {
	            // Returns null, so the pager keeps no state of its own; pages are rebuilt from the
	            // adapter.
	            return null;
	        }
	        @Override
	        public void startUpdate(View arg0) {
	        }
	    }
	 /**
	  * Keeps the dot row in step with the visible page.
	  */
	 private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
	        @Override
	        public void onPageScrollStateChanged(int arg0) {
	        }
	        @Override
	        public void onPageScrolled(int arg0, float arg1, int arg2) {
	        }
	        @Override
	        public void onPageSelected(int pos) {
	        	for (int i = 0; i < imageViews.length; i++) {
	            	imageViews[pos].setBackgroundResource(R.drawable.banner_dian_focus);
	                if (pos != i) {
	                    imageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
	                }
	            }
	      }      
	 }     
	 /**
	  * Created during field initialisation on the main thread, so it handles the worker's messages
	  * there. It returns early once the fragment is detached, since its views would no longer be
	  * shown.
	  */
	 private Handler mHandler =new Handler(){     

		    @Override

		    public void handleMessage(Message msg) {

		     if (getActivity() == null) {
		    	 return;
		     }
		     switch (msg.what) {
		     case TEST_SUCCESS: 	
		    	 market_progressbar_index_ad.setVisibility(View.GONE);
		    	 viewpagerview.setVisibility(View.VISIBLE);
		    	 // Hides the placeholder and shows the pager container before the pages are built.
		    	 showViewPAger();
		    	 break;
		     case TEST_FAILURE:
		    	 market_progressbar_index_ad.setVisibility(View.VISIBLE);
		    	 viewpagerview.setVisibility(View.GONE);
		    	 break;
		     } 
		    } 
};
/**
 * Creates one full-width ImageView per banner and collects its image URI. An empty or missing list
 * switches back to the placeholder and stops before any dots or adapter are set up.
 */
private void showViewPAger(){
	arrayList2=new ArrayList<String>();
	advPics = new ArrayList<View>();
	if (arrayList!= null && arrayList.size() > 0) {
		for (int i = 0; i < arrayList.size(); i++) {
			ImageView img=new ImageView(getActivity());		
			// 120 is a raw pixel height; FIT_XY then stretches each image to fill it.
			ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120);
			img.setLayoutParams(mParams);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			arrayList2.add(arrayList.get(i).getActivityLog());
			advPics.add(img);
		}
	}else{
		market_progressbar_index_ad.setVisibility(View.VISIBLE);
   	 	viewpagerview.setVisibility(View.GONE);
		return;
	}
    ViewGroup group = (ViewGroup) rootView.findViewById(R.id.viewGroup);
    // The dots are rebuilt whenever their count differs from the banner count, so a repeated call
    // does not add a second row of dots to the group.
    if (group.getChildCount() != advPics.size()) {
    	group.removeAllViews();
    	imageViews = new ImageView[advPics.size()];
        for (int i = 0; i < advPics.size(); i++) {
        	imageView = new ImageView(getActivity());
        	// Dots are 20 by 20 pixels, with 20 pixels of padding on each side.
        	ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(20, 20);
        	imageView.setLayoutParams(mParams);
        	imageView.setPadding(20, 0, 20, 0);
            imageViews[i] = imageView;
            if (i == 0) {
            	imageViews[i].setBackgroundResource(R.drawable.banner_dian_focus);
            } else {
            	imageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
            }
            group.addView(imageViews[i]);
        }
    }
    // A new adapter is created on every call, so the pages always reflect the latest advPics.
    advPager.setAdapter(new AdvAdapter(advPics));// 设置填充ViewPager页面的适配器
    advPager.setOnPageChangeListener(new GuidePageChangeListener());//设置页面更新监听器
    advPager.setOnTouchListener(new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// ACTION_DOWN has no break and falls through to ACTION_MOVE, which sets the same
			// values. While a finger is down, parent views are asked not to intercept the gesture;
			// up, cancel and other actions release that request. Returning false lets the pager
			// still handle the touch itself.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				//停止图片切换
				isContinue = false;
				advPager.requestDisallowInterceptTouchEvent(true);
			case MotionEvent.ACTION_MOVE:
				isContinue = false;//停止图片切换
				advPager.requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_UP:
				isContinue = true;//开始图片切换
				advPager.requestDisallowInterceptTouchEvent(false);
				break;
			case MotionEvent.ACTION_CANCEL:
				isContinue = true;//开始图片切换
				advPager.requestDisallowInterceptTouchEvent(false);
				break;
			default:
				isContinue = true;//开始图片切换
				advPager.requestDisallowInterceptTouchEvent(false);
				break;
			}
			return false;
		}
	});
}
/**
 * Moves the pager to the page index carried in msg.what; its pending messages are cleared in
 * onStop.
 */
private final Handler viewHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		advPager.setCurrentItem(msg.what);
		super.handleMessage(msg); 
	} 	
};
@Override 
public void onStart() {
	super.onStart();
	isContinue = true;
}
@Override
public void onStop() {
	super.onStop();
	viewHandler.removeCallbacksAndMessages(null);
	isContinue = false;
}
/**
 * Advances the page counter and steps it back by 4 once it passes the last dot index. For example,
 * with four dots, a counter of 3 becomes 4, which exceeds 3, so it drops to 0. It then sleeps 5
 * seconds on the calling thread, so it must not run on the main thread, and it needs imageViews to
 * be built first.
 */
private void whatOption() {
	what.incrementAndGet();
	if(what.get() > imageViews.length -1){
		what.getAndAdd(-4);
	}
	try {
		Thread.sleep(5000);
	} catch (InterruptedException e) {
	}
}
}
