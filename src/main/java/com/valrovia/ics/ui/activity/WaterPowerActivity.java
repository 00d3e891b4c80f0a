/*
 * Fetches the user's monthly water, power and air fees from the server and shows them as rows in a
 * table. onCreate reads the screen title from the launching intent, wires the title buttons and
 * then starts the request. A background thread posts the user id stored in preferences, parses the
 * reply, stores the list in feeInfos and sends one status code to mHandler. The handler runs on
 * the main thread, builds the rows only on success and closes the loading dialog for every code it
 * handles.
 */
package com.valrovia.ics.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.valrovia.ics.entities.ResultCode;
import com.valrovia.ics.entities.WaterFeeInfo;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WaterPowerActivity extends BaseActivity {
	private TableLayout ll_water_power;
	private LayoutInflater inflater;
	/**
	 * Message codes passed from the request thread to mHandler; each one selects a branch of
	 * handleMessage.
	 */
	private static final int SUCCESS = 1;
	private static final int FAILURE = 2;
	private static final int NODATA = 3;
	private static final int NETWORK_ERROR = 4;
	private String titleName ="";
	/**
	 * Used only as a parser: its parseResult and toList turn the raw reply into a status and the
	 * row list.
	 */
	private WaterFeeInfo feeInfo = new WaterFeeInfo();
	/**
	 * The request thread replaces this whole list before it posts SUCCESS, so initLayout reads the
	 * finished list.
	 */
	private ArrayList<WaterFeeInfo> feeInfos = new ArrayList<WaterFeeInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waterpower);
		// The title comes from the launching intent's extras and is also the page name sent to the
		// analytics calls.
		titleName = this.getIntent().getExtras().getString("test_house_name_tv");
		inflater = LayoutInflater.from(this); 
		findViewById();
	}

	private void findViewById() {
		TextView title = (TextView)findViewById(R.id.back_title_name);
		title.setText(titleName);
		ImageView backBtn = (ImageView)findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageView jiaofeiBtn = (ImageView)findViewById(R.id.enter_sure);
		jiaofeiBtn.setImageResource(R.drawable.title_cb_btn_selectot);
		jiaofeiBtn.setVisibility(View.VISIBLE);
		jiaofeiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the add-fee screen; this table does not refresh on return, because the
				// request runs only from onCreate.
				openActivity(AddWaterFeeActivity.class);
			}
		});
		
		ll_water_power= (TableLayout)findViewById(R.id.ll_water_power);

		// Called last, so the table view is already looked up when a SUCCESS message triggers
		// initLayout.
		sendWaterPowerInfoReq();
	}

	private void initLayout(){
		// The first inflated row gets no data, so the row layout's own text serves as the column
		// header.
		View v = inflater.inflate(R.layout.water_power_item, null);
		// Full width and one pixel high; these params are reused for every divider line added
		// under a row.
		TableLayout.LayoutParams params = new  TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 1);
		ll_water_power.addView(v);			
		View line = new View(this);
		line.setBackgroundResource(R.drawable.surrounding_line_bg);
		line.setLayoutParams(params);
		ll_water_power.addView(line);
		
		for(int i=0;i<feeInfos.size();i++){
			v = inflater.inflate(R.layout.water_power_item, null);
			TextView month = (TextView) v.findViewById(R.id.tv_waterpower_month);
			TextView water = (TextView) v.findViewById(R.id.tv_waterpower_water);
			TextView power = (TextView) v.findViewById(R.id.tv_waterpower_power);
			TextView air = (TextView) v.findViewById(R.id.tv_waterpower_air);
			
			month.setText(feeInfos.get(i).getMonth());
			// A blank fee string shows as "0.00". For example, a month with waterfee "" and
			// powerfee "12.5" shows 0.00 and 12.5.
			water.setText(feeInfos.get(i).getWaterfee().equals("")?"0.00":(feeInfos.get(i).getWaterfee()));
			power.setText(feeInfos.get(i).getPowerfee().equals("")?"0.00":(feeInfos.get(i).getPowerfee()));
			air.setText(feeInfos.get(i).getAirfee().equals("")?"0.00":(feeInfos.get(i).getAirfee()));
			
			ll_water_power.addView(v);			
			View line1 = new View(this);
			line1.setBackgroundResource(R.drawable.surrounding_line_bg);
			line1.setLayoutParams(params);
			ll_water_power.addView(line1);
		}
		
	}
	
	//得到水费大小
    private void sendWaterPowerInfoReq() {
    	 // Shown before the connection check, so every outcome, including NETWORK_ERROR, has a
    	 // dialog to dismiss.
    	 showLoadingDialog("正在获取信息...");	
    	if(isConnNet(this)){
    	new Thread(){
    		@Override
			public void run() {
    			List<NameValuePair> params = new ArrayList<NameValuePair>();				
    			// This runs off the main thread, so the network call does not block the UI.
    			String userid = getStringSharePreferences("settings", "userid");
    			params.add(new BasicNameValuePair("uuid", userid));
    			String reslut = HttpPostHelper.download("getWaterfee", params);
    			ResultCode resultCode = feeInfo.parseResult(reslut);
    				if(resultCode!=null&&resultCode.getCode()!=null){
    					// Only "0x1001" leads to rows, and an empty list under it is reported as
    					// no data. "0x0191" also counts as no data, while "0x0190" and any other
    					// code count as failure.
    					if(resultCode.getCode() !=null && resultCode.getCode().equals("0x1001")){	
    						feeInfos = (ArrayList<WaterFeeInfo>) feeInfo.toList(reslut);
    						if(feeInfos.size()>0)
    							mHandler.sendEmptyMessage(SUCCESS);
    						else
    							mHandler.sendEmptyMessage(NODATA);
    	    			}else if(resultCode.getCode() !=null &&resultCode.getCode().equals("0x0190")){	
        					mHandler.sendEmptyMessage(FAILURE);
        				}
    					else if(resultCode.getCode() !=null &&resultCode.getCode().equals("0x0191")){	
        					mHandler.sendEmptyMessage(NODATA);
        				} else mHandler.sendEmptyMessage(FAILURE);
    				}
        	    
    		}
    	}.start();
    	}else
    	  	mHandler.sendEmptyMessage(NETWORK_ERROR);
    }
    
	/**
	 * Created with the no-argument constructor while the activity is being built, so it is bound
	 * to the main thread's looper and its messages can safely touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				initLayout();
				dismissLoadingDialog();
				break;
			case FAILURE:
				showToast("信息获取失败");
				dismissLoadingDialog();
				break;
			case NODATA:
				showToast("暂无信息");
				dismissLoadingDialog();
				break;
			case NETWORK_ERROR:
				showToast("网络异常，请检查网络");
				dismissLoadingDialog();
				break;
			}
		}
	};
	@Override
	public void onPause() {
		super.onPause();
			/**Umeng统计*/
		MobclickAgent.onPageEnd(""+titleName);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
			/**Umeng统计*/
		MobclickAgent.onPageStart(""+titleName);
		MobclickAgent.onResume(this);
	}
}
