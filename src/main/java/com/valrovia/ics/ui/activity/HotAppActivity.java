/*
 * Shows a list of apps fetched from the server; tapping a row launches the app if it is installed,
 * or opens its download link if not. onCreate inflates the layout, wires the back button and the
 * row click, creates the image loader, and then starts a background thread. That thread posts the
 * request, parses the reply into appInfos and reports SUCCESS, FAILURE or NODATA to mHandler on
 * the main thread. Only SUCCESS attaches the adapter, which reads appInfos by position and loads
 * icons asynchronously. Every outcome dismisses the loading dialog shown before the request.
 */
package com.valrovia.ics.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrovia.ics.entities.HotAppInfo;
import com.valrovia.ics.entities.ResultCode;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.AsyncImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 热门应用
 */
public class HotAppActivity extends BaseActivity {

	/**
	 * Message codes passed from the request thread to mHandler; only their distinctness matters.
	 */
	private static final int SUCCESS = 0x01;
	private static final int FAILURE = 0x02;
	private static final int NODATA = 0x03;
	/**
	 * Replaced by the parsed list on success; both the row click listener and the adapter index
	 * into it, so list positions map one-to-one to entries.
	 */
	private List<HotAppInfo> appInfos = new ArrayList<HotAppInfo>();
	private ListView mListView;
	private LayoutInflater inflater;
	private AsyncImageLoader mImageLoader;
	private Bitmap bmp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ExitApplication.getInstance().addActivity(this);

