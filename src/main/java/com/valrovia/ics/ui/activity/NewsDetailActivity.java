/*
 * Detail screen for either a notice or a news item, chosen from intent extras: a non-empty
 * "notices" extra selects the notice title, time and description keys, and otherwise the news keys
 * are used. findViewById then sets the header text, wires the back button to finish, and fills the
 * title, time and content views with the chosen strings.
 */
package com.valrovia.ics.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovia.ics.entities.News;
import com.valrovia.ics.entities.Notice;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * <p>
 * 公告新闻详情
 * </p>
 * 
 */
public class NewsDetailActivity extends BaseActivity {

	private News news;
	private String moreFlag;
	private ArrayList<Notice> noticeList;

	private TextView mContentTitle;
	private TextView mContentTime;
	private TextView mContent;

	private String title;
	private String notice;
	private String publishtime;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加Activity到堆栈
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.news_detail_activity);
		// The extras bundle is used directly, so callers must start this activity with extras.
		Bundle b = getIntent().getExtras();

		// 有公告时显示公告，否则显示新闻
		notice = b.getString("notices");
		// Only the presence of a notice decides which key set is read; the news keys are never
		// checked, and missing values leave their views empty.
		if (!StringHelper.isNullOrEmpty(notice)) {
			title = b.getString("noticesTitle");
			publishtime = b.getString("noticestime");
			content = b.getString("noticesdes");
		} else {
			title = b.getString("newstitle");
			publishtime = b.getString("newspublish");
			content = b.getString("newscontent");
		}
		findViewById();
	}



	/**
	 * 此方法用于初始化控件或绑定事件
	 */
	private void findViewById() {
		TextView titleview = (TextView) findViewById(R.id.back_title_name);
		// The header starts as news and switches to notice whenever a "notices" extra was
		// supplied.
		titleview.setText("新闻详情");
		if(notice!=null){
			titleview.setText("公告详情");
		}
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

	/** 页面统计（不单独加） --begin */
	@Override
	public void onResume() {
		super.onResume();
		// The same page name is passed to onPageEnd in onPause, which pairs the two analytics
		// calls for this screen.
		MobclickAgent.onPageStart("新闻/公告详情");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("新闻/公告详情");
		MobclickAgent.onPause(this);
	}
	/** 页面统计（不单独加） --end */
}
