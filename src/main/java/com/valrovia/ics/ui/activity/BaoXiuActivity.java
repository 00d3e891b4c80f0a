/*
 * Loads the repair types for the community stored in preferences, fills a spinner that maps each
 * type name to its id, lets the user attach a cropped photo, and submits a repair request. Both
 * network calls run on worker threads and report back only through mHandler, which updates views
 * on the main thread. The photo flow chains three activity results: camera or gallery, then crop,
 * then the bitmap kept in photo. On submit, the button is disabled until validation fails or the
 * server answers; the server's success finishes the activity.
 */
package com.valrovia.ics.ui.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrovia.ics.entities.RepairsTypeList;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报修页面
 * 
 */
public class BaoXiuActivity extends BaseActivity implements OnClickListener {
	/* 请求识别码 */
	public static final int PHOTOHRAPH = 11;// 拍照
	/**
	 * Request code for the gallery pick; its result URI is passed on to cropping rather than used
	 * directly.
	 */
	public static final int PHOTOZOOM = 21; // 缩放
	/**
	 * Request code for the crop step, whose result carries the cropped bitmap in the "data" extra.
	 */
	public static final int PHOTORESOULT = 31;// 结果

	public static final String IMAGE_UNSPECIFIED = "image/*"; // image类型

	/**
	 * Compared with resultCode in onActivityResult; 0 is the value of Activity.RESULT_CANCELED, so
	 * cancelled camera, gallery or crop screens are ignored.
	 */
	public static final int NONE = 0;
	/**
	 * SUCCESS, FAILURE and NODATA are sent by the type-list loader; the submit thread uses the
	 * separate 2021 and 2022 codes, so one handler can tell the two requests apart.
	 */
	public static final int SUCCESS = 5;
	public static final int FAILURE = 6;
	public static final int NODATA = 7;

	private static final LogProxy log_baoxiu = LogManager.getLog("BaoXiuActivity");

	private final int SUBMITT_SUCCESS = 2021;
	private final int SUBMITT_FAILURE = 2022;

	/**
	 * The error panel starts visible with its progress bar as the loading indicator; only a
	 * successful load with a non-empty list hides it.
	 */
	private ProgressBar errorProgressBar;
	private TextView mErrorTextView;
	private View error_shop;
	/* 界面控件 */
	private Button bx_submmit;
	/**
	 * wuye_tel stays hidden unless the loader returns a non-empty phone number.
	 */
	private TextView bx_usercall, bx_name, bx_house, wuye_tel;
	private Spinner bx_spinner_type_id;
	private EditText bx_content_id;
	private ImageView bx_grv_content;

	/* 加载报修列表 */
	private List<RepairsTypeList> repairList = new ArrayList<RepairsTypeList>();
	/**
	 * Used only as a parser: its toList turns the raw response text into the repair type list.
	 */
	private RepairsTypeList nearbyInfo = new RepairsTypeList();

	/**
	 * Maps a type's display name to its id; if two types share a name, the later one's id wins,
	 * and selecting that name sends the later id.
	 */
	private HashMap<String, String> hashMap = new HashMap<String, String>();
	private List<RepairsTypeList> typeList = new ArrayList<RepairsTypeList>();
	private ArrayAdapter<String> typeSpinnerAdapter;

	/* Strings */

	private String typeId = "2";

	/**
	 * str_typeID is written by the spinner listener and by the fill loop; all three are read later
	 * by the submit thread.
	 */
	private String str_typeID = "", str_content = "", str_photo = "";

	/**
	 * These are read from the "settings" preferences in onCreate, before the views are filled from
	 * them.
	 */
	private String sid = "";
	private String userid = "";
	private String houseid = "";
	/**
	 * Set by the loader thread from result.phoneNumber before it posts SUCCESS, so initSuccess
	 * sees it.
	 */
	private String phoneNumber = "";
	private String smallname = "";
	private String houseno = "";
	private String userphone = "";

