/*
 * Shows a paged list of property staff for the community id stored in settings, fetching ten
 * entries per request from the getManagementList service on a background thread. Each reply is
 * parsed off the main thread and posted to mHandler. Only the handler appends to allworkerlist,
 * builds the adapter on the first success, and adds or removes the load-more footer based on the
 * page number and the total count. Scrolling to the bottom while more pages remain starts the next
 * request, gated by isFlage and isLoading. Tapping a phone entry opens the dialer and reports the
 * click through getClickPhone.
 */
package com.valrovia.ics.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovia.ics.entities.PersonNew;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.adapter.WorkerListAdapter;
import com.valrovia.ics.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SmallyPersonListActivity extends BaseActivity{
	public static final int GETMANAGEMENTLIST_SUCCESS = 1013;  //物业人员列表获取成功
	public static final int GETMANAGEMENTLIST_FAILURE = 1014;  //物业人员列表获取失败
	private WorkerListAdapter adapter;
    private View errorView; //当发生错误时的显示布局
    private TextView tipError;
    private ProgressBar error_progress; 
    private ListView mListView;
    private long pageNo = 0; 
    /**
     * Holds only the latest page; the request thread reassigns it and then hands it to the handler
     * inside the message.
     */
    private List<PersonNew> workerlist = new ArrayList<PersonNew>();
    /**
     * Every page received so far, in arrival order; the adapter is built over this same list, so
     * appending here and calling notifyDataSetChanged is how new rows appear.
     */
    private List<PersonNew> allworkerlist = new ArrayList<PersonNew>();
    
    private int pageNum = 0 ;  //下一页的页码
    /**
     * Written by the request thread from the server reply and parsed as an int in the handler to
     * decide whether more pages remain.
     */
    private String allCount = "0";  //列表总数目
    /**
     * Sent as the page size and multiplied by pageNum to compare against allCount.
     */
    private int pagesize = 10;
    /**
     * Load-more footer inflated in onCreate; it stays on the list only while more pages remain.
     */
    private View v; //加载更多
    /**
     * Created during field initialization on the main thread, so handleMessage runs there. The
     * request threads only post what codes, with the parsed page.
     */
    private Handler mHandler = new Handler(){
    	
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cleared for every message, so any reply, success or error, lets the scroll listener
			// request again.
			isLoading = false;
			switch (msg.what) {
			case -1:
				errorView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				error_progress.setVisibility(View.GONE);
				tipError.setText(getResources().getString(R.string.alter_tip_failer));
				break;
			case GETMANAGEMENTLIST_SUCCESS:
				// The page number echoed by the server replaces the local counter and is advanced
				// by one below.
				pageNum = msg.arg1;
				allworkerlist.addAll((List<PersonNew>) msg.obj);
				error_progress.setVisibility(View.GONE);
				if(allworkerlist.size()>0){
					if (adapter == null) {
						adapter = new WorkerListAdapter(mContext,allworkerlist);
						// Adding the footer before setAdapter and removing it right after lets
						// later addFooterView calls work on platform versions before KitKat, which
						// reject footers added after setAdapter when none were present.
						mListView.addFooterView(v);
						mListView.setAdapter(adapter);
						mListView.removeFooterView(v);
					}
					pageNum ++ ;
					error_progress.setVisibility(View.GONE);
					// Example: server page 0 and allCount "25" give pageNum 1, and 10 < 25 keeps
					// the footer; server page 2 gives pageNum 3, and 30 >= 25 removes it.
					if(pageNum*pagesize < Integer.parseInt(allCount)){
						if(mListView.getFooterViewsCount() == 0)
							mListView.addFooterView(v);
					}else{
						mListView.removeFooterView(v);
					}
					// Set again after each page, replacing the previous listener; onScroll records
					// that the bottom was reached, and onScrollStateChanged sends the request once
					// scrolling stops there.
					mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
						
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
							if(view.getLastVisiblePosition() == view.getCount()-1 && isFlage && !isLoading && scrollState == SCROLL_STATE_IDLE){
								// Cleared so the same stop at the bottom cannot fire again until
								// another scroll reaches it.
								isFlage = false;
								sendGetManagementListReq();
							}
						}
						
						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
							if(firstVisibleItem+visibleItemCount == totalItemCount && totalItemCount>0){
								isFlage = true;
							}
						}
					});
					adapter.notifyDataSetChanged();
					errorView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					adapter.setPhoneItemClickListener(new WorkerListAdapter.onClickPhoneListener() { //点击拨打电话
						
						@Override
						public void onPhoneItemClick(View v, int position) {
							// position indexes allworkerlist, the same list the adapter displays.
							callTo(allworkerlist.get(position).getTelephone());
							getClickPhone(allworkerlist.get(position).getId(),allworkerlist.get(position).getTelephone());
						}
					});
				}else{
					errorView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					tipError.setText(getResources().getString(R.string.alter_tip_null));
				}
				break;
			case GETMANAGEMENTLIST_FAILURE:
				// Status 300 after some rows have loaded means the pages are exhausted; with no
				// rows it shows the empty tip instead.
				if(allworkerlist !=null && allworkerlist.size() >0){
					showToast("没有更多数据!");
					mListView.removeFooterView(v);
				}else{
					errorView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					error_progress.setVisibility(View.GONE);
					tipError.setText(getResources().getString(R.string.alter_tip_null));
				}
				break;
			default:
				break;
			}
		}
	};
    
    private Context mContext;
    private long timeStamp;
    boolean isFlage;
    private boolean isLoading;
    private long dataCount;
    private String areaid;
    private String userid;
    private boolean isLastRow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.smally_person_activity);
	    v = getLayoutInflater().inflate(R.layout.notice_foolmore, null);
	    mContext = this;
	    // The area id is sent as the community id with each list request; the user id goes with
	    // click reports.
	    areaid= getStringSharePreferences("settings","smallyid");
	    userid= getStringSharePreferences("settings","userid");
	    findViewById();
	    // Without a connection, the handler's -1 case shows the failure tip and no request is
	    // made.
	    if(isConnNet(mContext)){
	    	sendGetManagementListReq();
	    }else{
	    	mHandler.sendEmptyMessage(-1);
	    }
	}

	private void findViewById() {
		TextView title = (TextView)findViewById(R.id.back_title_name);
		title.setText(getResources().getString(R.string.person_title_name));
		ImageView backBtn =(ImageView)findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		errorView = findViewById(R.id.error_shop);
		tipError = (TextView)findViewById(R.id.error_tip_tv);
		error_progress = (ProgressBar)findViewById(R.id.error_progress);
		mListView = (ListView)findViewById(R.id.lv_smally_personlist);
		// The error view with its progress bar stays up until the first reply arrives.
		errorView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
	}
	//点击拨打电话后台记录接口
	private void getClickPhone(final String typeId,final String phoneNum){
		new Thread(){
			public void run(){
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("params", initgetClickPhone(typeId,userid,phoneNum,"1005",areaid,"android")));
				String result = HttpPostHelper.download("getClickPhone", params);
				// The reply's status is read but not acted on; failures only print a stack trace.
				try {
					JSONObject object = new JSONObject(result);
					if(!result.equals("")){
						object.getString("status");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	/*
	 * 实现拨打电话
	 */
	private void callTo(String phoneNumber) {
		// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
		// the user.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
		startActivity(intent);
	}
	
    private String initgetClickPhone(String typeId,String userId,String phoneNum,String callType,String smallId,String mobileType){
    	JSONObject object = new JSONObject();
    	try {
    	    object.put("typeId", typeId);
    	    object.put("userId", userId);
    	    object.put("phoneNum", phoneNum);
    	    object.put("callType", callType);
    	    object.put("smallId", smallId);
    	    object.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return object.toString();
    }
	@Override
	public void onResume() {
	    super.onResume();
	    // This page name must match the one in onPause so the analytics library can pair the start
	    // and end.
	    MobclickAgent.onPageStart("物业员工");
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("物业员工");
	    MobclickAgent.onPause(this);
	}

	private String initParamsGetManagementList(String communityId,String pageNum,String allCount,String mobileType){
		JSONObject object = new JSONObject();
		try {
			object.put("communityId", communityId);
			object.put("pageNum", pageNum);
			object.put("allCount", allCount);
			object.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
		
	}
    private void sendGetManagementListReq(){
    	// Set before the thread starts so the scroll listener cannot send a second request while
    	// this one runs.
    	isLoading = true;
    	new Thread(){
    		public void run(){
    			List<NameValuePair> params = new ArrayList<NameValuePair>();
    			// The allCount field carries pagesize, and pageNum is the next page to fetch, 0 on
    			// the first load.
    			params.add(new BasicNameValuePair("params",initParamsGetManagementList(
    					areaid,new StringBuilder(String.valueOf(pageNum)).toString(),
    					new StringBuilder(String.valueOf(pagesize)).toString(),"android")));
    			String result = HttpPostHelper.download("getManagementList", params);
    			try{
    				// An empty reply fails to parse here and lands in the catch, which posts -1.
    				JSONObject object = new JSONObject(result);
    				PersonNew worker = new PersonNew();
    				if (!result.equals("")) {
    					String code = object.getString("status");
    					// Status 100 carries a page, 200 leads to the failure tip via -1, and 300
    					// leads to the no-more-data case; any other status posts nothing.
    					if (code.equals("100")) {
    						JSONObject contentJson = object.optJSONObject("result");
    						int pageNumber = Integer.parseInt(contentJson.getString("pageNumber"));
    						allCount=contentJson.getString("allCount");
    						Log.i("NoticeListActivity", new StringBuilder(String.valueOf(pageNumber)).append(allCount).toString());
    						workerlist = worker.toList(result);
    						Log.i("worker", new StringBuilder(String.valueOf(workerlist.size())).toString());
    						// The page and its number are handed to the main thread, which alone
    						// changes the list the adapter shows.
    						mHandler.obtainMessage(GETMANAGEMENTLIST_SUCCESS, pageNumber, 0, workerlist).sendToTarget();
    					}else if (code.equals("200")) { 
    						mHandler.sendEmptyMessage(-1);
    					}else if(code.equals("300")){
    						mHandler.sendEmptyMessage(GETMANAGEMENTLIST_FAILURE);
    					}
    				}
    			}catch (JSONException e){
    				mHandler.sendEmptyMessage(-1);
    				e.printStackTrace();
    			}
    		}
    	
    	}.start();
    }
}
