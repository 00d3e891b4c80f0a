/*
 * Finds communities by position or by name and returns the chosen one to the caller. onCreate
 * wires the views, builds the adapter over the shared list, and asks the app-wide location client
 * for a fix. The first location callback either starts a coordinate search or shows an error.
 * search sends the request on a worker thread and leaves the result in received. mHandler, on the
 * main thread, then copies it into list and refreshes the adapter.
 */
package com.valrovia.ics.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.valrovia.ics.entities.NearbyInfo;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.adapter.NewNearByInfoAdapter;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.Constants;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择小区：按当前定位列出附近小区，或按名称搜索小区。选中的小区以结果码 500 返回
 * （smallyid、smallyname、coordx、coordy、shequID、shequName、shequPhone）。
 * 名称搜索的结果不带距离，这些行的图标可把该小区设为默认小区（未登录时启动页使用）。
 */
public class LocationSearchNewActivity extends BaseActivity {

	public static final int RESULT_COMMUNITY = 500;

	private static final int SUCCESS = 1;
	private static final int NO_DATA = 2;
	private static final int FAILURE = 3;

	/**
	 * The adapter holds this exact list, so results must be copied into it in place. Replacing the
	 * reference would leave the adapter showing old rows.
	 */
	protected final List<NearbyInfo> list = new ArrayList<NearbyInfo>();
	/**
	 * Written by the search thread and read by mHandler after the outcome message.
	 */
	private List<NearbyInfo> received = new ArrayList<NearbyInfo>();
	private final NearbyInfo parser = new NearbyInfo();
	protected BaseAdapter adapter;

	private ListView mListView;
	private EditText searchEdit;
	private View error_shop;
	private ProgressBar errorProgressBar;
	private TextView mErrorTextView;

	private LocationClient mLocClient;
	private final BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The listener removes itself on the first callback, so only one fix triggers a search
			// even if the client keeps reporting.
			mLocClient.unRegisterLocationListener(this);
			if (location != null && isFix(location.getLocType())) {
				// Longitude goes in as coordx and latitude as coordy, both turned into strings by
				// concatenation, with an empty keyword.
				search("", "" + location.getLongitude(), "" + location.getLatitude());
			} else {
				showError("定位失败，请输入小区名称搜索");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.location_search_new_activity);

