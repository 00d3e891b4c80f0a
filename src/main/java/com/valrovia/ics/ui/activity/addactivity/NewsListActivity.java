/*
 * Shows a paged list of news items for the type, title and category passed in the launching
 * intent, loading each page from the "getCommInformation" service on a background thread. The
 * worker stores the response's page number, total count and items in fields, then messages a
 * main-thread Handler. The Handler replaces or appends the adapter rows and switches between the
 * list and the no-data panel. A scroll listener asks for the next page once the last row is
 * visible, the list is idle, no request is running and fewer rows are shown than the server's
 * total. The search bar resets the paging fields and reloads with a title filter.
 */
package com.valrovia.ics.ui.activity.addactivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovia.ics.entities.News;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.activity.WebActivity;
import com.valrovia.ics.ui.adapter.NewsListAdapter;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListActivity extends BaseActivity implements View.OnClickListener {
	private String typeID, typeTitle, reserve;
	private ListView mListView;
	private ArrayList<News> newslist;
	/**
	 * Total item count last reported by the server. It is compared with the adapter's row count to
	 * decide whether more pages exist, and it is sent back with each request.
	 */
	private long dataCount;
	private NewsListAdapter adapter;
	/**
	 * Page number last returned by the server, sent back unchanged in the next request. A response
	 * carrying 1 makes the handler replace the rows rather than append them.
	 */
	private long pageNo;
	private TextView mErrorTextView;
	private View error_shop, search_layout_view;
	private ProgressBar errorProgressBar;
	private EditText loc_search_edit;
	private ImageButton loc_search_delete;
	private Button loc_search_send;
	private String searchKey = "";
	private final int NEWS_SUCCESS = 100;
	private final int NEWS_FAILURE = 101;
	private String cateId = "";// 资讯分类ID
	/**
	 * Set by onScroll when the last row is visible, and cleared when a next-page load starts.
	 */
	private boolean isLastRow;
	/**
	 * True from the start of a request until the handler receives its result, so page loads cannot
	 * overlap.
	 */
	private boolean isLoading;
	private Context mContext;
	private String cid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		this.setContentView(R.layout.shop_list);
		mContext = this;
		Bundle b = this.getIntent().getExtras();
		typeID = b.getString("typeID");
		typeTitle = b.getString("typeTitle");
		cateId = b.getString("cateId");
		reserve = b.getString("reserve");
		cid = getStringSharePreferences("settings", "shequId");
		findViewById();
		// With a non-empty reserve extra the first page is fetched without the connectivity check.
		// Otherwise nothing loads when isConnNet reports no network.
		if (!StringHelper.isNullOrEmpty(reserve)) {
			pageNo = 0;
			dataCount = 0;
			getInformation();
		} else {
			if (isConnNet(mContext)) {
				getInformation();
			}
		}
	}

	private void findViewById() {
		TextView title = (TextView) findViewById(R.id.back_title_name);
		title.setText(typeTitle);
		ImageView backBtn = (ImageView) this.findViewById(R.id.back_title_id);
		search_layout_view = this.findViewById(R.id.search_layout_view);
		error_shop = this.findViewById(R.id.error_shop);
		mErrorTextView = (TextView) this.findViewById(R.id.error_tip_tv);
		errorProgressBar = (ProgressBar) this
				.findViewById(R.id.error_progress);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsListActivity.this.finish();
			}
		});
		new News();
		// Only this type shows the search bar; other types list without a title filter.
		if ("BSZN".equals(typeID)) {
			search_layout_view.setVisibility(View.VISIBLE);
		}
		loc_search_send = (Button) this.findViewById(R.id.loc_search_send);
		loc_search_delete = (ImageButton) this
				.findViewById(R.id.loc_search_delete);
		loc_search_send.setOnClickListener(this);
		loc_search_delete.setOnClickListener(this);
		loc_search_edit = (EditText) this.findViewById(R.id.loc_search_edit);
		adapter = new NewsListAdapter(mContext);
		mListView = (ListView) this.findViewById(R.id.lv_shoplist);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Bundle b = new Bundle();
				News news = (News) adapter.getItem(position);
				// Rows without a URL do nothing on tap. Otherwise the page opened is the URL with
				// the item id appended, e.g. URL "a/b?id=" and id "7" give "a/b?id=7".
				if (!StringHelper.isNullOrEmpty(news.getNewsUrl())) {
					b.putString("query_url",
							news.getNewsUrl() + news.getNewsId());
					b.putString("query_title", typeTitle);
					openActivity(WebActivity.class, b);
				}

			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 当不滚动时
				if ((adapter.getCount() < dataCount) && isLastRow && !isLoading
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 判断是否滚动到底部
					isLastRow = !isLastRow;
					// isLastRow is cleared just before this call, so further idle events do not
					// request again until onScroll sees the last row once more.
					getInformation();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True only when the final adapter row is on screen, e.g. first 10 + 5 visible ==
				// 15 total. The flag is never reset here.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > 0) {
					isLastRow = true;
				}
			}
		});
	}

	/**
	 * Serializes the current paging state and filters into the JSON sent as the single "request"
	 * parameter. On the first load pageNo and dataCount are both 0.
	 */
	private String spellParam() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("typeID", typeID);
			jsonObject.put("pageNo", pageNo);
			// org.json drops a key put with a null value, so a missing category is turned into an
			// empty string to keep the key in the request.
			if (StringHelper.isNullOrEmpty(cateId)) {
				cateId = "";
			}
			jsonObject.put("category", cateId);
			jsonObject.put("cid", cid);
			jsonObject.put("dataCount", dataCount);
			jsonObject.put("title", searchKey);// 搜索时有效
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	private void getInformation() {
		// Set on the calling thread before the worker starts, so a scroll event arriving meanwhile
		// cannot start a second load.
		isLoading = true;
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("request", spellParam()));
				String result = HttpPostHelper
						.downloadbz("getCommInformation", params);
				News news = new News();
				news.paResultCodeByPage(result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
				} catch (JSONException e) {
					// An unparsable response becomes an empty object, whose missing code reads as
					// 0 and takes the failure path.
					jsonObject = new JSONObject();
					e.printStackTrace();
				}
				if (jsonObject.optLong("code") == 200) {
					// Server values replace the local paging state, so the next request continues
					// from where this response ended.
					dataCount = jsonObject.optLong("dataCount");
					pageNo = jsonObject.optLong("pageNo");
					newslist = (ArrayList<News>) news.toList(result);
					// newslist is assigned before the message is sent, so the handler reads this
					// page's items.
					mHandler.sendEmptyMessage(NEWS_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(NEWS_FAILURE);
				}
			}
		}.start();
	}

	/**
	 * Created on the activity's thread, so handleMessage runs on the main thread, where views can
	 * be changed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isLoading = false;
			switch (msg.what) {
			case NEWS_SUCCESS:
				if (newslist != null && newslist.size() > 0) {
					if (adapter == null) {
						adapter = new NewsListAdapter(mContext);
					}
					// A response for page 1 replaces the rows, as on a first load or a new search;
					// any other page number appends them.
					if (pageNo == 1) {
						adapter.setNewslist(newslist);
					} else {
						adapter.addNewslist(newslist);
					}
					adapter.notifyDataSetChanged();
				}
				error_shop.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				// After a success the list is shown unless the adapter holds no rows at all. In
				// that case the no-data panel, with its progress bar hidden, takes its place.
				if (adapter.getCount() <= 0) {
					// 没有数据
					error_shop.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					errorProgressBar.setVisibility(View.INVISIBLE);
					mErrorTextView.setText("暂无相关资讯");
				}
				break;
			case NEWS_FAILURE:
				// 没有数据
				error_shop.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				errorProgressBar.setVisibility(View.INVISIBLE);
				mErrorTextView.setText("暂无相关资讯");
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.defaultFinish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loc_search_delete:// 清空搜索key
			// Only clears the box; the active searchKey stays until the next search is sent.
			loc_search_edit.setText("");
			break;
		case R.id.loc_search_send:// 搜索
			// The trimmed text is sent by spellParam as the "title" value, so an empty box sends
			// an empty title.
			searchKey = loc_search_edit.getText().toString().trim();
			// Resetting the counters makes the next request start from the first page with the new
			// title filter, and the adapter is emptied so a search without results shows none.
			pageNo = 0;
			dataCount = 0;
			if (newslist != null && newslist.size() > 0) {
				newslist.clear();
			}
			adapter.setNewslist(null);
			adapter.notifyDataSetChanged();
			getInformation();
			break;
		default:
			break;
		}
	}
}
