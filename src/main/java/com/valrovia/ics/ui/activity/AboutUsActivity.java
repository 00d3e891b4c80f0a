/*
 * Shows the about screen, with a title, the app's version name and three selectable contact lines,
 * and lets a pinch resize those three lines together. The scale listener only records the pinch
 * direction in mZoomMsg when a pinch ends. On the finger lift, onTouchEvent posts that value to
 * mUiHandler and resets it to -1, and the handler applies one step of up to 9 pixels through
 * zoomIn or zoomOut. mTextSize is the single pixel size shared by all three views, and analytics
 * page timing is started in onResume and ended in onPause under the same page name.
 */
package com.valrovia.ics.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

	private TextView about_weixin;
	private TextView about_weibo;
	private TextView tb_email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_about_us);
		findViewById();
	}

	private void findViewById() {
		TextView viewById = (TextView) findViewById(R.id.back_title_name);
		viewById.setText("关于我们");
		TextView version_code = (TextView) findViewById(R.id.about_us_app_version_code);
		String version = getVersionName();
		version_code.setText(version);
		ImageView back_im = (ImageView) findViewById(R.id.back_title_id);
		back_im.setVisibility(View.VISIBLE);
		back_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		about_weixin = (TextView) findViewById(R.id.about_weixin);
		about_weixin.setText("@智慧社区");
		about_weixin.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  
		// A failure to make the text selectable is only printed, so the remaining views are still
		// set up.
		try {
			about_weixin.setTextIsSelectable(true); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		about_weibo = (TextView) findViewById(R.id.about_weibo);
		about_weibo.setText("@智慧社区微博");
		about_weibo.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  
		try {
			about_weibo.setTextIsSelectable(true); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		tb_email = (TextView) findViewById(R.id.tb_email);
		tb_email.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  
		try {
			tb_email.setTextIsSelectable(true); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		mScaleDetector = new ScaleGestureDetector(this, new MyScaleListener());  
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener()  
		{ });  
		mGestureDetector.setOnDoubleTapListener(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		defaultFinish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("关于我们");
		MobclickAgent.onResume(this);          //统计时长
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("关于我们");
		MobclickAgent.onPause(this);
	}


	/* 控制文字部分 */
	
	private float mScaleFactor = 1.0f;
	private static final int ZOOM_IN = 4;
	private static final int ZOOM_OUT = 5;
	private final int MAX_ZOOM_IN_SIZE = 60;
	private final int MAX_ZOOM_OUT_SIZE = 20;
	private final int THE_SIZE_OF_PER_ZOOM = 9;

	/**
	 * Starting size in pixels that the first step is computed from; once a step has run it stays
	 * between MAX_ZOOM_OUT_SIZE and MAX_ZOOM_IN_SIZE.
	 */
	private float mTextSize = 27;

	/**
	 * Pending zoom command for the next finger lift; -1 matches no handler case, so a lift without
	 * a finished pinch changes nothing.
	 */
	private int mZoomMsg = -1;

	private void zoomIn(TextView tv) {
		// Adds one step but caps at 60: from 27 the sizes go 36, 45, 54 and then 60 rather than
		// 63.
		mTextSize = (mTextSize + THE_SIZE_OF_PER_ZOOM) <= MAX_ZOOM_IN_SIZE ? (mTextSize + THE_SIZE_OF_PER_ZOOM)
				: MAX_ZOOM_IN_SIZE;
		if (mTextSize >= MAX_ZOOM_IN_SIZE) {
			mTextSize = MAX_ZOOM_IN_SIZE;
		}
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
	}

	private void zoomOut(TextView tv) {
		// Subtracts one step but floors at 20: from 27 the result is 20 because 18 is below the
		// floor, and from 60 the sizes go 51, 42, 33, 24, 20.
		mTextSize = (mTextSize - THE_SIZE_OF_PER_ZOOM) < MAX_ZOOM_OUT_SIZE ? MAX_ZOOM_OUT_SIZE
				: (mTextSize - THE_SIZE_OF_PER_ZOOM);
		if (mTextSize <= MAX_ZOOM_OUT_SIZE) {
			mTextSize = MAX_ZOOM_OUT_SIZE;
		}
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
	}

	private ScaleGestureDetector mScaleDetector;

	private GestureDetector mGestureDetector;

	private Handler mUiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ZOOM_IN:
				// Only tb_email is resized by zoomIn; the other two views copy the new mTextSize
				// so all three stay the same size.
				zoomIn(tb_email);
				about_weibo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
				about_weixin.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

				tb_email.invalidate();
				about_weixin.invalidate();
				about_weibo.invalidate();
				break;
			case ZOOM_OUT:
				zoomOut(tb_email);
				about_weixin.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
				about_weibo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

				tb_email.invalidate();
				about_weixin.invalidate();
				about_weibo.invalidate();
				break;
			default:
				break;
			}
		}
	};

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean b = false;
		mScaleDetector.onTouchEvent(ev);
		final int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:

			mGestureDetector.onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			mGestureDetector.onTouchEvent(ev);
			break;

		case MotionEvent.ACTION_UP: {

			mGestureDetector.onTouchEvent(ev);

			Message msg = Message.obtain();
			msg.what = mZoomMsg;
			mUiHandler.sendMessage(msg);
			mZoomMsg = -1;
			break;
		}
		default:
			b = true;
		}
		return b;
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// The scale detector sees every event before the switch, including second-finger down and
		// up events, which carry pointer index bits in getAction() and so land in the default
		// branch.
		mScaleDetector.onTouchEvent(ev);

		final int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mGestureDetector.onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			mGestureDetector.onTouchEvent(ev);
			break;

		case MotionEvent.ACTION_UP: {
			mGestureDetector.onTouchEvent(ev);
			Message msg = Message.obtain();
			// Sends whatever the pinch left in mZoomMsg and then clears it, so each lift applies
			// at most one step however far the fingers moved.
			msg.what = mZoomMsg;
			mUiHandler.sendMessage(msg);
			mZoomMsg = -1;
			break;
		}
		case MotionEvent.ACTION_CANCEL:
			mGestureDetector.onTouchEvent(ev);
			break;
		default:
			if (mGestureDetector.onTouchEvent(ev)) {
				return true;
			}
		}
		return true;
	}

	private class MyScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float scale = detector.getScaleFactor();
			// Per-event factors between 0.999999 and 1.00001 are ignored so a pause mid-pinch
			// keeps the last direction; mScaleFactor is never reset, so a pinch that never moves
			// past these bounds reuses the previous direction.
			if (scale < 0.999999 || scale > 1.00001) {
				mScaleFactor = scale;
			}
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {

			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			float scale = detector.getScaleFactor();

			// The direction comes from the last significant per-event factor, not from the total
			// change over the pinch.
			if (mScaleFactor > 1.0f) {
				mZoomMsg = ZOOM_IN;
			} else if (mScaleFactor < 1.0f) {

				mZoomMsg = ZOOM_OUT;
			}
		}

	}
}
