/*
 * Shows a paged list of services for one type id and opens the detail screen when an item is
 * tapped. With a network connection, sendServiceInfoReq posts the request from a worker thread.
 * The worker parses the response into tempUserServices and updates pageIndex and dataCount, then
 * signals mHandler. On the UI thread, the handler appends the page to userServices, caches it
 * through insertUserService and refreshes the adapter. Without a connection, the list is read from
 * the local cache for serviceId. Scrolling to the bottom asks for the next page while fewer items
 * are shown than dataCount. isLoading keeps requests from overlapping.
 */
package com.valrovia.ics.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrovia.ics.entities.ResultCode;
import com.valrovia.ics.entities.UserService;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ServiceListActivity extends BaseActivity implements
		AbsListView.OnScrollListener {

	private static final LogProxy log = LogManager
			.getLog("ServiceListActivity");
	private LayoutInflater inflater;
	/**
	 * Backs the adapter and grows by one page on each successful load.
	 */
	private ArrayList<UserService> userServices = new ArrayList<UserService>();
	/**
	 * Holds the page the worker thread parsed most recently. The handler appends it to
	 * userServices and caches it.
	 */
	private ArrayList<UserService> tempUserServices = new ArrayList<UserService>();
	private MyListViewAdapter adapter;
	/**
	 * Does two jobs: it runs the parse, database and cache calls, and on item click it is
	 * reassigned to the tapped item.
	 */
	private UserService service = new UserService();
	private ListView mListView;
	/**
	 * Sent to the server as typeId and used as the key for the offline cache lookup.
	 */
	private String serviceId = "";
	private String serviceTitleName = "服务列表";
	private static final int SUCCESS = 1;
	private static final int FAILURE = 2;
	private static final int NODATA = 3;
	/**
	 * pageIndex and dataCount are kept as strings and sent as pageNo and dataCount. A pageIndex of
	 * "0" marks the first load. Both are overwritten from each accepted response.
	 */
	private String pageIndex = "0";
	private String dataCount = "0";
	private Bundle bundle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this); // 添加Activity到容器中
		setContentView(R.layout.activity_servicelist);
		inflater = LayoutInflater.from(this);
		bundle = getIntent().getExtras();
		if(bundle != null){
			serviceId = bundle.getString("serviceId");
			serviceTitleName = bundle.getString("serviceTitleNames");
			log.debug("serviceTitleName = "+serviceTitleName);
			log.debug("serviceId= "+serviceId);
		}
		findViewById();
		// The first request is made after the views are bound, because the handler sets the
		// adapter on mListView.
		sendServiceInfoReq();
	}

	private void findViewById() {
		TextView title = (TextView) findViewById(R.id.back_title_name);
		title.setText(""+serviceTitleName);
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceListActivity.this.finish();
			}
		});
		mListView = (ListView) findViewById(R.id.lv_service_list);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				
				// The position indexes userServices directly, which is the same list the adapter
				// counts.
				service = userServices.get(position);
				bundle.putString("serviceID", service.getServiceID());
				bundle.putString("serviceName", service.getServiceName());
				bundle.putString("serviceContent", service.getServiceContent());
				bundle.putString("servicePrice", service.getServicePrice());
				bundle.putString("servicePhoneNumber", service.getServicePhoneNumber());
				bundle.putString("serviceTime", service.getServiceTime());
				bundle.putBoolean("serviceIs24Hours", service.isServiceIs24Hours());
				bundle.putBoolean("serviceIsvisiting", service.isServiceIsvisiting());
				bundle.putString("serviceArea", service.getServiceArea());
				bundle.putString("serviceOfferName", service.getServiceOfferName());
				bundle.putString("serviceOfferType", service.getServiceOfferType());
				bundle.putString("serviceOfferAddress", service.getServiceOfferAddress());
				bundle.putString("serviceTypeId", service.getServiceTypeId());
				openActivity(ServiceDetailActivity.class, bundle);
			}
		});
	}

	private void sendServiceInfoReq() {
		// 显示进度框
		showLoadingDialog("正在加载中...");
		// Set before the thread starts, so that onScrollStateChanged cannot start a second
		// request. The handler clears it on every message.
		isLoading = true;
		if (isConnNet(ServiceListActivity.this)) {
			new Thread() {
				public void run() {
					// On the first page, both the in-memory list and the local table are cleared,
					// so the cache ends up holding only what this load brings back.
					if (pageIndex.equals("0")) {
						if (userServices.size() > 0) {
							userServices.clear();
						}
						service.clearTableData(ServiceListActivity.this);
					}
					if (tempUserServices.size() > 0) {
						tempUserServices.clear();
					}
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// The area id and the user id come from the "settings" preferences, under the
					// keys smallyid and userid.
					params.add(new BasicNameValuePair("areaid",
							getStringSharePreferences("settings", "smallyid")));
					params.add(new BasicNameValuePair("pageNo", pageIndex));
					params.add(new BasicNameValuePair("dataCount", dataCount));
					params.add(new BasicNameValuePair("typeId", serviceId));
					params.add(new BasicNameValuePair("uuid", getStringSharePreferences(
                            "settings", "userid")));
					String result = HttpPostHelper.download("getServiceInfo",
							params);
					// A response that is exactly "{}" is treated as no data, without being parsed.
					if (result.equals("{}")) {
						mHandler.sendEmptyMessage(NODATA);
					} else {
						ResultCode resultCode = service.parseResult(result);
						if (resultCode != null) {
							// Only code "0x1001" takes the page and count values and parses the
							// list. A non-empty list sends SUCCESS and an empty one sends NODATA.
							// Any other code, including "0x0130", and a null parse result send
							// FAILURE.
							if (resultCode.getCode() != null
									&& resultCode.getCode().equals("0x1001")) {
								// The pageNo from the response is stored as is and sent back as
								// pageNo on the next request.
								pageIndex = String.valueOf(resultCode
										.getPageNo());
								dataCount = String.valueOf(resultCode
										.getDataCount());
								// The total count is also saved under "update"/"servicedatacount".
								setStringSharedPreferences("update",
										"servicedatacount", dataCount);
								tempUserServices = (ArrayList<UserService>) service
										.toList(result);
								if (tempUserServices.size() > 0) {
									mHandler.sendEmptyMessage(SUCCESS);
								} else {
									mHandler.sendEmptyMessage(NODATA);
								}
							} else if (resultCode.getCode() != null
									&& resultCode.getCode().equals("0x0130")) {
								mHandler.sendEmptyMessage(FAILURE);
							} else {
								// 其他错误
								mHandler.sendEmptyMessage(FAILURE);
							}
						} else {
							mHandler.sendEmptyMessage(FAILURE);
						}
					}
				};
			}.start();
		} else {
			// In the offline branch, the whole list is replaced from the cache, synchronously on
			// the calling thread. tempUserServices is emptied, so the SUCCESS handler appends
			// nothing and only refreshes the adapter.
			if (userServices == null) {
				userServices = new ArrayList<UserService>();
			}
			userServices = service.getUserServiceList(ServiceListActivity.this,
					serviceId);
			tempUserServices.clear();
			if (userServices.size() > 0) {
				mHandler.sendEmptyMessage(SUCCESS);
			} else {
				mHandler.sendEmptyMessage(NODATA);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Marks the bottom as reached once the last item is visible. For example, with item 7
		// first visible, 3 visible items and 10 in total, 7 + 3 == 10 sets isLastRow. Only
		// onScrollStateChanged clears it.
		if (((firstVisibleItem + visibleItemCount) == totalItemCount)
				&& totalItemCount > 0) {
			isLastRow = true;
		}
	}

	private int lastVisibleIndex;

	private boolean isLastRow;

	private boolean isLoading;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		System.out.println("adapter.getCount() >>>>> " + adapter.getCount());
		System.out.println("dataCount >>>>> " + dataCount);
		// Loads the next page only when four conditions hold. Fewer items are shown than the
		// server's dataCount, the bottom was reached, no request is in flight, and scrolling has
		// stopped. For example, with 20 shown and dataCount "35", a request is sent.
		if (adapter.getCount() < Integer.valueOf(dataCount) && isLastRow && !isLoading
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Clears the flag, so the same bottom position cannot trigger a request again until
			// onScroll sets it once more.
			isLastRow = !isLastRow;
			sendServiceInfoReq();
		}

	}

	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs on the UI thread, where the list and the adapter may be changed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isLoading = false;
			switch (msg.what) {
			case SUCCESS:
				// 本地数据集合没有更新数据则不需要更新
				if (tempUserServices.size() > 0) {
					// The new page is appended to the displayed list and also written to the local
					// cache that the offline branch reads.
					userServices.addAll(tempUserServices);
					service.insertUserService(ServiceListActivity.this,
							tempUserServices);
				}
				// 首次加载时创建适配器，否则刷新列表
				if (adapter == null) {
					adapter = new MyListViewAdapter();
					mListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				dismissLoadingDialog();
				break;
			case FAILURE:
				showToast("信息获取失败");
				dismissLoadingDialog();
				break;
			case NODATA:
				showToast("暂无数据");
				dismissLoadingDialog();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Reads userServices live, so notifyDataSetChanged shows every appended page. getItem and
	 * getItemId both return the position itself.
	 */
	private class MyListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return userServices.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.lv_item_servicelist,
						null);
				holder.name = (TextView) convertView
						.findViewById(R.id.lv_item_service_list_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(userServices.get(position).getServiceName());


			// 根据总数设置第一个，和最后一个的样式
			if (getCount() == 1) {
				convertView.setBackgroundResource(R.drawable.rounded_corners_bg_selector);
			} else if (getCount() == 2) {
				if (position == 0) {
					convertView
							.setBackgroundResource(R.drawable.top_bg_selector);
				} else if (position == 1) {
					convertView
							.setBackgroundResource(R.drawable.bottom_bg_selector);
				}
			} else {
				if (position == 0) {
					convertView
							.setBackgroundResource(R.drawable.top_bg_selector);
				} else if (position == getCount() - 1) {
					convertView
							.setBackgroundResource(R.drawable.bottom_bg_selector);
				} else {
					convertView
							.setBackgroundResource(R.drawable.middle_bg_selector);
				}

			}

			return convertView;
		}

		class ViewHolder {
			TextView name;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		defaultFinish();
	}
	
@Override
public void onResume() {
    super.onResume();
    // Uses the list title as the page name, the same value that onPause passes to onPageEnd.
    MobclickAgent.onPageStart(""+serviceTitleName);
    MobclickAgent.onResume(this);
}
@Override
public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(""+serviceTitleName);
    MobclickAgent.onPause(this);
}
}
