/*
 * Shows a paged list of news items for the type ID and title passed in the launching intent,
 * fetching each page in the background and appending it as the user scrolls. getInformation posts
 * the request on a worker thread and reports back through mHandler, either with NEWS_SUCCESS
 * carrying a copy of the parsed page or with NEWS_FAILURE. On success the handler appends to
 * allList, advances pageNum and calls showListViewData, which creates the adapter over allList and
 * installs the click and scroll listeners. The isLastRow and isLoading flags stop scrolling from
 * starting a second request while one is pending.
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

import com.valrovia.ics.entities.NewsListInfo;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.adapter.NewsListInfoAdapter;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListActivity extends BaseActivity
{
	private Context mContext;
	private ListView mListView;
	private View error_shop;
	private TextView mErrorTextView;
	private ProgressBar errorProgressBar;
	private String typeID, typeTitle;
	private NewsListInfoAdapter adapter;
	private final int NEWS_SUCCESS = 100;
	private final int NEWS_FAILURE = 101;
	private final int NEWS_UPDATA = 200;
	private final int NEWS_NOTUPDATA = 201;
	private final int NEWS_NONEWS = 202;
	/**
	 * Set by onScroll once the last item is on screen and cleared just before the next page is
	 * requested, so one stop at the bottom asks for one page.
	 */
	private boolean isLastRow;
	private boolean isLoading;
	private Integer pageSize = 10;
	/**
	 * Zero-based page index sent with each request; it advances only after a successful reply
	 * while allList is non-empty.
	 */
	private Integer pageNum = 0;
	/**
	 * Holds the response's "dataCount" value after each successful reply.
	 */
	private Integer allCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		this.setContentView(R.layout.shop_list);
		mContext = this;
		// The launching intent must carry extras; without them b is null and the getString calls
		// throw.
		Bundle b = getIntent().getExtras();
		typeID = b.getString("typeID");
		typeTitle = b.getString("typeTitle");
		findViewById();
		// Loads the first page; later pages are requested from the scroll listener.
		getInformation();
	}

	private void findViewById()
	{
		TextView title = (TextView) findViewById(R.id.back_title_name);
		title.setText(typeTitle);
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		error_shop = findViewById(R.id.error_shop);
		mErrorTextView = (TextView) findViewById(R.id.error_tip_tv);
		errorProgressBar = (ProgressBar) findViewById(R.id.error_progress);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.lv_shoplist);
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * may touch views and allList.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Clearing the flag for both outcomes lets the scroll listener request again, so a
			// failed page can be retried by scrolling.
			isLoading = false;
			switch (msg.what)
			{
			case NEWS_SUCCESS:
				allList.addAll((ArrayList<NewsListInfo>) msg.obj);
				if (allList != null && allList.size() > 0)
				{
					// An empty page still advances pageNum once earlier pages exist. Example:
					// after the first page of 10 items pageNum is 1, so the next request asks for
					// page 1.
					pageNum++;
					showListViewData();
				}
				break;
			case NEWS_FAILURE:
				// A failure after some items are shown only toasts; with nothing loaded it shows
				// the error panel instead of the list.
				if (allList.size() > 0)
				{
					showToast("没有更多内容!");
				} else
				{
					error_shop.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					errorProgressBar.setVisibility(View.INVISIBLE);
					mErrorTextView.setText("暂无相关资讯");
				}
				break;
			}
		}
	};

	private NewsListInfo info = new NewsListInfo();
	/**
	 * Worker-thread scratch list for the page being parsed; it is cleared before each request.
	 */
	private ArrayList<NewsListInfo> tempNewsInfos = new ArrayList<NewsListInfo>();
	/**
	 * Backing list of the adapter. Pages are appended to this same instance so
	 * notifyDataSetChanged picks them up.
	 */
	private ArrayList<NewsListInfo> allList = new ArrayList<NewsListInfo>();

	private void showListViewData()
	{
		Log.i("showListViewData", "showListViewData");
		// The adapter is built once; later calls reuse it over the same allList.
		if (adapter == null)
		{
			adapter = new NewsListInfoAdapter(mContext, allList);
			mListView.setAdapter(adapter);
		}
		if (allList.size() > 0)
		{
			error_shop.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			// Listeners are set again on every successful page, replacing the previous ones.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					Bundle b = new Bundle();
					NewsListInfo news = (NewsListInfo) adapter.getItem(position);
					if (isConnNet(getApplicationContext()))
					{
						// Items with an empty URL ignore taps; otherwise the page opened is the
						// URL with the item's ID appended.
						if (!StringHelper.isNullOrEmpty(news.getNewsUrl()))
						{
							// 拼装Url
							b.putString("query_url", news.getNewsUrl() + news.getNewsId());
							b.putString("query_title", typeTitle);
							openActivity(WebActivity.class, b);
						}
					} else
					{
						showToast("网络异常，请检查网络");
					}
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
						if (isLastRow && !isLoading && scrollState == SCROLL_STATE_IDLE)
						{
							// Cleared before fetching so a further idle event at the bottom does
							// not trigger a second request.
							isLastRow = false;
							getInformation();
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
						isLastRow = true;
					}
				}
			});

			// Refreshes the list after the new page was appended to allList.
			adapter.notifyDataSetChanged();
		} else
		{
			error_shop.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mErrorTextView.setText("暂无相关资讯");
			errorProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	// 从服务器获取信息数据
	private void getInformation()
	{
		if (tempNewsInfos.size() > 0)
		{
			tempNewsInfos.clear();
		}
		// With no network nothing is sent and no message is posted, so the list and flags stay as
		// they were.
		if (isConnNet(NewsListActivity.this))
		{
			isLoading = true;
			new Thread()
			{
				@Override
				public void run()
				{
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// The server takes a single form field named "params" that holds the JSON
					// built by initParamsGetManagementList.
					params.add(new BasicNameValuePair("params", initParamsGetManagementList(typeID, "" + pageNum, ""
							+ pageSize, "android")));
					String result = HttpPostHelper.download("getInfomation", params);
					NewsListInfo news = new NewsListInfo();
					try
					{
						// A body that cannot be parsed as JSON goes to the catch block, which
						// posts NEWS_FAILURE.
						JSONObject jsonObject = new JSONObject(result);
						String errorCode = jsonObject.optString("status");
						if (!result.equals(""))
						{
							if (errorCode.equals("100"))
							{
								JSONObject contentJson = jsonObject.optJSONObject("result");
								// When "result" is absent or not an object, tempNewsInfos stays as
								// cleared above, so an empty page is posted as a success.
								if (contentJson == null || contentJson.equals("") || contentJson.equals("null"))
								{
								} else
								{
									allCount = Integer.parseInt(jsonObject.optString("dataCount"));
									if (tempNewsInfos != null)
										tempNewsInfos.clear();
									tempNewsInfos = (ArrayList<NewsListInfo>) news.toList(result, typeID);
									Log.i("tempBusinessInfos", tempNewsInfos.size() + "");
								}
								// Sends a copy so the handler's list does not change when the next
								// request clears tempNewsInfos.
								mHandler.obtainMessage(NEWS_SUCCESS, new ArrayList<NewsListInfo>(tempNewsInfos)).sendToTarget();
							} else
							{
								mHandler.sendEmptyMessage(NEWS_FAILURE);
							}
						} else
						{
							mHandler.sendEmptyMessage(NEWS_FAILURE);
						}
					} catch (JSONException e)
					{
						JSONObject jsonObject = new JSONObject();
						e.printStackTrace();
						mHandler.sendEmptyMessage(NEWS_FAILURE);
					}
				}
			}.start();
		}
	}

	@SuppressWarnings("deprecation")
	private String initParamsGetManagementList(String typeid, String pageNumber, String dataCount, String mobileType)
	{
		JSONObject object = new JSONObject();
		try
		{
			object.put("typeId", typeid);
			object.put("pageNumber", pageNumber);
			object.put("dataCount", dataCount);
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
		// The analytics page name comes from the type title, so each news type is counted as its
		// own page.
		MobclickAgent.onPageStart("" + typeTitle); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("" + typeTitle); // 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}
}
