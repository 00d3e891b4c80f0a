/*
 * Shows the notice list page by page, with a footer view that marks whether more notices remain.
 * getNotices fetches a page on a worker thread, using the id stored under "smallyid" in the
 * "settings" preferences. It posts GET_NOTICE_SUCCESS with the parsed page, or GET_NOTICE_FAILURE,
 * to mHandler. The handler appends the page to allNoticeList, which backs the adapter, and
 * advances pageNum. It then adds or removes the footer by comparing pageNum * pagesize with the
 * server's allCount. Going idle at the bottom requests the next page, and tapping a notice opens
 * NoticeWebActivity with its mid.
 */
package com.valrovia.ics.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovia.ics.entities.NoticeList;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.adapter.NoticeListApdater;
import com.valrovia.ics.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListActivity extends BaseActivity
{
	private ListView mListView;
	private NoticeListApdater noticeListApdater;
	private Context mContext;
	/**
	 * Backing list of the adapter, holding every page fetched so far.
	 */
	private List<NoticeList> allNoticeList = new ArrayList<NoticeList>();
	/**
	 * Holds the most recent page; showNOdata checks this, not the full list, to choose between a
	 * toast and the error panel.
	 */
	private List<NoticeList> noticeList = new ArrayList<NoticeList>();

	private final static int GET_NOTICE_SUCCESS = 200;
	private final static int GET_NOTICE_FAILURE = 201;
	private TextView tipError;
	private ProgressBar error_progress;
	private View error_gonggao;
	private int pageNum = 0;
	private int pagesize = 10;
	NoticeList notice = new NoticeList();
	/**
	 * Total count as returned by the server, kept as a string and parsed in the handler.
	 */
	private String allCount;
	View v;
	/**
	 * Set by onScroll once the last row is on screen and cleared just before the next page is
	 * requested.
	 */
	boolean isFlage;
	private boolean isLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		this.setContentView(R.layout.noticelist_new);
		// The footer is inflated once and reused, because removeFooterView must be given the same
		// instance that was added.
		v = getLayoutInflater().inflate(R.layout.notice_foolmore, null);
		mContext = this;
		findViewById();
	}

	private void findViewById()
	{
		TextView mBackTitleName = (TextView) findViewById(R.id.back_title_name);
		mBackTitleName.setText("通知公告");
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		tipError = (TextView) findViewById(R.id.error_tip_tv);
		error_progress = (ProgressBar) findViewById(R.id.error_progress);
		error_gonggao = findViewById(R.id.error_shop);
		// The error panel is shown from the start and stays up until the first successful page
		// hides it.
		error_gonggao.setVisibility(View.VISIBLE);
		mListView = (ListView) findViewById(R.id.lv_shoplist);
		mListView.setVerticalScrollBarEnabled(false);// 没有滚动条
		getNotices();
	}

	private void showNOdata()
	{
		// After a failure noticeList still holds the previous page, so a failure following loaded
		// pages drops the footer and toasts. A failure before any page shows the error panel.
		if (noticeList != null && noticeList.size() > 0)
		{
			mListView.removeFooterView(v);
			Toast.makeText(NoticeListActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
		} else
		{
			error_gonggao.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			error_progress.setVisibility(View.INVISIBLE);
			tipError.setText(getResources().getString(R.string.alter_tip_null));
		}
	}

	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Cleared for both outcomes so scrolling can request again.
			isLoading = false;
			switch (msg.what)
			{
			case GET_NOTICE_SUCCESS:
				noticeList = (List<NoticeList>) msg.obj;
				allNoticeList.addAll(noticeList);
				error_gonggao.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				// Adding the footer before setAdapter lets the ListView wrap the adapter so
				// footers can be added and removed later. It is removed right away and re-added
				// below only while more notices remain.
				if (noticeListApdater == null)
				{
					noticeListApdater = new NoticeListApdater(mContext, allNoticeList);
					mListView.addFooterView(v);
					mListView.setAdapter(noticeListApdater);
					mListView.removeFooterView(v);
				}
				if (allNoticeList == null)
				{
					showNOdata();
				} else
				{
					if (allNoticeList.size() > 0)
					{
						pageNum++;
						// pageNum here is the server's returned pageNum plus one. Example:
						// pagesize 10 and allCount "25": after pages 1 and 2, 10 and 20 are below
						// 25 and the footer stays; after page 3, 30 is not, so it is removed.
						if ((pageNum * pagesize) < Integer.parseInt(allCount))
						{
							// Checks the count first so the footer is never added twice.
							if (mListView.getFooterViewsCount() == 0)
								mListView.addFooterView(v);
						} else
						{
							mListView.removeFooterView(v);
						}

						noticeListApdater.notifyDataSetChanged();
						mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
						{
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id)
							{
								// The footer row sits at position allNoticeList.size(), so taps on
								// it and beyond are ignored.
								if (position >= allNoticeList.size())
									return;
								Bundle b = new Bundle();
								b.putString("mid", allNoticeList.get(position).getMid());

								openActivity(NoticeWebActivity.class, b);
							}
						});
						mListView.setOnScrollListener(new AbsListView.OnScrollListener()
						{
							@Override
							public void onScrollStateChanged(AbsListView view, int scrollState)
							{
								// 当前显示为最后一页内容
								if (view.getLastVisiblePosition() == view.getCount() - 1)
								{
									// 到了底部并停止滚动时加载下一页，加载后不再重复加载
									if (isFlage && !isLoading && scrollState == SCROLL_STATE_IDLE)
									{
										// Cleared before fetching so a further idle event at the
										// bottom does not request the same page again.
										isFlage = false;
										getNotices();

									}
								}
							}

							@Override
							public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
									int totalItemCount)
							{
								// 判断是否滚到底部
								if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0)
								{
									// 加载更多功能的代码
									isFlage = true;
								}
							}
						});
					} else
					{
						showNOdata();
					}
				}
				break;

			case GET_NOTICE_FAILURE:
				showNOdata();
				break;
			}
		}
	};

	private void getNotices()
	{
		// Set without a network check; it is cleared only when the handler receives a message.
		isLoading = true;
		new Thread()
		{
			@Override
			public void run()
			{
				int size = noticeList == null ? 0 : noticeList.size();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				Log.i("pageNum", pageNum + "");
				// The request is a single "params" form field holding JSON with the community id,
				// page number, page size and platform.
				params.add(new BasicNameValuePair("params", initParamsgetNotices(
						getStringSharePreferences("settings", "smallyid"), pageNum + "", pagesize + "", "android")));
				String result = HttpPostHelper.download("getNoticeList", params);
				try
				{
					JSONObject object = new JSONObject(result);
					if (!result.equals(""))
					{
						String code = object.getString("status");
						// 100：查询成功
						if (code.equals("100"))
						{
							JSONObject contentJson = object.optJSONObject("result");
							// The worker thread replaces pageNum with the server's value before
							// posting; the handler then increments it.
							pageNum = Integer.parseInt(contentJson.getString("pageNum"));
							allCount = contentJson.getString("allCount");
							Log.i("NoticeListActivity", pageNum + "" + allCount);

							// The handler replaces the last-page list and appends the same items to
							// the full list.
							List<NoticeList> page = notice.toList(result);
							mHandler.obtainMessage(GET_NOTICE_SUCCESS, page).sendToTarget();
						} else if (code.equals("200"))
						{
							// Status "200" and any other status except "100" are all reported as a
							// failure.
							mHandler.sendEmptyMessage(GET_NOTICE_FAILURE);
						} else
						{
							mHandler.sendEmptyMessage(GET_NOTICE_FAILURE);
						}
					} else
					{
						mHandler.sendEmptyMessage(GET_NOTICE_FAILURE);
					}
				} catch (JSONException e)
				{
					// This also covers an empty body, because parsing it throws before the empty
					// check is reached.
					mHandler.sendEmptyMessage(GET_NOTICE_FAILURE);
					e.printStackTrace();
				}
			}
		}.start();
	}

	@SuppressWarnings("deprecation")
	private String initParamsgetNotices(String communityId, String pageNum, String allCount, String mobileType)
	{
		JSONObject object = new JSONObject();
		try
		{
			object.put("communityId", communityId);
			object.put("pageNum", pageNum);
			object.put("allCount", allCount);
			object.put("mobileType", mobileType);
		} catch (JSONException e)
		{

			e.printStackTrace();
		}
		return object.toString();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		defaultFinish();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("小区公告"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("小区公告"); // 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}

}
