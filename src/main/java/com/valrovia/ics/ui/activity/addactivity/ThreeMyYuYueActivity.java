/*
 * Shows the signed-in user's bookings in a list, and shows a no-data view with a link to a notice
 * page when there are none. onCreate reads the user and community ids from the "settings"
 * preferences, builds the views, then starts one background POST to "getMyService". The worker
 * thread parses the reply and sends only a message code to mHandler, which switches views on the
 * main thread and binds the parsed areasList to the adapter.
 */
package com.valrovia.ics.ui.activity.addactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.adapter.ThreeMyYuYueInfoAdapter;
import com.valrovia.ics.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *   我的预约
 */
public class ThreeMyYuYueActivity extends BaseActivity implements View.OnClickListener {

	//预约信息
	public final static int HOUSE_SUCCESS=5;
	/**
	 * HOUSE_FAILURE and HOUSE_NOTData lead to the same no-data view in the handler; only
	 * HOUSE_SUCCESS shows the list.
	 */
	public final static int HOUSE_FAILURE=6;
	public final static int HOUSE_NOTData=7;
	private ThreeMyYuYueInfoAdapter adapter;
	//解析预约信息
	private List<ThreeMyYuYue> areasList =new ArrayList<ThreeMyYuYue>();
	/**
	 * Used only for its toList parser, whose result replaces areasList after a successful reply.
	 */
	private ThreeMyYuYue carInfo = new ThreeMyYuYue();

	//错误信息提示
	private View error_shop,nodataView;
	private ProgressBar errorProgressBar;
	private TextView mErrorTextView,nodata_tip,nodata_tip_zhidu;

	private ListView mListView;
	/**
	 * Start empty and are filled by initPressData from the "settings" preferences before the
	 * request is built.
	 */
	private String smallId="",userid ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.three_money_activity);
		// The ids must be read and the views looked up before the request starts, because its
		// params use the ids and the handler touches the views.
		initPressData();
		initView();
		sendHouseYuYueReq();
	}

	public void onResume() {
        super.onResume();
       MobclickAgent.onPageStart("我的预约"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的预约"); 
        MobclickAgent.onPause(this);
    }
	
	private void initView() {
		((TextView)findViewById(R.id.back_title_name)).setText("我的预约");
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		error_shop = findViewById(R.id.error_credits);
		mErrorTextView = (TextView) findViewById(R.id.error_tip_tv);
		errorProgressBar = (ProgressBar) findViewById(R.id.error_progress);
		// The loading view stays visible until a reply arrives; every handled message code hides
		// it again.
		error_shop.setVisibility(View.VISIBLE);
		mListView = (ListView)findViewById(R.id.lv_threeCar);
		nodataView = findViewById(R.id.nodata_credits);
		nodata_tip = (TextView) findViewById(R.id.nodata_tip_tvbtn);
		nodata_tip_zhidu = (TextView) findViewById(R.id.nodata_tip_zhidu);
		nodataView.setVisibility(View.GONE);
	}
	
	private void initPressData() {
		smallId=getStringSharePreferences("settings", "smallyid");
		userid=getStringSharePreferences("settings", "userid");
	}
	
	private void initSurroundShopLayout(){
		// The adapter is created once, around whatever list areasList holds at that moment, and is
		// then reattached to the ListView.
		if (adapter == null) {
			adapter = new ThreeMyYuYueInfoAdapter(this, areasList);
		}
		mListView.setAdapter(adapter);
	}
	
	/**
	 * Built with the activity, so its messages are handled on the main thread; the worker thread
	 * only sends codes and never touches views.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HOUSE_SUCCESS:
				error_shop.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				initSurroundShopLayout();
				break;
				
			case HOUSE_FAILURE:
				error_shop.setVisibility(View.GONE);
				nodataView.setVisibility(View.VISIBLE);
				nodata_tip.setVisibility(View.VISIBLE);
				//---nodata
				nodata_tip.setText("预约服务");
				nodata_tip_zhidu.setText("相关制度");
				nodata_tip.setOnClickListener(ThreeMyYuYueActivity.this);
				break;
			case HOUSE_NOTData:
				error_shop.setVisibility(View.GONE);
				nodataView.setVisibility(View.VISIBLE);
				nodata_tip.setVisibility(View.VISIBLE);
				nodata_tip.setText("预约服务");
				nodata_tip_zhidu.setText("相关制度");
				nodata_tip.setOnClickListener(ThreeMyYuYueActivity.this);
				break;
			default:
				break;
			}
		}
	};
	
	private String initParamsNumber(String userId,String smallid,String protype){
		JSONObject object = new JSONObject();
		try {
			object.put("userId",userId);
			object.put("smallId", smallid);
			object.put("mobileType", protype);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return object.toString();
		
	}
	//预约服务
	private void sendHouseYuYueReq() {
		new Thread(){
			public void run() {
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("params", initParamsNumber(userid,smallId,"android")));
				String result = HttpPostHelper.download("getMyService", params);
				try {
					// An empty or malformed reply throws here and reaches the catch, which sends
					// HOUSE_FAILURE.
					JSONObject object = new JSONObject(result);
					if(!result.equals("")){
						
					String status = object.getString("status");
					// Status "100" shows the list, "300" the no-data view, and "200" or any other
					// value the failure view.
					if (status.equals("100")) {
						
						if(areasList!=null){
							areasList.clear();
						}
						// areasList is replaced before the message is sent, so the handler binds
						// the newly parsed list.
						areasList = carInfo.toList(result);
						mHandler.sendEmptyMessage(HOUSE_SUCCESS);
						
					}else if (status.equals("200")) {
						// 失败
						mHandler.sendEmptyMessage(HOUSE_FAILURE);
					}else if (status.equals("300")) {
					
						mHandler.sendEmptyMessage(HOUSE_NOTData);
					} else {
						mHandler.sendEmptyMessage(HOUSE_FAILURE);
					}
					
					}else{
						mHandler.sendEmptyMessage(HOUSE_FAILURE);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(HOUSE_FAILURE);
				e.printStackTrace();
			}
			}
			
		}.start();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The no-data tip opens CommonNoticeActivity with "key" set to "2".
		case R.id.nodata_tip_tvbtn:
			Bundle bundle2=new Bundle();
			bundle2.putString("key", "2");
			openActivity(CommonNoticeActivity.class, bundle2);
			break;

		default:
			break;
		}
		
	}
	
}
