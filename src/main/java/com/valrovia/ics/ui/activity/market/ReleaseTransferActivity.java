/*
 * Screen for creating or editing a listing of an item to pass on: it collects a title,
 * description, two prices, a category, a yes/no toggle and one photo, then sends them to the
 * "addTransfer" endpoint. On create it starts MarketTypeListAsk, which loads the category names
 * and ids into two parallel arrays and fills the spinner. If the intent carries extras, every
 * field is prefilled and the existing photo is loaded from its URL. A new photo comes from the
 * camera or the gallery through onActivityResult. checkInfo validates the fields and encodes the
 * photo as Base64. getUploadPhotoReq posts everything on a worker thread and reports back through
 * mHandler, which closes the screen on success.
 */
package com.valrovia.ics.ui.activity.market;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.base.BaseNoBackActivity;
import com.valrovia.ics.ui.widgets.CustomDialog;
import com.valrovia.ics.util.PictureActivityUtil;
import com.valrovia.ics.util.StringHelper;
import com.valrovia.ics.util.WiperSwitch;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both the switch callback and the click listener are implemented here; taps on the confirm
 * button, the toggle image and the photo are all routed through onClick.
 */
public class ReleaseTransferActivity  extends BaseNoBackActivity implements WiperSwitch.OnChangedListener, View.OnClickListener {
	private static final LogProxy log_stree = LogManager.getLog("ReleaseTransferActivity");
	private ImageView wiperSwitch_change ;
	private Spinner release_type_sp;
	private ImageView release_photo_image;
	private EditText release_title_ed;
	private EditText release_nowprice_ed;
	private EditText release_afterprice_ed;
	private EditText release_des_ed;
	
	/**
	 * Message codes the upload thread sends to mHandler.
	 */
	private static final int SHAREDMSG_SUCCESS = 201;
	private static final int SHAREDMSG_FAILURE = 202;
	private String str_title = "";
	private String str_des = "";
	private String str_nowprice = "";
	private String str_afterprice = "";
	
	/**
	 * Parallel arrays: type_SZ[i] is the name of the category whose id is type_ID[i]. Both start
	 * empty, so showSpinner and the id lookup do nothing until the list loads.
	 */
	private String[] type_SZ = new String[0];; 
	private String[] type_ID = new String[0];
	private String str_type = "全部";
	private String str_typeID = "0";
	private String str_degree = "";
	/**
	 * "1" means on and "0" means off; this string is sent as transSupply.
	 */
	private String str_wiperSwitch = "0";
	/**
	 * str_photo holds the Base64 JPEG payload, and str_photourl holds the remote URL of the
	 * existing photo in edit mode.
	 */
	private String str_photo = "";
	private String str_photourl = "";
	
	private ArrayAdapter<String> type_adapter;
	/**
	 * photobtm is the larger bitmap that gets uploaded, and photobtmSmall is the roughly 150-pixel
	 * preview. clearBitmap recycles both.
	 */
	private Bitmap photobtm = null;
	private Bitmap photobtmSmall = null;
	/**
	 * True from onStop until the next activity result arrives.
	 */
	private boolean closed = false;
	private String userId = "";
	private String smallId = "";
	/**
	 * A non-empty recordsId marks an edit of an existing record; it is sent with the submission
	 * and makes a success set BIANJI.
	 */
	private String recordsId = "";
	private Bundle bundle = null;
	