	/**
	 * Trimmed copies of the displayed address, phone and name, taken when the form is validated
	 * and sent as they stand.
	 */
	private String str_house = "", str_call = "", str_name = "";

	/* Bitmap */
	private Bitmap photo;

	@Override
	protected void onCreate(Bundle icicle) {
		// Preferences are read before findViewById() because that method writes smallname, houseno
		// and userphone into views; the load starts last so the handler always finds its views
		// set.
		super.onCreate(icicle);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.baoxiu_activity);

		sid = getStringSharePreferences("settings", "smallyid");
		userid = getStringSharePreferences("settings", "userid");
		houseid = getStringSharePreferences("settings", "houseId");
		smallname = getStringSharePreferences("settings", "smallyname");
		houseno = getStringSharePreferences("settings", "houseNo");
		userphone = getStringSharePreferences("settings", "username");

		findViewById();
		getRepairsTypeList();
	}

	@SuppressWarnings("deprecation")
	private void findViewById() {
		TextView titleTextView = (TextView) findViewById(R.id.back_title_name);
		titleTextView.setText("故障报修");

		ImageView sidebarT = (ImageView) findViewById(R.id.back_title_id);
		sidebarT.setVisibility(View.VISIBLE);

		ImageView add_btn = (ImageView) findViewById(R.id.enter_sure);

		sidebarT.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/* 照相 */
		bx_grv_content = (ImageView) findViewById(R.id.bx_grv_content);

		/* 用户拨打物业电话 */
		wuye_tel = (TextView) findViewById(R.id.bx_call);
		// Hidden until initSuccess learns there is a phone number to dial.
		wuye_tel.setVisibility(View.GONE);
		bx_submmit = (Button) findViewById(R.id.bx_submmit);
		bx_submmit.setOnClickListener(this);
		/* 报修内容 */
		bx_content_id = (EditText) findViewById(R.id.bx_content_id);
		bx_house = (TextView) findViewById(R.id.bx_house);
		// The community name and house number shown here become the address sent with the request.
		bx_house.setText(smallname + " " + houseno);
		bx_name = (TextView) findViewById(R.id.bx_name);
		bx_usercall = (TextView) findViewById(R.id.bx_usercall);
		bx_usercall.setText(userphone);

		bx_spinner_type_id = (Spinner) findViewById(R.id.bx_spinner_type_id);
		add_btn.setImageResource(R.drawable.title_bbs_btn_selectot);
		add_btn.setVisibility(View.VISIBLE);
		add_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The list screen receives the community id, user id and house id under the keys
				// "sid", "userid" and "houseid".
				Bundle bundle = new Bundle();
				bundle.putString("sid", sid);
				bundle.putString("userid", userid);
				bundle.putString("houseid", houseid);
				openActivity(RepairMyListActivity.class, bundle);
			}
		});

		bx_grv_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doPickPhotoAction();
			}
		});

		error_shop = findViewById(R.id.error_shop);
		mErrorTextView = (TextView) findViewById(R.id.error_tip_tv);
		errorProgressBar = (ProgressBar) findViewById(R.id.error_progress);
		// Shows the panel with its progress bar while the type list loads.
		error_shop.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		defaultFinish();
	}

	/*
	 * 更新UI
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created as a field, on the main thread, so handleMessage runs there
			// even though worker threads send the messages.
			switch (msg.what) {
			case SUCCESS:
				// initData must come first: it builds the adapter and fills it before initSuccess
				// decides whether the panel can be hidden.
				initData();
				initSuccess();
				break;
			case FAILURE:
				// On failure the panel stays up, its progress bar is hidden and a message is
				// shown; nothing retries the load.
				error_shop.setVisibility(View.VISIBLE);
				errorProgressBar.setVisibility(View.INVISIBLE);
				mErrorTextView.setText("网络异常，请稍候再试");
				break;
			case NODATA:
				error_shop.setVisibility(View.VISIBLE);
				errorProgressBar.setVisibility(View.INVISIBLE);
				mErrorTextView.setText("该小区暂未开通报修服务");
				break;
			/* 处理提交报修返回内容 */
			case SUBMITT_SUCCESS:
				dismissLoadingDialog();
				showToast("提交成功");
				// A successful submit closes the screen; the dialog is dismissed first so it is
				// not left on a finishing window.
				finish();
				break;
			case SUBMITT_FAILURE:
				dismissLoadingDialog();
				showToast("网络异常，请稍候再试");
				// Re-enables the button that submmitAddRepairOrder disabled, so the user can send
				// the request again.
				bx_submmit.setEnabled(true);
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking calls are paired: started and resumed here, ended and paused in onPause.
		MobclickAgent.onPageStart("提交报修");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("提交报修");
		MobclickAgent.onPause(this);
	}

	/* 初始化报修类型数据 */
	private void initData() {

		bx_spinner_type_id.setPrompt("报修类型");
		// The adapter starts with its own empty list, which fillSubjectListAdapter fills with type
		// names.
		typeSpinnerAdapter = new SpinnerListAdapter(this, android.R.layout.simple_spinner_item, new ArrayList<String>());
		bx_spinner_type_id.setAdapter(typeSpinnerAdapter);

		initBaoxiuTypeList(repairList);
		initType();

		bx_spinner_type_id.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View arg1, int position, long id) {
				// Maps the selected name back to its id through hashMap; a name missing from the
				// map would set str_typeID to null.
				str_typeID = hashMap.get((adapterView.getItemAtPosition(position)).toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}

	/* 加载成功后更新界面 */
	private void initSuccess() {

		// A SUCCESS status with no types still counts as no service: the panel stays visible with
		// a message.
		if (repairList.size() <= 0) {
			error_shop.setVisibility(View.VISIBLE);
			errorProgressBar.setVisibility(View.INVISIBLE);
			mErrorTextView.setText("暂无报修服务");
		} else {
			error_shop.setVisibility(View.GONE);
		}

		if (!StringHelper.isNullOrEmpty(phoneNumber)) {
			wuye_tel.setVisibility(View.VISIBLE);
			wuye_tel.setText("拨打电话：  " + phoneNumber);
		}

		wuye_tel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user places the
				// call, so no call permission is needed.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
				startActivity(intent);

			}
		});

	}

	/**
	 * Builds the request JSON with three keys; JSONObject.put drops a key whose value is null
	 * instead of storing it.
	 */
	private String initParams(String userid, String communityId, String mobileType) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("userId", userid);
			jo.put("communityId", communityId);
			jo.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}

	/*------------------------------- 获取json --------------------------------*/
	/**
	 * 获取json
	 */
	private void getRepairsTypeList() {
		// The request runs on a new thread because Android forbids network access on the main
		// thread.
		new Thread() {
			public void run() {
				String responseContent = "";
				List<NameValuePair> myParams = new ArrayList<NameValuePair>();
				// The server takes all arguments as one JSON string in a single form field named
				// "params".
				myParams.add(new BasicNameValuePair("params", initParams(userid, sid, "android")));
				responseContent = HttpPostHelper.download("getRepairsTypeList", myParams); // 取得返回内容

				JSONObject obj;

				try {
					// Text that is not valid JSON, including an empty response, makes this
					// constructor throw, and the catch sends FAILURE.
					obj = new JSONObject(responseContent);
					Log.i("111", "baoxiu  " + responseContent);

					if (responseContent.equals("")) {
						mHandler.sendEmptyMessage(FAILURE);
					} else {
						String code = obj.getString("status");

						// Status "100" is success, "300" means the community has no repair
						// service, and "200" or any other value counts as a network failure.
						if (code.equals("100")) {
							/* 获取报修类型列表 */
							if (repairList != null) {
								repairList.clear();
							}
							// The list is replaced on this worker thread before SUCCESS is posted,
							// so the handler reads the new list.
							repairList = nearbyInfo.toList(responseContent);

							JSONObject result = obj.optJSONObject("result");
							if (result != null && !result.equals("") && !result.equals("null")) {
								// optString returns an empty string when the key is missing, which
								// keeps the phone row hidden.
								phoneNumber = result.optString("phoneNumber");
							}
							// 更新界面
							mHandler.sendEmptyMessage(SUCCESS);

						} else if (code.equals("200")) {
							mHandler.sendEmptyMessage(FAILURE);

						} else if (code.equals("300")) {
							mHandler.sendEmptyMessage(NODATA);

						} else {
							mHandler.sendEmptyMessage(FAILURE);
						}
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(FAILURE);
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void doPickPhotoAction() {
		log_baoxiu.debug("doPickPhotoAction onClick ");

		// The theme wrapper gives the dialog and its list items the light platform theme.
		Context context = new ContextThemeWrapper(BaoXiuActivity.this, android.R.style.Theme_Light);
		String cancel = "";
		String[] choices;

		// The order matters: index 0 is the camera and index 1 the gallery, matching the cases of
		// the switch below.
		choices = new String[2];
		choices[0] = getString(R.string.add_case_take_photo);
		choices[1] = getString(R.string.add_case_pick_photo);

		final ListAdapter adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, choices);

		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.add_case_take_photo);

		// -1 means no item is preselected; choosing one closes the dialog before the action
		// starts.
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				switch (which) {
				case 0:
					// The camera writes its file to external storage, so it is started only when
					// that storage is mounted.
					boolean isSDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
					// 判断存储卡是否可以用，可用进行存储
					if (isSDCardExist) {
						doTakePhoto();// 用户点击了从照相机获取
					} else {
						showToast("没有SD卡");
					}
					break;
				case 1:
					doPickPhotoFromGallery();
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

	protected void doTakePhoto() {
		try {
			// Launch camera to take photo
			log_baoxiu.debug("doTakePhoto intent  Start ");

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera saves the full image to temp.png in the storage root,
			// and its result intent may carry no data, which is why onActivityResult handles
			// PHOTOHRAPH before its null check.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.png")));
			startActivityForResult(intent, PHOTOHRAPH);
		} catch (ActivityNotFoundException e) {
			showToast("没有发选择的照片");
		}
	}

	/**
	 * Using the timestamp to generate a unique photo name.
	 * 
	 * @return photo file name.
	 */
	private String getPhotoFileName() {
		// The name is "IMG_" plus the date and time to the second, then ".png", so two calls
		// within the same second return the same name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy-MM-dd HH:mm:ss");
		log_baoxiu.debug("getPhotoFileName " + dateFormat.format(date) + ".png");
		return dateFormat.format(date) + ".png";
	}

	protected void doPickPhotoFromGallery() {
		try {
			// Launch picker to choose photo
			final Intent intent = new Intent(Intent.ACTION_PICK, null);
			// ACTION_PICK on the external images URI lets a gallery app return the chosen image's
			// URI in the result data.
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, PHOTOZOOM);
		} catch (ActivityNotFoundException e) {
			showToast("没有发现相册");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		log_baoxiu.debug("onActivityResult requestCode = " + requestCode + ";\n  resultCode = " + resultCode);
		// Any result other than 0 is handled, so a cancelled step ends the chain.
		if (resultCode != NONE) {

			if (requestCode == PHOTOHRAPH) {
				// 设置文件保存路径这里放在跟目录下
				File picture = new File(Environment.getExternalStorageDirectory() + "/temp.png");
				startPhotoZoom(Uri.fromFile(picture));
			}

			// The gallery and crop branches both need the result intent; the camera branch above
			// does not.
			if (data == null) {
				return;
			}
			if (requestCode == PHOTOZOOM) {
				startPhotoZoom(data.getData());
			}
			if (requestCode == PHOTORESOULT) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The crop was started with return-data, so the bitmap comes back inline under
					// "data"; a null bitmap leaves the previous photo in place.
					Bitmap cropped = extras.getParcelable("data");
					if (cropped != null) {
						photo = cropped;
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						bx_grv_content.setImageBitmap(photo);
					}
				}
			}
		}
	}

	/**
	 * 裁剪图片方法
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// The crop screen reports back under PHOTORESOULT, so the user's crop always ends in the
		// branch that stores photo.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 400);
		// Asks for the cropped bitmap inside the result intent rather than as a file.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT); // 跳转到PHOTORESOULT 封装bitmap
	}

	private String getBitmapStrBase64(Bitmap bm) {
		String picStrBase64 = "";
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// JPEG at quality 100, then Base64.DEFAULT, which breaks the output into lines; with
			// no photo chosen, bm is null, the call throws, and the catch returns "".
			bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] b = baos.toByteArray();
			baos.close();
			picStrBase64 = Base64.encodeToString(b, Base64.DEFAULT);
			if (StringHelper.isNullOrEmpty(picStrBase64)) {
				picStrBase64 = "";
			}
			return picStrBase64;
		} catch (Exception e) {
			log_baoxiu.debug(e.toString());
			return "";
		}
	}

	/*----------------------------------*处理类型spinner*----------------------------------------*/

	/**
	 * 获取类型列表
	 */
	private void initBaoxiuTypeList(List<RepairsTypeList> theList) {
		// Rejects null outright rather than leaving typeList empty.
		if (theList == null) {
			throw new IllegalArgumentException("theList is null.");
		}
		// Copies the list, so later changes to repairList do not reach typeList.
		typeList = new ArrayList<RepairsTypeList>(theList);
	}

	/**
	 * 初始化类型列表
	 */
	private void initType() {
		if (repairList != null) {
			fillSubjectListAdapter(repairList);
		}
	}

	/**
	 * 填充类型列表
	 */
	private void fillSubjectListAdapter(List<RepairsTypeList> mLists) {
		if (mLists == null) {
			return;
		}

		// Clears old items so a second load does not add the names twice.
		if (typeSpinnerAdapter.getCount() > 0) {
			typeSpinnerAdapter.clear();
		}

		// Turns off per-add refresh during the loop, then refreshes once and turns it back on.
		typeSpinnerAdapter.setNotifyOnChange(false);

		if (hashMap.size() > 0) {
			hashMap.clear();
		}
		
		for (RepairsTypeList baoxiuType : mLists) {
			typeSpinnerAdapter.add(baoxiuType.getTypeName());
			// After the loop str_typeID holds the last type's id until the user picks another
			// item.
			str_typeID = baoxiuType.getTypeId();
			hashMap.put(baoxiuType.getTypeName(), baoxiuType.getTypeId());
			log_baoxiu.debug("str_typeName = " + baoxiuType.getTypeName());
		}

		typeSpinnerAdapter.notifyDataSetChanged(); // 通知数据已经改变
		typeSpinnerAdapter.setNotifyOnChange(true);
	}

	/**
	 * 
	 * @ClassName: spinnerListAdapter
	 * @Description: 自定义类ArrayAdapter，以改变Spinner字体大小
	 */
	private class SpinnerListAdapter extends ArrayAdapter<String> {
		/**
		 * items is the same list handed to ArrayAdapter, so names added through the adapter are
		 * visible here by position.
		 */
		List<String> items = new ArrayList<String>();
		Context context;

		public SpinnerListAdapter(Context context, int textViewResourceId, List<String> objects) {
			super(context, textViewResourceId, objects);
			items = objects;
			this.context = context;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused; only when none is given is a new one inflated.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
			}

			TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
			tv.setText(items.get(position));
			// The open drop-down list uses black 18sp text, while the closed spinner below uses
			// gray 14sp; setTextSize takes sp units.
			tv.setTextColor(Color.BLACK); // 设置该项内容的颜色
			tv.setTextSize(18);
			tv.setGravity(Gravity.CENTER_VERTICAL);

			return convertView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
			}

			TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
			tv.setText(items.get(position));
			tv.setTextColor(Color.GRAY);
			tv.setTextSize(14);

			tv.setGravity(Gravity.CENTER_VERTICAL);

			return convertView;
		}
	}

	/*----------------------------------*处理提交报修*----------------------------------------*/

	/**
	 * 检查报修信息
	 */
	private void checkRepairOrderIfon() {
		// Fields are checked in order: content, length, name, phone, phone format; the first
		// failure shows a toast and re-enables the button.
		str_content = bx_content_id.getText().toString();
		// The photo is encoded before the checks, so str_photo is "" when no photo was chosen.
		str_photo = getBitmapStrBase64(photo);
		str_house = bx_house.getText().toString().trim();
		str_call = bx_usercall.getText().toString().trim();
		str_name = bx_name.getText().toString().trim();
		if (StringHelper.isNullOrEmpty(str_content)) {
			showToast("请输入报修的内容");
			bx_submmit.setEnabled(true);
		} else if (str_content.length() > 140) {
			showToast("输入内容大于140字符");
			bx_submmit.setEnabled(true);
		} else if (StringHelper.isNullOrEmpty(str_name)) {
			showToast("请输入您的姓名");
			bx_submmit.setEnabled(true);
		} else if (StringHelper.isNullOrEmpty(str_call)) {
			showToast("请输入手机号");
			bx_submmit.setEnabled(true);
		} else if (!StringHelper.isPhoneNumberValid(str_call)) {
			showToast("手机号不正确");
			bx_submmit.setEnabled(true);
		} else {
			// Only here does the button stay disabled; the submit result decides when it comes
			// back.
			submmitAddRepairOrder();
		}
	}

	/**
	 * 将提交报修的参数包装在jsonObject中
	 */
	private String initsubmmitParams(String userId, String houseid, String sid, String str_typeID, String str_content, String str_photo,
			String str_name, String str_call, String str_house, String mobileType) {
		// Same form as initParams but with ten keys; null values are again left out of the JSON.
		JSONObject jo = new JSONObject();
		try {
			jo.put("userId", userId);
			jo.put("houseId", houseid);
			jo.put("communityId", sid);
			jo.put("typeId", str_typeID);
			jo.put("description", str_content);
			jo.put("photo", str_photo);
			jo.put("userName", str_name);
			jo.put("userPhone", str_call);
			jo.put("address", str_house);
			jo.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}

	/**
	 * 向服务器发送提交报修请求
	 */
	private void submmitAddRepairOrder() {
		// The dialog and disabled button are set on the main thread before the worker starts, so a
		// second tap cannot start another request.
		showLoadingDialog("正在提交报修订单...");
		bx_submmit.setEnabled(false);
		/********************************* web请求 *************************************/
		new Thread(new Runnable() {
			public void run() {
				String responseContent = "";
				List<NameValuePair> myParams = new ArrayList<NameValuePair>();
				// The user id is read from preferences again here instead of using the userid
				// field.
				myParams.add(new BasicNameValuePair("params", initsubmmitParams(getStringSharePreferences("settings", "userid"), houseid, sid,
						str_typeID, str_content, str_photo, str_name, str_call, str_house, "android")));
				responseContent = HttpPostHelper.download("commitAction", myParams); // 取得返回内容
				JSONObject obj;
				try {
					// As in the loader, an empty or non-JSON response throws here and becomes
					// SUBMITT_FAILURE.
					obj = new JSONObject(responseContent);

					if (responseContent.equals("")) {
						mHandler.sendEmptyMessage(SUBMITT_FAILURE);
					} else {
						String code = obj.getString("status");

						// Only status "100" counts as accepted; every other status re-enables the
						// button through SUBMITT_FAILURE.
						if (code.equals("100")) {
							mHandler.sendEmptyMessage(SUBMITT_SUCCESS);

						} else {
							mHandler.sendEmptyMessage(SUBMITT_FAILURE);
						}
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(SUBMITT_FAILURE);
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.bx_submmit:
			// Disabling the button first stops a double tap; every failing check and every failed
			// submit turns it back on.
			bx_submmit.setEnabled(false);
			checkRepairOrderIfon();
			break;
		}
	}
}
