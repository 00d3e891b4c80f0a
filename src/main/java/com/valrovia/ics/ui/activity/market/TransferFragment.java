/*
 * Shows a paged, pull-to-refresh list of transfer records fetched from a market service, and opens
 * a detail screen for a tapped row. Each load runs getCreditsFristList on a background thread,
 * which hands its result back to mHandler. There the rows are merged into alltransferList, the
 * list the adapter displays, and a message code then picks the success, no-data or error view.
 * pageNum is the next page to request: it is reset to 0 before a fresh load and advanced only on
 * success. mRequestSeq tags each request so that a superseded reply cannot change the list.
 */
package com.valrovia.ics.ui.activity.market;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseFragment;
import com.valrovia.ics.ui.refresh.PullToRefreshBase;
import com.valrovia.ics.ui.refresh.PullToRefreshListView;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferFragment extends BaseFragment implements View.OnClickListener{

	private static final LogProxy log_credit = LogManager.getLog("Credits");
	private Context mContext;
	private View view;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private View errorView;
	private TextView error_tip;
	private ProgressBar error_progress;
	/**
	 * Message codes for mHandler; any other code falls through to the error view.
	 */
	private final int CREDITS_LIST_SUCCESS = 1004;
	private final int CREDITS_LIST_FAILURE = 1014;
	private final int CREDITS_NO_DATA = 1024;
	private ListView mListView;
	private PullToRefreshListView  mPullListView;
	private TransferAdapter adapter;
	/**
	 * Holds the rows parsed from the latest successful reply and is written on the worker thread.
	 * alltransferList is the accumulated list shared with the adapter and is only changed inside
	 * runnables posted to mHandler.
	 */
	private ArrayList<Transfer> transferList=new ArrayList<Transfer>();
	private ArrayList<Transfer> alltransferList=new ArrayList<Transfer>();
	private String userid;
	private static String return_str="";
	private String hello;
	private String defaultHello="default value";
	/**
	 * Sent as a string in the request params. Example: after two successful loads it is 2, so a
	 * pull-up asks for page 2.
	 */
	private int pageNum=0;
	/**
	 * Each load increments this counter and captures the new value. A reply whose captured value
	 * no longer matches is dropped.
	 */
	private int mRequestSeq=0;
	private String userSmall="";
	private String transTypeID="";
	/**
	 * These filter values go unchanged into every request until the instance newInstance replaces
	 * them.
	 */
	private String transSupply="-1";
	
	
	/**
	 * Despite its name, this ends the pull refresh and shows the network error tip with the
	 * spinner hidden, or only a toast when items are listed. It is used for every failed or
	 * unrecognised result.
	 */
	private void showLoadingView() {
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		if(alltransferList.size()>0){
			showToast("网络不给力,请稍后再试！");
			return;
		}
		mListView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		error_progress.setVisibility(View.INVISIBLE);
		error_tip.setVisibility(View.VISIBLE);
		error_tip.setText("网络不给力,请稍后再试！");
	}
	
	/**
	 * The greeting is stored under "hello" and read back in onCreateView, which falls back to
	 * defaultHello when there are no arguments.
	 */
	public static TransferFragment newInstance(String hello) {
		
		TransferFragment newFragment=new TransferFragment();
		Bundle bundle = new Bundle();
		bundle.putString("hello", hello);
		newFragment.setArguments(bundle);
		return newFragment;
	}
	
	/**
	 * Sets the filters and reloads from page 0; the small id is reread from the "settings"
	 * preferences. The reply updates views, so this should be called only after onCreateView.
	 */
	public void newInstance(String transTypeID,
			String transSupply, String userSmall){
		this.transTypeID=transTypeID;
		this.transSupply=transSupply;
		this.userSmall=getStringSharePreferences("settings", "smallyid");
		pageNum=0;
		getCreditsFristList();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.credits_listview_activity, container, false);
		mContext = getActivity();
		userid=getStringSharePreferences("settings", "userid");
		userSmall=getStringSharePreferences("settings", "smallyid");
		mPullListView = (PullToRefreshListView)view.findViewById(R.id.lv_credits_list);
		// With scroll loading enabled, reaching the bottom also requests the next page, just as a
		// pull-up does.
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setSelector(R.color.listview_transparent);
		// The adapter wraps alltransferList itself, so that list is only ever cleared and
		// refilled, never reassigned.
		adapter=new TransferAdapter(mContext, alltransferList);
		mListView.setAdapter(adapter);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down resets to page 0 so the reply replaces the list. A pull-up keeps the
				// pageNum that the last success advanced.
				pageNum=0;
				getCreditsFristList();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getCreditsFristList();
			}
		});
		
		Bundle args = getArguments();
		if (args != null) {
			hello=args.getString("hello");
		}else{
			hello=defaultHello;
		}
		log_credit.debug("onCreate"+" = hello = "+hello);

		// This must run before the connectivity check, because the offline branch uses errorView
		// and its tip. The error view also stays visible until the first result arrives.
		findViewById();
				
		if(isConnNet(mContext)){
			getCreditsFristList();
			
		}else{
			mListView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			error_progress.setVisibility(View.INVISIBLE);
			error_tip.setVisibility(View.VISIBLE);
			error_tip.setText("检测你的网络");
		}

		log_credit.debug("onCreateView");
		return view;
	}
	
	private void findViewById() {
		errorView=view.findViewById(R.id.error_credits);
		error_progress=(ProgressBar)view.findViewById(R.id.error_progress);
		error_tip=(TextView)view.findViewById(R.id.error_tip_tv);
		mListView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
	}

	private void showSuccessView(){
		errorView.setVisibility(View.GONE); 
		mListView.setVisibility(View.VISIBLE);
		if(adapter==null){
			adapter=new TransferAdapter(mContext, alltransferList);
			mListView.setAdapter(adapter);
		}
		mPullListView.onPullDownRefreshComplete();
	    mPullListView.onPullUpRefreshComplete();
	    setLastUpdateTime();
	    // Success is judged on the whole list, so the footer is removed only while fewer than five
	    // rows are shown in total. Example: a first page of three rows removes it.
	    if(alltransferList.size()<5){
	    	mPullListView.removeFootView();
	    }
	    adapter.notifyDataSetChanged();
		///set listview item onclick
		//列表单击事件
	    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    		@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle bundle = new Bundle();
					bundle.putString("isSelf",alltransferList.get(position).getIsSelf());
					bundle.putString("isFinshed",alltransferList.get(position).getIsFinshed());
					bundle.putString("recordsId",alltransferList.get(position).getRecordsId());
					bundle.putString("userPhone",alltransferList.get(position).getUserPhone());
					bundle.putString("userPhotoUrl",alltransferList.get(position).getUserPhotoUrl());
					bundle.putString("userSmall",alltransferList.get(position).getUserSmall());
					bundle.putString("transTitle",alltransferList.get(position).getTransTitle());
					bundle.putString("transPhotoBig",alltransferList.get(position).getTransPhotoBig());
					bundle.putString("transNowPrice",alltransferList.get(position).getTransNowPrice());
					bundle.putString("transAfterPrice",alltransferList.get(position).getTransAfterPrice());
					bundle.putString("transType",alltransferList.get(position).getTransType());
					bundle.putString("transTime",alltransferList.get(position).getTransTime());
					bundle.putString("transisSupply",alltransferList.get(position).getTransisSupply());
					bundle.putString("transDes",alltransferList.get(position).getTransDes());
					bundle.putString("userId",alltransferList.get(position).getUserId());
					bundle.putString("userSmallId",alltransferList.get(position).getUserSmallId());
					bundle.putString("transId",alltransferList.get(position).getTransId());
					bundle.putString("transDergee",alltransferList.get(position).getTransDergee());
					bundle.putString("smallTransPhoto",alltransferList.get(position).getSmallTransPhoto());
					openActivity(TransferDetailsActivity.class, bundle);
				}
		  	});
	}
	
	/**
	 * When rows are already shown, an empty reply means paging has ended: a toast appears and
	 * further loading is disabled. Otherwise the empty-state tip replaces the list.
	 */
	private void showNoDataView(){
		if(alltransferList!=null&&alltransferList.size()>0){
			showToast("没有更多数据!");
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(false);
		}else{
			mListView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			error_progress.setVisibility(View.INVISIBLE);
			error_tip.setVisibility(View.VISIBLE);
			error_tip.setText("感谢关注！");
			mPullListView.onPullDownRefreshComplete();
		}
	}
	
	private void getCreditsFristList(){
		// The sequence number and page are captured before the thread starts, so later changes to
		// pageNum cannot alter this request.
		final int seq=++mRequestSeq;
		final int page=pageNum;
		Thread mThread = new Thread(){
			public void run(){
				List<NameValuePair> parametersHead = new ArrayList<NameValuePair>();
				// The whole query travels as one JSON string under the "params" key.
				parametersHead.add(new BasicNameValuePair("params",initParamsNumber(userid,userSmall,transTypeID,transSupply,page+"","android")));
				String response = HttpPostHelper.marketdownload("getTransferList", parametersHead);
				Transfer transfer=new Transfer();
				if(!StringHelper.isNullOrEmpty(response)){
					try{
						JSONObject back=new JSONObject(response);
						String status=back.optString("status");
						// Status "100" carries rows and "300" means no rows. Any other status, a
						// parse error or an empty response is treated as a failure.
						if(!StringHelper.isNullOrEmpty(status)&&status.equals("100")){
							String result=back.getString("result");
							transferList=(ArrayList<Transfer>)transfer.toList(result);
							final ArrayList<Transfer> rows=transferList;
							// Page 0 replaces the list and later pages append to it. The list is
							// cleared and refilled rather than reassigned because the adapter
							// holds this same instance. A reply to an older request is dropped.
							mHandler.post(new Runnable() { public void run() {
							if(seq!=mRequestSeq)
								return;
							if(page==0){
								alltransferList.clear();
								alltransferList.addAll(rows);
							}else{
								alltransferList.addAll(rows);
							}
							// The decision depends on the total size, not on this page. Example:
							// with 20 rows shown, a page 2 reply of zero rows still sends success,
							// and pageNum becomes 3.
							if(alltransferList.size()>0){
								mHandler.sendEmptyMessage(CREDITS_LIST_SUCCESS);
							}else{
								mHandler.sendEmptyMessage(CREDITS_NO_DATA);
							}
							}});
						}else if(!StringHelper.isNullOrEmpty(status)&&status.equals("300")){
							mHandler.post(new Runnable() { public void run() {
							if(seq!=mRequestSeq)
								return;
							// A "300" on a later page keeps the rows already shown, so
							// showNoDataView shows its end-of-data toast.
							if(page==0){
								alltransferList.clear();
							}
							mHandler.sendEmptyMessage(CREDITS_NO_DATA);
							}});
						}else if(!StringHelper.isNullOrEmpty(status)&&status.equals("200")){
							// Failure codes are sent straight from the worker without the sequence
							// check.
							mHandler.sendEmptyMessage(CREDITS_LIST_FAILURE);
						}else{
							mHandler.sendEmptyMessage(CREDITS_LIST_FAILURE);
						}
					}catch(JSONException e){
						mHandler.sendEmptyMessage(CREDITS_LIST_FAILURE);
					}
				}else{
					mHandler.sendEmptyMessage(CREDITS_LIST_FAILURE);
				}
			}
		};
		mThread.start();
	}
	/**
	 * handleMessage runs on the looper of the thread that created the fragment. Posting to it
	 * keeps every list and view change on that thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case CREDITS_LIST_SUCCESS:
					// Because pageNum advances only here, a failed pull-up retries the same page.
					pageNum=pageNum+1;
					showSuccessView();
					break; 
				case CREDITS_LIST_FAILURE:
					showLoadingView();
					break;    
				case CREDITS_NO_DATA:
					showNoDataView();
					break; 
			    default:
			    	showLoadingView();  
			}   
		}
	};
	
	/**
	 * Builds the request body. A null argument leaves its key out, since org.json's put removes
	 * the mapping for a null value.
	 */
	private String initParamsNumber(String userId,String userSmall,String transTypeID,
			String transSupply,String pageNum,String mobileType){   
		JSONObject obj=new JSONObject();
		try {
			obj.put("userId",userId);
			obj.put("userSmall",userSmall);
			obj.put("transTypeID",transTypeID);
			obj.put("transSupply",transSupply);
			obj.put("pageNum",pageNum);
			obj.put("mobileType",mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	
	}
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		return_str = "";
		// Drops any posts and messages still pending, so queued results no longer reach the
		// destroyed views.
		mHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// These static flags are set by other screens. Each one triggers a page-0 reload and is
		// cleared at once, so the next resume does not reload again. If both are set, only the
		// second request's reply is applied.
		if(TransferDetailsActivity.QUXIAO){
			pageNum=0;
			getCreditsFristList();	
			TransferDetailsActivity.QUXIAO=false;
		}
		if(ReleaseTransferActivity.ZHIRANG){
			pageNum=0;
			getCreditsFristList();	
			ReleaseTransferActivity.ZHIRANG=false;
		}
		// Analytics page timing starts here and is ended in onPause under the same page name.
		MobclickAgent.onPageStart("转让列表");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("转让列表");
	}
	
	private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }
    /**
     * A zero time gives an empty label; any other value is formatted with mDateFormat.
     */
    private String formatDateTime(long time) {
        if (0 ==  time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

}