	private ImageView enter_sure;
	/**
	 * Static flags other screens can read. ZHIRANG is reset on every create and set true by a
	 * successful submit; BIANJI is only ever set to true in this class.
	 */
	public static boolean BIANJI = false;
	public static boolean ZHIRANG = false;
	/**
	 * The handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs on the UI thread and may touch views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHAREDMSG_SUCCESS:
				dismissLoadingDialog();
				ZHIRANG = true;
				showToast("提交成功");
				// Sets a refresh flag in the "settings" preferences, then re-enables the button
				// and closes the screen.
				setBooleanSharedPreferences("settings", "isFresh", true);
				if (!StringHelper.isNullOrEmpty(recordsId)) {
					BIANJI = true;
				}
				enter_sure.setEnabled(true);
				finish();
				break;
			case SHAREDMSG_FAILURE:
				dismissLoadingDialog();
				// A failure keeps the screen open and re-enables the confirm button so the user
				// can retry.
				ZHIRANG = false;
				enter_sure.setEnabled(true);
				showToast("提交失败,请稍后再试！");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Camera request code; gallery results arrive under PictureActivityUtil.PHOTO_PICKED_WITH_DATA
	 * instead.
	 */
	private static final int REQUEST_TAKE_PHOTO = 0;
	/**
	 * Path of the camera target file or of the picked picture. It is saved in onSaveInstanceState
	 * so it survives if the activity is recreated while the camera app is in front.
	 */
	private String mCurrentPhotoPath;
	DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		if (paramBundle != null) {
			mCurrentPhotoPath = paramBundle.getString("mCurrentPhotoPath");
		}
		// Cleared on each create so a stale success from an earlier run is not reported.
		ZHIRANG = false;
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.market_release_transfer_activity);
		// The placeholder image is shown while loading, for an empty URI and on failure. RGB_565
		// uses half the memory of ARGB_8888.
		options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.bx_add_upload_photo) 
        .showImageForEmptyUri(R.drawable.bx_add_upload_photo) 
        .showImageOnFail(R.drawable.bx_add_upload_photo) 
        .cacheInMemory(true) 
        .cacheOnDisc(true) 
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
		initTitleBackTop("我要转");
		// Both ids come from the "settings" preferences; smallId is sent with the category request
		// and with the submission.
		userId = getStringSharePreferences("settings", "userid");
		smallId= getStringSharePreferences("settings", "smallyid");
		release_title_ed = (EditText) findViewById(R.id.release_title_ed);
		release_des_ed = (EditText) findViewById(R.id.release_des_ed);
		
		release_photo_image = (ImageView) findViewById(R.id.release_photo_image);
		release_photo_image.setOnClickListener(this);
		
		release_nowprice_ed = (EditText) findViewById(R.id.release_nowprice_ed);
		release_afterprice_ed = (EditText) findViewById(R.id.release_afterprice_ed);
		
		release_type_sp = (Spinner) findViewById(R.id.release_type_sp);
		// onPostExecute is posted to the main looper, so it runs after onCreate returns and sees
		// the str_typeID read from the extras below.
		new MarketTypeListAsk().execute();
		
		wiperSwitch_change = (ImageView) findViewById(R.id.wiperSwitch_change);
		wiperSwitch_change.setOnClickListener(this);
		// Extras mean edit mode. Their keys, including "transDergee", are read exactly as spelled.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			str_title = bundle.getString("transTitle");
			str_photourl = bundle.getString("smallTransPhoto");
			str_nowprice = bundle.getString("transNowPrice");
			str_afterprice = bundle.getString("transAfterPrice");
			str_typeID = bundle.getString("transType");
			str_wiperSwitch = bundle.getString("transisSupply");
			str_des = bundle.getString("transDes");
			str_degree = bundle.getString("transDergee");
			recordsId = bundle.getString("recordsId");
			
			release_title_ed.setText(str_title);
			release_nowprice_ed.setText(str_nowprice);
			release_des_ed.setText(str_des);
			release_afterprice_ed.setText(str_afterprice);
			// mCurrentPhotoPath stays null in this case, so checkInfo reloads the image from this
			// URL at submit time unless a new photo is chosen.
			ImageLoader.getInstance().displayImage(str_photourl ,release_photo_image , options);
			// Any other value, including null, leaves the layout's default toggle image.
			if ("1".equals(str_wiperSwitch)) {
				wiperSwitch_change.setImageResource(R.drawable.push_on);
			} else if ("0".equals(str_wiperSwitch)) {
				wiperSwitch_change.setImageResource(R.drawable.push_off);
			}
		}
		
		
	}
	
	/**
	 * Sets the title and routes the back button to the exit dialog. It also wires enter_sure,
	 * which checkInfo and mHandler later disable and enable, so it must run before either of them.
	 */
	private void initTitleBackTop(String str) {
		TextView title = (TextView) findViewById(R.id.back_title_name);
		title.setText(str + "");
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showExitDialog();
			}
		});
		enter_sure = (ImageView) findViewById(R.id.enter_sure);
		enter_sure.setImageResource(R.drawable.title_sure_btn_selectot);
		enter_sure.setVisibility(View.VISIBLE);
		enter_sure.setOnClickListener(this);

	}
	
	/**
	 * Selects the last index whose text equals sp_content; with no match the selection is left
	 * unchanged. For example, with ["全部","书"] and "书" it selects 1.
	 */
	private void showSpinner(String[] sz, Spinner add_00_sp, String sp_content) {

		for (int i = 0; i < sz.length; i++) {
			if (sz[i].equals(sp_content)) {
				add_00_sp.setSelection(i);
			}
		}
	}
	
	@Override
	public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
		if (checkState) {
			str_wiperSwitch = "1";
		} else {
			str_wiperSwitch = "0";
		}
	}
	
	/**
	 * Posts smallId to "getMarketType" off the UI thread, then on the UI thread parses typeArray,
	 * fills the spinner and selects the entry whose id matches str_typeID.
	 */
	private class MarketTypeListAsk extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is dismissed first thing in onPostExecute, whatever the result.
			showLoadingDialog("正在加载中...");
		}

		@Override
		protected String doInBackground(Void... params) {
			List<NameValuePair> params_out = new ArrayList<NameValuePair>();
			// The request body is a single form field "params" holding a JSON string, the same
			// shape the submission uses.
			params_out.add(new BasicNameValuePair("params", initParamsGetManagementList(smallId,"android")));
			String result = HttpPostHelper.marketdownload("getMarketType", params_out);
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissLoadingDialog();
			try {
				// Status "100" is success and "300" means no data; "200" or any other status is
				// treated as failure. A response that is not JSON lands in the catch.
				JSONObject object = new JSONObject(result);
				if(!result.equals("")){
					String code = object.getString("status");
					if(code.equals("100")){
						String jsonstr = object.getString("result");
						parseList(jsonstr);
						type_adapter = new ArrayAdapter<String>(
								ReleaseTransferActivity.this,
								android.R.layout.simple_spinner_item, type_SZ); 
						type_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
						release_type_sp.setPrompt("分类"); 
						release_type_sp.setAdapter(type_adapter);
						showSpinner(type_SZ, release_type_sp, str_type);
						// The listener is attached before the final setSelection, so the chosen
						// entry writes its name and id back into str_type and str_typeID.
						release_type_sp.setOnItemSelectedListener(new TpyeSelect());
						release_type_sp.setVisibility(View.VISIBLE);
						// i defaults to 0, so an empty or unknown id selects the first category.
						// With ids ["0","5","9"] and str_typeID "9", i becomes 2.
						int i=0;
						if(!StringHelper.isNullOrEmpty(str_typeID)){
							for(int j=0;j<type_ID.length;j++){
									if(str_typeID.equals(type_ID[j])){
										i=j;
									}
							}
						}
						release_type_sp.setSelection(i);
					} else if (code.equals("200")) {
						showFailure();
					} else if (code.equals("300")) {
						showNodata();
					} else {
						showFailure();
					}
				}else{
					showNodata();
				}
			}catch(JSONException e){
				showFailure();
			}
			
		}
	}
	
	private void showFailure() {
		showToast("暂无分类");
	}
	
	private void showNodata() {
		showToast("暂无分类");
	}
	
	/**
	 * Builds {"smallId":…, "mobileType":…}; if put throws, the partly filled object is still
	 * returned.
	 */
	private String initParamsGetManagementList(String communityId,
			String mobileType) {
		JSONObject object = new JSONObject();
		try {
			object.put("smallId", communityId);
			object.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	
	/**
	 * Replaces both arrays with new ones of equal length. If typeArray is missing, the previous
	 * arrays stay. optString yields "" for a missing key, and every value is trimmed.
	 */
	public void parseList (String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (null != jsonObject && !jsonObject.equals("") && !jsonObject.equals("null")) {
				JSONArray jsonssArray = jsonObject.optJSONArray("typeArray");
				if (null != jsonssArray) {
					type_SZ = new String[jsonssArray.length()];
					type_ID = new String[jsonssArray.length()];
					for (int i = 0; i < jsonssArray.length(); i++) {
						JSONObject mark = jsonssArray.optJSONObject(i);
						type_SZ[i] = mark.optString("typeName").trim();
						type_ID[i] = mark.optString("typeId").trim();
					}
				}
			}
		} catch (JSONException e) {
		}
	}
	
	/**
	 * Keeps str_type and str_typeID in step with the spinner; position indexes both arrays, which
	 * match the adapter's item order.
	 */
	class TpyeSelect implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			str_type = type_SZ[position];
			str_typeID = type_ID[position];
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}
	
	/**
	 * Offers two choices: index 0 takes a photo with takePhoto and index 1 picks one through
	 * PictureActivityUtil. Either result comes back in onActivityResult. The dialog is not
	 * cancelable, so only a choice or the cancel button closes it.
	 */
	private void doPickPhotoAction(final Activity context) {
		// The Theme_Light wrapper gives the dialog and its list the light platform theme.
		Context dialogContext = new ContextThemeWrapper(context,android.R.style.Theme_Light);
		String cancel = "取消";
		String[] choices;
		
		choices = new String[] {
				context.getString(R.string.add_case_take_photo),
				context.getString(R.string.add_case_pick_photo) };
		ListAdapter adapter = new ArrayAdapter<String>(dialogContext,android.R.layout.simple_list_item_1, choices);

		final AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setTitle(R.string.select_camer_photo);
		builder.setCancelable(false);
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0:
					takePhoto();
					break;
				case 1:
					PictureActivityUtil.doPickPhotoFromGallery(context);
					break;
				default:
					break;
				}
			}
		});
		builder.setNegativeButton(cancel,new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Encodes the bitmap as JPEG at quality 100. If that exceeds 100 KB (integer division, so
	 * 150,000 bytes gives 146), it re-encodes at quality 60; 102,000 bytes gives 99 and keeps
	 * quality 100. A null bitmap throws inside the try and yields "".
	 */
	private String getBitmapStrBase64(Bitmap bitmap) {
		String base64 = "";
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] bs = baos.toByteArray();
			int len = bs.length;
			log_stree.debug(" length 1 = " + len);
			if (len / 1024 > 100) {
				// Discards the first encoding so the second compress writes from the start of the
				// buffer.
				baos.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
				bs = baos.toByteArray();
				log_stree.debug("  length 2 = " + bs.length);
				baos.close();
				base64 = Base64.encodeToString(bs, Base64.DEFAULT);
			} else {
				baos.close();
				base64 = Base64.encodeToString(bs, Base64.DEFAULT);
			}
			if (StringHelper.isNullOrEmpty(base64)) {
				base64 = "";
			}
		} catch (Exception e) {
		}
		return base64;
	}
	
	/**
	 * Removes the file prepared for a cancelled camera capture; an absent file is ignored.
	 */
	private void deleteTempFile(String path) {
		File file = new File(path);
		if (file.exists())
			file.delete();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		log_stree.debug("onActivityResultonActivityResultonActivityResultonActivityResult");
		closed = false;
		if (requestCode == REQUEST_TAKE_PHOTO) {
			if (resultCode == RESULT_OK) {
				photobtmSmall = getSmallBitmap(mCurrentPhotoPath);
				if (null != photobtmSmall) {
					int degree = readPictureDegree(mCurrentPhotoPath);
					Bitmap newbitmap = rotaingImageView(degree, photobtmSmall);
					// createBitmap may return its source when no transform is needed (angle 0).
					// The copy keeps the view off photobtmSmall, which clearBitmap recycles after
					// submission.
					if (newbitmap == photobtmSmall) newbitmap = photobtmSmall.copy(photobtmSmall.getConfig(), false);
					release_photo_image.setImageBitmap(newbitmap);
				}
			} else {
				deleteTempFile(mCurrentPhotoPath);
			}
		} else if (requestCode == PictureActivityUtil.PHOTO_PICKED_WITH_DATA && resultCode == RESULT_OK) {
			String path = PictureActivityUtil.getNoCropPath(this, data);
			// Setting the path makes checkInfo decode from this file instead of reloading the old
			// URL.
			mCurrentPhotoPath = path;
			try {
				photobtmSmall = getSmallBitmap(mCurrentPhotoPath);
				photobtm = BitmapFactory.decodeFile(path);
			} catch (OutOfMemoryError e) {
				showToast("出现异常，请稍后再试");
				clearBitmap();
				System.gc();
				System.runFinalization();
				finish();
			}
			if (photobtm != null) {
				release_photo_image.setImageBitmap(photobtm);
			}
		}
	}
	
	/**
	 * Fields are nulled after recycle, so repeated calls from the dialogs and onDestroy do nothing
	 * the second time.
	 */
	private void clearBitmap() {
		if (photobtm != null) {
			photobtm.recycle();
			photobtm = null;
			System.gc();
			System.runFinalization();
		}
		if (photobtmSmall != null) {
			photobtmSmall.recycle();
			photobtmSmall = null;
			System.gc();
			System.runFinalization();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		closed = true;
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title_id:
			showAlertDialog("放弃此次编辑吗？", false);
			break;
		case R.id.enter_sure:
			// Disabled until validation fails or the handler reports a result, which stops double
			// submits.
			enter_sure.setEnabled(false);
			checkInfo();
			break;
		case R.id.wiperSwitch_change:
			// Flips between "0" and "1"; any other value, such as null when the extra was absent,
			// leaves the toggle unchanged.
			if ("0".equals(str_wiperSwitch)) {
				wiperSwitch_change.setImageResource(R.drawable.push_on);
				str_wiperSwitch = "1";
			} else if ("1".equals(str_wiperSwitch)) {
				wiperSwitch_change.setImageResource(R.drawable.push_off);
				str_wiperSwitch = "0";
			}
			break;
		case R.id.release_photo_image:
			if (photobtm != null) {
				doPickPhotoAction(this);
			} else {
				doPickPhotoAction(this);
			}
			break;
		}
	}
	
	/**
	 * Two-pass decode: first reads only the bounds, then decodes with a sample size aimed at
	 * 480×800. On out-of-memory it shows a toast, releases the bitmaps, finishes and returns null.
	 */
	private Bitmap getBigBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, 480, 800);
		options.inJustDecodeBounds = false;
		Bitmap bm = null;
		try {
			bm = BitmapFactory.decodeFile(filePath, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			System.runFinalization();
			showToast("出现异常，请稍后再试");
			clearBitmap();
			finish();
		}
		return bm;
	}
	
	/**
	 * Rounds each dimension's ratio and keeps the smaller one, so neither side drops far below its
	 * target. With 2448 high by 3264 wide against 480×800: round(3.06)=3 and round(6.8)=7, so the
	 * result is 3. The decoder uses a power of two at or below the requested value. Images within
	 * both bounds get 1.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			int heightRatio = Math.round((float) height / reqHeight);
			int widthRatio = Math.round((float) width / reqWidth);
			if (heightRatio < widthRatio)
				inSampleSize = heightRatio;
			else
				inSampleSize = widthRatio;
		}
		return inSampleSize;
	}
	
	/**
	 * Same two-pass decode aimed at 150×150; for 2448×3264 the ratios are 16 and 22, so the result
	 * is 16. Its result doubles as the preview and as checkInfo's sign that a new photo was
	 * decoded.
	 */
	private Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, 150, 150);
		options.inJustDecodeBounds = false;
		Bitmap bm = null;
		try {
			bm = BitmapFactory.decodeFile(filePath, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			System.runFinalization();
			showToast("出现异常，请稍后再试！");
			clearBitmap();
			finish();
		}
		return bm;
	}
	
	/**
	 * Requires a title, a photo, and a description of at most 120 characters, then uploads.
	 * Without a local path, the old photo is loaded synchronously from str_photourl and encoded.
	 * With a local path, it is re-decoded and encoded only if a preview also exists. Every
	 * rejection re-enables the button.
	 */
	private void checkInfo() {
		str_title = release_title_ed.getText().toString();
		str_des = release_des_ed.getText().toString();
		if (StringHelper.isNullOrEmpty(str_title)) {
			showToast("宝贝标题不能为空");
			enter_sure.setEnabled(true);
		} else {
			
			if (StringHelper.isNullOrEmpty(mCurrentPhotoPath)) {
				photobtm = ImageLoader.getInstance().loadImageSync(str_photourl);
				str_photo = getBitmapStrBase64(photobtm);
			} else {
				photobtm = getBigBitmap(mCurrentPhotoPath);
			}
			if (photobtm != null && photobtmSmall != null) {
				str_photo = getBitmapStrBase64(photobtm);
			}
			// An empty str_photo covers both "no image loaded" and a failed encoding.
			if (StringHelper.isNullOrEmpty(str_photo)) {
				showToast("请拍摄一张照片！");
				enter_sure.setEnabled(true);
			} else if(str_des.length()>120){
				showToast("输入描述超出限制");
				enter_sure.setEnabled(true);
			}
			else {
				str_nowprice = release_nowprice_ed.getText().toString();
				str_afterprice = release_afterprice_ed.getText().toString();
					// The worker thread reads the str_* fields, so they are all set before this
					// call. The bitmaps can be released right after because str_photo already
					// holds the encoded bytes.
					getUploadPhotoReq();
				clearBitmap();
			}
		}
	}
	
	/**
	 * Checks connectivity, then posts on a plain thread. Each outcome becomes a message to
	 * mHandler because the UI may only change on the main thread.
	 */
	private void getUploadPhotoReq() {
		if (isConnNet(getApplicationContext())) {
			showLoadingDialog("正在提交中...");
			enter_sure.setEnabled(false);
			new Thread(new Runnable() {
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("params", 
							initParams(recordsId,userId,smallId,str_title,str_photo,str_nowprice,str_degree,str_afterprice,str_typeID,str_wiperSwitch,str_des,"android")));
					String result = HttpPostHelper.marketdownload("addTransfer", params);
					try {
						JSONObject object = new JSONObject(result);
						// Only status "100" counts as success.
						if (!result.equals("")) {
							String code = object.getString("status");
							if (code.equals("100")) {
								mHandler.sendEmptyMessage(SHAREDMSG_SUCCESS);
							} else if (code.equals("200")) {
								mHandler.sendEmptyMessage(SHAREDMSG_FAILURE);
							} else {
								mHandler.sendEmptyMessage(SHAREDMSG_FAILURE);
							}
						} else {
							mHandler.sendEmptyMessage(SHAREDMSG_FAILURE);
						}
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(SHAREDMSG_FAILURE);
					}
				}
			}).start();
		} else {
			enter_sure.setEnabled(true);
			showToast("请检查网络！"); 
		}
	}
	
	/**
	 * Key names, including "transDergee", are sent exactly as written; every value is a string and
	 * mobileType is "android".
	 */
	private String initParams(String recordsId,String userId,String userSmall,String transTitle,
			 String transPhoto,String transNowPrice,String transDergee, String transAfterPrice,
			 String transTypeID,String transSupply,String transDes,String mobileType) {
		JSONObject object = new JSONObject();
		try {
			object.put("recordsId", recordsId);
			object.put("userId", userId);
			object.put("userSmall", userSmall);
			object.put("transTitle", transTitle);
			object.put("transPhoto", transPhoto);
			object.put("transNowPrice", transNowPrice);
			object.put("transDergee", transDergee);
			object.put("transAfterPrice", transAfterPrice);
			object.put("transTypeID", transTypeID);
			object.put("transSupply", transSupply);
			object.put("transDes", transDes);
			object.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
		}
		return false;
	}
	
	CustomDialog dialog = null;
	/**
	 * Reuses one CustomDialog. When falg is true, the confirm button is hidden and a single
	 * dismiss button remains. When false, confirm releases the bitmaps and finishes. Listeners are
	 * set again on each call.
	 */
	private void showAlertDialog(String str, boolean falg) {
		
		if (dialog == null) {
			dialog = new CustomDialog(this, 250, 180,
					R.layout.dialog_alert_layout, R.style.UpdateDialog);

		}
		if (dialog.isShowing())
			dialog.dismiss();
		Button btn1 = (Button) dialog.findViewById(R.id.update_ok);
		Button btn2 = (Button) dialog.findViewById(R.id.update_c);
		View v = dialog.findViewById(R.id.update_iv);
		if (falg) {
			btn1.setVisibility(View.GONE);
			v.setVisibility(View.GONE);
			btn2.setBackgroundResource(R.drawable.update_btn_only_selector);
		} else {
			btn1.setVisibility(View.VISIBLE);
			btn1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					clearBitmap();
					finish();
				}
			});
		}
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		TextView tv = (TextView) dialog.findViewById(R.id.update_codedes);
		tv.setText(str);
		dialog.show();
	}
	
	/**
	 * A new platform dialog is built each time, and both buttons share listener.
	 */
	private void showExitDialog() {
		AlertDialog isExit = new AlertDialog.Builder(this).create();
		isExit.setTitle("提示");
		isExit.setIcon(android.R.drawable.ic_dialog_info);
		isExit.setMessage("放弃此次编辑吗？");
		isExit.setCancelable(false);
		isExit.setButton("确定", listener);
		isExit.setButton2("取消", listener);
		isExit.show();
	}
	
	/**
	 * Positive releases the bitmaps and closes the screen; negative only lets the dialog close.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:// "确定"按钮关闭当前页面
				clearBitmap();
				finish();
				break;
			case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearBitmap();
		defaultFinish();
	}
	
	/**
	 * Creates the target file path first and passes its file URI as EXTRA_OUTPUT, so the camera
	 * writes the full image there. On IOException the camera is not started.
	 */
	private void takePhoto() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File f;
		try {
			f = createImageFile();
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
			Uri.fromFile(f));
			startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		// Create an image file name
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String timeStamp = sdf.format(new Date());
		String imageFileName = timeStamp + ".jpg";
		File image = new File(getAlbumDir(), imageFileName);
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}
	
	/**
	 * Queries the DATA column for the URI and returns the first row's file path.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null,
				null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	
	/**
	 * Uses a subfolder of the public Pictures directory, creating it when absent.
	 */
	private File getAlbumDir() {
		File storageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				getAlbumName());
		if (!storageDir.exists()) {
			storageDir.mkdirs();
		}
		return storageDir;
	}
	
	private String getAlbumName() {
		return "zhihuishequ";
	}
	
	/**
	 * Maps EXIF orientation to clockwise degrees: 90, 180 or 270. Normal, flipped and other values
	 * give 0, and so does a file that cannot be read.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	
	/**
	 * Rotates with filtering; at 90 or 270 degrees width and height swap, so 100×150 becomes
	 * 150×100.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}
	
	public void onResume() {
		super.onResume();
		// The analytics page start here pairs with the page end in onPause under the same page
		// name.
		MobclickAgent.onPageStart("发布活动");
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("发布活动");
		MobclickAgent.onPause(this);
	}
}
