/*
 * Shows three full-screen guide images in a ViewPager, with an open button that appears only while
 * the last page is showing. onPageSelected posts delayed messages to handler, and handler toggles
 * the button's visibility. A click either resets the saved login settings and opens
 * MainTabFragmentPager, or just closes the screen when the intent carried a "gongneng" value.
 * curPos remembers the previous page, so leaving the last page can hide the button again.
 */
package com.valrovia.ics.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valrovia.ics.ui.activity.addactivity.MainTabFragmentPager;
import com.valrovia.ics.ui.adapter.WelcomeAdapter;
import com.valrovia.ics.ui.base.BaseNoBackActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseNoBackActivity{
    /**
     * Guide images in page order; their count sets both the number of pages and which index counts
     * as the last page.
     */
    private int[] ids = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
    private List<View> guides = null;
    private ViewPager pager;
    /**
     * what codes for handler: TO_THE_END shows the open button and LEAVE_FROM_END hides it.
     */
    private static final int TO_THE_END = 0, LEAVE_FROM_END = 1;
    private int curPos = 0;
    private ImageView open;
    private SharedPreferences.Editor editor;
    private Bundle bundle = null;
    /**
     * Stays "" unless the intent has extras; Bundle.getString returns null when the gongneng key
     * is absent.
     */
    private String setup = "";
    
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity);
        editor = this.getSharedPreferences("settings", MODE_PRIVATE).edit();
        guides = new ArrayList<>();
        for (int i = 0; i < ids.length; i++)
        {
            ImageView iv = new ImageView(this);
            iv.setImageResource(ids[i]);
            // -1 is MATCH_PARENT for both width and height, and FIT_XY stretches each image to
            // fill its page.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            guides.add(iv);
        }
        bundle = getIntent().getExtras();
        if (bundle != null){
        	setup = bundle.getString("gongneng");
        }
        open = (ImageView) findViewById(R.id.open);
        
        open.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When StringHelper judges setup null or empty, the saved login, photo and push
				// settings are blanked before the main tabs open.
				if (StringHelper.isNullOrEmpty(setup)) {
					setStringSharedPreferences("settings", "username", "");
					setStringSharedPreferences("settings", "password", "");
					setStringSharedPreferences("settings", "smallyid", "");
					setStringSharedPreferences("settings", "smallyname", "");
					setStringSharedPreferences("settings", "userphoto_url", "");
					setStringSharedPreferences("settings", "uservcard", "");
					setStringSharedPreferences("settings", "userhousestatus", "");
					setStringSharedPreferences("settings", "noticeacount", "");
					setStringSharedPreferences("settings", "userid", "");
					setBooleanSharedPreferences("settings", "ispush", false);
					setStringSharedPreferences("settings", "userphoto_url", "");
					// clear followed by commit removes every key held in this editor's "settings"
					// file, not only the ones blanked above.
					editor.clear();
					editor.commit();
					openActivity(MainTabFragmentPager.class);
					defaultFinish();
				} else {
					defaultFinish();
				}
			}
		});
        WelcomeAdapter adapter = new WelcomeAdapter(guides);
        pager = (ViewPager) findViewById(R.id.contentPager);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override 
            public void onPageSelected(int position)
            {
                // With the last index 2, a swipe from 1 to 2 posts TO_THE_END after 500 ms, and a
                // swipe back from 2 to 1 finds curPos still 2 and posts LEAVE_FROM_END after 100
                // ms. curPos must be updated after these checks, or leaving the last page would go
                // unnoticed.
                if (position == ids.length - 1)
                    handler.sendEmptyMessageDelayed(TO_THE_END, 500);
                else if (curPos == ids.length - 1)
                    handler.sendEmptyMessageDelayed(LEAVE_FROM_END, 100);
                curPos = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {
            }
        });
    }
    
    @Override
    public void onResume() {
        super.onResume();
        //使用友盟进行原生页面统计
        MobclickAgent.onPageStart("WelcomeActivity");
        //使用友盟
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //使用友盟进行原生页面统计
        MobclickAgent.onPageEnd("WelcomeActivity");
        //使用友盟
        MobclickAgent.onPause(this);
    } 
    /**
     * Created on the main thread, so its messages run there and may safely change the open
     * button's visibility.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == TO_THE_END)
                open.setVisibility(View.VISIBLE);
            else if (msg.what == LEAVE_FROM_END)
                open.setVisibility(View.GONE);
        };
    };
}
