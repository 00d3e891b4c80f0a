/*
 * Shows a community's notices as a list that loads more pages as the user scrolls. getInformation
 * posts one page request to "getNotesInfo" on a worker thread and sends the parsed page to
 * mHandler. The handler runs on the main thread, appends the page to allList and advances pageNum.
 * showListViewData then binds allList, or shows an empty or error tip. isLoading and isLastRow are
 * shared by the scroll listener and the handler, so a new page is requested only after the
 * previous reply has been handled and the last row is on screen.
 */
package com.valrovia.ics.ui.activity.addactivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovia.ics.entities.ThreeNotes;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.activity.WebActivity;
import com.valrovia.ics.ui.adapter.ThreeNotesAdapter;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	小区须知
 */
public class ThreeNotesActivity extends BaseActivity {

    /**
     * Handler message codes. NEWS_UPDATA is sent for the server status "300" and shows the "no
     * data" tip.
     */
    private final int NEWS_SUCCESS = 100;
    private final int NEWS_FAILURE = 101;
    private final int NEWS_UPDATA = 300;
    @SuppressWarnings("unused")
	private final int NEWS_NOTUPDATA = 201;
    @SuppressWarnings("unused")
	private final int NEWS_NONEWS = 202;
	
    /**
     * Both are sent as strings. The first request asks for page "0" with "10" rows. After a page
     * is added while allList is non-empty, pageNum becomes 1, so the next scroll load asks for
     * page "1".
     */
    private Integer pageSize = 10;
	private Integer pageNum = 0;
	/**
	 * Filled from the reply's "dataCount" whenever that field is non-empty.
	 */
	private Integer allCount = 0;
    		
