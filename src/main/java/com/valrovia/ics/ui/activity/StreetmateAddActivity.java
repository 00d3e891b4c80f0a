/*
 * Posts a photo to an event along with a theme, a description and the current address. onCreate
 * reads the event id and title, wires the buttons, and registers a listener on the application's
 * location client; that listener fills the address field. A gallery pick comes back through
 * onActivityResult, which stores the photo as Base64 JPEG. upload checks the input, posts from a
 * worker thread and reports back through the handler on the main thread. onDestroy unregisters the
 * listener, because the client outlives this screen.
 */
package com.valrovia.ics.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.BitmapHelper;
import com.valrovia.ics.util.PictureActivityUtil;
import com.valrovia.ics.util.StringHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Upload a work to an event's photo wall: a photo from the gallery, a theme, a description and
 * the place where it was taken (from the location client; the refresh icon locates again). The
 * work waits for review; the wall reloads when the user goes back to it.
 */
public class StreetmateAddActivity extends BaseActivity implements View.OnClickListener {

	private static final int SUCCESS = 1;
	private static final int FAILURE = 2;
	/**
	 * Pixel bound used for both width and height when the preview is decoded. The uploaded data is
	 * not scaled by it.
	 */
	private static final int PHOTO_SIZE = 800;

	private String activityId;
	private EditText themeEdit;
	private EditText descEdit;
	private TextView addressText;
	private ImageView photoImage;
	/**
	 * Base64 of the picked photo's JPEG bytes, without line breaks. It stays null until a photo is
	 * picked, and upload refuses to send while it is null.
	 */
	private String photoBase64;
	private LocationClient locationClient;

	private final BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location or an empty address clears the field instead of leaving the earlier
			// text.
			String address = location == null ? null : location.getAddrStr();
			addressText.setText(StringHelper.isNullOrEmpty(address) ? "" : address);
		}
	};

	/**
	 * Created on the main thread, so the worker in upload only sends a message code, and all
	 * dialog and toast work happens here.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			if (msg.what == SUCCESS) {
				// Stored before finish, so the flag is already set when the previous screen comes
				// back.
				setBooleanSharedPreferences("settings", "isFresh", true);
				showToast("上传成功，审核通过后将在照片墙展示");
				finish();
			} else {
				showToast("上传失败，请稍后再试");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.streetmate_add_activity);
		Bundle bundle = getIntent().getExtras();
		String title = null;
		if (bundle != null) {
			activityId = bundle.getString("query_id");
			title = bundle.getString("query_title");
		}
		((TextView) findViewById(R.id.back_title_name)).setText(
				StringHelper.isNullOrEmpty(title) ? "上传作品" : title);
		ImageView back = (ImageView) findViewById(R.id.back_title_id);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		ImageView send = (ImageView) findViewById(R.id.enter_sure);
		send.setImageResource(R.drawable.title_send_btn_selectot);
		send.setVisibility(View.VISIBLE);
		send.setOnClickListener(this);
		photoImage = (ImageView) findViewById(R.id.ssp_photo_image);
		photoImage.setOnClickListener(this);
		themeEdit = (EditText) findViewById(R.id.ssp_theme_ed);
		descEdit = (EditText) findViewById(R.id.ssp_desc_ed);
		addressText = (TextView) findViewById(R.id.ssp_address_tv);
		findViewById(R.id.ssp_refresh_image).setOnClickListener(this);

		locationClient = ExitApplication.getInstance().mLocationClient;
		locationClient.registerLocationListener(locationListener);
		// The client belongs to the application and may already be running. If it is, one request
		// is made; otherwise it is started.
		if (locationClient.isStarted()) {
			locationClient.requestLocation();
		} else {
			locationClient.start();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_title_id) {
			finish();
		} else if (id == R.id.ssp_photo_image) {
			PictureActivityUtil.doPickPhotoFromGallery(this);
		} else if (id == R.id.ssp_refresh_image) {
			locationClient.requestLocation();
		} else if (id == R.id.enter_sure) {
			upload();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a gallery pick that returned RESULT_OK is handled. A cancelled pick keeps the
		// earlier photo.
		if (requestCode != PictureActivityUtil.PHOTO_PICKED_WITH_DATA || resultCode != RESULT_OK) {
			return;
		}
		String path = PictureActivityUtil.getNoCropPath(this, data);
		Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			showToast("无法读取该图片");
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The photo is re-encoded as JPEG at quality 80. These same bytes feed both the scaled
		// preview and the Base64 upload, so the upload keeps the photo's full size.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		Bitmap shown = BitmapHelper.decodeByteArray(out.toByteArray(), PHOTO_SIZE, PHOTO_SIZE);
		// If the scaled decode returns null, the full bitmap is shown instead.
		photoImage.setImageBitmap(shown != null ? shown : bitmap);
		photoBase64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	private void upload() {
		final String theme = themeEdit.getText().toString().trim();
		final String describe = descEdit.getText().toString().trim();
		final String location = addressText.getText().toString().trim();
		// The photo is checked before the theme. The description and the address may be empty.
		if (photoBase64 == null) {
			showToast("请先选择一张照片");
			return;
		}
		if (StringHelper.isNullOrEmpty(theme)) {
			showTipError(themeEdit, "请输入主题");
			return;
		}
		showLoadingDialog("正在上传...");
		// Read on the main thread before the worker starts. The final locals carry the values as
		// they stood when send was tapped.
		final String uuid = getStringSharePreferences("settings", "userid");
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("uuid", uuid));
				params.add(new BasicNameValuePair("activityId", activityId));
				params.add(new BasicNameValuePair("theme", theme));
				params.add(new BasicNameValuePair("describe", describe));
				params.add(new BasicNameValuePair("location", location));
				params.add(new BasicNameValuePair("photos", photoBase64));
				String result = HttpPostHelper.olddownload("uploadHandPhotos", params);
				// A missing or unparsable result, or a missing code, ends as an empty code and so
				// as FAILURE. Only the code "0x1001" counts as success.
				String code = "";
				try {
					code = new JSONObject(result).optString("code");
				} catch (Exception e) {
					code = "";
				}
				handler.sendEmptyMessage("0x1001".equals(code) ? SUCCESS : FAILURE);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		locationClient.unRegisterLocationListener(locationListener);
		super.onDestroy();
	}
}
