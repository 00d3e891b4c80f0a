/*
 * Lets a user photograph or pick an image, crop it to a 200x200 square and upload it as Base64
 * with a trimmed description and the stored user id. The picture button opens a two-choice dialog:
 * the camera writes temp.png to external storage, the gallery returns a content URI, and both are
 * passed to the crop activity, whose returned bitmap becomes the photo field. Submitting encodes
 * that bitmap, shows a progress dialog and posts the fields on a background thread. That thread
 * reports only through mHandler's two message codes, so dialogs are changed on the main thread,
 * and success shows a dialog whose button finishes the activity.
 */
package com.valrovia.ics.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.ui.widgets.MyDialog;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TakePhotosActivity extends BaseActivity implements View.OnClickListener {

	private ImageView submit;					// 提交按钮

	private EditText cookingProcess;			// 描述
	private Button cookingupload;				// 上传按钮
	private ImageView cookingImageView = null;
	private Dialog maddDialog;
	private Dialog mAlterDialog;
	
	private String userId;
	private static final LogProxy log_babyinfo = LogManager.getLog("TakePhotosActivity");
	/**
	 * Has the value 0, the same as NONE, and is only ever sent by the upload thread.
	 */
	public static final int submit_FAILURE = 0x000;
	private static final int submit_SUCCESS  = 0x0005A;
	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there even
	 * though the upload thread sends the messages.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case submit_FAILURE:// 失败
				showToast("上传失败，请稍候再试");
				dismissDialog();
				break;
			case submit_SUCCESS:// 成功
				dismissDialog();
				// A screen left while the upload ran shows no dialog.
				if (!isFinishing()) {
					showAlterDialog();
				}
				break;
			default:
				break;
			}
		}
	};

	private ImageView mBackBtn;
	private TextView mBackTitleName;
	/**
	 * Set only when a crop result carries a bitmap, so it stays null until the user has finished
	 * cropping.
	 */
	private Bitmap photo;
	/**
	 * Written on the main thread in checkInfo and read by the upload thread that checkInfo starts
	 * right after.
	 */
	String str_64_image;
	String str_process;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_web_baby);
		ExitApplication.getInstance().addActivity(this);
		mBackBtn = (ImageView) findViewById(R.id.back_title_id);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackTitleName = (TextView) findViewById(R.id.back_title_name);
		mBackTitleName.setText("上传作品");
		mBackBtn.setOnClickListener(this);
		initData();
	}

	private void initData() {

		// 提交
		submit = (ImageView) findViewById(R.id.enter_sure);
		submit.setImageResource(R.drawable.title_send_btn_selectot);
		submit.setVisibility(View.VISIBLE);
		submit.setOnClickListener(this);

		// 图片
		cookingImageView = (ImageView) findViewById(R.id.cooking_imageview);
		// 上传按钮
		cookingupload = (Button) findViewById(R.id.cooking_upload_btn);
		// 描述
		cookingProcess = (EditText) findViewById(R.id.cooking_process);
		cookingupload.setOnClickListener(this);
		// The id is read once here, from the "settings" preferences under the key "userid", and
		// sent with every upload.
		userId = getStringSharePreferences("settings", "userid");
	}

	/**
	 * 方法名: checkInfo描述: 检测信息
	 */
	private void checkInfo() {
		// With no cropped photo, calling compress on the null bitmap throws, the catch in
		// getBitmapStrBase64 returns "", and the toast below is shown instead of uploading.
		str_64_image = getBitmapStrBase64(photo);
		str_process = cookingProcess.getText().toString().trim();

		if (StringHelper.isNullOrEmpty(str_64_image)) {
			showToast("您必须上传一张照片");
		} else {
			// The progress dialog must exist before the thread starts, so that dismissDialog in
			// the handler finds and closes it on either outcome.
			showRegisterDialog();
			getSubmmitInfo();
		}
	}

	private void getSubmmitInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> values = new ArrayList<NameValuePair>();
				values.add(new BasicNameValuePair("img", str_64_image));// 图片
				values.add(new BasicNameValuePair("userid", userId));// 用户id
				values.add(new BasicNameValuePair("describe", str_process));// 描述
				String result = HttpPostHelper.download("uploadlandscape", values);
				JSONObject jobj;
				try {
					jobj = new JSONObject(result);
					// optString gives "" when the key is missing, so a reply without a code counts
					// as a failure.
					String code = jobj.optString("code");
					// Only "0x1001" is success. Any other code, or a JSONException, is a failure.
					if (code != null && code.equals("0x1001")) {
						mHandler.sendEmptyMessage(submit_SUCCESS);
					} else {
						mHandler.sendEmptyMessage(submit_FAILURE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(submit_FAILURE);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title_id:
			onBackPressed();
			break;
		case R.id.enter_sure: // 上传提交
			checkInfo();
			break;
		case R.id.cooking_upload_btn: // 选择图片
			doPickPhotoAction();
			break;
		default:
			break;
		}
	}

	/**
	 * 方法名: doPickPhotoAction描述: 选择图片
	 */
	private void doPickPhotoAction() {
		log_babyinfo.debug("doPickPhotoAction onClick ");
		// Wrapping the activity in the light theme makes the choice list and dialog use that theme
		// whatever theme the activity has.
		final Context dialogContext = new ContextThemeWrapper(this, android.R.style.Theme_Light);

		String cancel = "";
		String[] choices = new String[2];
		choices[0] = getString(R.string.add_case_take_photo); // 拍照
		choices[1] = getString(R.string.add_case_pick_photo); // 从相册中选择

		final ListAdapter adapter = new ArrayAdapter<String>(dialogContext, android.R.layout.simple_list_item_1, choices);

		final AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);

		builder.setTitle(R.string.add_case_take_photo);
		// A checked item of -1 preselects nothing, and which is the index into choices: NONE (0)
		// is the camera and 1 is the gallery.
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				switch (which) {
				case NONE:
					// The camera writes temp.png to external storage, so the camera is offered
					// only while that storage is mounted.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						doTakePhoto();// 用户点击了从照相机获取
					} else
						showToast("没有SD卡");
					break;
				case 1:
					doPickPhotoFromGallery();// 从相册中去获取
					break;
				default:
					break;
				}
			}
		});
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 方法名: doTakePhoto描述: 拍照获取图片
	 */
	protected void doTakePhoto() {
		try {
			log_babyinfo.debug("doTakePhoto intent  Start ");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera saves the full image to this file and may return no
			// data intent, which onActivityResult relies on.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.png")));
			startActivityForResult(intent, PHOTOHRAPH);
		} catch (ActivityNotFoundException e) {
			showToast("没有发选择的照片");
		}
	}

	/**
	 * 方法名: doPickPhotoFromGallery描述: 从相册中获取图片
	 */
	protected void doPickPhotoFromGallery() {
		try {
			final Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
			startActivityForResult(intent, PHOTOZOOM);
		} catch (final ActivityNotFoundException e) {
			showToast("没有发现相册");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		log_babyinfo.debug("onActivityResult " + "requestCode" + " = " + requestCode + ";\n  " + "resultCode" + " = " + resultCode);

		// NONE is 0, the same value as RESULT_CANCELED, so a cancelled camera, gallery or crop
		// screen changes nothing.
		if (resultCode == NONE)
			return;

		// The camera path is handled before the null-data check because its image is read back
		// from temp.png rather than from the intent.
		if(requestCode == PHOTOHRAPH){
			File picture = new File(Environment.getExternalStorageDirectory() + "/temp.png");
			
			  startPhotoZoom(Uri.fromFile(picture));
		}
		
		// 读取相册缩放图片
		if (data == null)
			return;
		// The gallery returns the chosen image's URI in the data intent, and that URI goes
		// straight to cropping.
		if (requestCode == PHOTOZOOM) {

			startPhotoZoom(data.getData());
		}
		// Because startPhotoZoom asks for return-data, the cropped bitmap comes back as the "data"
		// extra and not as a file.
		if (requestCode == PHOTORESOULT) {
			
			Bundle extras = data.getExtras();

			if (extras != null && extras.getParcelable("data") != null) {
				
				// A new crop replaces any earlier photo, so only the most recent image is
				// uploaded.
				photo = extras.getParcelable("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				cookingImageView.setImageBitmap(photo);
			}

		}
	}

	/**
	 * Asks the crop action for a 1:1 crop scaled to 200x200 and returned inline, so the result
	 * comes back to onActivityResult as PHOTORESOULT; a missing crop tool only shows a toast.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		try {
			startActivityForResult(intent, PHOTORESOULT);
		} catch (ActivityNotFoundException e) {
			showToast("没有发现裁剪工具");
		}
	}

	/**
	 * 获得Bitmap通过BASE64的String
	 */
	private String getBitmapStrBase64(Bitmap bitmap) {
		// Stays "" when encoding throws, for example on a null bitmap, and checkInfo treats "" as
		// no photo.
		String imgString = "";
		ByteArrayOutputStream outputStream;
		byte[] byteArray;
		try {
			outputStream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 100 has no effect; Base64.DEFAULT also
			// breaks the encoded text into lines of 76 characters.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			byteArray = outputStream.toByteArray();
			outputStream.close();
			imgString = Base64.encodeToString(byteArray, Base64.DEFAULT);
			log_babyinfo.debug(imgString);
		} catch (Exception e) {
			log_babyinfo.debug(e.toString());
		}
		if (StringHelper.isNullOrEmpty(imgString)) {
			imgString = "";
		}
		return imgString;
	}


	/**
	 * The progress dialog shown during the upload; it has no buttons and closes only when the
	 * handler gets a result.
	 */
	private void showRegisterDialog() {

		maddDialog = new MyDialog(this, R.style.MyDialog);
		maddDialog.setContentView(R.layout.addphotobaby);
		maddDialog.show();

	}

	/**
	 * Shown after a successful upload; its OK button closes it and ends the activity, which
	 * returns the user to the previous screen.
	 */
	private void showAlterDialog() {
		mAlterDialog = new MyDialog(this, R.style.UpdateDialog);
		mAlterDialog.setContentView(R.layout.baby_success_dialog);
		Button btn1 = (Button) mAlterDialog.findViewById(R.id.baby_alter_ok);
		btn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mAlterDialog.dismiss();
				finish();

			}
		});
		mAlterDialog.show();
	}

	// 提示框关闭
	private void dismissDialog() {
		if (maddDialog != null && maddDialog.isShowing()) {
			maddDialog.dismiss();
		}
	}

	private void dismissAlterDialog() {
		if (mAlterDialog != null && mAlterDialog.isShowing()) {
			mAlterDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Closing both dialogs here keeps a dialog that is still showing from outliving its
		// activity's window.
		super.onDestroy();
		dismissAlterDialog();
		dismissDialog();
		defaultFinish();
	}
	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one in onPause so that each start is paired with an end.
		MobclickAgent.onPageStart("上传作品");
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("上传作品");
	    MobclickAgent.onPause(this);
	}
	/**
	 * Request codes that tell onActivityResult which step returned: camera capture, gallery pick,
	 * or crop.
	 */
	public static final int PHOTOHRAPH = 11;// 拍照
	public static final int PHOTOZOOM = 21; // 缩放
	public static final int PHOTORESOULT = 31;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Used both as the camera's index in the choice dialog and as the cancelled result code in
	 * onActivityResult.
	 */
	public static final int NONE = 0x000;
}
