/*
 * Shows the signed-in user's account screen, where the user can change the avatar, choose a
 * community, manage houses, change the password and log out, storing each choice in the "settings"
 * shared preferences. An avatar change runs as a chain of activity results: a camera or gallery
 * pick, then a 1:1 crop, then a Base64 PNG upload on a background thread that reports back to the
 * UI through mHandler. The community and house pickers are started with request codes 1001 and
 * 2009. onActivityResult compares their answers with the cached sid and houseid to decide whether
 * to rewrite preferences and set the Global modify flags. onCreate reads preferences before
 * binding views because the labels are filled from those cached values.
 */
package com.valrovia.ics.ui.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valrovia.ics.entities.StatusHouse;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.service.MyReceiver;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.ui.widgets.CustomDialog;
import com.valrovia.ics.util.Global;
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

public class UsercenterActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Message codes the upload thread posts to mHandler: server status 100 maps to SUCCESS_PHOTO,
	 * 300 to PHOTO_ERROR, and 200 or an unparsable reply to PHOTO_FAILURE.
	 */
	private static final int PHOTO_FAILURE = 10500;
	private ImageView mycenter_photo;
	private final static int PHOTO_ERROR = 10404;
	private final static int SUCCESS_PHOTO = 10200;
	/**
	 * Avatar URL read from preferences when views are bound; after an upload the new URL is held
	 * in photoURL instead.
	 */
	private String userPhotourl;
	/**
	 * Base64 text of the cropped avatar, set on the UI thread just before the upload thread starts
	 * and read by that thread.
	 */
	String userphoto;
	private static final int INIT_TEXTVIEW_SMALLYNAME = 2;
	private static final int TO_SELECTEDSMALLY_ACTIVITY = 1;
	private static final int QIANDAO_ALERTMSG = 3;
	private TextView changepassword, loginout;
	private View rl_more_zhuce_smally;
	private TextView menu_TextView, tv_more_account_value,
			tv_more_zhuce_smally_value;
	private TextView btn_exit;
	private TextView tv_my_house_manager;

	private String status = "";
	private String str_Smallname = "";
	/**
	 * Community id loaded from preferences; picker results are compared with it to detect a
	 * switch, and it is overwritten when a switch happens.
	 */
	private String sid = "";
	private String shequName, shequID, shequPhone;
	private String return_coordx, return_coordy;

	/**
	 * Last values returned by the community and house pickers, kept in fields so each result
	 * branch can compare and persist them.
	 */
	private String qiandao_msg = "";
	private String return_smallid = "";
	private String return_smallname = "";
	private String return_houseInfo = "";
	private String return_housestatus = "";
	private String return_houseid = "";
	/**
	 * House id loaded only by initPressData and never reassigned in this class, so every picker
	 * result is compared with the value loaded at create or restart.
	 */
	private String houseid = "";
	private String houseinfo = "";
	private String userid = "";

	/**
	 * Logout confirmation dialog, built on first use by showHouseDialog and reused afterwards.
	 */
	CustomDialog dialog = null;
	private StatusHouse statusHouse = new StatusHouse();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.user_center);
		mLocClient = ((ExitApplication) this.getApplication()).mLocationClient;
		// Loading, empty-URI and failure states all fall back to the default head portrait; the
		// rounded displayer gives the avatar its corners, and RGB_565 uses half the memory per
		// pixel of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.menu_head_portrait).showImageForEmptyUri(R.drawable.menu_head_portrait)
				.showImageOnFail(R.drawable.menu_head_portrait).cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(300)).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// initPressData must run before findViewById, which writes str_Smallname into the label,
		// and setLocationOption needs mLocClient from the line above.
		initPressData();
		findViewById();
		setLocationOption();
	}

	/**
	 * Reloads the cached community name and id, user id, and house id and number from "settings".
	 * It is called from onCreate and again from onRestart, so values written by other screens are
	 * picked up.
	 */
	private void initPressData() {
		str_Smallname = getStringSharePreferences("settings", "smallyname");
		sid = getStringSharePreferences("settings", "smallyid");
		userid = getStringSharePreferences("settings", "userid");
		houseid = getStringSharePreferences("settings", "houseId");
		houseinfo = getStringSharePreferences("settings", "houseNo");
	}

	/**
	 * Activity-level click handler: for the password row it logs a MobclickAgent event and then
	 * opens ChangePwdActivity; other ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_my_updatepassword:
			MobclickAgent.onEvent(UsercenterActivity.this, "center_psw",
					"用户修改密码");
			openActivity(ChangePwdActivity.class);
			break;
		}
	}

	/**
	 * Binds views and sets their listeners. It also creates the "settings" editor that the logout
	 * handler clears, so it must run before showHouseDialog is used.
	 */
	private void findViewById() {
		TextView back_title = (TextView) findViewById(R.id.back_title_name);
		back_title.setText("我的帐户");
		editor = this.getSharedPreferences("settings", MODE_PRIVATE).edit();
		rl_more_zhuce_smally = findViewById(R.id.rl_more_zhuce_smally);
		tv_more_account_value = (TextView) findViewById(R.id.tv_more_account_value);
		tv_more_account_value.setText(getStringSharePreferences("settings",
				"username"));
		tv_more_zhuce_smally_value = (TextView) findViewById(R.id.tv_more_zhuce_smally_value);
		menu_TextView = (TextView) findViewById(R.id.menu_TextView);
		tv_more_zhuce_smally_value.setText(""+str_Smallname);
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both the avatar image and menu_TextView open the same photo source dialog.
		mycenter_photo = (ImageView) findViewById(R.id.menu_imageview);
		mycenter_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addAttachment();
			}
		});
		menu_TextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addAttachment();
			}
		});

		// The community row starts location first and then opens the community picker (see
		// startLocation).
		rl_more_zhuce_smally.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLocation();
			}
		});
		changepassword = (TextView) findViewById(R.id.tv_my_updatepassword);
		changepassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(ChangePwdActivity.class);
			}
		});

		btn_exit = (TextView) findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showHouseDialog("确认注销此账户吗？", false);
			}
		});

		// Shows the stored avatar URL if there is one; otherwise sets the default portrait
		// directly.
		userPhotourl = getStringSharePreferences("settings", "userphoto_url");
		if (!StringHelper.isNullOrEmpty(userPhotourl)) {
			imageLoader.displayImage(userPhotourl, mycenter_photo, options);
		} else {
			mycenter_photo.setImageResource(R.drawable.menu_head_portrait);
		}

		tv_my_house_manager = (TextView) findViewById(R.id.tv_my_house_manager);
		tv_my_house_manager.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the community-change flag before opening the house manager. isTemp is
				// true only when no community id is stored.
				Global.ISMODIFY_SMALL_INFO = false;
				if(!StringHelper.isNullOrEmpty(sid)) {
					openSmallHouseManagerActivity(sid, false);
				} else {
					openSmallHouseManagerActivity(sid, true);
				}
			}
		});
		
		tv_my_house_manager.setText("房屋管理");
	}
	
	/**
	 * Request code 2009 sends the manager's answer to the matching branch of onActivityResult,
	 * which expects result code 901.
	 */
	private void openSmallHouseManagerActivity(String sid, boolean falg) {
		Intent intent = new Intent(UsercenterActivity.this,
				SmallHouseManagerActivity.class);
		intent.putExtra("isTemp", falg);
		intent.putExtra("smallId", sid);
		startActivityForResult(intent, 2009);
	}

	/**
	 * Encodes the photo field on the calling thread, then sends {photo, userID, mobileType} as the
	 * single "params" form value to updateUserPhoto on a new thread. For status 100 the returned
	 * URL is stored in photoURL before SUCCESS_PHOTO is posted, so the handler reads the new
	 * value. A status other than 100, 200 or 300 posts no message, and the user sees no toast.
	 */
	private void sendupdateUserPhoto() {
		userphoto = getBitmapStrBase64(photo);
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("params", initParamsPhoto(
						userphoto,
						getStringSharePreferences("settings", "userid"),
						"android")));
				
				String result = HttpPostHelper.download("updateUserPhoto", params);
				try {
					JSONObject object = new JSONObject(result);
					String code = object.optString("status");
					if(code.equals("100")){
						String msgCause = object.optString("userPhotourl");
						photoURL = msgCause;
						mHandler.sendEmptyMessage(SUCCESS_PHOTO);
					} else if(code.equals("300")) {
						mHandler.sendEmptyMessage(PHOTO_ERROR);
					}  else if(code.equals("200")) {
						mHandler.sendEmptyMessage(PHOTO_FAILURE);
					}
				} catch (JSONException e) {
					// A reply that is not JSON is reported the same way as server status 200.
					mHandler.sendEmptyMessage(PHOTO_FAILURE);
				}
			}
		}.start();
	}

	 private void addAttachment() {
        doPickPhotoAction();
    }
    /**
     * Created on the UI thread, so handleMessage runs there and may update views. On success it
     * saves photoURL under userphoto_url and also shows it, so the new avatar is still there after
     * a restart.
     */
    private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS_PHOTO:
				showToast("上传成功");
				setStringSharedPreferences("settings", "userphoto_url", photoURL);
					imageLoader.displayImage(photoURL, mycenter_photo, options);
				break;
			case PHOTO_ERROR:
				showToast("修改图像失败");
				break;
			case PHOTO_FAILURE:
				showToast("修改图像失败");
				break;
			}
		};
	};
	    public static final int PHOTOHRAPH = 11;// 拍照
    public static final int PHOTOZOOM = 21; // 缩放
    public static final int PHOTORESOULT = 31;// 结果
    
    public static final String IMAGE_UNSPECIFIED = "image/*";
    private Bitmap photo;
    String photoURL;
    public static final int NONE = 0;
    /**
     * Shows a light-themed list of two choices. Index 0 opens the camera only when external
     * storage is mounted, because the capture is written to a file there. Index 1 opens the
     * gallery. The dialog is dismissed before the chosen action starts.
     */
    private void doPickPhotoAction() {
        Context context = new ContextThemeWrapper(this,
        android.R.style.Theme_Light);
        DialogInterface.OnClickListener clicker = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                case 0:
                    String status = Environment.getExternalStorageState();
                    if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
                        doTakePhoto();// 用户点击了从照相机获取   
                    } else {
                        showToast("没有SD卡");
                    }
                    break;
                case 1:
                    doPickPhotoFromGallery();
                    break;
                case 2:
                	mycenter_photo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.menu_head_portrait));
                    break;
                }
            }
        };
        String title = getString(R.string.modify_photo);
        String cancel = "";
        String[] choices = {getString(R.string.add_case_take_photo), getString(R.string.add_case_pick_photo)};
        ListAdapter adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, choices);
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // -1 means no item is preselected, so a single tap picks and acts at once.
        builder.setSingleChoiceItems(adapter, -1, clicker);
        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    
    /**
     * Asks the camera to write the full image to temp.png in the external storage root instead of
     * returning it. onActivityResult later builds the same path again for the crop step.
     */
    protected void doTakePhoto() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(), "temp.png")));
            startActivityForResult(intent, PHOTOHRAPH);
        } catch (ActivityNotFoundException e) {
            showToast("没有发选择的照片");
        }
    }       
    
    /**
     * Gallery pick limited to images; the chosen content URI comes back as data.getData() under
     * PHOTOZOOM.
     */
    protected void doPickPhotoFromGallery() {
        try {
            final Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    IMAGE_UNSPECIFIED);
            startActivityForResult(intent, PHOTOZOOM);
        } catch (ActivityNotFoundException e) {
            showToast("没有发现相册");
        }
    }  
    /**
     * Checks the picker pairs first: 1001 with result 500, 2009 with 901, and 2003 with 900. Any
     * other pair falls through to the photo chain. For example, request 1001 returning 0 reaches
     * the last branch and does nothing there. The picker branches read extras without a null check
     * on data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (requestCode == 1001 && resultCode== 500) {
			return_smallid = data.getStringExtra("smallyid");
			return_smallname = data.getStringExtra("smallyname");
			tv_more_zhuce_smally_value.setText(""+return_smallname);
			return_coordx = data.getStringExtra("coordx");
			return_coordy = data.getStringExtra("coordy");
			shequID = data.getStringExtra("shequID");
			shequName = data.getStringExtra("shequName");
			shequPhone = data.getStringExtra("shequPhone");
			// Same community id as stored: only the flag is cleared and nothing is saved. A
			// different id rewrites the community entries and its coordinates, empties houseId,
			// houseNo and userhousestatus, and calls MyReceiver.setAliasAndTags.
			if(return_smallid.equals(sid)){//确认没有切换小区
				Global.ISMODIFY_SMALL_INFO = false;
			} else {
				Global.ISMODIFY_SMALL_INFO = true;
				sid = return_smallid;
				// The label falls back to the previously loaded community name when the picker
				// returns an empty name.
				if (StringHelper.isNullOrEmpty(return_smallname)) {
					tv_more_zhuce_smally_value.setText(""+str_Smallname);
				}else {
					tv_more_zhuce_smally_value.setText(""+return_smallname);
				}
				setStringSharedPreferences("settings", "smallyid", return_smallid);
				setStringSharedPreferences("settings", "smallyname", return_smallname);
				setStringSharedPreferences("settings", "houseId", "");
				setStringSharedPreferences("settings", "houseNo", "");
				setStringSharedPreferences("settings", "userhousestatus", "");
				setStringSharedPreferences("settings", "coordx", return_coordx);
				setStringSharedPreferences("settings", "coordy", return_coordy);
				setStringSharedPreferences("settings", "shequId", shequID);
				setStringSharedPreferences("settings", "shequName", shequName);
				setStringSharedPreferences("settings", "communitPhone", shequPhone);
				MyReceiver.setAliasAndTags(UsercenterActivity.this);
			}
		} else if(requestCode == 2009 && resultCode == 901) {
			return_houseInfo = data.getStringExtra("getHouseName");
			return_housestatus = data.getStringExtra("getHouseStatus");
			return_houseid = data.getStringExtra("getHouseid");
			return_smallid = data.getStringExtra("getSmallId");
			return_smallname = data.getStringExtra("getSmallName");
			return_coordx = data.getStringExtra("coordx");
			return_coordy = data.getStringExtra("coordy");
			
			// Example: stored sid "5" and houseid "12". A result with community "5" and house "12"
			// only clears both flags. A result with house "14" sets ISMODIFY_HOUSE_INFO and saves
			// house 14 with its number, status and coordinates.
			if(return_smallid.equals(sid)){//确认没有切换小区
				Global.ISMODIFY_SMALL_INFO = false;
				if(return_houseid.equals(houseid)) {//同一小区切换同一房屋
					Global.ISMODIFY_HOUSE_INFO = false;
				} else {
					Global.ISMODIFY_HOUSE_INFO = true;
					setStringSharedPreferences("settings", "houseId", return_houseid);
					setStringSharedPreferences("settings", "houseNo", return_houseInfo);
					setStringSharedPreferences("settings", "userhousestatus", return_housestatus);
					setStringSharedPreferences("settings", "coordx", return_coordx);
					setStringSharedPreferences("settings", "coordy", return_coordy);
					houseinfo = return_houseInfo;
					if (StringHelper.isNullOrEmpty(return_smallname)) {
						tv_more_zhuce_smally_value.setText(""+str_Smallname);
					}else {
						tv_more_zhuce_smally_value.setText(""+return_smallname);
					}
				}
			} else {
				// Community changed: the new community id, name and coordinates are always saved,
				// and house entries are saved only when the house id differs from the cached one.
				Global.ISMODIFY_SMALL_INFO = true;
				sid = return_smallid;
				setStringSharedPreferences("settings", "smallyid", return_smallid);
				setStringSharedPreferences("settings", "smallyname", return_smallname);
				setStringSharedPreferences("settings", "coordx", return_coordx);
				setStringSharedPreferences("settings", "coordy", return_coordy);
				
				// When only the community changes and the house id matches, the old house prefs
				// are left as they are.
				if(return_houseid.equals(houseid)) {//同一小区切换同一房屋
					Global.ISMODIFY_HOUSE_INFO = false;
				} else {
					Global.ISMODIFY_HOUSE_INFO = true;
					setStringSharedPreferences("settings", "houseId", return_houseid);
					setStringSharedPreferences("settings", "houseNo", return_houseInfo);
					setStringSharedPreferences("settings", "userhousestatus", return_housestatus);
					houseinfo = return_houseInfo;
					if (StringHelper.isNullOrEmpty(return_smallname)) {
						tv_more_zhuce_smally_value.setText(""+str_Smallname);
					}else {
						tv_more_zhuce_smally_value.setText(""+return_smallname);
					}
				}
			}
		} else if(requestCode == 2003 && resultCode == 900) {
			// Request 2003 changes only the house entries. It leaves the community, the
			// coordinates and the houseinfo field as they are.
			return_houseInfo = data.getStringExtra("houseinfo");
			return_housestatus = data.getStringExtra("houseStatus");
			return_houseid = data.getStringExtra("return_houseid");
			if(return_houseid.equals(houseid)) {//同一小区切换同一房屋
				Global.ISMODIFY_HOUSE_INFO = false;
			} else {
				Global.ISMODIFY_HOUSE_INFO = true;
				setStringSharedPreferences("settings", "houseId", return_houseid);
				setStringSharedPreferences("settings", "houseNo", return_houseInfo);
				setStringSharedPreferences("settings", "userhousestatus", return_housestatus);
			}
		} else {
        // NONE is 0, the same value as Activity.RESULT_CANCELED, so a cancelled camera, gallery or
        // crop screen ends the chain here.
        if(resultCode != NONE) {
	        // The camera step is outside the data null check because, when EXTRA_OUTPUT is given,
	        // the camera may return no intent; the image is read from the fixed file path instead.
	        if (requestCode == PHOTOHRAPH) {
	        	//设置文件保存路径这里放在跟目录下
	        	File picture = new File(Environment.getExternalStorageDirectory() + "/temp.png");
	        	startPhotoZoom(Uri.fromFile(picture));
	        }

	        if (data != null){
		        if (requestCode == PHOTOZOOM) { 
		        	startPhotoZoom(data.getData());
		        }
		        // Because the crop request sets return-data, the cropped bitmap arrives inline
		        // under the "data" extra. It becomes the photo field, which sendupdateUserPhoto
		        // encodes.
		        if (requestCode == PHOTORESOULT) {
		        	Bundle extras = data.getExtras();
		        	if (extras != null && extras.getParcelable("data") != null) {
		        		photo = extras.getParcelable("data");
		        		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		        		photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
		        		sendupdateUserPhoto();
		        	}
		        }
        	}
	        }
        }
    }

	/**
	 * Sends the image to the com.android.camera.action.CROP handler with a 1:1 aspect ratio and a
	 * 200x200 output, and asks for the bitmap to be returned in the result intent under request
	 * code PHOTORESOULT.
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
        startActivityForResult(intent, PHOTORESOULT);
    }
	
	 /**
	  * PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT wraps lines every
	  * 76 characters. Any exception leaves the result as "", so the upload then sends an empty
	  * photo value.
	  */
	 private String getBitmapStrBase64(Bitmap bmp) {
			String result = "";
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] bytes = baos.toByteArray();
				baos.close();
				result = Base64.encodeToString(bytes, Base64.DEFAULT);
				if (StringHelper.isNullOrEmpty(result)) {
					result = "";
				}
			} catch (Exception e) {
			}
			return result;
		}
	 
	 /**
	  * Puts the three values into one JSON object and returns its text. JSONObject.put with a null
	  * value removes the key, so a missing user id leaves "userID" out. A JSONException is
	  * printed, and whatever was added before it is still returned.
	  */
	 private String initParamsPhoto(String photo, String userID,
				String mobileType) {
			JSONObject object = new JSONObject();
			try {
				object.put("photo", photo);
				object.put("userID", userID);
				object.put("mobileType", mobileType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return object.toString();
		}

	/**
	 * Page tracking is paired: onPageStart and onResume here, onPageEnd and onPause in onPause,
	 * all under the same page name.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("用户中心"); //统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		initPressData();
		tv_more_zhuce_smally_value.setText(""+str_Smallname);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("用户中心");
		MobclickAgent.onPause(this);
	}
	
	private SharedPreferences.Editor editor;
	/**
	 * Reuses the dialog and sets its listeners again on each call. When falg is true, the confirm
	 * button and divider are hidden, leaving only the dismiss button with a single-button
	 * background.
	 */
	private void showHouseDialog(String message, boolean falg) {
		if (dialog == null) {
			dialog = new CustomDialog(this, 250, 180,
					R.layout.dialog_alert_layout, R.style.UpdateDialog);
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		Button btn1 = (Button) dialog.findViewById(R.id.update_ok);
		Button btn2 = (Button) dialog.findViewById(R.id.update_c);
		View v = (View) dialog.findViewById(R.id.update_iv);
		
		if(falg) {
			btn1.setVisibility(View.GONE);
			v.setVisibility(View.GONE);
			btn2.setBackgroundResource(R.drawable.update_btn_only_selector);
		} else {
			btn1.setVisibility(View.VISIBLE);
			btn1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					MobclickAgent.onEvent(UsercenterActivity.this,
							"center_exit", "用户注销");
					// Confirming logout resets the login, community, avatar and push entries, then
					// opens the login screen with isGonggao set to true and closes this screen.
					setStringSharedPreferences("settings", "username", "");
					setStringSharedPreferences("settings", "password", "");
					setStringSharedPreferences("settings", "smallyid", "");
					setStringSharedPreferences("settings", "smallyname", "");
					setStringSharedPreferences("settings", "userphoto_url", "");
					setStringSharedPreferences("settings", "uservcard", "");
					setStringSharedPreferences("settings", "userhousestatus", "");
					setStringSharedPreferences("settings", "noticeacount", "");
					setStringSharedPreferences("settings", "userid", "");
					setBooleanSharedPreferences("settings", "ispush", false);
					setStringSharedPreferences("settings", "userphoto_url", "");
					// clear() and commit() on the editor from findViewById remove every entry in
					// the "settings" file, not only the keys reset above.
					editor.clear();
					editor.commit();
					Bundle bundle = new Bundle();
					bundle.putBoolean("isGonggao", true);
					openActivity(com.valrovia.ics.ui.activity.NewLoginActiviy.class, bundle);
					defaultFinish();
				}
			});
		}
		btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TextView tv = (TextView) dialog.findViewById(R.id.update_codedes);
		tv.setText(message);
		dialog.show();
	}
	
	DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	
	private LocationClient mLocClient;
	/**
	 * Copies the shared location settings from Global into the client. Global.mLocationInit
	 * records whether this succeeded, and startLocation does nothing without it.
	 */
	private void setLocationOption() {
		try {
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(Global.mLocationMode);
			option.setCoorType(Global.mCoordType);
			option.setScanSpan(Global.mScanSpan);
			option.setNeedDeviceDirect(Global.mIsNeedDirection);
			option.setIsNeedAddress(Global.mIsNeedAddress);
			mLocClient.setLocOption(option);
			Global.mLocationInit = true;
		} catch (Exception e) {
			e.printStackTrace();
			Global.mLocationInit = false;
		}
	}

	/**
	 * Starts the client and, when Global.mLocationSequency is false and the client reports
	 * started, asks once for a fix. It then opens LocationSearchNewActivity with request code
	 * 1001; onActivityResult handles its answer only when the result code is 500.
	 */
	private void startLocation() {
		Global.ISMODIFY_SMALL_INFO = false;
		if (Global.mLocationInit) {
			mLocClient.start();
			if (!Global.mLocationSequency) {
				if (mLocClient.isStarted())
					mLocClient.requestLocation();
			}
			Intent mIntent = new Intent(UsercenterActivity.this,
					LocationSearchNewActivity.class);
			startActivityForResult(mIntent, 1001);
		}
	}
	
	/**
	 * Builds a JSON string from the given user and community ids, the houseid field rather than a
	 * parameter, and the mobile type. Errors are handled as in initParamsPhoto.
	 */
	private String initParamsStatus(String userid, String communityId,
			String mobileType) {
		JSONObject object = new JSONObject();
		try {
			object.put("userid", userid);
			object.put("communityId", communityId);
			object.put("houseid", houseid);
			object.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

}
