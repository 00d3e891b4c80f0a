/*
 * Runs the shop search screen, which has a list of past keywords from a local SQLite helper, a
 * text field and a paged ViewFlow of hot searches fetched over HTTP. onCreate opens the readable
 * database and reads two settings values. findViewById then wires the views and starts
 * HotSearchListAsk, whose onPostExecute parses the response into arrayList pages and shows or
 * hides the pager. A send or enter action in the text field stores the keyword and opens
 * ShopList2Activity, as does tapping a history row. The history list is refilled from the database
 * after a clear and in onRestart, always through the same sdbr handle. Writes fetch sdbw fresh
 * each time.
 */
package com.valrovia.ics.ui.activity;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.adapter.SearchHistoryAdapter;
import com.valrovia.ics.ui.adapter.SearchHistoryViewFlowAdapter;
import com.valrovia.ics.ui.base.BaseNoBackActivity;
import com.valrovia.ics.ui.db.ShopDataBaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class SearchShopActivity extends  BaseNoBackActivity implements View.OnClickListener{

	/**
	 * Opened once in onCreate and used for every history read.
	 */
	private SQLiteDatabase sdbr;
	/**
	 * Reassigned from getWritableDatabase before each insert or delete.
	 */
	private SQLiteDatabase sdbw;
	private SearchHistoryAdapter adapter;
	private LayoutInflater inflater;
	private View foot;
	private ShopDataBaseHelper db;
	/**
	 * Holds the rows re-read after a delete before they are copied into historys.
	 */
	private List<String> smallhistorys=new ArrayList<String>();
	/**
	 * The list handed to the history adapter; refreshes clear and refill it in place rather than
	 * reassigning the field.
	 */
	private List<String> historys=new ArrayList<String>();
	private TextView btn_clean;
	private EditText shop_search_edit;
	private ListView lv_history;
	private ImageButton loc_search_delete;
	/**
	 * The hot-search page parseStr is currently filling; each entry is a map with "hotId" and
	 * "hotName".
	 */
	private List<Map<String, Object>> hotList =  new ArrayList<Map<String,Object>>();
	private View error_shop;
	private ViewFlow mViewFlow;
	private SearchHistoryViewFlowAdapter mSearchViewFlowAdapter;
	private CircleFlowIndicator mIndicator;
	private RelativeLayout history_rl;
	private String sid = "";
	private String userId = "";
	/**
	 * Pages of hot searches for the pager, rebuilt by parseStr and handed to the adapter in
	 * openADV.
	 */
	private List<List<Map<String, Object>>> arrayList = new ArrayList<List<Map<String, Object>>>();

	@Override
	  protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_shop);
		inflater = LayoutInflater.from(this);
		db = new ShopDataBaseHelper(this);
		sdbr = db.getReadableDatabase();

		// These become communityId and userId in the hot-search request body.
		sid = getStringSharePreferences("settings", "smallyid");
		userId = getStringSharePreferences("settings", "userid");
		
		findViewById();
	}
	
	private void findViewById() {
		foot = inflater.inflate(R.layout.footview, null);
		lv_history=(ListView) findViewById(R.id.lv_history);
		history_rl=(RelativeLayout) findViewById(R.id.history_rl);
		btn_clean=(TextView) foot.findViewById(R.id.btn_clean);
		shop_search_edit = (EditText) findViewById(R.id.shop_search_edit);
		
		// History must be loaded before the adapter is built from it.
		historys=db.selectData(sdbr);
		
		// The footer is attached while setting the adapter, then shown only when there is history
		adapter=new SearchHistoryAdapter(this, historys);
		// Older ListView versions only accept a footer added before setAdapter, so it is attached
		// and detached once around that call.
		lv_history.addFooterView(foot);
		lv_history.setAdapter(adapter);
		lv_history.removeFooterView(foot);
		
        if (historys != null && historys.size() > 0) {
               lv_history.addFooterView(foot);
        } else {
               // With no history the whole list, footer included, is hidden.
               lv_history.setVisibility(View.GONE);
        }
		
		btn_clean.setOnClickListener(this);
		
		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The position after the last history entry is the footer
				if(position==historys.size()){
					// Tapping the footer row does the same clear as btn_clean: delete all rows,
					// re-read, refresh and hide the list if nothing is left.
					sdbw=db.getWritableDatabase();
					db.deleteData(sdbw);
					smallhistorys=db.selectData(sdbr);
					if (historys != null) {
						historys.clear();
						historys.addAll(smallhistorys);
				}
					adapter.notifyDataSetChanged();
			        if (historys != null && historys.size() > 0) {
			               lv_history.addFooterView(foot);
			        } else {
			               lv_history.setVisibility(View.GONE);
			        }
				}else{
					// Any other row searches again with its stored keyword, using type id "0".
					Bundle b = new Bundle();
					b.putString("typeid", "0");
					b.putString("typeTitleName", "搜索");
					b.putString("keyWord", historys.get(position));
					openActivity(ShopList2Activity.class, b);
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
		loc_search_delete = (ImageButton) findViewById(R.id.loc_search_delete);

        loc_search_delete.setOnClickListener(this);

        shop_search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // IME actions can arrive with a null event, so the key code is only checked when
                // an event exists.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
                	sdbw = db.getWritableDatabase();
                	String keyword = shop_search_edit.getText().toString().trim();
                	// Only a non-empty trimmed keyword is saved, but the search screen opens even
                	// for an empty one.
                	if(keyword != null && !keyword.isEmpty()){
                		db.insertData(keyword, sdbw);
                	}
					Bundle b = new Bundle();
					b.putString("typeid", "0");
					b.putString("typeTitleName", "搜索");
					b.putString("keyWord", keyword);
					openActivity(ShopList2Activity.class, b);
					
					// Returning true consumes the action so the keyboard does not also handle it.
					handled = true;
                }
                return handled;
            }
        });
        mViewFlow = (ViewFlow) findViewById(R.id.viewflow_history);
        mIndicator = (CircleFlowIndicator) findViewById(R.id.indicator_history);
        mViewFlow.setFlowIndicator(mIndicator);
        // The pager stays hidden until a hot-search response says there is something to show.
        hideADViewFlow();
    	// arrayList is still empty at this point, so this creates the adapter that openADV later
    	// fills.
    	if(arrayList == null || arrayList.isEmpty()){
    		mSearchViewFlowAdapter = new SearchHistoryViewFlowAdapter(this);
    	}
    	mViewFlow.setAdapter(mSearchViewFlowAdapter);
    	error_shop =  findViewById(R.id.error_shop);
    	// error_shop is shown while the request is in flight and hidden first thing in
    	// onPostExecute.
    	error_shop.setVisibility(View.VISIBLE);
		new HotSearchListAsk().execute();
	}

	@Override
	public void onClick(View view) {
		// A writable handle is fetched on every click, including the clear-text button.
		sdbw=db.getWritableDatabase();
		switch (view.getId()){
			case R.id.loc_search_delete:
		         shop_search_edit.setText("");
				break;
			// Clears the whole history table and then hides the list once it is empty.
			case R.id.btn_clean:
					db.deleteData(sdbw);
					smallhistorys=db.selectData(sdbr);
					if (historys != null) {
						historys.clear();
						historys.addAll(smallhistorys);
					}
					adapter.notifyDataSetChanged();
					if (historys != null && historys.size() > 0) {
						lv_history.addFooterView(foot);
					} else {
						lv_history.setVisibility(View.GONE);
					}
			break;
		}
	}
	
	/**
	 * Shows the pager only when parseStr produced at least one page; otherwise it is hidden.
	 */
	private void openADV() {
		if (arrayList != null && arrayList.size() > 0) {
			int count = arrayList.size();
			if (count >= 1) {
				mSearchViewFlowAdapter.setImageUrlList(arrayList);
				showADViewFlow();
			}
		} else {
			hideADViewFlow();
		}
	}

	/**
	 * Also reveals history_rl and restarts auto-paging.
	 */
	private void showADViewFlow() {
		mViewFlow.setVisibility(View.VISIBLE);
		 mIndicator.setVisibility(View.VISIBLE);
		history_rl.setVisibility(View.VISIBLE);
		setAutoFlowTimer();
	}

	private void hideADViewFlow() {
		mViewFlow.setVisibility(View.GONE);
		 mIndicator.setVisibility(View.GONE);
		history_rl.setVisibility(View.GONE);
		stopAutoFlowTimer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The helper is closed here, ending both database handles.
		db.close();
		stopAutoFlowTimer();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from a search: the keyword it saved joins the history list.
		historys.clear();
		historys.addAll(db.selectData(sdbr));
		adapter.notifyDataSetChanged();
		if (historys.size() > 0) {
			// The footer count check keeps a second copy of the footer from being added.
			if (lv_history.getFooterViewsCount() == 0) {
				lv_history.addFooterView(foot);
			}
			// The list may have been hidden by an earlier clear, so it is made visible again.
			lv_history.setVisibility(View.VISIBLE);
		}
		
		
	}

	private void setAutoFlowTimer() {
		// Stopping first means a repeated show restarts the timer instead of starting another one.
		mViewFlow.stopAutoFlowTimer();
		mViewFlow.startAutoFlowTimer(3000);
	}

	private void stopAutoFlowTimer() {
		mViewFlow.stopAutoFlowTimer();
	}
	/**
	 * Fetches hot searches in doInBackground off the main thread; onPostExecute runs on the main
	 * thread and updates the pager.
	 */
	private class HotSearchListAsk extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The request has one form field, "params", holding a JSON string built by
			// initParamsGetManagementList.
			params.add(new BasicNameValuePair("params",
					                      initParamsGetManagementList(sid,userId,"android")));
			String result = HttpPostHelper.download("getHotSearch", params);
			return result;
		}

		
		@Override
		protected void onPostExecute(String result) {
			error_shop.setVisibility(View.GONE);
			super.onPostExecute(result);
			JSONObject object;
			String code;
			try {
				// An empty result makes this constructor throw JSONException, so it ends in the
				// catch and hides the pager.
				object = new JSONObject(result);
				if(!result.equals("")){
					code = object.getString("status");
					// Only status "100" leads to parsing and showing; every other status hides the
					// pager.
					if(code.equals("100")){
						String hotstr=object.getString("result");
						parseStr(hotstr);
						openADV();
					}else if(code.equals("200")){
						hideADViewFlow();
					}else if(code.equals("300")){
						hideADViewFlow();
					}else{
						hideADViewFlow();
					}
				}
				else{
					hideADViewFlow();
				}
			} catch (JSONException e) {
				hideADViewFlow();
			}
		}
		// Splits the hot searches into pages: the header plus the first 8, then the rest
		private void parseStr(String result){
			// Drops pages from any earlier response before new ones are added.
			if (arrayList != null && arrayList.size()>0) {
				arrayList.clear();
			}
			try {
				JSONArray mark = new JSONObject(result).getJSONArray("hotarray");

		if(mark .length()>0){
				Map<String, Object> mapHot=new HashMap<String, Object>();
				// A header entry with id "00" is prepended to the first page whenever the array is
				// non-empty.
				mapHot.put("hotId", "00");
				mapHot.put("hotName", "热门搜索");
				hotList.add(mapHot);}
		// Example: 5 entries give one page of 6 maps, header plus 5. 11 entries give a first page
		// of 9 maps and a second page of 3.
		if(mark.length()<=8){
			for(int i=0;i<mark.length();i++){
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("hotId", mark.getJSONObject(i).getString("hotId"));
				map.put("hotName", mark.getJSONObject(i).getString("hotName"));
				hotList.add(map);
			}
			arrayList.add(hotList);
		}else if(mark.length()>8){	
			for(int i=0;i<8;i++){
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("hotId", mark.getJSONObject(i).getString("hotId"));
				map.put("hotName", mark.getJSONObject(i).getString("hotName"));
				hotList.add(map);
			}
			arrayList.add(hotList);
			// A fresh list is needed so the second page does not share the first page's map list.
			hotList =new ArrayList<Map<String,Object>>();
			for(int i=8;i<mark.length();i++){
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("hotId", mark.getJSONObject(i).getString("hotId"));
				map.put("hotName", mark.getJSONObject(i).getString("hotName"));
				hotList.add(map);
			}
			arrayList.add(hotList);
		}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		}
		

		/**
		 * Builds the JSON object with communityId, userId and mobileType keys.
		 */
		private String initParamsGetManagementList(String communityId,
				String userId,String mobileType) {
			JSONObject object = new JSONObject();
			try {
				object.put("communityId", communityId);
				object.put("userId", userId);
				object.put("mobileType", mobileType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return object.toString();
		}
	}
}
