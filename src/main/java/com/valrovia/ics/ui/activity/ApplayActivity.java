/*
 * Builds a dynamic application form from a server description, validates it, and posts the filled
 * values back. onCreate reads the user and community ids from preferences and the type and house
 * ids from the intent extras, then getApplyTable fetches the field list on a worker thread. The
 * mHandler then calls initTableView on the main thread, which creates one input per ActiveX and
 * records it in viewMaps. Every input stores its chosen value as its view tag, and submission
 * reads those tags through initSubmmitApplyTable. A separate camera, gallery and crop flow loads a
 * cropped bitmap through onActivityResult.
 */
package com.valrovia.ics.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import com.valrovia.ics.entities.ActiveX;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起申请界面
 */
public class ApplayActivity extends BaseActivity implements OnClickListener{

	/**
	 * Message codes sent to mHandler by the worker threads; -1 is also used to mean that no
	 * network is available.
	 */
	private static final int SUBMMIT_SUCCESS = 2001;
	private static final int SUBMMIT_FALURE = 2002;
	private static final int TABLE_SUCCESS = 1001;
	private static final int TABLE_FALURE = 1002;
	
	/**
	 * Sent when the server answers status "300"; the handler treats it the same as TABLE_FALURE.
	 */
	private static final int TABLE_NOTDATA = 1003;//为获取到详细信息
	private String sid = "";
	private String userId = "";
	private LayoutInflater inflater = null;
	private String dateStr = "";
	private LinearLayout ll_apply;
	private List<ActiveX> activeXs = new ArrayList<ActiveX>();
	private ActiveX activeX = new ActiveX();
	
	/**
	 * Maps each form field to its input view, in the order the fields were added, so validation
	 * reports the first empty field in form order and submission writes keys in that order.
	 */
	private LinkedHashMap<ActiveX, View> viewMaps = new LinkedHashMap<ActiveX, View>();//保存需要输入的数据和控件
	private ScrollView scrollview;
	
	private String getTypeId = ""; //业务类型的id
	private String houseid = ""; //房屋的id
	
	/**
	 * Holds for each type "3" field the string built by the last OK press of its dialog; each new
	 * multi-select row resets it before its dialog exists.
	 */
	String photoStr = "";
	
	Calendar calendar;
	private Bitmap photo;
	ImageView ivphoto;
	ArrayAdapter<String> arrayAdapter;
	/**
	 * Reassigned for each multi-select row, so each button's listener keeps its own array through
	 * a captured local rather than through this field.
	 */
	boolean[] check;
	String mulstr="";
	