	private Context mContext;
	//错误提示
	private View error_shop;
	private ProgressBar errorProgressBar;
	private TextView mErrorTextView;
	//数据加载
	private ListView mListView;
	/**
	 * onScroll sets isLastRow once the last row is visible, and the scroll-state callback clears
	 * it when it starts a load. isLoading is set before each request and cleared by every handled
	 * message.
	 */
	private boolean isLastRow;
	private boolean isLoading;
    private ThreeNotesAdapter adapter;
    /**
     * tempThreeNotes holds only the latest page. allList gathers every page and backs the
     * adapter, so it is appended to and never reassigned.
     */
    private ArrayList<ThreeNotes> tempThreeNotes =new ArrayList<ThreeNotes>();
    //所有
    private ArrayList<ThreeNotes> allList = new ArrayList<ThreeNotes>(); 
    
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		// Cleared before the switch, so any outcome, failure included, lets the next scroll
    		// start another request.
    		isLoading = false;
    		switch (msg.what) {
    		//解析数据成功
    		case NEWS_SUCCESS:
    			allList.addAll((ArrayList<ThreeNotes>) msg.obj);
    			// pageNum advances whenever the gathered list is non-empty after the page is
    			// added. The first page therefore counts only if it brought rows.
    			if (allList != null && allList.size() > 0) {
				pageNum+=1;
    			}
    			showListViewData();
    			break;
    		case NEWS_FAILURE:
    			// A failure after pages are already shown keeps the list and only shows a toast.
    			// With nothing shown, it switches to the error tip.
    			if (allList.size() > 0) {
    				showToast("没有更多内容!");
    			}else {
    				error_shop.setVisibility(View.VISIBLE);
    				mListView.setVisibility(View.GONE);
    				errorProgressBar.setVisibility(View.INVISIBLE);
    				mErrorTextView.setText(getResources().getString(R.string.alter_tip_failer));
    			}
        		break;
    		case NEWS_UPDATA:
				error_shop.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				errorProgressBar.setVisibility(View.INVISIBLE);
				mErrorTextView.setText(getResources().getString(R.string.alter_tip_null));
				break;
			default:
				break;
    		}
    	};
    };
	private String smallId="",userid ="";
	
    private void initPressData() {
    	smallId=getStringSharePreferences("settings", "smallyid");
    	userid=getStringSharePreferences("settings", "userid");
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.shop_list);
        mContext = this;
        // The ids and views must be ready before the first request, since its params and the
        // handler's replies use them.
        initPressData();
        findViewById();
        getInformation();
    }
    private void findViewById() {
    	((TextView)findViewById(R.id.back_title_name)).setText("小区须知");
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		error_shop = findViewById(R.id.error_shop);
		mErrorTextView = (TextView) findViewById(R.id.error_tip_tv);
		errorProgressBar = (ProgressBar) findViewById(R.id.error_progress);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView)findViewById(R.id.lv_shoplist);
	}
    
    private void showListViewData() {
		Log.i("showListViewData", "showListViewData");
        // Created once around allList. Later pages are appended to that same list, so
        // notifyDataSetChanged is enough to show them.
        if (adapter == null) {
        	adapter = new ThreeNotesAdapter(mContext, allList);
        	mListView.setAdapter(adapter);
		}
        if (allList.size() <= 0) {
			error_shop.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mErrorTextView.setText("该小区暂无须知信息");
			errorProgressBar.setVisibility(View.INVISIBLE);
		}else {
			error_shop.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						Bundle b=new Bundle();
						ThreeNotes news =(ThreeNotes) adapter.getItem(position);
						// Connectivity is checked when the row is tapped. A notice with an empty
						// detail URL does nothing.
						if(ThreeNotesActivity.isConnNet(getApplicationContext())){
							if(!StringHelper.isNullOrEmpty(news.getNotesDetailsUrl())){
								b.putString("query_url", news.getNotesDetailsUrl());
								b.putString("query_title", "须知详情");
								openActivity(WebActivity.class, b);
							}
							}else{
								showToast("网络异常，请检查网络");
							}
					}
				});
		        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {	
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// The next page is requested only when the last row is showing, no request
						// is pending and scrolling has come to rest.
						if(view.getLastVisiblePosition() == view.getCount()-1 && isLastRow && !isLoading && scrollState == SCROLL_STATE_IDLE){
							isLastRow=false;
							getInformation();
						}
					}	
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// The totalItemCount check keeps an empty list from counting as having
						// reached its last row.
						if(firstVisibleItem+visibleItemCount == totalItemCount && totalItemCount>0){
							isLastRow = true;
						}
					}
				});	
			adapter.notifyDataSetChanged();
		}
    }
    //查询小区须知信息
	private void getInformation() {
		// The previous page is dropped so an earlier page cannot be added to allList a second
		// time.
		if (tempThreeNotes.size() > 0) {
			tempThreeNotes.clear();
		}
		// Without a network, no request or message is sent and isLoading stays false, so a later
		// scroll can try again.
		if (isConnNet(this)) {
			isLoading = true;
			new Thread() {
				public void run() {
					
					List<NameValuePair> paramsfenlei = new ArrayList<NameValuePair>();
					paramsfenlei.add(new BasicNameValuePair("params", 
							initParamsGetManagementList( userid,smallId,pageNum+"",pageSize+"","android")));
					
					String result = HttpPostHelper.download("getNotesInfo", paramsfenlei);	
					ThreeNotes news = new ThreeNotes();
					try {
						// An empty or malformed reply throws here and the catch sends
						// NEWS_FAILURE.
						JSONObject jsonObject = new JSONObject(result);
						String errorCode = jsonObject.optString("status");
						if(!result.equals("")){
						if (errorCode.equals("100")) {
							JSONObject contentJson = jsonObject.optJSONObject("result");
							if(contentJson!=null&&!contentJson.equals("")&&!contentJson.equals("null")){
								if(!StringHelper.isNullOrEmpty(contentJson.optString("dataCount"))){
									allCount = Integer.parseInt(contentJson.optString("dataCount"));
								}
							if(tempThreeNotes!=null){
								tempThreeNotes.clear();
							}
							tempThreeNotes = (ArrayList<ThreeNotes>) news.toList(result);	
							Log.i("tempBusinessInfos", tempThreeNotes.size()+"");
							}
							// Sent even when "100" carries no result object. The handler adds the
							// page to allList on the main thread, and shows the empty tip if
							// allList is still empty.
							mHandler.obtainMessage(NEWS_SUCCESS, tempThreeNotes).sendToTarget();
						}else if (errorCode.equals("300")) {
							mHandler.sendEmptyMessage(NEWS_UPDATA);
						}else{
							mHandler.sendEmptyMessage(NEWS_FAILURE);
						}
						}else{
							mHandler.sendEmptyMessage(NEWS_FAILURE);
						}
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(NEWS_FAILURE);
					}
				}
			}.start();
		}
	}
	
	/**
	 * Builds the single "params" JSON value, for example userId, smallId, pageNum "0", dataCount
	 * "10" and mobileType "android". A failed put is printed, and whatever was already set is
	 * still returned.
	 */
	private String initParamsGetManagementList(String userId,String smallid,String pageNumber,String dataCount,String protype){
		JSONObject object = new JSONObject();
		try {
			object.put("userId",userId);
			object.put("smallId", smallid);
			object.put("pageNum", pageNumber);
			object.put("dataCount", dataCount);
			object.put("mobileType", protype);
			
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
    public void onResume() {
        super.onResume();
       MobclickAgent.onPageStart("小区须知"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("小区须知"); 
        MobclickAgent.onPause(this);
    }
}
