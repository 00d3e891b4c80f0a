/*
 * Lets a signed-in user complete a profile (name, optional ID card number, gender and an optional
 * avatar) and posts it to the server. Tapping the avatar opens a chooser, and both the camera and
 * gallery results go through a square crop request in onActivityResult. The cropped bitmap is
 * shown and kept as a Base64 string in userphoto. Submitting validates the fields in checkInfo,
 * then sendupdateUserPhoto posts a JSON payload from a worker thread and reports the outcome to
 * mHandler, which runs on the main thread. The str_ fields are set on the main thread before the
 * worker starts, and str_photo is set by the worker before it sends its success message.
 */
package com.valrovia.ics.ui.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.BitmapHelper;
import com.valrovia.ics.util.PolicyValidator;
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

public class SubmitUserinfoActivity extends BaseActivity implements OnClickListener {

    /**
     * Compared with resultCode in onActivityResult; 0 is the value of Activity.RESULT_CANCELED, so
     * a cancelled camera, gallery or crop step is ignored.
     */
    public static final int NONE = 0;

    /**
     * Request codes: PHOTOHRAPH tags the camera result, PHOTOZOOM the gallery pick and
     * PHOTORESOULT the crop, and onActivityResult branches on them.
     */
    public static final int PHOTOHRAPH = 11;

    public static final int PHOTOZOOM = 21;

    public static final int PHOTORESOULT = 31;

    public static final String IMAGE_UNSPECIFIED = "image/*";

    private ImageView mycenter_photo;

    private EditText ren_house_phone_ed, ren_house_username_ed, ren_house_vcard_ed;

    /**
     * Gender code sent as "gender"; it starts at "1" and changes only through the radio group
     * listener.
     */
    private String str_sex = "1";

    private String status = "";

    private String userPhotourl;

    private Bitmap photo;

    private RadioGroup group;

    /**
     * Trimmed snapshots of the inputs taken in checkInfo. The worker thread reads them, and on
     * success the handler saves the name, card and gender to preferences.
     */
    private String str_username = "", str_phone = "", str_vcard = "";

    /**
     * Avatar URL the server returns in result.userPhoto. The worker thread writes it just before
     * sending SUCCESS_PHOTO, and the handler then stores it as userphoto_url.
     */
    private String str_photo = "";

    /**
     * The what codes of the messages the submit thread posts to mHandler.
     */
    private static final int SUCCESS_PHOTO = 10200;

    private static final int PHOTO_FAILURE = 10500;

    private static final int NOT_SUBMITT = 10600;

    private static final int QIANDAO_ALERTMSG = 3;

    DisplayImageOptions options;

