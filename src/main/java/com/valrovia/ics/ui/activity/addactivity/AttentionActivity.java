/*
 * Shows one of two follow screens, chosen by the intent's "Attention" int (1 or 2), each with a
 * title, a QR image and two texts, plus a button that writes an image to external storage as a
 * PNG. A two-finger pinch resizes the first text in fixed steps. When a pinch ends, the scale
 * detector records a direction in mZoomMsg. The next finger-up event posts that value to
 * mUiHandler, which applies zoomIn or zoomOut. mZoomMsg is reset to -1 after each finger-up, so a
 * plain tap posts a message that the handler ignores.
 */
package com.valrovia.ics.ui.activity.addactivity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AttentionActivity extends BaseActivity {

	private Button btn_save;
	private TextView textView;
	private EditText edit;
	private ScaleGestureDetector mScaleDetector;
	/**
	 * Holds the last scale factor that differed from 1; onScaleEnd uses only which side of 1 it
	 * falls on, not its size.
	 */
	private float mScaleFactor = 1.f;
	private GestureDetector mGestureDetector;
	/**
	 * Message codes posted to mUiHandler; any other value, including mZoomMsg's default of -1, is
	 * ignored.
	 */
	private static final int ZOOM_IN = 4;
	private static final int ZOOM_OUT = 5;
	private final int MAX_ZOOM_IN_SIZE = 60;
	private final int MAX_ZOOM_OUT_SIZE = 20;
	private final int THE_SIZE_OF_PER_ZOOM = 9;
	/**
	 * Text size in pixels. From 27, successive zoom-ins give 36, 45, 54 and then 60; the first
	 * zoom-out gives 18, which is clamped to 20.
	 */
	private float mTextSize = 27;
	private int mZoomMsg = -1;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("关注微信/易信");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("关注微信/易信");
		MobclickAgent.onPause(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.attention_activity);

		textView = (TextView) findViewById(R.id.attentiton_tv1);
		TextView textView1 = (TextView) findViewById(R.id.attentiton_tv2);
		ImageView attentiton_image = (ImageView) findViewById(R.id.attentiton_image);

		Bundle bd = this.getIntent().getExtras();
		// Values other than 1 and 2 leave the layout's default title, image and texts in place and
		// skip initTitleBackTop.
		final int attentionType = bd.getInt("Attention");

		if (attentionType == 1) {
			initTitleBackTop("关注微信");
			attentiton_image.setImageResource(R.drawable.erweima_weixin);
			textView.setText(getResources().getString(R.string.attentiton_weixin));
			textView1.setText(getResources().getString(R.string.attentiton_weixin2));
		} else if (attentionType == 2) {
			initTitleBackTop("关注易信");
			attentiton_image.setImageResource(R.drawable.erweima_yixin);
			textView.setText(getResources().getString(R.string.attentiton_yixin));
			textView1.setText(getResources().getString(R.string.attentiton_yixin2));
		}

		btn_save = (Button) findViewById(R.id.btn_save);

		// Both types save this one resource, decoded, compressed to PNG bytes in memory and
		// decoded again into a fresh bitmap; the QR image set on screen is a different resource.
		Bitmap bitmap = BitmapFactory.decodeResource(
				getApplicationContext().getResources(),
				R.drawable.erwei__big_icon);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] byteArray = baos.toByteArray();
		final Bitmap temp = BitmapFactory.decodeByteArray(byteArray, 0,
				byteArray.length);
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (attentionType == 1) {
					saveMyBitmap("智慧社区_微信二维码", "保存成功 sdcard/智慧社区_微信二维码.png",
							temp);
				} else if (attentionType == 2) {
					saveMyBitmap("智慧社区_易信二维码", "保存成功 sdcard/智慧社区_易信二维码.png",
							temp);
				}

			}
		});
	}

	private void saveMyBitmap(String bitName, String showtitle, Bitmap mBitmap) {
		// The file goes in the external storage folder. A failed createNewFile is ignored because
		// opening the stream creates or truncates the file anyway.
		File f = new File(Environment.getExternalStorageDirectory(), bitName + ".png");
		try {
			f.createNewFile();
		} catch (IOException e) {
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 文件无法打开时不再写入
		if (fOut == null) {
			return;
		}
		// Quality 100 has no effect for lossless PNG. The success toast appears only if flush
		// succeeds, and close is attempted either way.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
			showToast(showtitle);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void initTitleBackTop(String str) {
		TextView title = (TextView) findViewById(R.id.back_title_name);
		title.setText("" + str);
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Carriage returns in the first text are displayed as invisible characters rather than
		// line breaks.
		textView.setTransformationMethod(HideReturnsTransformationMethod
				.getInstance());

		// Any exception from setTextIsSelectable is only printed, and setup continues.
		try {
			textView.setTextIsSelectable(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mScaleDetector = new ScaleGestureDetector(this, new MyScaleListener());

		mGestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
				});

		// Double taps get no listener, and the empty gesture listener produces no actions; the
		// detector is only fed events.
		mGestureDetector.setOnDoubleTapListener(null);
	}

	private void zoomIn() {
		// 设置textview的字体大小
		mTextSize = mTextSize + THE_SIZE_OF_PER_ZOOM <= MAX_ZOOM_IN_SIZE ? mTextSize + THE_SIZE_OF_PER_ZOOM
				: MAX_ZOOM_IN_SIZE;
		// With a size of 54 the sum 63 passes 60, so the size becomes 60, and this check keeps it
		// there.
		if (mTextSize >= MAX_ZOOM_IN_SIZE) {
			mTextSize = MAX_ZOOM_IN_SIZE;
		}
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
	}

	private void zoomOut() {
		// 设置textview的字体大小
		mTextSize -= THE_SIZE_OF_PER_ZOOM;
		// From 27 the step gives 18, which is below 20, so the size becomes 20; further zoom-outs
		// stay at 20.
		mTextSize = mTextSize < MAX_ZOOM_OUT_SIZE ? MAX_ZOOM_OUT_SIZE
				: mTextSize;
		if (mTextSize <= MAX_ZOOM_OUT_SIZE) {
			mTextSize = MAX_ZOOM_OUT_SIZE;
		}
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
	}

	/**
	 * Zoom changes are posted here instead of being applied inside the touch callback, so they run
	 * after the current event finishes. The handler uses the looper of the thread that creates the
	 * activity.
	 */
	private Handler mUiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ZOOM_IN:
				zoomIn();
				textView.invalidate();
				break;
			case ZOOM_OUT:
				zoomOut();
				textView.invalidate();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Dispatches zoom steps the same way as onTouchEvent, but returns true for any action other
	 * than down, move and up.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		mScaleDetector.onTouchEvent(ev);
		final int action = ev.getAction();
		boolean result = false;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mGestureDetector.onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			mGestureDetector.onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_UP:
			mGestureDetector.onTouchEvent(ev);
			Message msg = Message.obtain();
			msg.what = mZoomMsg;
			mUiHandler.sendMessage(msg);
			mZoomMsg = -1;
			break;
		default:
			result = true;
			break;
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The scale detector sees each event first, so a pinch that ends on this event has already
		// set mZoomMsg before the finger-up posts it.
		mScaleDetector.onTouchEvent(ev);
		final int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mGestureDetector.onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			mGestureDetector.onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_UP:
			mGestureDetector.onTouchEvent(ev);
			Message msg = Message.obtain();
			msg.what = mZoomMsg;
			mUiHandler.sendMessage(msg);
			mZoomMsg = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			mGestureDetector.onTouchEvent(ev);
			break;
		default:
			mGestureDetector.onTouchEvent(ev);
			break;
		}
		return true;
	}

	private class MyScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float scale = detector.getScaleFactor();
			// Factors within a tiny band around 1 count as no change and keep the previous value.
			if (scale < 1 - 0.000001 || scale > 1 + 0.00001) {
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
			detector.getScaleFactor();
			// An exact factor of 1 leaves mZoomMsg unchanged. mScaleFactor is not reset, so it
			// carries over into the next pinch.
			if (mScaleFactor > 1) {
				mZoomMsg = ZOOM_IN;
			} else if (mScaleFactor < 1) {
				mZoomMsg = ZOOM_OUT;
			}
		}
	}
}
