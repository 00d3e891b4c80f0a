/*
 * Shows a web page named in the intent extras inside a WebView, with a loading bar, back
 * navigation through the page history and image upload from page file inputs. onCreate reads the
 * extras, configures the WebView and its two clients, and calls loadUrl last. When a page asks for
 * a file, an openFileChooser overload stores the page's callback in mUploadMessage and showAlert
 * offers gallery or camera. The choice comes back through onActivityResult, which hands the picked
 * or captured image to that callback and clears it. Cancelling the dialog, missing storage and an
 * activity result each deliver a value and set mUploadMessage to null.
 */
package com.valrovia.ics.ui.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class WebActivity extends BaseActivity {
	private ImageView mBackBtn;
	private TextView mBackTitleName;
    private WebView myWebView=null;
    private String titelName=null;
    private ProgressBar progressBar;
    private Bundle bundle=null;
    private String url =null;
    private boolean hasup;
    private String id =null;
    boolean blockLoadingNetworkImage=false;
    private long state,type,upNum;
    private static final LogProxy log_web = LogManager.getLog("WebActivity");
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);   
        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_web);
        // 映射。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。
        myWebView = (WebView)findViewById(R.id.webview_web);
        progressBar = (ProgressBar) findViewById(R.id.query_progressbar);
        mBackBtn = (ImageView) findViewById(R.id.back_title_id);
        mBackBtn.setVisibility(View.VISIBLE);
		mBackTitleName = (TextView) findViewById(R.id.back_title_name);
        bundle=this.getIntent().getExtras();
        
        // Without extras, url stays null and loadUrl loads nothing, leaving a blank page with only
        // the back button.
        if(bundle!=null){
        	id = bundle.getString("query_id");
        	url = bundle.getString("query_url");
        	titelName = bundle.getString("query_title");
        	state = bundle.getLong("query_state");
        	type = bundle.getLong("query_type");
        	upNum = bundle.getLong("query_upNum");
        	boolean falg = bundle.getBoolean("query_flag");
        	mBackTitleName.setText(titelName);
        	// When query_flag is false, the WebView gets wrap-content size with no margins,
        	// replacing the parameters from the layout file.
        	if(!falg){
        		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        	lp.setMargins(0, 0, 0, 0);
	        	myWebView.setLayoutParams(lp);
        	}

        	// The camera button appears only for an item that has an id, a state of 1 and a
        	// non-zero type. For example, state 1 with type 2 shows it, but state 0 does not.
        	if(id!=null&&state==1&&type!=0){
        		ImageView btn=(ImageView) findViewById(R.id.enter_sure);
        		btn.setImageResource(R.drawable.title_camera_btn_selectot);
        		btn.setVisibility(View.VISIBLE);
        		btn.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View arg0) {
    					openActivity(TakePhotosActivity.class);
    				}
    			});
        	}
        }
         myWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
         WebSettings setting=myWebView.getSettings();
         setting.setGeolocationEnabled(true);
     	 setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
         // 隐藏，加载完成之后显示
 	     myWebView.getSettings().setBlockNetworkImage(true);
 	     blockLoadingNetworkImage =true;
     	
         // 设置显示进度条和url
         myWebView.setWebChromeClient(new WebChromeClient() {
             public void onProgressChanged(WebView view, int progress) {
            	 log_web.debug("progress ="+progress);
                 // At 100 the page is shown and given focus so it takes key and touch input; any
                 // lower value hides the page behind the progress bar.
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
             
             // These overloads are not overrides of public methods. They match names that older
             // WebView versions look up, so all three share one path that saves the callback and
             // opens the picker.
             public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
             {
                 mUploadMessage = uploadMsg;
                 showAlert();
             }
                 
             public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                 mUploadMessage = uploadMsg;
                 showAlert();
             }

             // The capture hint is ignored; this form behaves the same as the two-argument one.
             public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                 openFileChooser(uploadMsg, acceptType);
             }
          // 新建dialog----------------------------------------------------------------------    
             public boolean onJsAlert(WebView view, String url,
            		 				String message, final JsResult result) {
            	 	// 创建AlertDialog Builder对话框
 		   AlertDialog.Builder builder = new AlertDialog.Builder(WebActivity.this); 
 		   
 		   builder.setTitle("提示");
 		   builder.setMessage(message);
 		   builder.setPositiveButton(android.R.string.ok, 
 				   					new DialogInterface.OnClickListener() {
							   
			   @Override
			   public void onClick(DialogInterface arg0, int arg1) {
				   result.confirm();
			   }
 		   		 });
 		   		builder.setCancelable(false);
		        builder.create();
		        builder.show();
		        
		        return true;
            	
            }
        });
        
         myWebView.setWebViewClient(new WebViewClient() {
        	 
        	 @Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        		// The error text is shown as a toast and the WebView is hidden, leaving the screen
        		// empty.
        		Toast.makeText(WebActivity.this, description, Toast.LENGTH_SHORT).show();
				myWebView.setVisibility(View.GONE);
			}
        	 
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		
        		myWebView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // Lifts the image block set in onCreate now that the page text has loaded.
                myWebView.getSettings().setBlockNetworkImage(false);
        		
        		super.onPageFinished(view, url);
        	}
        	
        	@Override
        	public void onPageStarted(WebView view, String url,
        			Bitmap favicon) {
        		super.onPageStarted(view, url, favicon);
        	}
        	
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
					 // mailto and tel links open in whichever app handles them; if no app exists,
					 // the failure is only logged. All other links load in this same WebView, and
					 // returning true keeps navigation inside the screen.
					 if (url.startsWith("mailto:") || url.startsWith("tel:")) { 
						 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
						 try {
							 startActivity(intent);
						 } catch (ActivityNotFoundException e) {
							 log_web.debug("no activity for "+url);
						 }
						return true;
					 }else{
						 	view.loadUrl(url);
						 	log_web.debug("fengx==="+url);
						return true;
					 }
					
					
			}
        });
         mBackBtn.setOnClickListener(new View.OnClickListener() {
   			
   			@Override
   			public void onClick(View arg0) {
   				// The title back button steps back through the page history first and closes the
   				// screen only when there is no history left.
   				if(myWebView.canGoBack()){
   					myWebView.goBack();
   				}else{
   					finish();
   				}
   			}
   		});
   		loadUrl();
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key always finishes the screen, even when the WebView has history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
            
            return true;
        }
        return super.onKeyDown(keyCode, event); 

	}
    
    /**
     * Callback of the file input that is waiting for an image. It is non-null only from
     * openFileChooser until a value is delivered.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Request codes checked in onActivityResult. The camera intent is started with the literal 2,
     * which must match TAKEPHOTO_RESULTCODE for its result to be handled.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    private static final int TAKEPHOTO_RESULTCODE = 2;

    private void showAlert(){
    	final CharSequence[] items = {"相册", "拍照"};

    	AlertDialog dlg = new AlertDialog.Builder(this)
    			.setTitle("选择图片")
    			.setItems(items, new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int item) {

    					// Index 1 is the second item, the camera; any other index opens the
    					// gallery.
    					if(item==1){
    						//执行拍照前，应该先判断SD卡是否存在
    						if(Environment.getExternalStorageState().equals(
    								Environment.MEDIA_MOUNTED)){
    							Intent getImageByCamera= new Intent("android.media.action.IMAGE_CAPTURE");
    							getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
    									Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"temp.jpg")));

    							// Wrapped in a chooser so the user can pick among the camera apps.
    							startActivityForResult(Intent.createChooser(getImageByCamera, "file"), 2);
    						}
    						else
    						{
    							Toast.makeText(WebActivity.this,"检测不到内存卡", Toast.LENGTH_SHORT).show();
    							mUploadMessage.onReceiveValue(null);
    							mUploadMessage = null;
    						}
    					}else{
    						Intent getImage = new Intent(Intent.ACTION_GET_CONTENT); 
    						getImage.addCategory(Intent.CATEGORY_OPENABLE); 
    						getImage.setType("image/jpeg"); 
    						startActivityForResult(getImage, FILECHOOSER_RESULTCODE);
    					} 
    				}
    			})
    			.setOnCancelListener(new DialogInterface.OnCancelListener() {
    				public void onCancel(DialogInterface dialog) {
    					// Backing out of the dialog delivers null, which ends the page's pending
    					// file request.
    					mUploadMessage.onReceiveValue(null);
    					mUploadMessage = null;
    				}
    			}).create();
    	dlg.show();
    }
    private void loadUrl(){
    	       if(!StringHelper.isNullOrEmpty(url)){
    	    	     // JavaScript is turned on only when there is a URL to load.
    	    	     myWebView.getSettings().setJavaScriptEnabled(true);
    	             myWebView.loadUrl(url);
    	        }
    }
    
    @Override
    protected void onDestroy() {
            super.onDestroy();
            this.defaultFinish();
    }
    
    @Override
	public void onPause() {
		super.onPause();
			/**Umeng统计*/
		MobclickAgent.onPageEnd(""+titelName);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
			/**Umeng统计*/
		MobclickAgent.onPageStart(""+titelName);
		MobclickAgent.onResume(this);
	}

	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancelled picker or a missing intent yields null; otherwise the page gets the URI
            // of the chosen image.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        }else if(requestCode == TAKEPHOTO_RESULTCODE){
        	// The photo is read back from the same temp.jpg path the camera intent was told to
        	// write to; a result other than OK sends null instead.
        	File extDir = Environment.getExternalStorageDirectory();
        	File picture = new File(extDir + "/temp.jpg");
        	Uri result = resultCode != RESULT_OK ? null : Uri.fromFile(picture);
        	mUploadMessage.onReceiveValue(result);
        	mUploadMessage = null;
        }
    }
    

}
