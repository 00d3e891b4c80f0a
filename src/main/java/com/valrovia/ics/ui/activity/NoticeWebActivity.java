/*
 * Displays a notice in a WebView, loading the "mid" extra directly as the URL. onCreate wires the
 * views and a progress callback that shows the progress bar in place of the WebView until loading
 * reaches 100. It also sets a client that holds back network images until the page finishes and
 * hands mailto: and tel: links to other apps. onResume starts loading, with JavaScript enabled,
 * only while the WebView has no URL yet. The title-bar back button and the Back key both step back
 * through WebView history before closing the screen.
 */
package com.valrovia.ics.ui.activity;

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

public class NoticeWebActivity extends BaseActivity
{
	private Bundle bundle = null;
	private String url = null;
	private WebView myWebView = null;
	private ImageView mBackBtn;
	private TextView mBackTitleName;
	private ProgressBar progressBar;
	private final static LogProxy log_web = LogManager.getLog("NoticeWebActivity");
	private String mid = null;
	private String id = null;
	private final static int FILECHOOSER_RESULTCODE = 1;
	private final static int TAKEPHOTO_RESULTCODE = 2;
	private ValueCallback<Uri> mUploadMessage;
	private long type;// 分享类型
	private long upNum;// 点赞人数
	private boolean hasup; // 是否点赞
	private long state;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_notice_web);
		myWebView = (WebView) findViewById(R.id.webview_web);
		progressBar = (ProgressBar) findViewById(R.id.query_progressbar);
		mBackBtn = (ImageView) findViewById(R.id.back_title_id);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackTitleName = (TextView) findViewById(R.id.back_title_name);
		bundle = getIntent().getExtras();
		// Without extras url stays null, so loadUrl never loads anything and only the empty
		// WebView is shown.
		if (bundle != null)
		{
			mid = bundle.getString("mid");
			url = mid;
			mBackTitleName.setText("通告详情");
		}
		myWebView.getSettings().setGeolocationEnabled(true);
		// Network images are blocked during loading and unblocked in onPageFinished.
		myWebView.getSettings().setBlockNetworkImage(true);// 把图片加载放在最后来加载渲染

		myWebView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int progress)
			{
				log_web.debug("progress =" + progress);
				// Below 100 the WebView stays hidden behind the progress bar; at 100 it is shown
				// and takes focus.
				if (progress == 100)
				{
					myWebView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					myWebView.setFocusable(true);
					myWebView.requestFocus();
					myWebView.requestFocusFromTouch();
				} else
				{
					progressBar.setVisibility(View.VISIBLE);
					myWebView.setVisibility(View.GONE);
				}
			}
		});
		myWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				// Shows the error description as a toast and hides the WebView; the progress bar
				// is left to the progress callback.
				Toast.makeText(NoticeWebActivity.this, description, Toast.LENGTH_SHORT).show();
				myWebView.setVisibility(View.GONE);
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				myWebView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				myWebView.getSettings().setBlockNetworkImage(false);
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// mailto: and tel: links go to another app, and true tells the WebView not to load
				// them. If no app handles one, it is only logged.
				if (url.startsWith("mailto:") || url.startsWith("tel:"))
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try
					{
						startActivity(intent);
					} catch (ActivityNotFoundException e)
					{
						log_web.debug("no activity for " + url);
					}
				} else
				{
					// Any other link is loaded in this same WebView, so it stays inside the screen
					// and adds to its back history.
					view.loadUrl(url);
					return false;
				}
				return true;
			}
		});
		mBackBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Walks back through pages opened inside the WebView first, and closes the screen
				// only when there is no earlier page.
				if (myWebView.canGoBack())
				{
					myWebView.goBack(); // goBack()表示返回上一级H5页面
				} else
				{
					finish();
				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returns true in both branches, so Back never reaches the default handling here.
		if ((keyCode == KeyEvent.KEYCODE_BACK))
		{
			if (myWebView.canGoBack())
			{
				myWebView.goBack(); // goBack()表示返回上一级H5页面

			} else
			{
				finish();
			}
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	private void loadUrl()
	{
		// JavaScript is enabled just before the first load; a null or empty url leaves the WebView
		// blank.
		if (!StringHelper.isNullOrEmpty(url))
		{
			myWebView.getSettings().setJavaScriptEnabled(true);
			myWebView.loadUrl(url);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		defaultFinish();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("通告详情"); // 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("通告详情"); // 统计页面
		MobclickAgent.onResume(this);
		// Loads only while nothing is shown, so coming back keeps the page the user was on.
		if (myWebView.getUrl() == null)
		{
			loadUrl();
		}
	}
}
