/*
 * Shows a paged, filterable list of rental houses and opens a detail screen for the row that is
 * tapped. Each request runs on its own worker thread. The price, area and room-count menus supply
 * their selected positions, and the current page number is sent with them. Each reply is turned
 * into a message code for mHandler, which updates the views. The fields pageNo, allList, goodsInfo
 * and the three paging flags are shared between the worker threads, the handler, the scroll
 * listener and the menu listeners. Picking a filter resets paging to page 0 and clears the rows
 * before fetching again. A separate request loads the default config names that are passed to the
 * detail screen.
 */
package com.valrovia.ics.ui.activity.addactivity.houserental;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.addactivity.CommonNoticeActivity;
import com.valrovia.ics.ui.base.BaseFragment;
import com.valrovia.ics.ui.widgets.PopMenu;
import com.valrovia.ics.ui.widgets.PopMenu.onPopItemClickListener;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseRentalFragment extends BaseFragment implements OnClickListener {
    /**
     * One popup menu per filter. Each menu is filled from prices, areas or apartments, and its
     * listener re-runs the list query.
     */
    private PopMenu popMenu, popAreas, popApartments;
    private TextView pop_momeny, pop_areas, pop_apartments;
    private String hello;
	private View view;
	private Context mContext;
    private ListView mListView; // 房屋出租列表的ListView
	private View errorView;
	private ProgressBar error_progress;
	private TextView error_tip;
	private TextView nodata_tip,nodata_tip_zhidu;
	private View nodataView;
	
    private HouseRentalAdapter adapter;
	private static final LogProxy log_credit = LogManager.getLog("HouseRentalFragment");
	/**
	 * Message codes that the worker threads send to mHandler. Each code picks one branch of its
	 * switch.
	 */
	private final int CREDITS_LIST_SUCCESS = 1004;// 请求成功
	private final int CREDITS_LIST_FAILURE = 1014;// 请求失败
	private final int CONFIG_LIST_SUCCESS = 1015;// 请求成功
	private final int CONFIG_LIST_FAILURE = 1016;// 请求失败
	private final int CREDITS_NO_DATA = 1024;// 没有数据
	/**
	 * creditsList holds only the most recent page, which is handed to the adapter. allList gathers
	 * every page loaded under the current filters, and row clicks index into it.
	 */
	private ArrayList<HouseRental> creditsList = new ArrayList<HouseRental>();
	private ArrayList<HouseRental> allList = new ArrayList<HouseRental>();
	private String defaultHello = "default value";
    /**
     * A menu position is sent as the filter value, so the order of these labels must match what
     * the server expects. Index 0 in each array means no filter.
     */
    private String[] prices = new String[] { "不限", "500元以下", "500-1000元",
    		"1000-1500元", "1500-2000元", "2000-3000元", "3000-4500元",
    		"4500元以上" };
	private String[] areas = new String[] { "不限", "50㎡以下", "50-70㎡", "70-90㎡",
			"90-110㎡", "110-130㎡", "130-150㎡", "150-200㎡",
			"200-300㎡","300-500㎡","500㎡以上" };
	private String[] apartments = new String[] { "不限", "一室", "二室", "三室",
			"四室", "四室以上"};
	/**
	 * Filter values are menu positions stored as strings, and "0" is the unfiltered default.
	 * goodsInfo is written by the list worker thread just before it posts CREDITS_LIST_SUCCESS.
	 */
	private String housePrices ="0",goodsInfo,userid,houseAreas = "0",houseApartments ="0";
	/**
	 * The next page to request. It goes up only after a page arrives with at least one row.
	 */
	private int pageNo = 0;
	/**
	 * Null until the config request succeeds. paseInfo fills it, and it is put in the detail
	 * Bundle as is.
	 */
	private ArrayList<String> morenConfig ;
	/**
	 * isFlage is armed when the list is scrolled to its end. isLoading is true while a list
	 * request is pending. isFlagestart turns false once a later page comes back empty, which stops
	 * further paging until a filter is picked again.
	 */
	private boolean isFlage;
	private boolean isLoading;
	private boolean isFlagestart=true;
	/**
	 * Used only to call toList on goodsInfo.
	 */
	HouseRental or = new HouseRental();

	public static HouseRentalFragment newInstance(String s) {
		HouseRentalFragment newFragment = new HouseRentalFragment();
	
		Bundle bundle = new Bundle();
		bundle.putString("hello", s);
		newFragment.setArguments(bundle);
		
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getArguments();
		// Without arguments, hello falls back to defaultHello.
		hello = bundle != null ? bundle.getString("hello") : defaultHello;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.houserental_listview_activity, container, false);
		mContext = getActivity();
		popMenu =  new PopMenu(mContext, R.layout.newpopmenu);
		popAreas =  new PopMenu(mContext, R.layout.newpopmenu);
		popApartments =  new PopMenu(mContext, R.layout.newpopmenu);
		 userid = getStringSharePreferences("settings", "userid");
		mListView = (ListView) view.findViewById(R.id.lv_credits_list);// 房屋出租列表的ListView
		findViewById();
		// Requests start only when a connection is found. Otherwise the progress view set up in
		// findViewById stays on screen.
		if(isConnNet(mContext)){
			// The filters stay disabled until mHandler handles the first list reply, so no second
			// query can start while the first is pending.
			enterFalse();
			getHouseRentalList();
			getHouseConfigList();
		}
		return view;
	}
	/**
	 * 初始化控件和筛选下拉菜单
	 */
	private void findViewById() {
		
		errorView = view.findViewById(R.id.error_credits);
		error_progress = (ProgressBar) view.findViewById(R.id.error_progress);
		error_tip = (TextView) view.findViewById(R.id.error_tip_tv);
		// Starting state: the list is hidden and the progress/error panel is shown until a reply
		// arrives.
		mListView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		
		nodataView = view.findViewById(R.id.nodata_credits);
		nodata_tip = (TextView) view.findViewById(R.id.nodata_tip_tvbtn);
		nodata_tip_zhidu = (TextView) view.findViewById(R.id.nodata_tip_zhidu);
		nodataView.setVisibility(View.GONE);
		
		pop_momeny = (TextView) view.findViewById(R.id.pop_momeny);
		pop_areas = (TextView) view.findViewById(R.id.pop_areas);
		pop_apartments = (TextView) view.findViewById(R.id.pop_apartments);
		
		pop_momeny.setOnClickListener(this);
		pop_areas.setOnClickListener(this);
		pop_apartments.setOnClickListener(this);
		
		popMenu.addItems(prices);
		popAreas.addItems(areas);
		popApartments.addItems(apartments);
		// Picking price position 3, for example, sets housePrices to "3", shows "1000-1500元" on
		// the label and reloads from page 0. Position 0 puts the generic label back.
		popMenu.setPopItemClickListener(new onPopItemClickListener() {
			
			@Override
			public void onPopItemClick(View v, int position) {
				System.out.println("下拉菜单点击"+position);
				// The reset must come before the fetch. Otherwise the new query would ask for a
				// later page and its rows would mix with rows from the old filter.
				pageNo=0;
				allList.clear();
				if (adapter != null) {
					adapter.clearHouseList();
				}
				isFlagestart=true;
				housePrices = position+"";
				if(position==0){
					pop_momeny.setText("租金");
				}else{
					pop_momeny.setText(prices[position]);
				}
				popMenu.dismiss();
				pop_momeny.setSelected(false);
				pop_momeny.setTextColor(getResources().getColor(R.color.black));
				if(isConnNet(mContext)){
					showPross("正在加载请稍候...");
					getHouseRentalList();
				}
			}
		});
		// Works the same way as the price listener, but sets houseAreas.
		popAreas.setPopItemClickListener(new onPopItemClickListener() {
			
			@Override
			public void onPopItemClick(View v, int position) {
				System.out.println("下拉菜单点击"+position);
				pageNo=0;
				allList.clear();
				if (adapter != null) {
					adapter.clearHouseList();
				}
				isFlagestart=true;
				houseAreas = position+"";
				if(position==0){
					pop_areas.setText("面积");
				}else{
				pop_areas.setText(areas[position]);
				}
				popAreas.dismiss();
				pop_areas.setSelected(false);
				pop_areas.setTextColor(getResources().getColor(R.color.black));
				if(isConnNet(mContext)){
					showPross("正在加载请稍候...");
					getHouseRentalList();
				}
			}
		});
		// Works the same way as the price listener, but sets houseApartments.
		popApartments.setPopItemClickListener(new onPopItemClickListener() {
			
			@Override
			public void onPopItemClick(View v, int position) {
				System.out.println("下拉菜单点击"+position);
				pageNo=0;
				allList.clear();
				if (adapter != null) {
					adapter.clearHouseList();
				}
				isFlagestart=true;
				houseApartments = position+"";
				if(position==0){
					pop_apartments.setText("厅室");
				}else{
				pop_apartments.setText(apartments[position]);
				}
				popApartments.dismiss();
				pop_apartments.setSelected(false);
				pop_apartments.setTextColor(getResources().getColor(R.color.black));
				if(isConnNet(mContext)){
					showPross("正在加载请稍候...");
					getHouseRentalList();
				}
			}
		});
	}
	/**
	 * Hides both the list and the no-data panel, shows the progress with the given text and
	 * disables the filters. A reply in mHandler enables them again.
	 */
	private void showPross(String str){
		nodataView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		
		error_progress.setVisibility(View.VISIBLE);
		error_tip.setVisibility(View.VISIBLE);
		error_tip.setText(str);
		enterFalse();
	}
	private void enterFalse(){
		pop_apartments.setEnabled(false);
		pop_areas.setEnabled(false);
		pop_momeny.setEnabled(false);
	}
	private void enterTure(){
		pop_apartments.setEnabled(true);
		pop_areas.setEnabled(true);
		pop_momeny.setEnabled(true);
	}
	/**
	 * Handles the message codes from both worker threads. Returning early when getActivity() is
	 * null drops replies that arrive after the fragment has been detached.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case CREDITS_LIST_SUCCESS:
				enterTure();
				isLoading = false;
				// Reads goodsInfo, which the worker thread stored before sending this code.
				creditsList = (ArrayList<HouseRental>) or.toList(goodsInfo);
				allList.addAll(creditsList);
				// If pages 0 and 1 both return rows, pageNo is 2 by the time the user next reaches
				// the bottom. An empty page sends control to showNoDataView instead.
				if (creditsList.size() > 0) {
					pageNo++;
					// This listener is installed again on every successful page. onScroll arms
					// isFlage when the last row is in view and paging is still allowed.
					// onScrollStateChanged then requests the next page once scrolling has stopped
					// at the end and no request is pending.
					mListView.setOnScrollListener(new OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							if (view.getLastVisiblePosition() == (view.getCount() - 1) &&isFlage && !isLoading && scrollState == SCROLL_STATE_IDLE) {
								// Disarming here means one stop at the bottom sends only one
								// request.
								isFlage = false;
								enterFalse();
								getHouseRentalList();
							}

						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
							if (firstVisibleItem + visibleItemCount == totalItemCount &&totalItemCount > 0) {
								if(isFlagestart){
								isFlage = true;
								}
							}

						}
					});
					showSuccessView();
				} else {
					showNoDataView();
				}
				break;

				// If rows are already shown they stay, and a toast reports the failure. With
				// nothing loaded, showLoadingView shows the failure panel instead.
				case CREDITS_LIST_FAILURE:
					enterTure();
					isLoading = false;
					if (allList.size() > 0) {
						showToast("网络不给力，请稍后再试！");
						break;
					}
					
					showLoadingView();
				break;
				// Only logged here, because paseInfo has already stored the config names on the
				// worker thread.
				case CONFIG_LIST_SUCCESS:
					Log.i("config", "成功");
					break;
				case CONFIG_LIST_FAILURE:
					Log.i("config", "失败");
					break;
				case CREDITS_NO_DATA:
					enterTure();
					isLoading = false;
					
					showNoDataView();
					break;
				default:
					
					showLoadingView();
					break;
			}

		}

	};
	/**
	 * The first successful page creates the adapter. Each later page is appended to it, which
	 * keeps adapter positions in step with allList.
	 */
	private void showSuccessView() {
		errorView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		
			if (adapter == null) {
				adapter = new HouseRentalAdapter(mContext);
				adapter.setCreditsList(creditsList);
				mListView.setAdapter(adapter);
			}else{
				adapter.addHouseList(creditsList);
			}
			adapter.notifyDataSetChanged();
			
		
		
		// arg2 is used as an index into allList. This works only because the filter listeners
		// clear allList and the adapter together.
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				HouseRental info = (HouseRental) allList.get(arg2);
				
				ArrayList<String> listconfig = new ArrayList<String>();
				// A missing config or image list becomes an empty list, so the detail screen
				// always receives a list.
				if(info.getConfig()!=null){
					for (int i = 0; i < info.getConfig().size(); i++) {
						listconfig.add(info.getConfig().get(i).getConfigTitle());
					}
				}
				ArrayList<String> listImage = new ArrayList<String>();
				if(info.getInfohouse()!=null){
					for (int i = 0; i < info.getInfohouse().size(); i++) {
						listImage.add(info.getInfohouse().get(i).getImageurl());
					}
				}
				Bundle b = new Bundle();	
				
				b.putString("houseTitle", info.getHouseTitle());
				b.putString("houseTime", info.getHouseTime());
				b.putString("housePrice",info.getHousePrice());
				b.putString("houseApartment",info.getHouseApartment());
				b.putString("houseArea",info.getHouseArea());
				b.putString("houselouceng",info.getHouselouceng());
				b.putString("houseAddress",info.getHouseAddress());
				b.putString("houseDes",info.getHouseDes());
				b.putString("modeofpayment",info.getModeofpayment());
				b.putStringArrayList("houseConfig",listconfig);
				b.putStringArrayList("morenConfig",morenConfig);
				b.putStringArrayList("listImage",listImage);
				openActivity(HouseRentalDetailActivity.class, b);
			}
		});
	}
	/**
	 * An empty page that follows loaded rows means the end of the results, so paging stops. With
	 * no rows at all, the unfiltered case shows the notice panel, and a filtered query shows the
	 * no-match text.
	 */
	private void showNoDataView() {
		if(allList!=null && allList.size()>0){
			showToast("没有更多数据!");
			isFlagestart=false;
		}else{
		mListView.setVisibility(View.GONE);
		if(houseApartments.equals("0")&&housePrices.equals("0")&&houseAreas.equals("0")){
		errorView.setVisibility(View.GONE);
		nodataView.setVisibility(View.VISIBLE);
		
		nodata_tip.setVisibility(View.VISIBLE);
		nodata_tip.setText("房屋租售");
		nodata_tip_zhidu.setText("注意事项");
		nodata_tip.setOnClickListener(this);
		}else{
		errorView.setVisibility(View.VISIBLE);
		
		error_progress.setVisibility(View.INVISIBLE);
		error_tip.setVisibility(View.VISIBLE);
		error_tip.setText(this.getResources().getString(R.string.alter_tip_null));
		}
		}
	}
	/**
	 * On a failure with nothing loaded, the unfiltered case shows the same notice panel as
	 * showNoDataView. Filtered queries show a network-failure text without the spinner.
	 */
	private void showLoadingView() {
		mListView.setVisibility(View.GONE);
		
		if(houseApartments.equals("0")&&housePrices.equals("0")&&houseAreas.equals("0")){
			errorView.setVisibility(View.GONE);
			nodataView.setVisibility(View.VISIBLE);
			
			nodata_tip.setVisibility(View.VISIBLE);
			nodata_tip.setText("房屋租售");
			nodata_tip_zhidu.setText("注意事项");
			nodata_tip.setOnClickListener(this);
			}else{
		errorView.setVisibility(View.VISIBLE);
		
		error_progress.setVisibility(View.INVISIBLE);
		error_tip.setVisibility(View.VISIBLE);
		error_tip.setText("网络不给力，请稍后再试！");
			}
	}
	//房屋列表
		private void getHouseRentalList() {
			// isLoading is set before the thread starts so the scroll listener cannot start a
			// second request in the meantime.
			isLoading = true;
			new Thread() {
				@Override
				public void run() {
					
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// The whole query goes in one "params" field as a JSON string. houseAreas is
					// passed as size and houseApartments as area, and initParamsNumber writes them
					// to keys of the same names.
					params.add(new BasicNameValuePair("params", initParamsNumber(
							userid,housePrices,"android",pageNo+"",getStringSharePreferences("settings", "smallyid"),houseAreas,houseApartments)));
					
					String result = HttpPostHelper.download("getRentalHouse", params);

					// An empty result or unparsable JSON counts as failure. Status "100" is
					// success, "300" means no data, and any other value is failure.
					if (!StringHelper.isNullOrEmpty(result)) {

						try {

							JSONObject response = new JSONObject(result);

							String status = response.optString("status");

							if (!StringHelper.isNullOrEmpty(status) && status.equals("100")) {

								goodsInfo= response.getString("result");
								
								mHandler.sendEmptyMessage(CREDITS_LIST_SUCCESS);
							}else if (!StringHelper.isNullOrEmpty(status) && status.equals("300") ) {
								mHandler.sendEmptyMessage(CREDITS_NO_DATA);
								return;
								} else if (!StringHelper.isNullOrEmpty(status) && status.equals("200")) {

								mHandler.sendEmptyMessage(CREDITS_LIST_FAILURE);
								return;
							} else {

								mHandler.sendEmptyMessage(CREDITS_LIST_FAILURE);
								return;
							}
						} catch (JSONException e) {

							mHandler.sendEmptyMessage(CREDITS_LIST_FAILURE);
							return;
						}

					} else {

						mHandler.sendEmptyMessage(CREDITS_LIST_FAILURE);
						return;
					}
				};
			}.start();
		}
		/**
		 * Builds the JSON query. If put throws, the exception is printed and the keys added so far
		 * are still returned.
		 */
		private String initParamsNumber(String userid,String housePrices, String mobilestring, String pageA,String smallyid,String size,String area) {
			JSONObject object = new JSONObject();
			try {

				object.put("pageNo", pageA);
				object.put("smallId", smallyid);
				object.put("userId", userid);
				object.put("housePrices", housePrices);
				object.put("houseAreas", size);
				object.put("houseApartments", area);
				object.put("mobileType", mobilestring);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return object.toString();

		}
		//配置列表
				private void getHouseConfigList() {
					new Thread() {
						@Override
						public void run() {
							
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							
							String result = HttpPostHelper.download("getHouseConfig", params);

							if (!StringHelper.isNullOrEmpty(result)) {

								try {

									JSONObject response = new JSONObject(result);

									String status = response.optString("status");

									if (!StringHelper.isNullOrEmpty(status) && status.equals("100")) {

										String goodsInfo= response.getString("result");
										
										// morenConfig is filled on this worker thread before
										// CONFIG_LIST_SUCCESS is posted.
										paseInfo(goodsInfo);
										mHandler.sendEmptyMessage(CONFIG_LIST_SUCCESS);
									} else if (!StringHelper.isNullOrEmpty(status) && status.equals("200")) {

										mHandler.sendEmptyMessage(CONFIG_LIST_FAILURE);
										return;
									} else {

										mHandler.sendEmptyMessage(CONFIG_LIST_FAILURE);
										return;
									}
								} catch (JSONException e) {

									mHandler.sendEmptyMessage(CONFIG_LIST_FAILURE);
									return;
								}

							} else {

								mHandler.sendEmptyMessage(CONFIG_LIST_FAILURE);
								return;
							}
						};
					}.start();
				}
				/**
				 * Each call replaces morenConfig with a new list, so a reply without configArray
				 * leaves it empty rather than null. An item with no configName adds an empty
				 * string.
				 */
				private void paseInfo(String goodsInfo) {
					morenConfig = new ArrayList<String>();
					try {
						
						JSONObject json = new JSONObject(goodsInfo);
						
						JSONArray jsonArray = json.optJSONArray("configArray");
						if(jsonArray==null||jsonArray.equals("")||jsonArray.equals("null")) return ;
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject mark = jsonArray.optJSONObject(i);
							morenConfig.add(mark.optString("configName"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Opens the chosen filter menu, highlights its label and resets the other two labels. The
	 * no-data button opens CommonNoticeActivity with key "1".
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.pop_momeny:
			popMenu.showAsDropDown(pop_momeny);
			pop_momeny.setSelected(true);
			pop_momeny.setTextColor(getResources().getColor(R.color.color_bg_normal));
			pop_areas.setTextColor(getResources().getColor(R.color.black));
			pop_apartments.setTextColor(getResources().getColor(R.color.black));
			pop_areas.setSelected(false);
			pop_apartments.setSelected(false);
			break;
		case R.id.pop_areas:		
			popAreas.showAsDropDown(pop_areas);
			pop_areas.setSelected(true);
			pop_momeny.setTextColor(getResources().getColor(R.color.black));
			pop_areas.setTextColor(getResources().getColor(R.color.color_bg_normal));
			pop_apartments.setTextColor(getResources().getColor(R.color.black));
			pop_momeny.setSelected(false);
			pop_apartments.setSelected(false);
			break;
		case R.id.pop_apartments:
			popApartments.showAsDropDown(pop_apartments);
			pop_apartments.setSelected(true);
			pop_momeny.setTextColor(getResources().getColor(R.color.black));
			pop_areas.setTextColor(getResources().getColor(R.color.black));
			pop_apartments.setTextColor(getResources().getColor(R.color.color_bg_normal));
			pop_areas.setSelected(false);
			pop_momeny.setSelected(false);
			break;
		case R.id.nodata_tip_tvbtn:
			Bundle b = new Bundle();
			b.putString("key", "1");
			openActivity(CommonNoticeActivity.class, b);
			break;
		}
	}
	/**
	 * The analytics page start here pairs with the page end in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("房屋出租列表");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("房屋出租列表");
	}
}
