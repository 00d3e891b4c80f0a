/*
 * Loads the user's monthly property fee records and lists each month's amount and paid state,
 * reusing the water and power fee screen's layout. The request runs on every onResume after the
 * old rows and data are cleared, so returning to the screen reloads without duplicate rows. A
 * background thread posts the stored user id, parses the reply with info, fills wuyeInfos and
 * sends one status code to mHandler. The handler builds the rows on the main thread and closes the
 * loading dialog.
 */
package com.valrovia.ics.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovia.ics.entities.ResultCode;
import com.valrovia.ics.entities.WuyeInfo;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WuyeActivity extends BaseActivity {
	private LinearLayout ll_water_power;
	private LayoutInflater inflater;
	private static final int SUCCESS = 1;
	private static final int FAILURE = 2;
	private static final int NODATA = 3;
	private static final int NETWORK_ERROR = 4;
	private String titleName ="";
	private String feeIds = "";
	/**
	 * Used only as a parser: parseResult and toList turn the reply into a status and the records.
	 */
	private WuyeInfo info = new WuyeInfo();
	private ArrayList<WuyeInfo> wuyeInfos = new ArrayList<WuyeInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same layout as the water and power screen; only the title and the row layout
		// differ.
		setContentView(R.layout.activity_waterpower);
		inflater = LayoutInflater.from(this); 
		findViewById();
	}

	private void findViewById() {
		TextView title = (TextView)findViewById(R.id.back_title_name);
		title.setText("物业费查询");
		ImageView backBtn = (ImageView)findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ll_water_power= (LinearLayout)findViewById(R.id.ll_water_power);
	}
    
	private void initLayout(){
		// The first inflated row gets no data, so the row layout's own text acts as the header.
		View v = inflater.inflate(R.layout.wuye_item, null);
		// Full width and one pixel high; these params are reused for every divider under a row.
		LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		
		ll_water_power.addView(v);			
		View line = new View(this);
		line.setBackgroundResource(R.drawable.surrounding_line_bg);
		line.setLayoutParams(params);
		ll_water_power.addView(line);
		
		for(int i=0;i<wuyeInfos.size();i++){
			v = inflater.inflate(R.layout.wuye_item, null);
			TextView month = (TextView) v.findViewById(R.id.tv_wuye_month);
			TextView property = (TextView) v.findViewById(R.id.tv_wuye_property);
			TextView propertyIntro = (TextView) v.findViewById(R.id.tv_wuye_propertyIntro);
			
			// The year and month are joined with a dot.
			month.setText(wuyeInfos.get(i).getYear()+"."+wuyeInfos.get(i).getMonth());
			// A zero amount shows as "0.00"; any other amount uses the number's default string
			// form.
			property.setText(wuyeInfos.get(i).getProperty() == 0 ?"0.00":wuyeInfos.get(i).getProperty()+"");
			// Status 0 means unpaid and is drawn in red; any other status counts as paid.
			propertyIntro.setText(wuyeInfos.get(i).getStatus() == 0 ?"未缴费":"已缴费");
			
			if(wuyeInfos.get(i).getStatus() == 0){
				propertyIntro.setTextColor(Color.RED);
			}
			ll_water_power.addView(v);			
			View line1 = new View(this);
			line1.setBackgroundResource(R.drawable.surrounding_line_bg);
			line1.setLayoutParams(params);
			ll_water_power.addView(line1);
		}
		
		getFeeIds().equals("");
	}
	/**
	 * Joins the ids of unpaid entries (status 0) with commas. A comma follows each unpaid id
	 * except one at the last index, so statuses 0,1,0 with ids 5,6,7 give "5,7". An empty or null
	 * list gives "".
	 */
	private String getFeeIds(){
		StringBuilder sb = new StringBuilder();
		if(wuyeInfos !=null && wuyeInfos.size() >0){
			for(int i=0;i<wuyeInfos.size();i++){
				if(wuyeInfos.get(i).getStatus() == 0){
					if(i<wuyeInfos.size()-1)
						sb.append(wuyeInfos.get(i).getId()).append(",");
					else if(i == wuyeInfos.size()-1)
						sb.append(wuyeInfos.get(i).getId());
				}
			}
		}

		return sb.toString();
	}
	//得到物业费大小
    private void sendWaterPowerInfoReq() {
    	 // Shown before the connection check, so every outcome, including NETWORK_ERROR, has a
    	 // dialog to dismiss.
    	 showLoadingDialog("正在获取信息...");	
    	 if(isConnNet(this)){
    	new Thread(){
    		@Override
			public void run() {
    			List<NameValuePair> params = new ArrayList<NameValuePair>();				
    			String userid = getStringSharePreferences("settings", "userid");
    			params.add(new BasicNameValuePair("uuid", userid));
    			String reslut = HttpPostHelper.download("getPropertyfee", params);
    			ResultCode resultCode = info.parseResult(reslut);
    				if(resultCode!=null&&resultCode.getCode()!=null){
    					// Only "0x1001" leads to rows, and an empty list under it counts as no
    					// data. "0x01A1" also means no data, while "0x01A0" and any other code
    					// mean failure.
    					if(resultCode.getCode() !=null && resultCode.getCode().equals("0x1001")){	
    						wuyeInfos = (ArrayList<WuyeInfo>) info.toList(reslut);
    						if(wuyeInfos.size()>0)
    							mHandler.sendEmptyMessage(SUCCESS);
    						else
    							mHandler.sendEmptyMessage(NODATA);
    	    			}else if(resultCode.getCode() !=null &&resultCode.getCode().equals("0x01A0")){	
        					mHandler.sendEmptyMessage(FAILURE);
        				}
    					else if(resultCode.getCode() !=null &&resultCode.getCode().equals("0x01A1")){	
        					mHandler.sendEmptyMessage(NODATA);
        				} else mHandler.sendEmptyMessage(FAILURE);
    				}
        	    
    		}
    	}.start();
      }else
    		mHandler.sendEmptyMessage(NETWORK_ERROR);
    }
    
	/**
	 * Created while the activity is being built, so it is bound to the main thread's looper and
	 * can update views.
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
		MobclickAgent.onPageEnd("物业费查询");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
			/**Umeng统计*/
		MobclickAgent.onPageStart("物业费查询");
		MobclickAgent.onResume(this);
		// The data and the old rows are cleared before the new request, so a reload never stacks
		// new rows on top of old ones.
		wuyeInfos.clear();
		if(ll_water_power.getChildCount()>0){
			ll_water_power.removeAllViews();
		}
		// Runs on every resume, including the first one after onCreate.
		sendWaterPowerInfoReq();
	}
}