		setContentView(R.layout.activity_hot_app);
		inflater = LayoutInflater.from(HotAppActivity.this);
		findViewById();
		if (mImageLoader == null) {
			mImageLoader = AsyncImageLoader.newInstance(-1, -1, this);
		}
		// The request starts only after findViewById, so mListView already exists when the handler
		// attaches the adapter.
		sendHotAppInfoReq();
	}

	/**
	 * 初始化界面控件
	 */
	private void findViewById() {
		((TextView) findViewById(R.id.back_title_name)).setText("热门应用");
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mListView = (ListView) findViewById(R.id.lv_hot_app);
		/**
		 * 没有安装目标应用的情况下会跳转下载，安装了目标应用则会跳转到应用本身
		 */
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A null or empty package name counts as not installed, so such entries always
				// fall through to the download URL.
				if (isHasPackageName(appInfos.get(position).getAppPackageName())) {
					startAppByPackageName(appInfos.get(position).getAppPackageName());
				} else {
					downLoadApp(appInfos.get(position).getAppDownUrl());
				}
			}
		});
	}

	/**
	 * 跳转下载应用
	 * @param appUrl 应用下载路径
	 */
	private void downLoadApp(String appUrl) {
		// The URL goes out as an ACTION_VIEW intent, so whichever installed app handles its scheme
		// receives it.
		Uri uri = Uri.parse(appUrl);
		Intent actViewIntent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(actViewIntent);
	}

	/**
	 * 根据包名判断应用程序是否已安装
	 * @param packageName 应用程序包名
	 * @return 已安装返回true，反之false
	 */
	private boolean isHasPackageName(String packageName) {
		boolean app_installed = false;
		// Returns early so the PackageManager is never asked about an empty name.
		if (packageName == null || "".equals(packageName)) {
			return false;
		}
		try {
			// The lookup throws NameNotFoundException for an unknown package, and that exception
			// is the only "not installed" signal.
			getPackageManager().getApplicationInfo(packageName, 0);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * 根据包名打开应用
	 * @param packageName 应用程序包名
	 */
	private void startAppByPackageName(String packageName) {
		Intent myIntent = new Intent();
		// Replaces the empty intent from the line above; the launch intent is null when the
		// package has no launchable activity, and then the tap does nothing.
		myIntent = getPackageManager().getLaunchIntentForPackage(packageName);
		if (myIntent != null) {
			startActivity(myIntent);
		}
	}

	/**
	 * 发送热门应用信息请求
	 */
	private void sendHotAppInfoReq() {
		showLoadingDialog("正在加载中...");
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The parameter list is empty; the raw reply is parsed twice, once for the status
				// code and once for the list.
				String result = HttpPostHelper.olddownload("getHotApp", params);
				HotAppInfo appInfo = new HotAppInfo();
				ResultCode resultCode = appInfo.parseResult(result);
				// Only code "0x1001" fills the list and "0x0181" maps to NODATA; "0x0180", a null
				// code and any other code all report FAILURE.
				if (resultCode.getCode() != null && resultCode.getCode().equals("0x1001")) {
					appInfos = appInfo.toList(result);
					mHandler.sendEmptyMessage(SUCCESS);
				} else if (resultCode.getCode() != null && resultCode.getCode().equals("0x0180")) {
					mHandler.sendEmptyMessage(FAILURE);
				} else if (resultCode.getCode() != null && resultCode.getCode().equals("0x0181")) {
					mHandler.sendEmptyMessage(NODATA);
				} else {
					mHandler.sendEmptyMessage(FAILURE);
				}
			};
		}.start();
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that creates the activity, so these
	 * view updates run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				mListView.setAdapter(new MyListViewApdater());
				dismissLoadingDialog();
				break;
			case FAILURE:
				showToast("获取信息失败");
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
	 * 适配器
	 */
	private class MyListViewApdater extends BaseAdapter {

		@Override
		public int getCount() {
			return appInfos.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the HotAppInfo at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.lv_item_hot_app, null);
				holder.icon = (ImageView) convertView.findViewById((R.id.lv_item_hot_app_icon));
				holder.title = (TextView) convertView.findViewById(R.id.lv_item_hot_app_title);
				holder.des = (TextView) convertView.findViewById(R.id.lv_item_hot_app_des);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A non-null return is shown at once. Otherwise the icon is reset to the layout's
			// placeholder and left for MyImageCallBack to set, if the row still shows the same icon URL.
			String iconUrl = appInfos.get(position).getAppIconUrl();
			// The tag must be set before loadBitmap, because MyImageCallBack captures it in its
			// constructor.
			holder.icon.setTag(iconUrl);
			Bitmap bitmap = mImageLoader.loadBitmap(iconUrl, new MyImageCallBack(holder.icon));
			if (bitmap != null) {
				holder.icon.setImageBitmap(bitmap);
			} else {
				holder.icon.setImageResource(R.drawable.ic_launcher);
			}
			holder.title.setText(appInfos.get(position).getAppName());
			holder.des.setText(appInfos.get(position).getAppIntro());

			// One row gets a fully rounded background, and two rows get a top and a bottom
			// background. With four rows, position 0 is top, positions 1 and 2 are middle, and
			// position 3 is bottom.
			if (getCount() == 1) {
				convertView.setBackgroundResource(R.drawable.rounded_corners_bg_selector);
			} else if (getCount() == 2) {
				if (position == 0) {
					convertView.setBackgroundResource(R.drawable.top_bg_selector);
				} else if (position == 1) {
					convertView.setBackgroundResource(R.drawable.bottom_bg_selector);
				}
			} else {
				if (position == 0) {
					convertView.setBackgroundResource(R.drawable.top_bg_selector);
				} else if (position == getCount() - 1) {
					convertView.setBackgroundResource(R.drawable.bottom_bg_selector);
				} else {
					convertView.setBackgroundResource(R.drawable.middle_bg_selector);
				}
			}
			return convertView;
		}

		class ViewHolder {
			public ImageView icon;
			public TextView title;
			public TextView des;
		}

		/**
		 * Remembers which URL the ImageView was showing when the load was requested.
		 */
		class MyImageCallBack implements AsyncImageLoader.ImageCallback {
			ImageView icon;
			Object url;

			public MyImageCallBack(ImageView icon) {
				super();
				this.icon = icon;
				this.url = icon.getTag();
			}

			@Override
			public void onImageLoaded(Bitmap theBitmap) {
				// The comparison allows for a null tag. If the recycled view now carries another
				// row's URL, the late bitmap is dropped instead of showing on the wrong row.
				if (url == null ? icon.getTag() == null : url.equals(icon.getTag())) {
					icon.setImageBitmap(theBitmap);
				}
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		defaultFinish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking starts here and is paired with the end call in onPause.
		MobclickAgent.onPageStart("热门应用");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("热门应用");
		MobclickAgent.onPause(this); 
	}

}
