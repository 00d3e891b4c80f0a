/*
 * Shows the details of one hand photo from an activity and lets the user like it. onCreate reads
 * the user id from preferences and the query id, photo id and title from the intent extras, then
 * getPhotoInfoReq fetches the details on a background thread. That worker copies the parsed values
 * into fields and posts a message code to mHandler, which runs on the main thread and either fills
 * the views through showViewInfo or shows the error panel. A tap on the like icon starts a praise
 * request on another thread, whose result also returns through mHandler. onResume and onPause
 * report the page start and end to the analytics agent.
 */
package com.valrovia.ics.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrovia.ics.entities.GetHandPhotosInfo;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StreetmateDetailActivity extends BaseActivity implements OnClickListener {

	private static final LogProxy log_stree = LogManager
			.getLog("Streetmate");
	/**
	 * User id from the "settings" preferences, sent as "uuid" in both the detail request and the
	 * praise request.
	 */
	private String uuid;
	/**
	 * Read from the intent extras; if the intent has no extras, this and the next two fields stay
	 * null and are sent as they are.
	 */
	private String activityId;
	private String handPhotosId;
	/**
	 * Used both as the screen title and as the analytics page name, with "活动" as the fallback when
	 * it is null or empty.
	 */
	private String activityname;

	private DisplayMetrics theMetrics;
	private Bitmap theBitmap;
	DisplayImageOptions options;

	private TextView ssp_detail_username;
	private ImageView ssp_detail_like;
	private TextView ssp_detail_like_count;
	private TextView ssp_detail_liulan;
	private TextView ssp_detail_content;
	private TextView ssp_detail_time;
	private TextView ssp_detail_address;
	private ImageView ssp_detail__image;
	private TextView ssp_detail_smallname;
	private View allView;
	private View errorView;
	private ProgressBar error_progress;
	private TextView error_tip;

	private View desView;
	/**
	 * Set from the detail response; showViewInfo uses it to show the like icon as already pressed
	 * and disabled.
	 */
	private boolean is_praise;
	private String str_imageUrl;
	private String str_username;
	private String str_userSmall;
	private String str_content;
	private String str_time;
	private String str_address;
	/**
	 * Like count as text from the server; PRAISE_SUCCESS parses it as the base for the new count.
	 */
	private String str_likecount;
	private String str_liulan;
	private String str_smallname;

	/**
	 * Both worker threads overwrite this, so after a praise request it holds the praise response
	 * rather than the photo details.
	 */
	GetHandPhotosInfo info;
	int windowsWidth;
	
	/**
	 * Photo size from the detail response; showViewInfo replaces mHeight with the height scaled to
	 * the screen width.
	 */
	int mHeight;
	int mWidth;
	
	/**
	 * Message codes passed as msg.what from the worker threads to mHandler; each value is distinct
	 * so the switch can tell them apart.
	 */
	private final int SUCCESS = 1000;
	private final int FAILURE = 1010;
	private final int NODATA = 2020;

	private final int PRAISE_SUCCESS = 2021;
	private final int PRAISE_FAILURE = 2022;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.streetmate_detail_activity);
		TextView titlename = (TextView) findViewById(R.id.back_title_name);

		// One placeholder serves for loading, an empty URL and a failed load; images are cached in
		// memory and on disk, and RGB_565 uses 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.stree_default_bg)
				.showImageForEmptyUri(R.drawable.stree_default_bg)
				.showImageOnFail(R.drawable.stree_default_bg)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		ImageView backBtn = (ImageView) this.findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		// The back button releases the held bitmap before finishing, in the same way as the back
		// key and onDestroy.
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				recyleBitmap();
				StreetmateDetailActivity.this.finish();
			}
		});

		uuid = getStringSharePreferences("settings", "userid");
		Bundle bundle = StreetmateDetailActivity.this.getIntent().getExtras();
		if (bundle != null) {
			activityId = bundle.getString("query_id");
			handPhotosId = bundle.getString("handPhotosId");
			activityname = bundle.getString("query_title");
		}
		
		if(StringHelper.isNullOrEmpty(activityname)){
			titlename.setText("活动");
		}else{
			titlename.setText(""+activityname);
		}

		initView();

		// 获取当前应用程序的DisplayMetrics对象
		theMetrics = new DisplayMetrics();
		// The screen width must be known before the SUCCESS message is handled, because
		// showViewInfo divides it by the photo width to scale the image.
		getWindowManager().getDefaultDisplay().getMetrics(theMetrics);
		windowsWidth = theMetrics.widthPixels;// 屏幕的宽度
		log_stree.debug("windowsWidth = = " + windowsWidth);

		// The request starts last, after initView has found the views that mHandler will change.
		getPhotoInfoReq();
	}

	private void initView() {

		allView = findViewById(R.id.ssp_stree_detail);
		errorView = findViewById(R.id.error_tip);
		error_progress = (ProgressBar) findViewById(R.id.error_progress);
		error_tip = (TextView) findViewById(R.id.error_tip_tv);

		ssp_detail__image = (ImageView) findViewById(R.id.ssp_detail__image);
		ssp_detail_like = (ImageView) findViewById(R.id.ssp_detail_like);
		ssp_detail_username = (TextView) findViewById(R.id.ssp_detail_username);
		ssp_detail_like_count = (TextView) findViewById(R.id.ssp_detail_like_count);
		ssp_detail_liulan = (TextView) findViewById(R.id.ssp_detail_liulan);
		ssp_detail_content = (TextView) findViewById(R.id.ssp_detail_content);
		ssp_detail_time = (TextView) findViewById(R.id.ssp_detail_time);
		ssp_detail_address = (TextView) findViewById(R.id.ssp_detail_address);

		ssp_detail_like.setOnClickListener(this);
		ssp_detail_smallname = (TextView) findViewById(R.id.ssp_detail_smallname);
		
		desView = findViewById(R.id.spp_detail_view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ssp_detail_like:
			// The button is disabled before the request so repeated taps cannot send a second
			// praise while one is running. PRAISE_FAILURE enables it again.
			ssp_detail_like.setEnabled(false);
			ssp_detail_like.setImageResource(R.drawable.ssp_detail_like_press);
			getPhotoPraiseReq();
			break;

		default:
			break;
		}
	}

	private void getPhotoInfoReq() {
		// The network call runs off the main thread; fields written here are read in mHandler only
		// after the message is posted, so the views are never touched from this thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("uuid", uuid));
				params.add(new BasicNameValuePair("activityId", activityId));
				params.add(new BasicNameValuePair("handPhotosId", handPhotosId));
				String result = HttpPostHelper.olddownload("getHandPhotosInfo",
						params);
				info = GetHandPhotosInfo.toParse(result);
				log_stree.debug("code = " + info.getCode());
				// Only "0x1001" fills the fields and leads to SUCCESS, and "0x0622" leads to
				// NODATA; any other code, including a null code, leads to FAILURE.
				if (info.getCode() != null && info.getCode().equals("0x1001")) {
					str_imageUrl = info.getHandPhotosUrl();
					str_username = info.getHandPhotosUserName();
					str_userSmall = info.getHandPhotosSmall();
					str_content = info.getHandPhotosDes();
					str_address = info.getHandPhotosPosition();
					str_likecount = info.getHandPhotosPraise();
					str_liulan = info.getHandPhotosbrowse();
					str_time = info.getHandPhotosTime();
					is_praise = info.isHandPhotosisPraise();
					// Both str_smallname and str_userSmall come from the same getter.
					str_smallname = info.getHandPhotosSmall();
					mHeight =  info.getHandPhotoHeight();
					mWidth = info.getHandPhotoWidth();
					mHandler.sendEmptyMessage(SUCCESS);
				} else if(info.getCode() != null && info.getCode().equals("0x0622")){
					mHandler.sendEmptyMessage(NODATA);
					
				} else if(info.getCode() != null && info.getCode().equals("0x0620")){
					mHandler.sendEmptyMessage(FAILURE);
				}else {
					mHandler.sendEmptyMessage(FAILURE);
				}
			}
		}).start();
	}

	/**
	 * Sends the same three parameters as the detail request, but to "praisePhotos"; "0x1001" posts
	 * PRAISE_SUCCESS, and any other code or a null code posts PRAISE_FAILURE.
	 */
	private void getPhotoPraiseReq() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("uuid", uuid));
				params.add(new BasicNameValuePair("activityId", activityId));
				params.add(new BasicNameValuePair("handPhotosId", handPhotosId));
				String result = HttpPostHelper.olddownload("praisePhotos",
						params);
				info = GetHandPhotosInfo.toParse(result);
				log_stree.debug("code = " + info.getCode());
				if (info.getCode() != null && info.getCode().equals("0x1001")) {
					log_stree.debug("handPhotosId = " + handPhotosId);
					log_stree.debug("isHandPhotosisPraise = " + info.isHandPhotosisPraise());
					mHandler.sendEmptyMessage(PRAISE_SUCCESS);
				} else if (info.getCode() != null
						&& info.getCode().equals("0x0630")) {
					mHandler.sendEmptyMessage(PRAISE_FAILURE);
				} else {
					mHandler.sendEmptyMessage(PRAISE_FAILURE);
				}
			}
		}).start();
	}

	/**
	 * Created during field initialisation on the main thread, so it handles messages on the main
	 * looper, and all view changes from the workers' results happen here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				showViewInfo();
				allView.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
				break;

			case FAILURE:
				// The content panel is hidden and the error panel shows a message with its spinner
				// hidden; NODATA differs only in the message text.
				allView.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
				error_progress.setVisibility(View.GONE);
				error_tip.setText("获取失败，请稍后再试！");
				break;

			case NODATA:
				allView.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
				error_progress.setVisibility(View.GONE);
				error_tip.setText("没有数据，请稍后再试！");
				break;

			case PRAISE_SUCCESS:
				showToast("已赞");
				ssp_detail_like.setImageResource(R.drawable.ssp_detail_like_press);
				// The new count is the count loaded when the screen opened, plus one. For example,
				// "12" is shown as 13. A missing count counts as 0.
				int now = StringHelper.isNullOrEmpty(str_likecount) ? 0 : Integer.valueOf(str_likecount);
				int after = now + 1;
				// str_likecount itself is not updated, so the stored count still holds the value
				// loaded when the screen opened.
				ssp_detail_like_count.setText(after + "");
				// After a successful praise the icon stays disabled; only PRAISE_FAILURE or a
				// fresh load with is_praise false enables it again.
				ssp_detail_like.setEnabled(false);
				break;

			case PRAISE_FAILURE:
				showToast("请稍后再试");
				ssp_detail_like.setImageResource(R.drawable.ssp_detail_like_default);
				ssp_detail_like.setEnabled(true);
				break;

			default:
				break;
			}
		};
	};

	private void showViewInfo() {
		// scale the image height to the screen width, keeping the aspect ratio
		float rate = (windowsWidth * 1.0f) / (mWidth * 1.0f);
		mHeight = (int) ((mHeight * rate));
		log_stree.debug("windowsWidth = " + windowsWidth + " ; mHeight = " + mHeight);
		// These are FrameLayout parameters, so they match only if the image's parent in the layout
		// is a FrameLayout; the width fills the parent and the height is the scaled value.
		ssp_detail__image.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, mHeight));

		ssp_detail__image.setAdjustViewBounds(true);
		ssp_detail__image.setMaxWidth(windowsWidth);
		ssp_detail__image.setMaxHeight(mHeight);
		
		// The image loads asynchronously with the placeholder options set in onCreate, while the
		// text fields below are filled at once.
		imageLoader.displayImage(str_imageUrl,
				ssp_detail__image, options);

		// Each missing text value is set to an empty string, so text left over in the layout is
		// always replaced.
		if (!StringHelper.isNullOrEmpty(str_username)) {
			ssp_detail_username.setText(str_username);
		} else {
			ssp_detail_username.setText("");
		}
		if (!StringHelper.isNullOrEmpty(str_likecount)) {
			ssp_detail_like_count.setText(str_likecount + "");
		} else {
			ssp_detail_like_count.setText("");
		}
		if (!StringHelper.isNullOrEmpty(str_liulan)) {
			ssp_detail_liulan.setText(str_liulan + "次浏览");
		} else {
			ssp_detail_liulan.setText("");
		}
		// When there is no description, both the text and the spp_detail_view divider are hidden,
		// so no empty block is left.
		if (!StringHelper.isNullOrEmpty(str_content)) {
			ssp_detail_content.setText(str_content);
			ssp_detail_content.setVisibility(View.VISIBLE);
			desView.setVisibility(View.VISIBLE);
		} else {
			desView.setVisibility(View.GONE);
			ssp_detail_content.setVisibility(View.GONE);
			ssp_detail_content.setText("");
		}
		if (!StringHelper.isNullOrEmpty(str_time)) {
			ssp_detail_time.setText(str_time);
		} else {
			ssp_detail_time.setText("");
		}
		if (!StringHelper.isNullOrEmpty(str_address)) {
			ssp_detail_address.setText(str_address);
		} else {
			ssp_detail_address.setText("");
		}
		// A photo that is already liked shows the pressed icon and cannot be tapped again.
		if (is_praise) {
			ssp_detail_like.setImageResource(R.drawable.ssp_detail_like_press);
			ssp_detail_like.setEnabled(false);
		} else {
			ssp_detail_like
					.setImageResource(R.drawable.ssp_detail_like_default);
			ssp_detail_like.setEnabled(true);
		}

		if (!StringHelper.isNullOrEmpty(str_smallname)) {
			ssp_detail_smallname.setText(str_smallname);
		}else{
			ssp_detail_smallname.setText("");
		}

	}

	/**
	 * Acts only when a bitmap is held and clears the reference afterwards, so the repeated calls
	 * from the back button, the back key and onDestroy do nothing after the first.
	 */
	private void recyleBitmap() {
		if (theBitmap != null) {
			theBitmap.recycle();
			theBitmap = null;//解除引用
			System.gc();
			System.runFinalization();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		recyleBitmap();
		defaultFinish();
	}

	@SuppressWarnings("unused")
	private Bitmap preScaleBitmap(Bitmap temp, float drawScale) {
		Bitmap temp2 = null;
		Matrix matrix = new Matrix();
		matrix.postScale(drawScale, drawScale);
		try {
			temp2 = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(),
					temp.getHeight(), matrix, true);
			
			log_stree.debug("temp2：width="+temp2.getWidth()+";height="+temp2.getHeight());
		
		} catch (OutOfMemoryError e) {

			if (temp != null) {
				temp.recycle();
			} else if (temp2 != null) {
				temp2.recycle();
			}
			recyleBitmap();
			System.gc();
			System.runFinalization();
			this.finish();
			showToast("加载异常，请稍后再试");

			e.printStackTrace();
		}
		return temp2;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The bitmap is released before the default handling, which finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			recyleBitmap();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The same name rule is used in onPause, so each onPageStart is paired with an onPageEnd
		// of the same name.
		if(!StringHelper.isNullOrEmpty(activityname)){
			MobclickAgent.onPageStart(activityname+"");
		}else{
			MobclickAgent.onPageStart("活动");
		}
		
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if(!StringHelper.isNullOrEmpty(activityname)){
			MobclickAgent.onPageEnd(activityname+"");
		}else{
			MobclickAgent.onPageEnd("活动");
		}
		
		MobclickAgent.onPause(this);
	}

}
