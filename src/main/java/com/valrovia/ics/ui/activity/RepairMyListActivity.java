/*
 * Shows the user's repair records as a list. onCreate reads sid, userid and houseid from the
 * launching intent and builds the views. It then starts a worker thread that posts getMyRepair and
 * parses the reply into rMyList. The worker never touches views; it sends SUCCESS, FAILURE or
 * NODATA to mHandler, which runs on the main thread and either fills the list through initSuccess
 * or shows a message in the shared error panel. Tapping a row copies that record's fields into a
 * Bundle and opens the detail screen.
 */
package com.valrovia.ics.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovia.ics.entities.RepairsMyList;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.adapter.RepairMyListAdapter;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报修信息的列表显示
 * 
 */
public class RepairMyListActivity extends BaseActivity implements View.OnClickListener{
	
	private static final LogProxy log = LogManager.getLog("RepairMainListActivity");
	
	/**
	 * Spinner inside the error panel; every outcome that leaves the panel showing hides it, so
	 * only the message remains.
	 */
	private ProgressBar errorProgressBar;

	private RepairMyListAdapter adapter;
	/**
	 * Records currently shown. A status of 100 replaces the whole list, and row clicks index into
	 * it by position, so it must stay the list the adapter was last given.
	 */
	private List<RepairsMyList> rMyList = new ArrayList<RepairsMyList>();
	private RepairsMyList myInfo = new RepairsMyList();
	
	/**
	 * Sent as houseid in every request. It becomes null when the extras exist but lack that key,
	 * because Bundle.getString returns null then.
	 */
	private String houseid = "";
	private String userid;
	private String sid;

	private TextView mErrorTextView;

	private ListView mListView;

	private View error_shop;

	/**
	 * 成功加载报修信息列表
	 */
	public final static int SUCCESS = 0x05;
	
	/**
	 * Message codes for mHandler: SUCCESS follows a status of 100, NODATA a status of 300, and
	 * FAILURE follows 200, any other status or a parse error.
	 */
	public final static int NODATA = 0x07;
	
	
	public final static int FAILURE = 0x06;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.repair_main_listactivity);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			sid = bundle.getString("sid");
			userid = bundle.getString("userid");
			houseid = bundle.getString("houseid");
		}
		initView();
		// The request starts even when sid is missing, and the check below then shows the retry
		// message at once. The worker's message is handled only after onCreate returns, so it
		// redraws the panel afterwards.
		getRepairsTypeList(sid);
		
		if (StringHelper.isNullOrEmpty(sid)){
			error_shop.setVisibility(View.VISIBLE);
			errorProgressBar.setVisibility(View.INVISIBLE);
			mErrorTextView.setText("请稍后再试");
		}
	}

	private void initView() {
		((TextView)findViewById(R.id.back_title_name)).setText("报修记录");
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		error_shop = findViewById(R.id.error_shop);
		mErrorTextView = (TextView) findViewById(R.id.error_tip_tv);
		errorProgressBar = (ProgressBar) findViewById(R.id.error_progress);
		
		// The visible panel with its spinner serves as the loading state until mHandler reports an
		// outcome.
		error_shop.setVisibility(View.VISIBLE);
		
		mListView = (ListView) findViewById(R.id.lv_repair);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// arg2 is the row position, which matches an index in rMyList because
						// initSuccess hands the adapter this same list.
						String id = rMyList.get(arg2).getRecordId();
						String url = rMyList.get(arg2).getPhotoUrl();
						String des = rMyList.get(arg2).getDescription();
						String type = rMyList.get(arg2).getRepairType();
						String time = rMyList.get(arg2).getTime();
						String status = rMyList.get(arg2).getCurrentStatus();
						
						Bundle myBundle = new Bundle();
						myBundle.putString("getRecordId", id);
						myBundle.putString("photoUrl", url);
						myBundle.putString("description", des);
						myBundle.putString("type", type);
						myBundle.putString("time", time);
						myBundle.putString("status", status);
						
						openActivity(RepairMyDeatilActivity.class, myBundle);
					}
				});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的报修");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的报修");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		
		default:
			break;
		}
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may change
	 * views on behalf of the worker thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
				case SUCCESS:
					initSuccess();
					break;
				case FAILURE:
					error_shop.setVisibility(View.VISIBLE);
					errorProgressBar.setVisibility(View.INVISIBLE);
					mErrorTextView.setText("请稍候再试");
					break;
					
				case NODATA:
					error_shop.setVisibility(View.VISIBLE);
					errorProgressBar.setVisibility(View.INVISIBLE);
					mErrorTextView.setText("您还没有报修过哦");
					break;
			}
		}
	};

	/**
	 * Builds the adapter on first use, then on every success passes it the current rMyList,
	 * because the worker assigns a new list object rather than refilling the old one. An empty
	 * parsed list shows the same message as NODATA.
	 */
	private void initSuccess() {
		if (adapter == null) {
			adapter = new RepairMyListAdapter(this, rMyList);
		}
		if (rMyList.size() <= 0) {
			error_shop.setVisibility(View.VISIBLE);
			errorProgressBar.setVisibility(View.INVISIBLE);
			mErrorTextView.setText("您还没有报修过哦");
		} else {
			error_shop.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);

			adapter.setTypeList(rMyList);

			mListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 定义引入参数
	 */
	private String initParams(String userId, String communityID, String mobileType) {

		JSONObject jsonobj = new JSONObject();

		try {
			jsonobj.put("userId", userId);
			jsonobj.put("communityId", communityID);
			// houseid comes from the field, not a parameter. If it is null, org.json's put leaves
			// the key out.
			jsonobj.put("houseid", houseid);
			jsonobj.put("mobileType", mobileType);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return jsonobj.toString();
	}

	private void getRepairsTypeList(final String unitid) {

		new Thread() {
			@Override
			public void run() {

				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				// unitid is the sid, sent as communityId; the whole JSON text travels as one form
				// field named params.
				nvps.add(new BasicNameValuePair("params", initParams(userid,unitid, "android")));

				String str = HttpPostHelper.download("getMyRepair", nvps);

				try {
					// Parsing comes before the empty check, so an empty reply throws JSONException
					// and ends in FAILURE through the catch.
					JSONObject jsonObject = new JSONObject(str);

					Log.i("111", str);

					if (!str.equals("")) {
						String status = jsonObject.getString("status");

						if (status.equals("100")) {
							if (rMyList != null)
								rMyList.clear();
							rMyList = myInfo.toList(str);
							mHandler.sendEmptyMessage(SUCCESS);
						} else if (status.equals("200")) {
							mHandler.sendEmptyMessage(FAILURE);
						} else if (status.equals("300")){
							mHandler.sendEmptyMessage(NODATA);
						}else 
							mHandler.sendEmptyMessage(FAILURE);
					} else
						mHandler.sendEmptyMessage(FAILURE);

				} catch (JSONException e) {
					mHandler.sendEmptyMessage(FAILURE);
					e.printStackTrace();
				}

			}
		}.start();
	}
}