    /**
     * Created while the activity is constructed on the main thread, so messages sent from the
     * worker thread are handled there, where dialogs, toasts and finish can be called.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS_PHOTO:
                    dismissLoadingDialog();
                    // Saves what was submitted plus the server's photo URL, so the next load of
                    // this screen shows the new avatar through userphoto_url; finish then closes
                    // the screen.
                    setStringSharedPreferences("settings", "userphoto_url", str_photo);
                    setStringSharedPreferences("settings", "userphonename", str_username);
                    setStringSharedPreferences("settings", "uservcard", str_vcard);
                    setStringSharedPreferences("settings", "userphonesex", str_sex);
                    showToast("恭喜您，完善信息成功");
                    finish();
                    break;

                case PHOTO_FAILURE:
                    dismissLoadingDialog();
                    showToast("完善信息失败");
                    break;

                // Sent for server status "300"; the screen stays open so the user sees the toast.
                case NOT_SUBMITT:
                    dismissLoadingDialog();
                    showToast("已完善过信息");
                    break;

            }
        };
    };

    private String userid = "";

    /**
     * Base64 PNG of the cropped avatar, or empty when no photo was chosen; it is sent as
     * userPhoto.
     */
    String userphoto = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.submmit_userifo_activity);

        // Read before the views are wired, so the submit thread can send it as userId.
        userid = getStringSharePreferences("settings", "userid");

        // Avatar display options: the default head portrait stands in while loading, for an empty
        // URI and on failure. Images are cached in memory and on disc and drawn with
        // RoundedBitmapDisplayer(300) in RGB_565.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.menu_head_portrait)
                .showImageForEmptyUri(R.drawable.menu_head_portrait)
                .showImageOnFail(R.drawable.menu_head_portrait).cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(300)).cacheOnDisc(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        findViewById();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    // 初始化控件
    private void findViewById() {
        ((TextView) this.findViewById(R.id.back_title_name)).setText("完善信息");
        ren_house_phone_ed = (EditText) findViewById(R.id.ren_house_phone_ed);
        ren_house_vcard_ed = (EditText) findViewById(R.id.ren_house_vcard_ed);
        ren_house_username_ed = (EditText) findViewById(R.id.ren_house_username_ed);
        ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The title bar's right-hand image becomes the send button, which runs validation before
        // any network call.
        ImageView enter_sure = (ImageView) findViewById(R.id.enter_sure);
        enter_sure.setImageResource(R.drawable.title_send_btn_selectot);
        enter_sure.setVisibility(View.VISIBLE);
        enter_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInfo();
            }
        });

        mycenter_photo = (ImageView) findViewById(R.id.menu_imageview);
        mycenter_photo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addAttachment();
            }
        });

        // A saved URL is loaded through imageLoader with the options above; otherwise the bundled
        // portrait is set directly.
        userPhotourl = getStringSharePreferences("settings", "userphoto_url");
        if (!StringHelper.isNullOrEmpty(userPhotourl)) {
            imageLoader.displayImage(userPhotourl, mycenter_photo, options);
        } else {
            mycenter_photo.setImageResource(R.drawable.menu_head_portrait);
        }

        group = (RadioGroup) findViewById(R.id.radioGroup);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the label of the checked button: "男" sets "1", "女" sets "0", and any other
                // label leaves str_sex unchanged.
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) SubmitUserinfoActivity.this.findViewById(radioButtonId);
                if (rb.getText().equals("男")) {
                    str_sex = "1";
                } else if (rb.getText().equals("女")) {
                    str_sex = "0";
                }

            }
        });
    }

    /**
     * Example: a name of "  Li " with an empty card passes, because the name is trimmed to "Li"
     * and the card is optional. A non-empty card goes on only if PolicyValidator.checkIdCard
     * accepts it. The first failing check shows its error on that field and stops the submit.
     */
    private void checkInfo() {
        str_username = ren_house_username_ed.getText().toString().trim();
        str_phone = ren_house_phone_ed.getText().toString().trim();
        str_vcard = ren_house_vcard_ed.getText().toString().trim();
        if (StringHelper.isNullOrEmpty(str_username)) {
            showTipError(ren_house_username_ed, "请填写姓名");
        } else if (!StringHelper.isNullOrEmpty(str_vcard) && !PolicyValidator.checkIdCard(str_vcard)) {
            showTipError(ren_house_vcard_ed, "身份证格式不正确");
        } else {
            sendupdateUserPhoto();
        }
    }

    private void sendupdateUserPhoto() {
        // The loading dialog shown here is dismissed by the handler, and each status branch and
        // the JSONException handler below sends one message to it.
        showLoadingDialog("正在提交...");
        // The HTTP post runs off the main thread, and its outcome reaches the UI only through
        // mHandler.
        new Thread() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("params", initParamsPhoto(userid, str_username, str_sex, str_vcard, userphoto,
                        "android")));
                // The whole payload is one form field named "params" that holds the JSON string
                // built by initParamsPhoto.
                String result = HttpPostHelper.download("completeUserInfo", params);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.optString("status");
                    // Status mapping: "100" with a non-null result object is success and "300" is
                    // NOT_SUBMITT. "200", any other status, a missing result object or unparsable
                    // JSON all give PHOTO_FAILURE.
                    if (status.equals("100")) {
                        JSONObject contentJson = jsonObject.optJSONObject("result");
                        if (contentJson != null && !contentJson.equals("") && !contentJson.equals("null")) {
                            str_photo = contentJson.optString("userPhoto");
                            mHandler.sendEmptyMessage(SUCCESS_PHOTO);
                        } else {
                            mHandler.sendEmptyMessage(PHOTO_FAILURE);
                        }
                    } else if (status.equals("200")) {
                        mHandler.sendEmptyMessage(PHOTO_FAILURE);
                    } else if (status.equals("300")) {
                        mHandler.sendEmptyMessage(NOT_SUBMITT);
                    } else {
                        mHandler.sendEmptyMessage(PHOTO_FAILURE);
                    }
                } catch (JSONException e) {
                    mHandler.sendEmptyMessage(PHOTO_FAILURE);
                }
            }
        }.start();

    }

    /**
     * 添加附件
     */
    private void addAttachment() {
        doPickPhotoAction();
    }

    private void doPickPhotoAction() {
        // Wrap our context to inflate list items using correct theme
        final Context dialogContext = new ContextThemeWrapper(this, android.R.style.Theme_Light);

        String cancel = "";
        String[] choices;

        // With these two entries, which is 0 for the camera and 1 for the gallery in the click
        // handler below.
        choices = new String[2];
        choices[0] = getString(R.string.add_case_take_photo); // 拍照
        choices[1] = getString(R.string.add_case_pick_photo); // 相册选择

        final ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
                android.R.layout.simple_list_item_1, choices);

        final AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
        builder.setTitle(R.string.modify_photo);
        builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                switch (which) {
                    case 0: {

                        // The camera writes temp.png to external storage, so it is launched only
                        // when that storage is mounted.
                        final String status = Environment.getExternalStorageState();
                        if (status.equals(Environment.MEDIA_MOUNTED)) {

                            doTakePhoto();

                        } else {
                            showToast("没有SD卡");
                        }
                        break;
                    }
                    case 1: {
                        doPickPhotoFromGallery();
                        break;
                    }
                    case 2:
                        mycenter_photo.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                                R.drawable.menu_head_portrait));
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
            // EXTRA_OUTPUT makes the camera save the full image to temp.png, and onActivityResult
            // reopens that same path for cropping.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.png")));
            startActivityForResult(intent, PHOTOHRAPH);
        } catch (ActivityNotFoundException e) {
            showToast("没有发选择的照片");
        }
    }

    protected void doPickPhotoFromGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            // Limits the picker to images in external media; its result returns as PHOTOZOOM with
            // the chosen URI in the Intent data.
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, PHOTOZOOM);
        } catch (ActivityNotFoundException e) {
            showToast("没有发现相册");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled step ends the flow, leaving the previous avatar and userphoto as they
        // were.
        if (resultCode == NONE)
            return;
        // 拍照
        if (requestCode == PHOTOHRAPH) {
            // 设置文件保存路径这里放在跟目录下
            File picture = new File(Environment.getExternalStorageDirectory() + "/temp.png");
            // Handled before the null check on data, because with EXTRA_OUTPUT the camera's
            // returned Intent may be null.
            startPhotoZoom(Uri.fromFile(picture));
        }

        if (data == null)
            return;

        // 读取相册缩放图片
        if (requestCode == PHOTOZOOM) {
            // For a gallery pick, the chosen image's content URI goes straight to cropping.
            startPhotoZoom(data.getData());
        }
        // 处理结果
        if (requestCode == PHOTORESOULT) {
            Bundle extras = data.getExtras();
            // The crop returns the bitmap inline under "data" because startPhotoZoom asks for
            // return-data. If it is absent, nothing changes.
            if (extras != null && extras.getParcelable("data") != null) {
                photo = extras.getParcelable("data");
                Bitmap photos = BitmapHelper.toRoundCorner(photo, 300);
                mycenter_photo.setImageBitmap(photos);
                // userphoto is encoded from the bitmap returned by BitmapHelper.toRoundCorner,
                // which is the one displayed, not from the raw crop.
                userphoto = getBitmapStrBase64(photos);
            }
        }
    }

    /**
     * Asks the crop action for a 1:1 region scaled to 200 by 200 pixels and returned in the result
     * Intent. Camera and gallery images both come through here, and the answer arrives as
     * PHOTORESOULT.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200); // 截裁图片的宽高
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTORESOULT);
    }

    /**
     * @Description 图片转码字符串
     * @param bmp
     * @return base64Str
     */
    private String getBitmapStrBase64(Bitmap bmp) {
        // Stays "" if compression or encoding throws, so a failed encode sends an empty userPhoto.
        String base64Str = "";
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT also inserts
            // line breaks into the encoded string.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            byte[] imgBytes = out.toByteArray();
            out.close();
            base64Str = Base64.encodeToString(imgBytes, Base64.DEFAULT);
            if (StringHelper.isNullOrEmpty(base64Str)) {
                base64Str = "";
            }
        } catch (Exception e) {
        }
        return base64Str;
    }

    /**
     * Builds the JSON string posted as "params" with six keys; userIdentityCard and userPhoto may
     * be empty strings. A JSONException from put is only logged, and the keys added before it are
     * still returned.
     */
    private String initParamsPhoto(String userId, String username, String gender,
            String userIdentityCard, String userPhoto, String mobileType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("username", username);
            jsonObject.put("gender", gender);
            jsonObject.put("userIdentityCard", userIdentityCard);
            jsonObject.put("userPhoto", userPhoto);
            jsonObject.put("mobileType", mobileType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Analytics page timing: onPageStart here pairs with onPageEnd in onPause under the same page
     * name, and onResume starts session timing for this activity.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("用户中心"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    /**
     * Ends the page and session timing started in onResume; the page name must match the one used
     * there for the pair to be counted.
     */
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("用户中心");
        MobclickAgent.onPause(this);
    }
}
