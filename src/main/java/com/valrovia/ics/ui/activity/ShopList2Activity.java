/*
 * Shows a paged, pull-to-refresh list of shops from the "getScopeShop" endpoint, filtered by
 * category and radius or by keyword, and opens a detail screen for a tapped shop. onCreate reads
 * the intent extras and stored settings, wires the views, then starts a ShopListAsk. Pull-down,
 * pull-up and a radius change each start another one. Every task builds a JSON request from the
 * current typeId, range and pageNum fields, and onPostExecute merges the reply into allShopList,
 * which the adapter reads directly.
 */
package com.valrovia.ics.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valrovia.ics.entities.ShopInfo;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.adapter.ShopListAdapter;
import com.valrovia.ics.ui.base.AbsListViewBaseActivity;
import com.valrovia.ics.ui.refresh.PullToRefreshBase;
import com.valrovia.ics.ui.refresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopList2Activity extends AbsListViewBaseActivity{
	private static final LogProxy log = LogManager.getLog("ShopList2Activity");
	/**
	 * Gives the "last updated" label on the pull header its month-day hour:minute form.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private boolean mIsStart = false;
	/**
	 * Index of the next page to request. At 0, results replace allShopList instead of being
	 * appended. It is incremented only after a status "100" reply leaves the merged list
	 * non-empty.
	 */
	private int pageNum = 0;
	private View error_shop;
	private ProgressBar errorProgressBar;
	private TextView mErrorTextView;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	/**
	 * Sent as categoryId; the value "0" marks a keyword search, which hides the radius selector.
	 */
	private String typeId = "";
	private String typeTitleName = "商家列表";
	/**
	 * Search radius in kilometres as a string: "0.5" is labelled 500 m, and the default "1"
	 * matches the 1 km label. Keyword searches send "0".
	 */
	private String range = "1";
	private RadioGroup rg_range;
	private TextView tv_range;
	private LinearLayout ll_range;
	private String keyWord = "";

	private ShopInfo ShopInfo = new ShopInfo();
	private ShopListAdapter adapter;
	/**
	 * The page most recently parsed. showNodata copies it into allShopList when pageNum is 0.
	 */
	private List<ShopInfo> jsonList = new ArrayList<ShopInfo>();
	/**
	 * Backing list shared with every ShopListAdapter built here, so it is changed in place with
	 * clear and addAll rather than replaced.
	 */
	private List<ShopInfo> allShopList = new ArrayList<ShopInfo>();
	private ShopInfo info = new ShopInfo();
	/**
	 * Serves only as the parser for the "result" string, through toListsss.
	 */
	private ShopInfo merchlist = new ShopInfo();
	private Bundle bundle = null;
	private String shopInfo;
	private String sid = "";
	private String coordx = "";
	private String coordy = "";
	boolean isFlage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.shop_list2);
		bundle = getIntent().getExtras();
		// The community id and coordinates come from the "settings" preferences and go into every
		// request.
		sid = getStringSharePreferences("settings", "smallyid");
		coordx = getStringSharePreferences("settings", "coordx");
		coordy = getStringSharePreferences("settings", "coordy");
		if (bundle != null) {
			typeId = bundle.getString("typeid");
			typeTitleName = bundle.getString("typeTitleName");
			// typeid "0" is a keyword search without a range limit
			if("0".equals(typeId)){
				keyWord = bundle.getString("keyWord");
				range = "0";
			}
			log.debug("typeid = " + typeId);
		}

		// Must run before the keyword check below, because ll_range is only assigned inside it.
		findViewById();
		if("0".equals(typeId)){
			ll_range.setVisibility(View.GONE);
		}

		// When offline, only a toast appears and the error area set visible in findViewById stays
		// on screen.
		if (isConnNet(ShopList2Activity.this)) {

			new ShopListAsk().execute();
		} else {

			showToast("请检查您的网络");
		}
	}

	private void findViewById() {
		TextView title = (TextView) findViewById(R.id.back_title_name);
		title.setText(typeTitleName + "");
		
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		error_shop = findViewById(R.id.error_shop);
		mErrorTextView = (TextView) findViewById(R.id.error_tip_tv);
		errorProgressBar = (ProgressBar) findViewById(R.id.error_progress);
		// The error area starts visible with its spinner hidden; only a successful non-empty load
		// hides it again.
		errorProgressBar.setVisibility(View.INVISIBLE);
		error_shop.setVisibility(View.VISIBLE);
		
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_shoplist);
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(true);

		mListView = mPullListView.getRefreshableView();
		adapter = new ShopListAdapter(ShopList2Activity.this, allShopList);
		mListView.setAdapter(adapter);

		mPullListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting pageNum to 0 makes the reply replace the list. Pull-up keeps pageNum,
				// which already names the next page.
				mIsStart = true;
				pageNum = 0;
				new ShopListAsk().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mIsStart = false;
				new ShopListAsk().execute();
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// Relies on list positions matching allShopList indices one to one.
				info = allShopList.get(position);
				bundle.putString("title", info.getTitle());
				bundle.putString("intro", info.getIntro());
				bundle.putString("telephone", info.getTelephone());
				bundle.putString("businessTime", info.getBusinessTime());
				bundle.putString("address", info.getAddress());
				bundle.putString("bigPic", info.getBigPic());
				bundle.putString("shopId", info.getShopId());
				bundle.putString("scope", info.getScope());
				bundle.putFloat("lon", info.getLon());
				bundle.putFloat("lat", info.getLat());
				openActivity(ShopDetailActivity.class, bundle);
			}
		});
		
		rg_range = (RadioGroup) findViewById(R.id.rg_range);
		tv_range = (TextView) findViewById(R.id.tv_range);
		ll_range = (LinearLayout) findViewById(R.id.ll_range);
		
		rg_range.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// An unmatched id keeps the previous range, but the list still reloads below.
				switch (arg1) {
				case R.id.rb_range_1:
					range = "0.5";
					tv_range.setText("500米");
					break;
				case R.id.rb_range_2:
					range = "1";
					tv_range.setText("1公里");
					break;
				case R.id.rb_range_3:
					range = "3";
					tv_range.setText("3公里");
					break;
				case R.id.rb_range_4:
					range = "5";
					tv_range.setText("5公里");
					break;
				}
				// Restarting at page 0 with a fresh adapter over the same list lets the new radius
				// results replace the old ones.
				pageNum = 0;
				adapter = new ShopListAdapter(ShopList2Activity.this, allShopList);
				mListView.setAdapter(adapter);
				new ShopListAsk().execute();
			}
		});
	}
	/**
	 * Ends both refresh indicators and swaps the list for the error area. Loaded items stay in
	 * allShopList.
	 */
	private void showFailure() {
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		error_shop.setVisibility(View.VISIBLE);
		mPullListView.setVisibility(View.GONE);
		errorProgressBar.setVisibility(View.INVISIBLE);
		mErrorTextView.setText(getResources().getString(
				R.string.alter_tip_failer));
	}
	/**
	 * Handles status "300" and an empty reply. In both cases onPostExecute has already reset
	 * jsonList to an empty list, so on page 0 the list is cleared and the empty-shop message
	 * shows. On later pages the existing items stay, a "no more data" toast appears and further
	 * loading is switched off.
	 */
	private void showNodata() {
		mPullListView.onPullDownRefreshComplete();

		if (pageNum == 0) {
			allShopList.clear();
			allShopList.addAll(jsonList);
		}
		if (allShopList != null) {
			if (allShopList.size() > 0) {
				showToast("没有更多数据!");
				mPullListView.onPullUpRefreshComplete();
				mPullListView.setHasMoreData(false);
			} else {
				errorProgressBar.setVisibility(View.INVISIBLE);
				mErrorTextView.setText(getResources().getString(
						R.string.alter_tip_null_shoperror));
				error_shop.setVisibility(View.VISIBLE);
				mPullListView.setVisibility(View.GONE);
			}
		}
	}
	private class ShopListAsk extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog("正在加载中...");
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// The whole request travels as one form field, "params", holding a JSON string.
			// pageNum and range are read when the task runs, not when it is created.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("params",
					initParamsGetManagementList(sid, typeId
							, range, pageNum + "", "android")));
			String result = HttpPostHelper.download("getScopeShop", params);
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissLoadingDialog();
			// Resetting here keeps showNodata from copying a previous page back into the list.
			jsonList = new ArrayList<ShopInfo>();
			try {
				if (!result.equals("")) {
					JSONObject object = new JSONObject(result);
					String code = object.getString("status");

					// Status "100" carries shops under "result", "300" means no data, and "200",
					// any other code or a JSON parse error shows the failure view.
					if (code.equals("100")) {
						shopInfo = object.getString("result");
						jsonList = merchlist.toListsss(shopInfo);
						if (pageNum == 0) {
							allShopList.clear();
							allShopList.addAll(jsonList);
						} else {
							allShopList.addAll(jsonList);
						}
						if (allShopList != null) {
							if (allShopList.size() > 0) {
								// For example, a first load of 10 shops moves pageNum from 0 to 1,
								// so the next pull-up requests page 1 and appends it.
								pageNum ++;
								adapter.notifyDataSetChanged();
							
								mPullListView.onPullDownRefreshComplete();
								mPullListView.onPullUpRefreshComplete();
								// A total under 5 items drops the footer view, since there is too
								// little to page through.
								if (allShopList.size()<5) {
									mPullListView.removeFootView();
								}
								setLastUpdateTime();
								error_shop.setVisibility(View.GONE);
								mPullListView.setVisibility(View.VISIBLE);
							} else {
								errorProgressBar.setVisibility(View.INVISIBLE);
								mErrorTextView.setText("还未有周边商家信息");
								error_shop.setVisibility(View.VISIBLE);
								mPullListView.setVisibility(View.GONE);
							}
						}

					} else if (code.equals("200")) {
						showFailure();
					} else if (code.equals("300")){
						showNodata();
					}else {
						showFailure();
					}

				} else {
					showNodata();
				}
			} catch (JSONException e) {
				showFailure();
			}
		}
	}
	/**
	 * keyWord and the coordinates come from fields, while the remaining values arrive as
	 * arguments; pageNum arrives already converted to a string. After a JSONException the keys put
	 * so far are still returned.
	 */
	private String initParamsGetManagementList(String communityId,
			 String categoryId, String range, String pageNum,String mobileType) {
		JSONObject object = new JSONObject();
		try {
			object.put("communityId", communityId);
			object.put("categoryId", categoryId);
			object.put("range", range);
			object.put("pageNum", pageNum);
			object.put("keyWord", keyWord);
			object.put("coordx", coordx);
			object.put("coordy", coordy);
			object.put("mobileType", mobileType);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		defaultFinish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page is tracked under the title; string concatenation turns a null title into "null"
		// instead of failing.
		MobclickAgent.onPageStart("" + typeTitleName);
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("" + typeTitleName);
		MobclickAgent.onPause(this);
	}
	
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A time of 0 gives an empty label instead of a formatted date.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
}
