/*
 * Shows a paged grid of photo works, either the user's own works for one activity or the search
 * results for a keyword passed in the launch extras; a non-empty search_key selects search mode.
 * Each page is fetched on a background thread, and the outcome is posted as a message code to
 * mHandler, which runs on the main thread and either fills the grid adapter or shows the error
 * view with a matching tip. The flag field gates paging: a request clears it, each handled message
 * sets it again, and onScroll clears it once the adapter holds dataCount items. pageIndex and
 * dataCount are taken from each successful response and sent back with the next request.
 */
package com.valrovia.ics.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrovia.ics.entities.ResultCode;
import com.valrovia.ics.entities.StreeMyWorks;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.AbsListViewBaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StreetmateMyWorksActivity extends AbsListViewBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

	private final static LogProxy log_stree = LogManager.getLog("Streetmate");

	/**
	 * Message codes that the request threads send to mHandler; each one picks a branch in
	 * handleMessage.
	 */
	private static final int SUCCESS = 0x01;
	private static final int FAILUARE = 0x02;
	private static final int NODATA = 0x03;
	private static final int NET_ERROR = 0x0e;
	private static final int SEARCH_NODATA = 0x0d;

	private int type;
	/**
	 * Set in onScroll and compared in onScrollStateChanged against the adapter's last position to
	 * detect scrolling to the end.
	 */
	private int lastVisibleIndex; // 最后一个item索引

	private String input_uuid;
	private String input_location;
	private String input_activityId;
	private String input_describe;
	private String input_photos;
	private String name;
	private String input_key;// 搜索关键字

	private SspGridViewAdapter adapter;
	private ArrayList<StreeMyWorks> lists = new ArrayList<StreeMyWorks>();
	/**
	 * Starts at 0 and is then replaced by the page number the server returns; handleMessage treats
	 * page 1 as a fresh list and any other page as one to append.
	 */
	private long pageIndex = 0;
	private long dataCount = 0;
	/**
	 * True while another page may be requested; this stops a second scroll from starting a
	 * duplicate load while one is in flight.
	 */
	private boolean flag = true;
	private Bundle bundle = null;
	private ProgressBar error_progress;
	private View errorView;
	private TextView error_tip;
	/**
	 * Used only to parse the response text into a result code and a list of works.
	 */
	private StreeMyWorks details = new StreeMyWorks();
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Re-enabled on every message, failures included, so a later scroll to the end can try
			// loading again.
			flag = true;
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				// The first successful page creates the adapter, so the grid has no adapter until
				// then.
				if (adapter == null) {
					adapter = new SspGridViewAdapter(StreetmateMyWorksActivity.this);
				} else {
					adapter.notifyDataSetChanged();
				}
				// For example, a response with pageNo 1 replaces the adapter's data and attaches
				// it to the grid, while pageNo 2 appends its items to those already shown.
				if (pageIndex == 1) {
					adapter.setStreeMyWorksslist(lists);
					((GridView) listView).setAdapter(adapter);
					log_stree.debug("lists . size1111" + lists.size());
				} else {
					adapter.addStreeMyWorksslist(lists);
					adapter.notifyDataSetChanged();
					log_stree.debug("lists . size2222===" + lists.size());
				}
				listView.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
				break;
			case FAILUARE:
				listView.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
				error_progress.setVisibility(View.INVISIBLE);
				error_tip.setText("服务器异常，请稍后再试！");
				break;
			case SEARCH_NODATA:
				listView.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
				error_progress.setVisibility(View.INVISIBLE);
				error_tip.setText("没有您想搜索的内容");
				break;
			case NODATA:
				listView.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
				error_progress.setVisibility(View.INVISIBLE);
				error_tip.setText("亲,拍照上传一个吧O(∩_∩)O~");
				break;

			case NET_ERROR:
				listView.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
				error_progress.setVisibility(View.INVISIBLE);
				error_tip.setText("网络异常，请检查网络");
				break;
			default:
				break;
			}
		}
	};

	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.streetmate_myworks_activity);
		// Identifies the user in the my-works request; the search request does not send it.
		input_uuid = this.getStringSharePreferences("settings", "userid");
		// 获取上个标面传递过来的数据
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			name = bundle.getString("query_title");
			input_activityId = bundle.getString("query_id");
			input_key = bundle.getString("search_key");
		}
		errorView = findViewById(R.id.error_tip);
		error_progress = (ProgressBar) findViewById(R.id.error_progress);
		error_tip = (TextView) findViewById(R.id.error_tip_tv);

		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_list_imager_bg)
				.showImageForEmptyUri(R.drawable.default_list_imager_bg).showImageOnFail(R.drawable.default_list_imager_bg)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		findViewById();
	}

	private void findViewById() {
		TextView title = (TextView) findViewById(R.id.back_title_name);
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView = (GridView) findViewById(R.id.ssp_myworks_gv);
		((GridView) listView).setAdapter(adapter);
		listView.setOnScrollListener(this);
		// 搜索作品
		if (!StringHelper.isNullOrEmpty(input_key)) {
			log_stree.debug("搜索 input_key " + input_key);
			title.setText("搜索作品");
			sendSearchInfoReq();
		} else {
			title.setText("我的作品");
			log_stree.debug("我的作品 " + input_key);
			sendMyworksInfoReq();
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StreeMyWorks smw = (StreeMyWorks) adapter.getItem(position);
				// Only works with status 1 open the detail screen, which is passed the activity id
				// and title along with the work's own id; any other status shows a
				// not-yet-approved toast.
				if (smw.getStatus() == 1) {
					Bundle b = new Bundle();
					b.putString("query_id", input_activityId);
					b.putString("query_title", name);
					b.putString("handPhotosId", smw.getHandPhotosId());
					openActivity(StreetmateDetailActivity.class, b);
				} else {
					showToast("该作品还未通过审核");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑到最后一项时加载下一页
		if (flag && lastVisibleIndex == adapter.getCount() - 1) {
			if (!StringHelper.isNullOrEmpty(input_key)) {
				sendSearchInfoReq();
			} else {
				sendMyworksInfoReq();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, firstVisibleItem 12 with 8 visible rows gives index 19.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		if (adapter != null) {
			// Once the adapter holds as many items as the server's reported total, paging stops;
			// for example, with dataCount 20 and 20 items loaded, flag is cleared here on every
			// scroll callback.
			if (adapter.getCount() == (new Long(dataCount).intValue())) {
				flag = false;
			}
		}
	}

	/**
	 * 我的作品
	 */
	private void sendMyworksInfoReq() {
		// Cleared before the thread starts so that scrolling cannot trigger a parallel request;
		// mHandler sets it again when the result message arrives.
		flag = false;
		if (this.isConnNet(StreetmateMyWorksActivity.this)) {
			new Thread() {
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("uuid", input_uuid));
					params.add(new BasicNameValuePair("activityId", input_activityId));
					// Sends the page number and total from the last response, which are both 0 on
					// the first call.
					params.add(new BasicNameValuePair("pageNo", pageIndex + ""));
					params.add(new BasicNameValuePair("dataCount", dataCount + ""));
					String result = HttpPostHelper.olddownload("getMyHandPhotos", params);
					ResultCode resultCode = details.parseResult(result);
					log_stree.debug("result" + result);
					log_stree.debug("input_uuid = " + input_uuid);
					log_stree.debug("input_activityId = " + input_activityId);
					log_stree.debug("resultCode.getCode()" + resultCode.getCode());
					// On this code the response's page number and total replace the stored paging
					// state before any message is sent.
					if (resultCode.getCode() != null && resultCode != null && resultCode.getCode().equals("0x1001")) {
						pageIndex = resultCode.getPageNo();
						dataCount = resultCode.getDataCount();
						log_stree.debug("pageIndex = " + pageIndex);
						log_stree.debug("dataCount = " + dataCount);

						// Holds only this page's items; the handler decides whether to replace the
						// adapter's data or add to it.
						lists = (ArrayList<StreeMyWorks>) details.toList(result);
						if (lists.size() > 0) {
							mHandler.sendEmptyMessage(SUCCESS);
						} else {
							mHandler.sendEmptyMessage(NODATA);
						}
					} else if (resultCode.getCode() != null && resultCode != null && resultCode.getCode().equals("0x0110")) {
						mHandler.sendEmptyMessage(FAILUARE);
					} else {
						mHandler.sendEmptyMessage(FAILUARE);
					}
				};
			}.start();
		} else {
			// With no connection no thread starts, and the handler shows the network tip and sets
			// flag again.
			mHandler.sendEmptyMessage(NET_ERROR);
		}
	}

	/**
	 * 根据关键字搜索
	 */
	private void sendSearchInfoReq() {
		flag = false;
		if (this.isConnNet(StreetmateMyWorksActivity.this)) {
			new Thread() {
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("search", input_key));
					params.add(new BasicNameValuePair("activityId", input_activityId));
					params.add(new BasicNameValuePair("pageNo", pageIndex + ""));
					params.add(new BasicNameValuePair("dataCount", dataCount + ""));
					String result = HttpPostHelper.olddownload("searchHandPhotos", params);
					ResultCode resultCode = details.parseResult(result);
					log_stree.debug("result" + result);
					log_stree.debug("input_uuid = " + input_uuid);
					log_stree.debug("input_activityId = " + input_activityId);
					log_stree.debug("input_key = " + input_key);
					log_stree.debug("resultCode.getCode()" + resultCode.getCode());
					if (resultCode.getCode() != null && resultCode != null && resultCode.getCode().equals("0x1001")) {
						pageIndex = resultCode.getPageNo();
						dataCount = resultCode.getDataCount();
						log_stree.debug("pageIndex = " + pageIndex);
						log_stree.debug("dataCount = " + dataCount);

						// An empty page in search mode shows the no-results tip instead of the
						// upload prompt used for the user's own works.
						lists = (ArrayList<StreeMyWorks>) details.toList(result);
						if (lists.size() > 0) {
							mHandler.sendEmptyMessage(SUCCESS);
						} else {
							mHandler.sendEmptyMessage(SEARCH_NODATA);
						}
					} else if (resultCode.getCode() != null && resultCode != null && resultCode.getCode().equals("0x0640")) {
						mHandler.sendEmptyMessage(FAILUARE);
					} else if (resultCode.getCode() != null && resultCode != null && resultCode.getCode().equals("0x0642")) {
						mHandler.sendEmptyMessage(SEARCH_NODATA);
					} else {
						mHandler.sendEmptyMessage(FAILUARE);
					}
				};
			}.start();
		} else {
			mHandler.sendEmptyMessage(NET_ERROR);
		}
	}

	// 在Activity获取焦点时调用
	@Override
	public void onResume() {
		super.onResume();
		// 统计页面
		MobclickAgent.onPageStart("活动我的作品");
		// 统计时长
		MobclickAgent.onResume(this);
	}

	// 在Activity失去获取焦点时调用
	@Override
	public void onPause() {
		super.onPause();
		// 页面结束
		MobclickAgent.onPageEnd("活动我的作品");
		// Paired with onResume in onResume so the analytics session time stops while the screen is
		// not in the foreground.
		MobclickAgent.onPause(this);
	}
}
