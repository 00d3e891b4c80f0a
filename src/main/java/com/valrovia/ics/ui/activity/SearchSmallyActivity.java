/*
 * Lets the user search areas by keyword and returns the chosen one to the activity that launched
 * this one. Each search runs Area.searchSmallyInfo on a new thread and posts the result to
 * mHandler, tagged with a sequence number. On the main thread, mHandler drops stale messages,
 * copies results into datas for MyListViewAdapter, or shows a toast when nothing matched. Tapping
 * a row looks up the parent area, puts four extras on the launching intent, sets RESULT_OK and
 * finishes. An empty-keyword search runs once at startup.
 */
package com.valrovia.ics.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrovia.ics.entities.Area;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchSmallyActivity extends BaseActivity{
	
	private ListView mListView = null;
	private EditText et_search_samlly;
	/**
	 * Backs the list adapter; only the handler on the main thread changes it.
	 */
	private List<Area> datas = new ArrayList<Area>();
	/**
	 * The most recent result list; a new search clears it before starting.
	 */
	private List<Area> tempDatas = new ArrayList<Area>();
	private ArrayAdapter<String> Adapter;
	private LayoutInflater inflater;
	private MyListViewAdapter listViewAdapter;
	private Area area = new Area();
	private String msg;
	private ProgressBar progressbar;
	private RelativeLayout rl_search_del;
	private static final int SUCCESS = 1;
	private static final int NO_DATA = 2;
	/**
	 * Incremented by each search; messages carry the value in arg1 so only the latest search
	 * updates the list.
	 */
	private int searchSeq = 0;
	private String smallyId;
	private String smallyName;
	private String commId;
	private String commName;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchsmally);
		inflater = LayoutInflater.from(this);
		findViewById();
	}

	private void findViewById() {
		
				TextView checkedType = (TextView) findViewById(R.id.back_title_name);
				checkedType.setText("搜索小区");
			
				ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
				backBtn.setVisibility(View.VISIBLE);
				backBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						defaultFinish();
					}
				});
				
				ImageView enter_sure = (ImageView) findViewById(R.id.enter_sure);
				enter_sure.setVisibility(View.VISIBLE);
				enter_sure.setImageResource(R.drawable.title_sure_btn_selectot);
				enter_sure.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Searches with the trimmed text and hides the clear button.
						msg = et_search_samlly.getText().toString().trim();
						searchSmallyInfo(msg);
						rl_search_del.setVisibility(View.GONE);
					}
				});
				progressbar = (ProgressBar)findViewById(R.id.progressbar);
				// The spinner stays visible until the first search result arrives.
				progressbar.setVisibility(View.VISIBLE);
				rl_search_del = (RelativeLayout)findViewById(R.id.rl_search_del);
				rl_search_del.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Clearing the field also reruns the empty-keyword search.
						et_search_samlly.setText("");
						msg = "";
						searchSmallyInfo(msg);
					}
				});
				
				et_search_samlly = (EditText)findViewById(R.id.et_search_samlly);
				et_search_samlly.addTextChangedListener(new TextWatcher() {
					private CharSequence temp;
					@Override
					public void onTextChanged(CharSequence arg0, int arg1, int arg2,
							int arg3) {
						temp = arg0;
					}
					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1,
							int arg2, int arg3) {
					}
					@Override
					public void afterTextChanged(Editable arg0) {
						// The clear button is visible only while the trimmed text is non-empty.
						if(et_search_samlly.getText().toString().trim().equals("")){
							rl_search_del.setVisibility(View.GONE);
						}else{
							rl_search_del.setVisibility(View.VISIBLE);
						}
					}
				});
				
				mListView = (ListView)findViewById(R.id.lv_search);
				
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position,
							long id) {
						// position indexes datas directly; the tapped area's parent id is used to
						// look up the parent area.
						Area commityArea = area.searchCommityBySmally(SearchSmallyActivity.this, datas.get(position).getParentId());
						
						smallyId = datas.get(position).getAreaId();
						smallyName = datas.get(position).getAreaName();
						commId = commityArea.getAreaId();
						commName = commityArea.getAreaName();
						// The intent that started this activity is reused as the result data.
						Intent intent = getIntent();
						intent.putExtra("smallyid", smallyId);
						intent.putExtra("smallyname", smallyName);
						intent.putExtra("commid", commId);
						intent.putExtra("commname", commName);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
				// Fills the list as soon as the screen is built.
				searchSmallyInfo("");
	}
	
		private synchronized void searchSmallyInfo(final String keyword){
			progressbar.setVisibility(View.VISIBLE);
			// The number is captured before the thread starts, so the thread reports which search
			// it answers.
			final int seq = ++searchSeq;
			if(tempDatas.size()>0){
				tempDatas.clear();
			}
			new Thread(){
				@Override
				public void run() {
					synchronized (this) {
						synchronized (this) {
							// The result travels in the message and is stored into tempDatas by
							// the handler on the main thread.
							List<Area> result =  area.searchSmallyInfo(keyword, SearchSmallyActivity.this);
							if(result.size()>0){
								// obtainMessage puts seq in arg1 and the result list in obj.
								mHandler.obtainMessage(SUCCESS, seq, 0, result).sendToTarget();
							}else{
								mHandler.obtainMessage(NO_DATA, seq, 0).sendToTarget();
							}
						}
					}
				}
			}.start();
		}
		
		private Handler mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Example: a search for "a" gets seq 1, then clearing the field gets seq 2. If seq
				// 1 answers late, 1 != 2, so it is ignored and the spinner waits for seq 2.
				if(msg.arg1 != searchSeq){
					return;
				}
				switch (msg.what) {
				case SUCCESS:
					// The result list is taken from the message and then copied into datas, so
					// later clears of tempDatas leave datas intact.
					tempDatas = (List<Area>) msg.obj;
						
					if(datas.size()>0){
						datas.clear();
					}
					if(tempDatas.size() == 0){
						datas.clear();
					}else{
						datas.addAll(tempDatas);
					}
					// The adapter is created on the first successful result; a NO_DATA before then
					// only shows the toast.
					if(listViewAdapter == null){
						listViewAdapter = new MyListViewAdapter();
						mListView.setAdapter(listViewAdapter);
					}else{
						listViewAdapter.notifyDataSetChanged();
					}
					progressbar.setVisibility(View.GONE);
					break;
				case NO_DATA:
					showToast("暂无对应小区");
			
					if(datas.size()>0){
						datas.clear();
					}
					
					if(listViewAdapter != null){
						listViewAdapter.notifyDataSetChanged();
					}
					progressbar.setVisibility(View.GONE);
					break;

				default:
					
					break;
				}
			}
			
		};
		
		private class MyListViewAdapter extends BaseAdapter{

			@Override
			public int getCount() {
				return datas.size();
			}

			@Override
			public Object getItem(int position) {
				
				// Returns the position rather than the Area; click handling reads datas directly.
				return position;
			}

			@Override
			public long getItemId(int position) {
				
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if(convertView == null){
					holder = new ViewHolder();

					convertView = inflater.inflate(
							R.layout.simple_spinner_item, null);
					
					// The inflated layout's root is itself the TextView.
					holder.name = (TextView) convertView;
		
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				if(datas.size()>0){
					if(!StringHelper.isNullOrEmpty(datas.get(position).getAreaName())){
						holder.name.setText(datas.get(position).getAreaName());
					}
				}
				return convertView;
			}
			class ViewHolder{

				TextView name;
			}
		}
		
		@Override
		public void onResume() {
			super.onResume();
			// Umeng page tracking starts under this page name here, and onPause ends it.
			MobclickAgent.onPageStart("搜索小区");
			MobclickAgent.onResume(this);
		}

		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("搜索小区");
			MobclickAgent.onPause(this);
		}
}
