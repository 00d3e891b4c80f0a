/*
 * Shows one web page in an embedded WebView, with the address and title taken from the launching
 * intent's "url" and "title" extras. onCreate wires up the views and the WebView clients, but the
 * page is first loaded from onResume, which calls loadUrl only while the WebView has no address
 * yet. The chrome client swaps between a progress bar and the page as the load progresses. The
 * view client lifts the image block once a page finishes and routes link clicks. The title-bar
 * back button and the hardware back key follow one rule: step back through the WebView history, or
 * close the activity when there is none.
 */
package com.valrovia.ics.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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

public class ZheKouWebActivity extends BaseActivity{

	private static final LogProxy log_web = LogManager.getLog("MeiShiWebActivity");

	private Bundle bundle=null;

	private String url=null;
	private WebView myWebView=null;
	private ProgressBar progressBar;
	private ImageView mBackBtn;
	private TextView mBackTitleName;
	private String titelName=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);

		setContentView(R.layout.activity_zhekou_web);
		myWebView = (WebView) findViewById(R.id.webview_web);
		progressBar = (ProgressBar) findViewById(R.id.query_progressbar);

		mBackBtn = (ImageView) findViewById(R.id.back_title_id);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackTitleName = (TextView) findViewById(R.id.back_title_name);

		//接收传入的参数
		bundle=this.getIntent().getExtras();
		// Without extras, url stays null, so loadUrl does nothing and the page stays blank; the
		// title text is also left unset.
		if(bundle != null){
			url=bundle.getString("url");
			titelName=bundle.getString("title");
			mBackTitleName.setText(titelName);

		}
		myWebView.getSettings().setGeolocationEnabled(true);
		// Network images stay blocked until onPageFinished lifts the block, so the page's text
		// appears before its images are fetched.
		myWebView.getSettings().setBlockNetworkImage(true);
		myWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view,int progress) {
				log_web.debug("progress ="+progress);
				// Any value below 100 hides the page behind the progress bar; at 100 the page is
				// shown and takes focus so it receives keys and touches.
				if (progress == 100) {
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
			//获取页面资源失败，显示为空白页面
			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				Toast.makeText(ZheKouWebActivity.this,
						description, Toast.LENGTH_SHORT).show();
				myWebView.setVisibility(View.GONE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				myWebView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				myWebView.getSettings().setBlockNetworkImage(false);
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading( WebView view, String url) {
				boolean returnValue=false;
				// Both branches return true, so WebView never follows a link by itself. mailto:
				// and tel: links go to whatever app handles ACTION_VIEW, and a missing handler is
				// only logged. Every other link is loaded into this same view, so navigation stays
				// inside the activity.
				if (url.startsWith("mailto:") || url.startsWith("tel:")) { //发邮件、打电话交给系统处理

					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						log_web.debug("no activity for "+url);
					}
					returnValue=true;
				} else {
					view.loadUrl(url);
					returnValue=true;
				}
				return returnValue;
			}
		});

		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		boolean returnValue=true;
		// The back key is always consumed (true is returned), whether it steps back or closes the
		// activity; other keys fall through to the base class.
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			if (myWebView.canGoBack()) {
				myWebView.goBack();
			}else{
				finish();
			}
		}else{
			returnValue= super.onKeyDown( keyCode, event );
		}
		return returnValue;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		defaultFinish();
	}

	@Override
	public void onPause() {
		super.onPause();
		// String concatenation turns a missing title into the text "null", so the analytics page
		// name is never a null reference.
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

	private void loadUrl(){
		if(!StringHelper.isNullOrEmpty(url)){
			// JavaScript is switched on only here, just before the load; an empty or missing url
			// skips both steps.
			myWebView.getSettings().setJavaScriptEnabled(true);
			myWebView.loadUrl(url);}
	}


}
