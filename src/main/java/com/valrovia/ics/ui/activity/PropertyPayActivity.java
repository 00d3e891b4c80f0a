/*
 * Shows the property fee the signed-in user owes and leads to the payment, fee-check and
 * payment-history screens. Each onResume calls getNeedPay, which posts the stored user id on a
 * worker thread, parses the reply into a PayInfo and sends mHandler one of three codes. On the
 * main thread the handler fills the info views and stores the PayInfo in info and the room id in
 * roomID. onClick reads both when the pay button is tapped, so paying is possible only after a
 * success or INFO_NO reply has been handled.
 */
package com.valrovia.ics.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovia.ics.entities.PayInfo;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 物业缴费
 */
public class PropertyPayActivity extends BaseActivity implements View.OnClickListener{
    private View pay_info_layout;
    private View pay_wait_layout;
    private TextView smallName_tv;
    private TextView houseName_tv;
    private TextView pay_monthly_tv;
    private TextView pay_money_tv;
    private TextView pay_go_tv;
    private TextView pay_money_check_tv;
    private TextView pay_money_history_tv;
    
    /**
     * Read from the "settings" preferences in onCreate; sent as userId and passed on to the
     * payment screen.
     */
    private String userid;
    
    /**
     * Message codes for mHandler, chosen from the reply code in getNeedPay.
     */
    private final int INFO_SUCCESS = 1001;
    private final int INFO_NO = 1000;
    private final int INFO_ERROR = 1002;
    
    private static final LogProxy log = LogManager.getLog("PropertyPayActivity");
    /**
     * Starts empty, so the pay button does nothing until a reply with a room has been handled; an
     * error reply leaves the last room in place.
     */
    private String roomID="";
    /**
     * Set by the handler on the main thread and read by the handler and by onClick. It stays null
     * until the first successful response is handled.
     */
    private PayInfo info;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_propertypay);
        ExitApplication.getInstance().addActivity(this);
        userid = getStringSharePreferences("settings","userid");
        initView();
    }
    private void initView(){
        ((TextView) findViewById(R.id.back_title_name)).setText("缴物业费");
        ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { finish(); }
        });
        pay_info_layout=findViewById(R.id.pay_info_layout);
        pay_wait_layout=findViewById(R.id.pay_wait_layout);
        smallName_tv=(TextView) findViewById(R.id.pay_small_value_right_middle);
        houseName_tv=(TextView)findViewById(R.id.pay_house_value_right_buttom);
        pay_monthly_tv=(TextView)findViewById(R.id.pay_small_name_right_middle2);
        pay_money_tv=(TextView) findViewById(R.id.pay_house_value_right_buttom2);
        pay_go_tv=(TextView) findViewById(R.id.pay_go);
        pay_money_check_tv=(TextView) findViewById(R.id.pay_money_check);
        pay_money_history_tv=(TextView) findViewById(R.id.pay_money_history);
        pay_go_tv.setOnClickListener(this);
        pay_money_check_tv.setOnClickListener(this);
        pay_money_history_tv.setOnClickListener(this);
    }
    private void getNeedPay(){
        new Thread() {
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("userId", userid));
                String result = HttpPostHelper.download("getNeedPay", params);
                PayInfo parsed=PayInfo.toParse(result);
                // "0x1001" maps to INFO_SUCCESS and "0x1000" to INFO_NO, both carrying the parsed
                // PayInfo. "0x0500", any other code and a null code all map to INFO_ERROR, which
                // carries no object.
                if(parsed.getCode()!=null&&parsed.getCode().equals("0x1001")){
                    mHandler.obtainMessage(INFO_SUCCESS, parsed).sendToTarget();
                }else if(parsed.getCode()!=null&&parsed.getCode().equals("0x1000")){
                    mHandler.obtainMessage(INFO_NO, parsed).sendToTarget();
                }else if(parsed.getCode()!=null&&parsed.getCode().equals("0x0500")){
                    mHandler.sendEmptyMessage(INFO_ERROR);
                }else{
                    mHandler.sendEmptyMessage(INFO_ERROR);
                }
            }
        }.start();
    }
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case INFO_SUCCESS:
                    info=(PayInfo)msg.obj;
                    
                      log.debug("getPayNeedMoney= " + info.getPayNeedMoney());
                      log.debug("getPayNeedMonth= " + info.getPayNeedMonth());
                      log.debug("getPayRoom= " + info.getPayRoom());
                      log.debug("getPayRoomIDgetPaySname= " + info.getPayRoomID());
                      log.debug("getPaySid= " + info.getPaySid());
                      log.debug("getPaySname= " + info.getPaySname()); 
                     
                    // Both panels are shown. This is the only case that makes pay_wait_layout
                    // visible and fills the months and amount.
                    pay_info_layout.setVisibility(View.VISIBLE);
                    pay_wait_layout.setVisibility(View.VISIBLE);
                    // Concatenating with "" turns the returned value into text for setText.
                    smallName_tv.setText(""+info.getPaySname());
                    houseName_tv.setText(""+info.getPayRoom());
                    // Units are appended to the raw values, so "3" and "450" display as "3个月" and
                    // "450元".
                    pay_monthly_tv.setText(info.getPayNeedMonth()+"个月");
                    pay_money_tv.setText(info.getPayNeedMoney()+"元");
                    // Stored for onClick, which checks it before opening the payment screen.
                    roomID=info.getPayRoomID();
                    break;
                case INFO_NO:
                    // Same as success for the name, room and room id. The amount panel is hidden,
                    // and the months and amount views keep their old text.
                    info=(PayInfo)msg.obj;
                    pay_info_layout.setVisibility(View.VISIBLE);
                    pay_wait_layout.setVisibility(View.GONE);
                    smallName_tv.setText(""+info.getPaySname());
                    houseName_tv.setText(""+info.getPayRoom());
                    roomID=info.getPayRoomID();
                    log.debug("INFO_NO");
                    break;
                case INFO_ERROR:
                    // The info panel is shown without touching its text, so values from an earlier
                    // reply stay on screen; info and roomID are not changed.
                    pay_info_layout.setVisibility(View.VISIBLE);
                    pay_wait_layout.setVisibility(View.GONE);
                    log.debug("INFO_ERROR");
                    break;
                default:
                    break;
            }
        }
        
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_go:
                // A non-empty roomID means a success or INFO_NO message has already stored info,
                // so the getters below read a handled reply.
                if(!StringHelper.isNullOrEmpty(roomID)){
                    Bundle b=new Bundle();
                    b.putString("userID", userid);
                    b.putString("roomid",info.getPayRoomID() );
                    b.putString("sid", info.getPaySid());
                    // Community name and room, joined by a newline, become one label for the next
                    // screen.
                    b.putString("infoString",info.getPaySname()+"\n"+info.getPayRoom());
                    openActivity(GoPaymentActivity.class, b);
                }
                
                break;
            case R.id.pay_money_check: 
               openActivity(WuyeActivity.class);  break;
            case R.id.pay_money_history: 
                openActivity(BestoayListActivity.class);  break;
            default:
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("缴物业费");
        MobclickAgent.onResume(this);
        // Called on every resume, so returning from another screen fetches the amount due again.
        getNeedPay();
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("缴物业费");
        MobclickAgent.onPause(this);
    }
    
    
}
