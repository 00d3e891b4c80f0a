/*
 * Shows community or estate notices page by page, choosing the title and area id from whether a
 * "property" extra is present. getNotices posts the area id, page number, running total and stored
 * user id to the "getNotice" service on a worker thread. It stores the returned page, total and
 * notices in fields, then messages a main-thread Handler. The handler attaches or extends the
 * adapter and mirrors every loaded notice into DnoticeList, which backs item clicks. A scroll
 * listener loads further pages when the last row is visible and fewer rows are shown than the
 * server's total.
 */
package com.valrovia.ics.ui.activity.addactivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovia.ics.entities.Notice;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListActivity extends BaseActivity {
	private ListView mListView;

	private static final int GET_NOTICE_SUCCESS = 200;
	private static final int GET_NOTICE_FAILURE = 201;

	private ArrayList<Notice> noticeList;
	/**
	 * Every notice loaded so far, in display order. Item clicks read from it, and failures check
	 * it to decide whether to show the no-data tip.
	 */
	private ArrayList<Notice> DnoticeList;

	private int DataCount = 0;
	/**
	 * Kept as text because it is sent and received as a string; the handler parses it as a decimal
	 * integer.
	 */
	private String pageNo = "0";

	private boolean isLastRow;
	private boolean isLoading;
	private NoticeListApdater noticeListApdater;
	private View error_gonggao;
	private ProgressBar error_progress;
	private Context mContext;
	private TextView tipError;
	private String property;

	String newid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		this.setContentView(R.layout.shop_list);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			property = b.getString("property");
		}
		mContext = this;
		DnoticeList = new ArrayList<Notice>();
		findViewById();
	}

	private void findViewById() {
		TextView title = (TextView) findViewById(R.id.back_title_name);
		// A non-empty property extra selects the fixed estate area id; otherwise the community id
		// saved in settings is used.
		if (!StringHelper.isNullOrEmpty(property)) {
			title.setText("小区公告");
			newid = "AREA2013080200000002";
		} else {
			title.setText("社区公告");
			newid = getStringSharePreferences("settings", "shequId");
		}
		ImageView backBtn = (ImageView) this.findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() only schedules closing, so the clean-up below still runs.
				NoticeListActivity.this.finish();
				if (noticeList != null && noticeList.size() > 0) {
					noticeList.clear();
					DnoticeList.clear();
				}
				Notice notice = new Notice();
				notice.deleteDataBase(NoticeListActivity.this);
			}
		});
		tipError = (TextView) findViewById(R.id.error_tip_tv);
		error_progress = (ProgressBar) findViewById(R.id.error_progress);
		error_gonggao = this.findViewById(R.id.error_shop);
		error_gonggao.setVisibility(View.GONE);
		mListView = (ListView) this.findViewById(R.id.lv_shoplist);
		// The panel is shown with its spinner while the first page loads, and the list stays
		// hidden until a success response.
		error_gonggao.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		error_progress.setVisibility(View.VISIBLE);
		// Starting the load before the listeners are set works because results only reach the
		// views through the Handler, later on the main thread.
		getNotices();
		mListView.setVerticalScrollBarEnabled(false);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				Bundle b = new Bundle();
				// The position indexes DnoticeList, which grows in step with the adapter rows.
				b.putParcelable("notice", DnoticeList.get(position));
				b.putString("moreFlag", "121");
				openActivity(NewsDetailActivity.class, b);
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 当不滚动时
				if ((noticeListApdater.getCount() < DataCount) && isLastRow && !isLoading
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 判断是否滚动到底部
					isLastRow = !isLastRow;
					// isLastRow was just cleared, so another load needs onScroll to see the last
					// row again.
					getNotices();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > 0) {
					isLastRow = true;
				}
			}
		});
	}

	/**
	 * Swaps the list for the tip panel with the spinner hidden.
	 */
	private void showNOdata() {
		error_gonggao.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		error_progress.setVisibility(View.INVISIBLE);
		tipError.setText("该社区暂无公告");
	}

	private void getNotices() {
		isLoading = true;
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("areaid", newid));
				params.add(new BasicNameValuePair("pageNo", pageNo));
				params.add(new BasicNameValuePair("dataCount", DataCount + ""));
				params.add(new BasicNameValuePair("uuid", getStringSharePreferences("settings", "userid")));
				String result = HttpPostHelper.downloadbz(
						"getNotice", params);
				Notice notice = new Notice();
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Only this code counts as success; any other code, or a parse error, sends
					// the failure message.
					if (jsonObject.optString("code").equals("0x1001")) {
						DataCount = jsonObject.optInt("noticeDataCount");
						pageNo = jsonObject.optString("pageNo");
						// noticeList is set before the message is sent, so the handler reads this
						// page.
						noticeList = (ArrayList<Notice>) notice.toList(result);
						mHandler.sendEmptyMessage(GET_NOTICE_SUCCESS);
					} else {
						mHandler.sendEmptyMessage(GET_NOTICE_FAILURE);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(GET_NOTICE_FAILURE);
				}
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cleared first, so the next scroll can request again whatever the outcome.
			isLoading = false;
			switch (msg.what) {
			case GET_NOTICE_SUCCESS:
				error_gonggao.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				error_progress.setVisibility(View.GONE);
				if (noticeList != null && noticeList.size() > 0) {
					// The adapter is created on the first non-empty page, but it is attached to
					// the ListView only in the page 1 branch below.
					if (noticeListApdater == null) {
						noticeListApdater = new NoticeListApdater(mContext);
						noticeListApdater.setNoticelist(noticeList);
					}

					// Page 1 replaces the rows and attaches the adapter; e.g. a later response
					// with pageNo "2" appends to both the adapter and DnoticeList.
					if (Integer.parseInt(pageNo) == 1) {
						noticeListApdater.setNoticelist(noticeList);
						mListView.setAdapter(noticeListApdater);
						DnoticeList.addAll(noticeList);
					} else {
						DnoticeList.addAll(noticeList);
						noticeListApdater.addNoticelist(noticeList);
					}
					noticeListApdater.notifyDataSetChanged();
				} else {
					showNOdata();
				}
				break;

			case GET_NOTICE_FAILURE:
				// A failure after rows are loaded leaves them visible; the tip appears only if
				// nothing was ever loaded.
				if (DnoticeList.isEmpty()) {
					showNOdata();
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.defaultFinish();
	}
}
