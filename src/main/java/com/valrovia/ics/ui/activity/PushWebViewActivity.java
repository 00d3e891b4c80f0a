/*
 * Shows a web page named by the launching intent and swaps between that page, a loading
 * placeholder and a failure message while it loads. The URL, title and a flag come from the intent
 * extras in onCreate, and loading starts from onResume through loadUrl. The WebViewClient and
 * WebChromeClient share the mLoadFailed flag: an error sets it, the start of a page clears it, and
 * while it is set the progress and finish callbacks leave the failure view in place. The title-bar
 * back button and the back key both step back through the WebView history before they leave the
 * screen.
 */
package com.valrovia.ics.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.smsmessage.PullMessage;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

public class PushWebViewActivity extends BaseActivity {

	private static final LogProxy log_web = LogManager.getLog("PushWebViewActivity");

	private ImageView mBackBtn;
	private TextView mBackTitleName;

	private Bundle bundle = null;

	private String strurl = null;
	private String strtitle = null;
	private String strFlag = null;
	private WebView myWebView = null;

	private String titelName = null;
	private View webview_ly, errorView;
	private ProgressBar error_progress;
	private TextView error_tip;
	/**
	 * Set by onReceivedError and cleared by onPageStarted; onResume also reloads while it is set,
	 * so returning to the screen retries a failed page.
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

		webview_ly = (View) findViewById(R.id.webview_ly);
		errorView = (View) findViewById(R.id.error_tip);
		error_progress = (ProgressBar) findViewById(R.id.error_progress);
		error_tip = (TextView) findViewById(R.id.error_tip_tv);
		// 实例化myWebView  
		myWebView = (WebView) findViewById(R.id.webview_web);

		// With no extras the URL stays null, so loadUrl shows the failure view without a request,
		// and the title falls back to "详情".
		bundle = getIntent().getExtras();
		if (bundle != null) {
			strurl = bundle.getString("pushUrl");
			strtitle = bundle.getString("pushtitleStr");
			strFlag = bundle.getString("pushmessagefalg");
		}

		if (!StringHelper.isNullOrEmpty(strtitle)) {
			mBackTitleName.setText(strtitle);
		} else {
			mBackTitleName.setText("详情");
		}

		// Any progress below 100 hides the page behind the loading placeholder. At 100 the page is
		// revealed and given focus so key and touch input reach it. After a load error the failure
		// view stays.
		myWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				log_web.debug("progress =" + progress);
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
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
				AlertDialog.Builder b = new AlertDialog.Builder(PushWebViewActivity.this);
				b.setTitle("提示");
				b.setMessage(message);
				b.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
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
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Shows the error description as a toast, then sets the flag before switching
				// views so later progress callbacks keep the failure view.
				Toast.makeText(PushWebViewActivity.this, description, Toast.LENGTH_SHORT).show();
				mLoadFailed = true;
				showErrorView();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Cleared at the start of every navigation so a retry or a new link after a
				// failure can reveal the page again.
				mLoadFailed = false;
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (!mLoadFailed) {
					showwebView();
				}
				super.onPageFinished(view, url);

			}
		});

		// 添加返回按钮监听
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// History first: each press goes back one page, and the screen closes only once
				// there is nothing left to go back to.
				if (myWebView.canGoBack()) {
					myWebView.goBack();
				} else {
					finish();
				}
			}
		});

	}

	/**
	 * Loading placeholder: it reuses the failure container, with the spinner and a loading message
	 * in place of the page.
	 */
	private void loadWebView() {
		webview_ly.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		error_progress.setVisibility(View.VISIBLE);
		error_tip.setText("正在拼命加载中...");
	}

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
	 * Same container as the placeholder, but with the failure text; the spinner is left visible.
	 */
	private void showErrorView() {
		webview_ly.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		error_progress.setVisibility(View.VISIBLE);
		error_tip.setText("加载失败，请稍后在试");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, and every other key goes to the base class. Once the
		// history is used up, a non-empty flag just finishes the screen, while an empty or missing
		// flag first opens PullMessage and then finishes.
		boolean handler = false;
		log_web.debug("strFlag = " + strFlag);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (myWebView.canGoBack()) {
				myWebView.goBack(); //goBack()表示返回WebView的上一页面
			} else {
				if (!StringHelper.isNullOrEmpty(strFlag)) {
					defaultFinish();
				} else {
					openActivity(PullMessage.class);
					defaultFinish();
				}
			}
			handler = true;
		} else {
			handler = super.onKeyDown(keyCode, event);
		}
		return handler;
	}

	private void loadUrl() {
		// JavaScript is enabled just before the first load, so the onJsAlert handler above can
		// receive alerts.
		if (!StringHelper.isNullOrEmpty(strurl)) {
			WebSettings webSettings = myWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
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

	@Override
	public void onResume() {
		super.onResume();

		// Page name for analytics; it is paired with onPageEnd under the same name in onPause.
		MobclickAgent.onPageStart("推送网页详情");
		MobclickAgent.onResume(this);

		// Loads only while nothing is shown or the last load failed, so coming back keeps the page
		// the user was on.
		if (myWebView.getUrl() == null || mLoadFailed) {
			loadUrl();
		}
	}
	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("推送网页详情");
		MobclickAgent.onPause(this);
	}
}
