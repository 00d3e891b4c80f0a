/*
 * Shows a web page in a WebView under a title bar with a back button. onCreate reads a URL and a
 * title from the launching intent's extras, turns on JavaScript, keeps link navigation inside the
 * same WebView, and loads the URL only when it is non-empty. The title-bar button and the hardware
 * back key both step back through the WebView history first. When no history is left, the button
 * finishes the screen and the key falls through to the default handling.
 */
package com.valrovia.ics.ui.activity.addactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;

public class WebNewActivity extends BaseActivity {
	
	private Bundle bundle = null;
	private String url = null;
	private ImageView mBackBtn;
	private TextView mBackTitleName;
	private String titelName = null;
	WebView mWebView;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_newactivity);
		mWebView = (WebView) findViewById(R.id.webview_web);
		mBackBtn = (ImageView) findViewById(R.id.back_title_id);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackTitleName = (TextView) findViewById(R.id.back_title_name);
		bundle = getIntent().getExtras();
		if(bundle != null){
			// Both values stay null when the intent has no extras, and getString also returns null
			// for a missing key.
			url = bundle.getString("query_url");
			titelName = bundle.getString("query_title");
			mBackTitleName.setText(titelName);
		}
		mWebView.getSettings().setJavaScriptEnabled(true);
		final Activity activity = this;
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// WebView reports progress as 0–100 but Activity.setProgress expects 0–10000, so a
				// progress of 50 becomes 5000.
				activity.setProgress(progress * 100);
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this same view and returning true keeps navigation inside
				// the WebView instead of passing the link to another app.
				view.loadUrl(url);
				return true;
			}
		});
		
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(mWebView.canGoBack()){
					mWebView.goBack();
				}else{
					finish();
				}
			}
		});
		
		// With no URL the page stays blank; only the title and back button work.
		if(!StringHelper.isNullOrEmpty(url)){
			mWebView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any other key, or back with no history left, goes to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