		((TextView) findViewById(R.id.back_title_name)).setText("选择小区");
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		error_shop = findViewById(R.id.error_shop);
		errorProgressBar = (ProgressBar) findViewById(R.id.error_progress);
		mErrorTextView = (TextView) findViewById(R.id.error_tip_tv);
		searchEdit = (EditText) findViewById(R.id.loc_search_edit);
		findViewById(R.id.loc_search_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword = searchEdit.getText().toString().trim();
				// An empty name after trimming is refused here, so a name search always sends a
				// keyword with blank coordinates.
				if (keyword.equals("")) {
					showTipError(searchEdit, "请输入小区名称");
				} else {
					search(keyword, "", "");
				}
			}
		});
		mListView = (ListView) findViewById(R.id.loc_list);
		// createAdapter is a hook: this class adds the set-default listener, and
		// LocationSearchActivity returns a plain adapter.
		adapter = createAdapter(list);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				returnCommunity(list.get(position));
			}
		});

		// 定位由打开本页的界面启动；这里取下一次定位结果。
		mLocClient = ((ExitApplication) getApplication()).mLocationClient;
		mLocClient.registerLocationListener(locationListener);
		// A running client is asked for a fresh fix, and a stopped one is started. Either way the
		// registered listener waits for the result.
		if (mLocClient.isStarted()) {
			mLocClient.requestLocation();
		} else {
			mLocClient.start();
		}
	}

	protected BaseAdapter createAdapter(List<NearbyInfo> communities) {
		NewNearByInfoAdapter moRenAdapter = new NewNearByInfoAdapter(this, communities);
		moRenAdapter.setMoRenItemClickListener(new NewNearByInfoAdapter.onClickMoRenListener() {
			@Override
			public void onSubItemClick(View v, int position) {
				saveDefault(list.get(position));
			}
		});
		return moRenAdapter;
	}

	/** 61 GPS, 65 cache, 66 offline and 161 network fixes carry a position. */
	private static boolean isFix(int locType) {
		return locType == 61 || locType == 65 || locType == 66 || locType == BDLocation.TypeNetWorkLocation;
	}

	private void returnCommunity(NearbyInfo info) {
		// The launching intent is reused as the result intent, so extras the caller sent come back
		// alongside the seven community fields.
		Intent intent = getIntent();
		intent.putExtra("smallyid", info.getCommunityId());
		intent.putExtra("smallyname", info.getCommunityName());
		intent.putExtra("coordx", info.getCoordx());
		intent.putExtra("coordy", info.getCoordy());
		intent.putExtra("shequID", info.getShequID());
		intent.putExtra("shequName", info.getShequName());
		intent.putExtra("shequPhone", info.getCommunityPhone());
		setResult(RESULT_COMMUNITY, intent);
		finish();
	}

	/** 默认小区存入本地 smallinfo 表，启动页在未登录时据 morensmailId 取用。 */
	private void saveDefault(NearbyInfo info) {
		SQLiteDatabase db = ExitApplication.getInstance().getSQLHelper().getWritableDatabase();
		// Deleting this id's row before inserting keeps one row per community when the same one is
		// set as default twice. Rows for other communities are left in place.
		db.delete("smallinfo", "smallID=?", new String[] { info.getCommunityId() });
		ContentValues values = new ContentValues();
		values.put("smallID", info.getCommunityId());
		values.put("smallName", info.getCommunityName());
		values.put("coordx", info.getCoordx());
		values.put("coordy", info.getCoordy());
		values.put("shequID", info.getShequID());
		values.put("shequName", info.getShequName());
		values.put("shequPhone", info.getCommunityPhone());
		db.insert("smallinfo", null, values);
		setStringSharedPreferences("settings", Constants.MORENSMAILID, info.getCommunityId());
		showToast("已将" + info.getCommunityName() + "设为默认小区");
	}

	private void showError(String text) {
		error_shop.setVisibility(View.VISIBLE);
		errorProgressBar.setVisibility(View.INVISIBLE);
		mErrorTextView.setText(text);
	}

	private void search(final String keyword, final String coordx, final String coordy) {
		error_shop.setVisibility(View.VISIBLE);
		errorProgressBar.setVisibility(View.VISIBLE);
		mErrorTextView.setText("正在查找小区...");
		new Thread() {
			@Override
			public void run() {
				JSONObject object = new JSONObject();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				try {
					object.put("communityName", keyword);
					object.put("coordx", coordx);
					object.put("coordy", coordy);
					object.put("mobileType", "android");
					params.add(new BasicNameValuePair("params", object.toString()));
					String result = HttpPostHelper.download("getNearCommunity", params);
					// A reply that is not JSON, such as the empty string HttpPostHelper returns on
					// failure, throws here and is reported as FAILURE.
					String status = new JSONObject(result).optString("status");
					if (status.equals("100")) {
						received = parser.toList(result);
						// Status 100 with an empty parsed list is treated like status 300 and
						// shows that no community matched.
						mHandler.sendEmptyMessage(received.isEmpty() ? NO_DATA : SUCCESS);
					} else if (status.equals("300")) {
						mHandler.sendEmptyMessage(NO_DATA);
					} else {
						mHandler.sendEmptyMessage(FAILURE);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(FAILURE);
				}
			}
		}.start();
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The list is emptied for every outcome, so a failed or empty search also removes the
			// rows of the previous search.
			list.clear();
			switch (msg.what) {
			case SUCCESS:
				list.addAll(received);
				error_shop.setVisibility(View.GONE);
				break;
			case NO_DATA:
				showError("暂无对应小区");
				break;
			default:
				showError("加载失败，请稍后再试");
				break;
			}
			// Runs on every path, since the list changed on every path.
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选择小区");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选择小区");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistering here covers the case where no location arrived before the page closed,
		// because the listener otherwise only removes itself on a callback.
		mLocClient.unRegisterLocationListener(locationListener);
		super.onDestroy();
	}
}
