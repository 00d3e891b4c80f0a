/*
 * Shows a web page whose address and title arrive as the intent extras "query_url" and
 * "query_title". The page is loaded from onResume only while the WebView holds no URL, and
 * JavaScript is switched on just before that load. While the page loads, the progress bar replaces
 * the WebView, and network images stay blocked until a page finishes so that the text appears
 * first. Links stay inside the WebView except mailto: and tel:, which go to other apps. Both the
 * title-bar back button and the back key walk the page history before closing the activity.
 */
package com.valrovia.ics.ui.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们点击链接跳转
 * 
 */
@SuppressLint("JavascriptInterface")
public class AboutUsWebActivity extends BaseActivity {

	private static final int FILECHOOSER_RESULTCODE = 1;
	private static final int TAKEPHOTO_RESULTCODE = 2;
	private ValueCallback<Uri> mUploadMessage;

	private ImageView mBackBtn;
	private TextView mBackTitleName;

	private Bundle bundle = null;
	private boolean hasup;
	private long upNum;
	private long state;
	private long type;
	private String url = null;
	private WebView myWebView = null;
	private ProgressBar progressBar;
	private String titelName = null;
	private String id = null;
	private static final LogProxy log_web  = LogManager.getLog("MeiShiWebActivity");
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_aboutus_web);
		myWebView = (WebView) findViewById(R.id.webview_web);
		progressBar = (ProgressBar) findViewById(R.id.query_progressbar);
		mBackBtn = (ImageView) findViewById(R.id.back_title_id);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackTitleName = (TextView) findViewById(R.id.back_title_name);
		bundle = getIntent().getExtras();

		// Without extras, url and titelName stay null, so loadUrl loads nothing and the analytics
		// page name becomes the text "null".
		if (bundle != null) { // 判断是否有传值
			url = bundle.getString("query_url");
			titelName = bundle.getString("query_title");
			@SuppressWarnings("unused")
			boolean flag = bundle.getBoolean("query_flag");
			mBackTitleName.setText(titelName);
		}
		myWebView.getSettings().setGeolocationEnabled(true);

		myWebView.getSettings().setBlockNetworkImage(true);
		myWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				log_web.debug("progress ="+newProgress);
				// Focus is handed to the page only once loading reaches 100, so key and touch
				// input reach it after it is shown.
				if (newProgress == 100) {
					myWebView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					myWebView.setFocusable(true);
					myWebView.requestFocus();
					myWebView.requestFocusFromTouch();
				} else {
					progressBar.setVisibility(View.VISIBLE);
					myWebView.setVisibility(View.GONE);
				}

			}
		});

		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(AboutUsWebActivity.this, description,
						Toast.LENGTH_SHORT).show();
				myWebView.setVisibility(View.GONE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				myWebView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				// Lifts the image block set before loading, so images are fetched only after the
				// first page finishes.
				myWebView.getSettings().setBlockNetworkImage(false);
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean ret = false;
				// Returning true in both branches stops WebView from handling the URL itself;
				// other links are loaded into this same view, and a mailto: or tel: link with no
				// app to open it is only logged.
				if (url.startsWith("mailto:") || url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						log_web.debug("no activity for " + url);
					}
					ret = true;
				} else {
					view.loadUrl(url);
					ret = true;
				}
				return ret;
			}

		});

		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same rule as onKeyDown, so the on-screen back button and the hardware back key
				// behave alike.
				if (myWebView.canGoBack()) {
					myWebView.goBack();
				} else {
					finish();
				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (myWebView.canGoBack()) {
				myWebView.goBack();
			} else {
				finish();
			}

			// The back key is always consumed here, so the default back handling never runs.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	private void loadUrl() {
		// A null or empty url skips the load entirely.
		if (!StringHelper.isNullOrEmpty(url)) {
			myWebView.getSettings().setJavaScriptEnabled(true);
			myWebView.loadUrl(url);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		defaultFinish();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(""+titelName);
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(""+titelName);
		MobclickAgent.onResume(this);
		// Loads only while nothing is shown, so coming back keeps the page the user was on.
		if (myWebView.getUrl() == null) {
			loadUrl();
		}
	}
}
