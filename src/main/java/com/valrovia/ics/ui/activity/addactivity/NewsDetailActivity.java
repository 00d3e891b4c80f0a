/*
 * Shows the title, time and body of one notice or news item passed in the launching intent.
 * onCreate takes these fields from a Notice parcelable when one is present, and otherwise from
 * plain string extras. findViewById then fills the views and wires the title-bar buttons. The more
 * button leads to the notice list passed along as "noticelist".
 */
package com.valrovia.ics.ui.activity.addactivity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovia.ics.entities.News;
import com.valrovia.ics.entities.Notice;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class NewsDetailActivity extends BaseActivity {
	private Notice notice;
	private News news;
    private String title;
    private String publishtime;
    private String content;
    private TextView mContentTitle;
    private TextView mContentTime;
    private TextView mContent;
    private ArrayList<Notice> noticeList;
    private String moreFlag;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
    		ExitApplication.getInstance().addActivity(this);
            setContentView(R.layout.news_detail_activity);
            // The intent must carry extras, since getExtras() is used without a null check; the
            // notice, list and moreFlag extras may each be absent.
            notice = (Notice) getIntent().getExtras().getParcelable("notice");
            noticeList =getIntent().getExtras().getParcelableArrayList("noticelist");
            moreFlag =getIntent().getExtras().getString("moreFlag");
            Log.d("moreFlag ","moreFlag = "+moreFlag);
            // A Notice takes priority. Without one, the newstitle, newspublish and newscontent
            // strings are used, and any missing key leaves that field null.
            if (notice != null) {
                title = notice.getNoticeTitle();
                publishtime = notice.getNoticeTime();
                content = notice.getNoticeContent();
    		} else {
    			Bundle b = getIntent().getExtras();
                title = b.getString("newstitle");
                publishtime = b.getString("newspublish");
                content = b.getString("newscontent");
			}
            findViewById();
    }
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("新闻详情");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("新闻详情");
		MobclickAgent.onPause(this);
	}
	
	private void findViewById(){
		TextView titleview = (TextView) findViewById(R.id.back_title_name);
		titleview.setText("新闻详情");
		// The title bar reads News details by default and Notice details when a Notice was passed.
		if (notice != null) {
			titleview.setText("公告详情");
		}
		ImageView more = (ImageView) findViewById(R.id.enter_sure);
		more.setImageResource(R.drawable.title_all_btn_selectot);
		// Any non-empty moreFlag hides the more button; without it the button is shown.
		if (StringHelper.isNullOrEmpty(moreFlag)) {
			more.setVisibility(View.VISIBLE);
		}else{
			more.setVisibility(View.GONE);
		}
		
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putParcelableArrayList("noticelist", noticeList);
				// Without a notice list the click does nothing; with one, this screen is finished
				// and replaced by the list screen instead of staying underneath it.
				if (noticeList != null) {
					openActivity(NoticeListActivity.class, b);
					finish();
				}
			}
		});
		
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
		});
		
		mContentTitle = (TextView) findViewById(R.id.news_detail_title);
		mContentTime = (TextView) findViewById(R.id.news_detail_time);
		mContent = (TextView) findViewById(R.id.news_detail_content);
		mContentTitle.setText(title);
		mContentTime.setText(publishtime);
		mContent.setText(content);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		defaultFinish();
	}
}
