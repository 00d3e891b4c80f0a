/*
 * Shows the title and text of a pushed message passed in the launching intent, and decides where
 * back navigation leads. The on-screen back button and the hardware back key make the same choice.
 * With a non-empty messagefalg extra the screen just closes. Otherwise it opens the main tab
 * screen if a user id is saved in the "settings" preferences, or the login screen if not, and then
 * closes.
 */
package com.valrovia.ics.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.addactivity.MainTabFragmentPager;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 推送消息详情
 */
public class PushDetailActivity extends BaseActivity{
    private static final LogProxy log_push = LogManager.getLog("PushDetailActivity");
    private String titleStr;
    private String messageStr;
    /**
     * Any non-empty value makes back navigation only close this screen.
     */
    private String messagefalg;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.push_detail_activity);
        Intent intent = getIntent();  
        titleStr = intent.getStringExtra("titleStr");
        messageStr = intent.getStringExtra("messageStr");
        messagefalg = intent.getStringExtra("messagefalg");
        log_push.debug("messagefalg = " + messagefalg);
        log_push.debug("messageStr = " + messageStr);
        ((TextView) findViewById(R.id.back_title_name)).setText("智慧社区");
        ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!StringHelper.isNullOrEmpty( messagefalg)){
                    defaultFinish();
                }else{
                    // Read at tap time, so a user id saved or cleared while this screen is open
                    // decides where back leads.
                    String userid = getStringSharePreferences("settings","userid");
                    if (!StringHelper.isNullOrEmpty(userid)) { 
                        openActivity(MainTabFragmentPager.class);
                        defaultFinish();
                       } else {
                        openActivity(NewLoginActiviy.class); 
                        defaultFinish();
                       }
                }
            }
        });
        TextView psuhTitle=(TextView)findViewById(R.id.push_detail_title);
        // The views keep their layout text when an extra is missing or empty.
        if(!StringHelper.isNullOrEmpty(titleStr)){
            psuhTitle.setText(titleStr);
        }
        TextView message=(TextView)findViewById(R.id.push_detail_tv);
        if(!StringHelper.isNullOrEmpty(messageStr)){
            // Leading spaces indent the first line of the message body.
            message.setText("          "+messageStr);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        defaultFinish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press is handled, and returning true consumes it. Repeats
        // while the key is held, and every other key, go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if(!StringHelper.isNullOrEmpty( messagefalg)){
                defaultFinish();
            }else{
                String userid = getStringSharePreferences("settings","userid");
                
                if (!StringHelper.isNullOrEmpty(userid)) { 
                    openActivity(MainTabFragmentPager.class);
                    defaultFinish();
                   } else {
                    openActivity(NewLoginActiviy.class); 
                    defaultFinish();
                   }
            }
            return true;
          }else{
              return super.onKeyDown(keyCode, event);
          }
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("推送消息详情");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("推送消息详情");
        MobclickAgent.onPause(this);
    }
}