	/**
	 * Created while the activity is built on the main thread, so its messages run there; this is
	 * what lets worker threads hand results to the UI.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TABLE_SUCCESS://初始化表单成功
				dismissLoadingDialog();
				scrollview.setVisibility(View.VISIBLE);
				// activeXs was assigned on the worker thread before this message was sent, so it
				// is already filled here.
				initTableView();
				break;
			case TABLE_NOTDATA:
			case TABLE_FALURE://初始化表单失败
				dismissLoadingDialog();
				showToast("初始化表单失败");
				break;
			case SUBMMIT_SUCCESS://提交成功
				dismissLoadingDialog();
				showToast("提交成功");
				// The form closes only after a confirmed status "100" submission; failures leave
				// it open with the entered values intact.
				defaultFinish();
				break;
			case SUBMMIT_FALURE://提交失败
				dismissLoadingDialog();
				showToast("提交失败");
				break;
			case -1://网络不可用
				dismissLoadingDialog();
				showToast("网络异常，请检查网络");
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the activity with an app-wide ExitApplication list.
		ExitApplication.getInstance().addActivity(this);
		userId = getStringSharePreferences("settings", "userid");
		sid = getStringSharePreferences("settings", "smallyid");
		inflater = LayoutInflater.from(this);
		setContentView(R.layout.activity_apply);
		// Assumes the intent carries extras; getExtras() is dereferenced directly for both ids.
		getTypeId = getIntent().getExtras().getString("getTypeId");
		houseid = getIntent().getExtras().getString("houseid");
		findViewById();
		// The views must be found first because the handler later fills ll_apply and shows
		// scrollview.
		getApplyTable();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	private void findViewById(){
		TextView title = (TextView)findViewById(R.id.back_title_name);//标题
		title.setText("发起申请");
		ImageView back_title_id  = (ImageView)findViewById(R.id.back_title_id);
		back_title_id.setVisibility(View.VISIBLE);
		back_title_id.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_apply = (LinearLayout)findViewById(R.id.ll_apply);
		scrollview = (ScrollView)findViewById(R.id.scrollview);
	}
	
	/**
	 * 
	 * 描            述:获取申请表单的json
	 * @return String
	 */
	private String initApplyTable(){
		// Request body for the form description: the user, the business type and a fixed platform
		// marker.
		JSONObject object = new JSONObject();
		try {
			object.put("userId", userId);
			object.put("typeId", getTypeId);
			object.put("mobileType", "android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return object.toString();
	}
	
	/**
	 * 
	 * 描            述:获取表单
	 * @return void
	 */
	private void getApplyTable(){
		showLoadingDialog("正在初始化表单...");
		// The loading dialog is shown before the connectivity check, so the -1 path also has to
		// dismiss it.
		if(isConnNet(ApplayActivity.this)){
			new Thread(){

				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("params", initApplyTable()));
					// Blocking HTTP call, which is why it runs off the main thread.
					String result = HttpPostHelper.download("getRepairsContent", params);
					try {
						// An empty response makes the JSONObject constructor throw first, so it
						// ends in TABLE_FALURE through the catch rather than the else branch.
						JSONObject object = new JSONObject(result);
						if(!result.equals("")){
							String code = object.getString("status");
							if(code.equals("100")){
								// Only status "100" replaces the field list; every other outcome
								// leaves activeXs unchanged.
								activeXs = activeX.toParse(result);  
								mHandler.sendEmptyMessage(TABLE_SUCCESS);
							}else if(code.equals("200")){
								mHandler.sendEmptyMessage(TABLE_FALURE);
							}else if(code.equals("300")){
								mHandler.sendEmptyMessage(TABLE_NOTDATA);//为获取到详细信息
							}else{
								mHandler.sendEmptyMessage(TABLE_FALURE);
							}
						}else{
							mHandler.sendEmptyMessage(TABLE_FALURE);
						}
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(TABLE_FALURE);
					}
				}
				
			}.start();
		}else{
			mHandler.sendEmptyMessage(-1);
		}
	}
	
	
	/**
	 * 
	 * 描            述:组装提交数据
	 * @return String
	 */
	private String initSubmmitApplyTable(){
		// Builds the submission JSON from fixed identity fields plus one entry per form field.
		JSONObject object = new JSONObject();
		try {
			object.put("userId", userId);
			object.put("communityId", sid);
			object.put("houseId", houseid);
			object.put("typeId", getTypeId);
			if(viewMaps != null && viewMaps.size() > 0){//表单的控件和需要的数据
				Set<Entry<ActiveX, View>> entries = viewMaps.entrySet();
				Iterator<Entry<ActiveX, View>> iterator = entries.iterator();
				while(iterator.hasNext()){
					Entry<ActiveX, View> entry = iterator.next();
					ActiveX x = entry.getKey();
					View v = entry.getValue();
					// Each field's ActiveX tag becomes the JSON key and the view tag becomes the
					// value. Every tag must be non-null here, which the submit button's check
					// ensures before calling submmitApplyTable.
					object.put(x.getTag(), v.getTag().toString());
				}
			}
			object.put("mobileType", "android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	
	
	/**
	 * 
	 * 描            述:提交数据信息
	 * @return void
	 */
	private void submmitApplyTable(){
		showLoadingDialog("正在提交中...");
		if(isConnNet(ApplayActivity.this)){
			new Thread(){

				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("params", initSubmmitApplyTable()));
					// Same response handling as getApplyTable: only status "100" counts as
					// success, and anything else or unparsable JSON reports failure.
					String result = HttpPostHelper.download("commitAction", params);
					try {
						JSONObject object = new JSONObject(result);
						if(!result.equals("")){
							String code = object.getString("status");
							if(code.equals("100")){
								mHandler.sendEmptyMessage(SUBMMIT_SUCCESS);
							}else if(code.equals("200")){
								mHandler.sendEmptyMessage(SUBMMIT_FALURE);
							}else{
								mHandler.sendEmptyMessage(SUBMMIT_FALURE);
							}
						}else{
							mHandler.sendEmptyMessage(SUBMMIT_FALURE);
						}
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(SUBMMIT_FALURE);
						e.printStackTrace();
					}
					
				}
				
			}.start();
		}else{
			mHandler.sendEmptyMessage(-1);
		}
	}
	
	
	/**
	 * 
	 * 描            述:初始化表单
	 * @return void
	 */
	private void initTableView(){
		
		// Clearing both the map and the container lets this method run again without duplicating
		// fields or leaving stale map entries.
		if(viewMaps.size() > 0){
			viewMaps.clear();
		}
		if(ll_apply.getChildCount() > 0){
			ll_apply.removeAllViews();
		}
		
		// Both parameter objects are shared by every label and input created below.
		TableRow.LayoutParams itemParmsLeft = new TableRow.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);//控件的属性
		itemParmsLeft.setMargins(10, 20, 10, 10);
		itemParmsLeft.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		TableRow.LayoutParams itemParmsRight = new TableRow.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);//控件的属性
		itemParmsRight.setMargins(10, 20, 10, 10);
		itemParmsRight.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		
		int count = activeXs.size();
		for(int i=0;i<count;i++){
			// Reuses the activeX field as the loop cursor, so after the loop it holds the last
			// field.
			activeX = activeXs.get(i);
			final String type = activeX.getType();
			LinearLayout linearLayout = new LinearLayout(this);
			LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			linearLayout.setLayoutParams(layoutParams);
			linearLayout.setGravity(Gravity.CENTER_VERTICAL);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			TextView textView = new TextView(this);
			textView.setTextSize(14);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setLayoutParams(itemParmsLeft);
			textView.setText(activeX.getName()+":");
			
			linearLayout.addView(textView);
			
			// Types "1" and "2" become free text boxes whose value is committed only when the box
			// loses focus.
			if(type.equals("1") || type.equals("2")){//文本框
				EditText editText = new EditText(this);
				
				final EditText editText2 = editText; 
				viewMaps.put(activeX, editText);
				editText.setBackgroundResource(R.drawable.vs_list_corner_square_selector);
				editText.setLayoutParams(itemParmsRight);
				editText.setOnFocusChangeListener(new OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View view, boolean flag) {
						Log.d("flag ", "flag = "+flag);
						// On focus loss with non-empty text, the trimmed text replaces the visible
						// text and becomes the tag. An empty box keeps a null tag, which the
						// submit check reports as missing.
						if(!flag){
							if(editText2.getText().toString().length() > 0){
								String msg = editText2.getText().toString().trim();
								editText2.setText(msg);
								editText2.setTag(msg);
								editText2.getTag();
								
							}
						}
					}
				});
				linearLayout.addView(editText);
			}else if(type.equals("3")){//多选
				mulstr="";
				// Options come from the field value split on commas; for example, "a,b,c" gives
				// three choices with all boxes initially unchecked.
				final String[] datas = activeX.getValue().split(",");//用逗号分隔
				check =new boolean[datas.length];
				// 保存本项的标题和选中状态，供点击时使用
				final String title = activeX.getName();
				final boolean[] itemCheck = check;
				
				final Button button = new Button(this);
				// The button's tag stays null until OK is pressed in its dialog.
				viewMaps.put(activeX, button);
				button.setLayoutParams(itemParmsRight);
				button.setText("请选择");
				button.setGravity(Gravity.LEFT);
				button.setGravity(Gravity.CENTER_VERTICAL);
				button.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						showMulDialog(title,datas,itemCheck,button);
					}
				});
				
				linearLayout.addView(button);
			}else if(type.equals("4")){//单选
				
				// Type "4" offers the comma-separated values as a single-choice spinner.
				final String[] datas = activeX.getValue().split(",");//用逗号分隔
				final Spinner spinner = new Spinner(this);
				viewMaps.put(activeX, spinner);
				spinner.setLayoutParams(itemParmsRight);
				spinner.setPrompt(activeX.getName());
				
				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, datas);
				arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
				spinner.setAdapter(arrayAdapter);
				spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int index, long id) {
						// The tag is set to the option text, not its index, whenever the spinner
						// reports a selection.
						spinner.setTag(datas[index]);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

				linearLayout.addView(spinner);
			}else if(type.equals("6") || type.equals("5")){//日期时间
				final TextView tvDate = new TextView(this);
				viewMaps.put(activeX, tvDate);
				
				tvDate.setTextSize(14);
				tvDate.setPadding(10, 10, 10, 10);
				tvDate.setLayoutParams(itemParmsRight);
				tvDate.setBackgroundResource(R.drawable.vs_list_corner_square_selector);
				tvDate.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				tvDate.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_right), null);
				tvDate.setHint("请选择日期");
				tvDate.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						showDateDialog(view);
					}
				});
				
				linearLayout.addView(tvDate);
			}
			ll_apply.addView(linearLayout);
		}
		
		// The submit button is always the last child of ll_apply, below all fields.
		Button submmit = new Button(this);
		submmit.setBackgroundResource(R.drawable.btn_selector);
		submmit.setLayoutParams(itemParmsRight);
		submmit.setGravity(Gravity.CENTER);
		submmit.setPadding(10, 10, 10, 10);
		submmit.setText("提交");
		submmit.setHeight(80);
		submmit.setTextColor(Color.parseColor("#ffffff"));
		ll_apply.addView(submmit);
		submmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				System.out.println(""+viewMaps.size());
				Set<Entry<ActiveX, View>> entries = viewMaps.entrySet();
				Iterator<Entry<ActiveX, View>> iterator = entries.iterator();
				while(iterator.hasNext()){
					Entry<ActiveX, View> entry = iterator.next();
					ActiveX x = entry.getKey();
					View v = entry.getValue();
					// Turning focusability off on a focused view clears its focus, which fires an
					// EditText's focus listener and stores its trimmed text as the tag before the
					// null check. The two saved flags are then restored.
					boolean wasFocusable = v.isFocusable();
					boolean wasFocusableInTouchMode = v.isFocusableInTouchMode();
					v.setFocusable(false);
					v.setFocusable(wasFocusable);
					v.setFocusableInTouchMode(wasFocusableInTouchMode);
					// The first field without a tag gets focus and a "cannot be empty" toast, and
					// submission stops there.
					if(v.getTag() == null){
						v.setFocusable(true);
						v.setFocusableInTouchMode(true);  
					    v.requestFocus(); 
						showToast(x.getName()+"不能为空");
						return;
					}
				}
				submmitApplyTable();
			}
		});
	}
	
	
	
	
	/**
	 * Offers camera capture or gallery pick in a light-themed single-choice dialog; the cancel
	 * button's label is empty.
	 */
	private void doPickPhotoAction() {
		Context dialogContext = new ContextThemeWrapper(ApplayActivity.this,
				android.R.style.Theme_Light);

		// 选择框
		String cancel = "";
		String[] choices;
		choices = new String[2];
		choices[0] = getString(R.string.add_case_take_photo); // 拍照
		choices[1] = getString(R.string.add_case_pick_photo); // 从相册中选择
		final ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, choices);

		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setTitle("选择图片");
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0: // 拍照
							// Capturing writes to external storage, so it is offered only when
							// that storage is mounted.
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								doTakePhoto();
							} else {
								showToast("没有SD卡");
							}
							break;

						case 1: // 从相册中去取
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
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image to temp.png at the external storage root, which
			// onActivityResult later reads back.
			intent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), "temp.png")));
			startActivityForResult(intent, PHOTOHRAPH);
		} catch (ActivityNotFoundException e) {
			showToast( "没有发选择的照片");
		}
	}

	/**
	 * Request codes that route activity results: PHOTOHRAPH for capture, PHOTOZOOM for gallery
	 * picks and PHOTORESOULT for the crop result. NONE equals the platform's cancelled result
	 * code, 0.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int PHOTOZOOM = 21; // 缩放
	public static final int PHOTORESOULT = 31;// 结果
	public static final int PHOTOHRAPH = 11;// 拍照
	public static final int NONE = 0;

	protected void doPickPhotoFromGallery() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					IMAGE_UNSPECIFIED);
			// The gallery result is routed to cropping rather than used directly.
			startActivityForResult(intent, PHOTOZOOM);// 打开图片选择器
		} catch (ActivityNotFoundException e) {
			showToast("没有发现相册");
		}
	}

	/**
	 * 该方法旨在返回照片到图片选择栏中
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled results of any request return at once.
		if (resultCode == NONE)
			return;
		// 拍照
		if (requestCode == PHOTOHRAPH) {
			// 设置文件保存路径这里放在跟目录下
			File picture = new File(Environment.getExternalStorageDirectory()
					+ "/temp.png");
			startPhotoZoom(Uri.fromFile(picture));
		}

		if (data == null)
			return;
		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			startPhotoZoom(data.getData());
		}
		// 处理结果
		if (requestCode == PHOTORESOULT) {
			Bundle extras = data.getExtras();
			if (extras != null && extras.getParcelable("data") != null) {
				photo = extras.getParcelable("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// Compresses into a stream whose bytes are not used afterwards; only the displayed
				// bitmap remains.
				photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
				ivphoto.setBackgroundResource(0);
				ivphoto.setImageBitmap(photo);

			}
		}

	}

	public void startPhotoZoom(Uri uri) {
		// Asks the system crop action for a square crop, aspect 1:1, scaled to 200 by 200 pixels,
		// with the result returned under PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * Returns the bitmap as Base64 PNG text. A null bitmap or any exception gives "", and the
	 * DEFAULT flag inserts line breaks into long output.
	 */
	private String getBitmapStrBase64(Bitmap bitmap) {
		String result = "";
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

				byte[] bitmapBytes = baos.toByteArray();
				baos.close();
				
				result = Base64.encodeToString(bitmapBytes,Base64.DEFAULT);
				if (StringHelper.isNullOrEmpty(result)) {
					result = "";
				}

			}
		} catch (Exception e) {

		}

		return result;
	}
	
	
	/**
	 * 
	 * 描            述:显示时间对话框
	 * @return void
	 */
	private void showDateDialog(View v){
		final TextView tv = (TextView)v;
		// Holds the pending "yyyy-MM-dd HH:mm" string; it starts as the current time, so OK
		// without touching the pickers stores now.
		final StringBuilder builder = new StringBuilder();//存储日期对话框选择的时间
		final Dialog dialog = new Dialog(ApplayActivity.this, R.style.UpdateDialog);
		Calendar calendar = Calendar.getInstance();
		int mYear = calendar.get(Calendar.YEAR);
		int mMonth = calendar.get(Calendar.MONTH);
		int mDay = calendar.get(Calendar.DAY_OF_MONTH);
		int mHour = calendar.get(Calendar.HOUR);
		int mMin = calendar.get(Calendar.MINUTE);
		
		SimpleDateFormat simp = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		builder.append(simp.format(calendar.getTime()));
		
		View v1 = inflater.inflate(R.layout.date_dialog, null);
		final DatePicker datePicker = (DatePicker)v1.findViewById(R.id.datePicker);//日期选择
		final TimePicker timePicker = (TimePicker)v1.findViewById(R.id.timePicker);//时间选择
		timePicker.setIs24HourView(true);
		Button sure = (Button)v1.findViewById(R.id.sure);//确定按钮
		Button canle = (Button)v1.findViewById(R.id.canle);//取消按钮
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		dialog.addContentView(v1, layoutParams);
		dialog.show();
		
		sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Only OK writes the text and tag; cancel leaves any earlier value in place.
				dateStr = builder.toString();//获取当前的时间
				tv.setText(dateStr);
				tv.setTag(dateStr);
				dialog.dismiss();
			}
		});
		canle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
			
		});
		
		//给日期和时间选择框添加监听
		datePicker.init(mYear, mMonth, mDay, new OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year, int month, int day) {
				// Replaces only the date part, which runs from the start up to the space, and
				// keeps the time part.
				if(builder.length()>0){//在出现第二次选择时删除前面时间
					int index = builder.indexOf(" ");
					builder.delete(0, index);
				}
				// DatePicker months are zero-based; for example, month index 2 becomes "03", and
				// day 5 becomes "05".
				month += 1;
				String monthstr = "";
				String daystr = "";
				if(month<10){
					monthstr = "0"+month;
				}else{
					monthstr = ""+month;
				}
				
				if(day<10){
					daystr = "0"+day;
				}else{
					daystr = ""+day;
				}
				
				builder.insert(0, year+"-"+monthstr+"-"+daystr);
				
			}
		});
		
		timePicker.setOnTimeChangedListener(new OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hour, int min) {
				// Deletes from the space to the end, so only the " HH:mm" part is replaced.
				if(builder.length()>0){//在出现第二次选择时删除前面时间
					int index = builder.indexOf(" ");
					builder.delete(index, builder.length());
				}
				String hourstr = "";
				String minstr = "";
				
				if(hour<10){
					hourstr = "0"+hour;
				}else{
					hourstr = ""+hour;
				}
				
				if(min<10){
					minstr = "0"+min;
				}else{
					minstr = ""+min;
				}
				// Hours come from a 24-hour picker; for example, hour 9 and minute 5 append "
				// 09:05".
				builder.append(" "+hourstr+":"+minstr);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the title text id is handled here; other ids fall through with no action.
		case R.id.back_title_name://返回
			defaultFinish();
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking must be paired by the same name in onPause for the analytics to record the
		// visit.
		MobclickAgent.onPageStart("发起申请"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("发起申请"); 
		MobclickAgent.onPause(this);
	}

	/**
	 * Edits the caller's check array in place, so the choices persist between openings of the same
	 * field's dialog.
	 */
	protected void showMulDialog(String title,final String[] datas,final boolean[] check, final Button btn) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMultiChoiceItems(datas, check,
				new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						check[which] = isChecked;	
					}//当选择某一项时就会被调用
				});//datas为一个列表，check为默认情况下是否默认选择，该处为否
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK rebuilds the value from the checked items joined by ";" with a
						// trailing ";"; for example, options a,b,c with a and c checked give
						// "a;c;". With nothing checked the tag becomes "", which passes the
						// non-null check.
						mulstr = "";
						for(int i=0; i<check.length; i++) {
							if(check[i]==true) {
							mulstr =mulstr+datas[i]+";";
							}
						}
						
						btn.setTag(mulstr);
					}
				});
		builder.show();
	}
}
