/*
 * Shows a web page whose URL and title arrive as intent extras, inside a WebView that stays hidden
 * behind a progress bar until loading reaches 100 percent. onCreate only reads the extras and
 * wires up the chrome client, the web view client and the back button. The page itself is loaded
 * from onResume, which calls loadUrl only while the WebView has no current URL, so coming back to
 * the screen doesn't reload it. Network images stay blocked until onPageFinished, so text shows
 * first. Links open in the same WebView, except mailto: and tel: links, which go to the system;
 * both the back button and the back key step through WebView history before finishing the
 * activity.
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
 * 
 * <p>
 * 美食WebActivity
 * </p>
 * 
 */
public class MeiShiWebActivity extends BaseActivity {
	/**
	 * Extras of the launching intent; when it is null, url stays null and loadUrl never loads
	 * anything.
	 */
	private Bundle bundle = null;
	private String url = null;
	private WebView myWebView = null;
	private String titelName = null;
	private String id = null;
	
	
	private ValueCallback<Uri> mUploadMessage;
	private ImageView mBackBtn;
	private final static int FILECHOOSER_RESULTCODE=1;
	private final static int TAKEPHOTO_RESULTCODE=2;
    // 标题栏的名称
	private TextView mBackTitleName;
	private long type,upNum,state;
	private boolean hasup;
	private ProgressBar progressBar;
	
	/**
	 * Logger for progress values and for links that no installed app can open.
	 */
	private static final LogProxy log_web = LogManager.getLog("MeiShiWebActivity");

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_meishi_web);
		
		myWebView=(WebView) findViewById(R.id.webview_web);
		progressBar=(ProgressBar) findViewById(R.id.query_progressbar);
		
		mBackBtn =(ImageView) findViewById(R.id.back_title_id);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackTitleName = (TextView) findViewById(R.id.back_title_name);
		
		
		// Both extras are optional: a missing title leaves the header text empty, and a missing
		// url leaves the WebView blank.
		bundle=getIntent().getExtras();
		if(bundle!=null){
			url=bundle.getString("meishi_url");
			titelName=bundle.getString("meishi_title");
			mBackTitleName.setText(titelName);
		}
		
		
		myWebView.getSettings().setGeolocationEnabled(true);
		//先不显示网络下载图片
		myWebView.getSettings().setBlockNetworkImage(true);
		
		// 加载进度条
		myWebView.setWebChromeClient(new WebChromeClient() {
		 	   @Override
		 	    public void onProgressChanged(WebView view, int newProgress) {
			   log_web.debug("progress ="+newProgress);
		 	    // Any value below 100 hides the WebView again, so each new navigation swaps back
		 	    // to the progress bar until it completes.
		 	    if (newProgress==100) {
                    //网页加载完成
		 	    	myWebView.setVisibility(View.VISIBLE);
		 	    	progressBar.setVisibility(View.GONE);
		 	    	myWebView.setFocusable(true);
					myWebView.requestFocus();
					myWebView.requestFocusFromTouch();
		 	    } else{
                //加载中
		 	    	progressBar.setVisibility(View.VISIBLE);
		 	    	myWebView.setVisibility(View.GONE);
                }
		 	}
		});
		myWebView.setWebViewClient(new WebViewClient(){
			
			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				Toast.makeText(MeiShiWebActivity.this,description,Toast.LENGTH_SHORT).show();
				// Only the WebView is hidden here; the progress bar keeps the visibility set by
				// the progress callbacks.
				myWebView.setVisibility(View.GONE);
			}
			
			@Override
			public void onPageFinished( WebView view,  final String url) {
				myWebView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				myWebView.getSettings().setBlockNetworkImage(false);//加载完成后显示网络下载图片
				super.onPageFinished(view, url);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,String url){
				boolean flag=false;
				if (!url.startsWith("mailto:") && !url.startsWith("tel:")) {
		        	// 在当前WebView中打开
		        	view.loadUrl(url);
		        	flag=true;
		        }else{
		        	flag=true;
		        	// 邮件和电话链接交给系统处理
		        	Intent intent=new Intent("android.intent.action.VIEW", Uri.parse(url));
		        	// If no app handles the scheme, the link is only logged and the current page
		        	// stays as it is.
		        	try {
		        		startActivity(intent);
		        	} catch (ActivityNotFoundException e) {
		        		log_web.debug("no activity for "+url);
		        	}
		        }
				return flag;
			}
			
		});
		// 注册按钮的点击事件
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same history-first rule as onKeyDown, so the on-screen button and the hardware
				// key behave alike.
				if (myWebView.canGoBack()) {
					myWebView.goBack();
				}else{
					finish();
				}
			}
		});
		
	}
	

	
	/**
	 * catch the back pressed event to do the special action.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 重载点击事件，使用户在webview中点击后退链接时不会退出程序，而是返回上一个网页
		if ((keyCode == KeyEvent.KEYCODE_BACK) ) {	
			if (myWebView.canGoBack()){
				myWebView.goBack();

			}else{
				finish();
			}
			// Consuming the back key here stops super.onKeyDown from finishing the activity while
			// WebView history remains.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * JavaScript is switched on just before the first load; with a null or empty url nothing
	 * loads, getUrl stays null, and every onResume tries again.
	 */
	private void loadUrl() {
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
	
	/** 页面统计（不单独加） --begin */
	@Override
	public void onPause() 
	{
		super.onPause();
		// Concatenating with "" turns a null title into the text "null" instead of passing null to
		// the analytics call.
		MobclickAgent.onPageEnd(""+titelName);
		MobclickAgent.onPause(this);
	    
	}
	@Override
	public void onResume() 
	{
		super.onResume();
		MobclickAgent.onPageStart(""+titelName);
		MobclickAgent.onResume(this);
		// getUrl is null until the first load starts, so the page loads once on the first resume
		// and not again on later resumes.
		if (myWebView.getUrl() == null) {
			loadUrl();
		}
	}
	/** 页面统计（不单独加） --end */
	      
	
}
