/*
 * Shows a web page whose address and title come from the intent extras "creditsUrl" and
 * "creditsTitle", switching between the web layout and a shared panel used for both loading and
 * error states. The mLoadFailed flag ties the callbacks together: onReceivedError sets it,
 * onPageStarted clears it, and the progress and finish callbacks and onResume consult it. Loading
 * starts in onResume, not onCreate, and only when no page is loaded yet or the last load failed.
 * The title-bar back button and the hardware back key step back through web history before
 * leaving, and each resume and pause reports a named page to MobclickAgent.
 */
package com.valrovia.ics.ui.activity.addactivity.ctedit;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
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
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

public class CreditsWebViewActivity extends BaseActivity {
	private static final LogProxy log_web = LogManager
			.getLog("CreditsWebViewActivity");
	private ImageView mBackBtn;
	private TextView mBackTitleName;
	private View webview_ly;
	private View errorView;
	private ProgressBar error_progress;
	private TextView error_tip;

	private Bundle bundle = null;
	private String strurl = null;
	private String strtitle = null;
	private WebView myWebView = null;
	private String titelName = null;
	/**
	 * Once set, progress and finish callbacks leave the error panel in place until the next
	 * onPageStarted clears it.
	 */
	private boolean mLoadFailed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.push_webview);
		mBackBtn = (ImageView) findViewById(R.id.back_title_id);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackTitleName = (TextView) findViewById(R.id.back_title_name);
		webview_ly = findViewById(R.id.webview_ly);
		errorView = findViewById(R.id.error_tip);
		error_progress = (ProgressBar) findViewById(R.id.error_progress);
		error_tip = (TextView) findViewById(R.id.error_tip_tv);
		myWebView = (WebView) findViewById(R.id.webview_web);
		bundle = getIntent().getExtras();
		if (bundle != null) {
			strurl = bundle.getString("creditsUrl");
			strtitle = bundle.getString("creditsTitle");

		}
		// Falls back to the title "智慧社区" when the extra is missing or empty.
		if (!StringHelper.isNullOrEmpty(strtitle)) {
			mBackTitleName.setText(strtitle);
		} else {
			mBackTitleName.setText("智慧社区");
		}
		myWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				log_web.debug("progress =" + progress);
				// Only a full 100 without a load error reveals the page and gives it focus so it can
				// take input. Any lower value shows the loading panel with its spinner again unless
				// the load failed.
				if (progress == 100) {
					if (!mLoadFailed) {
						showwebView();
					}
					myWebView.setFocusable(true);
					myWebView.requestFocus();
					myWebView.requestFocusFromTouch();
				} else if (!mLoadFailed) {
					loadWebView();
				}
			}

			// Replaces the default alert with a dialog titled "提示"; the dialog cannot be
			// cancelled, so the only way out is OK, which calls result.confirm and lets the page's
			// script continue, and returning true tells the WebView the alert was handled.
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				AlertDialog.Builder b = new AlertDialog.Builder(CreditsWebViewActivity.this);
				b.setTitle("提示");
				b.setMessage(message);
				b.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						});

				b.setCancelable(false);
				b.create();
				b.show();
				return true;
			}
		});
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Shows the error description as a toast, then sets the flag before switching
				// panels so later progress updates do not replace the error panel.
				Toast.makeText(CreditsWebViewActivity.this, description,
						Toast.LENGTH_SHORT).show();
				mLoadFailed = true;
				showErrorView();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Clearing the flag here lets a new navigation or a retry after an error show the
				// page again.
				mLoadFailed = false;
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Skipping showwebView after an error keeps the error panel visible even though
				// the page reports finished.
				if (!mLoadFailed) {
					showwebView();
				}
				super.onPageFinished(view, url);
			}
		});

		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps back in web history while there is any, and closes the activity only from
				// the first page.
				if (myWebView.canGoBack()) {
					myWebView.goBack();
				} else {
					finish();
				}
			}
		});
	}

	/**
	 * Hides the web layout and shows the panel with its spinner and the loading text.
	 */
	private void loadWebView() {
		webview_ly.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		error_progress.setVisibility(View.VISIBLE);
		error_tip.setText("正在拼命加载中...");
	}

	/**
	 * Shows the panel without its spinner and leaves the panel text as it was.
	 */
	private void hidewebView() {
		webview_ly.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		error_progress.setVisibility(View.INVISIBLE);
	}

	private void showwebView() {
		webview_ly.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
	}

	/**
	 * Uses the same panel as loading, with the spinner still visible, but with the failure text.
	 */
	private void showErrorView() {
		webview_ly.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		error_progress.setVisibility(View.VISIBLE);
		error_tip.setText("加载失败，请稍后在试");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("积分兑换网页");
		MobclickAgent.onResume(this);
		// Loading only while the WebView has no page, or its last load failed, keeps the navigation
		// state when the activity resumes.
		if (myWebView.getUrl() == null || mLoadFailed) {
			loadUrl();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("积分兑换网页");
		MobclickAgent.onPause(this);
	}

	/**
	 * The back key is always consumed: it goes back in web history when possible and otherwise
	 * ends the activity through defaultFinish.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (myWebView.canGoBack()) {
				myWebView.goBack();
			} else {
				defaultFinish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadUrl() {
		if (!StringHelper.isNullOrEmpty(strurl)) {
			// JavaScript is enabled right before the first load, so it is on for every page the
			// view shows.
			myWebView.getSettings().setJavaScriptEnabled(true);
			myWebView.loadUrl(strurl);
		} else {
			showErrorView();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		defaultFinish();
	}
}
