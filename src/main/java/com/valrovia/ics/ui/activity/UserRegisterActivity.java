/*
 * Registers a new account with a phone number and password, then logs in automatically with the
 * same credentials. The register button checks the inputs and the chosen community, and
 * sendRegisterReq posts them on a worker thread. The server status is turned into a message code
 * for mHandler, which runs on the UI thread. On success the handler stores the credentials and
 * calls sendLoginReq, whose worker thread parses the login reply. A login success then rewrites
 * the settings preferences and opens the main tabs. The community id arrives from
 * LocationSearchActivity through onActivityResult, and it must be set before registering can go
 * ahead.
 */
package com.valrovia.ics.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valrovia.ics.entities.UserLoginInfo;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.service.MyReceiver;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.addactivity.MainTabFragmentPager;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.Global;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <pre>
 * 描述：用户注册账号
 * </pre>
 */
public class UserRegisterActivity extends BaseActivity {
    /**
     * Message codes that the registration worker sends to mHandler. They must stay distinct from
     * LOGIN_SUCCESS and LOGIN_EXCEPTION, because a single switch handles all of them.
     */
    public static final int EXIST = 1;//用户已存在
    public static final int SUCCESS = 0;//注册成功
    public static final int USER_HAS_REG=15;
    public static final int Excption = -1;//错误

    private static final LogProxy log = LogManager.getLog("UserRegisterActivity");

    /** 用户名 **/
    private EditText register_username_value;

    /** 注册密码 */
    private EditText register_psw_value;

    /**
     * Trimmed copies of the inputs, set only when the register button is pressed. The worker
     * threads read them, and mHandler reads them again when saving the credentials.
     */
    private String username = "", password = "";

    private Button register_enter;



    /** 已选小区 ***/
    private TextView selectedSmally;

    /**
     * Empty until onActivityResult receives a selection, and the click handler refuses to register
     * while it is empty.
     */
    private String smallyId = "";

    private String smallyName = "";
    private LocationClient mLocClient;

    private int tar = Global.ACTIVITY_TARGET_LEFT_0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.user_register_uid);
        // The location client is shared through the application object. setLocationOption
        // configures it here, and startLocation restarts it later.
        mLocClient = ((ExitApplication) getApplication()).mLocationClient;// 定位服务
        // The editors are kept for the login-success path, which clears the whole settings and
        // update stores before writing the new account's values.
        this.settingEditor = getSharedPreferences("settings", MODE_PRIVATE)
                .edit();
        this.updataEditor = getSharedPreferences("update", MODE_PRIVATE).edit();
        findViewById();
        setLocationOption();
    }

    private void findViewById() {
        ((TextView) findViewById(R.id.back_title_name)).setText("用户注册");
        ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        selectedSmally = (TextView) findViewById(R.id.registered__change_location_id);
        selectedSmally.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startLocation();
            }
        });
        register_username_value = (EditText) findViewById(R.id.register_username_value);
        register_psw_value = (EditText) findViewById(R.id.register_psw_value);
        register_enter = (Button) findViewById(R.id.register_enter);
        register_enter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot send a second request. Every validation
                // failure re-enables it, while the request path leaves it disabled until mHandler
                // reports a failure.
                register_enter.setEnabled(false);
                username = register_username_value.getText().toString().trim();
                password = register_psw_value.getText().toString().trim();
                // Checks run in order and stop at the first failure: empty name, name not a phone
                // number, empty password, password under 8 or over 16 characters, then no
                // community chosen. Length is measured after trimming, so "  abcdefg  " counts as
                // 7 and is rejected.
                if (username.equals("")) {
                    showTipError(register_username_value, "请输入用户名");
                    register_enter.setEnabled(true);

                } else if (!StringHelper.isPhoneNumberValid(username)) {
                    showTipError(register_username_value, "请输入正确手机号码");
                    register_enter.setEnabled(true);
                } else if (password.equals("")) {

                    showTipError(register_psw_value, "请输入密码");
                    register_enter.setEnabled(true);
                } else if (password.length() < 8) {

                    showTipError(register_psw_value, "密码长度限制为8-16位");
                    register_enter.setEnabled(true);
                } else if (password.length() > 16) {

                    showTipError(register_psw_value, "密码长度限制为8-16位");
                    register_enter.setEnabled(true);
                } else if (smallyId.equals("")) {
                    register_enter.setEnabled(true);
                    showToast("请选择小区");
                } else {// 发送注册请求
                    sendRegisterReq();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 1001 is the request code that startLocation uses, and 500 is the result code that comes
        // back with a chosen community. Any other result, such as a cancelled search, leaves the
        // previous community in place.
        if (requestCode == 1001 && resultCode == 500) {
            smallyId = data.getStringExtra("smallyid");
            smallyName = data.getStringExtra("smallyname");
            selectedSmally.setText(smallyName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the registration body as a JSON string. Unlike the four-argument login overload, it
     * also carries the community id and a fixed channel value.
     */
    private String initParams(String userPhone, String passWord, String deviceToken,
            String tempcommunityId, String mobileType) {
        JSONObject object = new JSONObject();
        try {
            object.put("userPhone", userPhone);
            object.put("passWord", passWord);
            object.put("deviceToken", deviceToken);
            object.put("tempcommunityId", tempcommunityId);
            object.put("mobileType", mobileType);
            object.put("channel", "android");//渠道

        } catch (JSONException e) {

            e.printStackTrace();
        }
        return object.toString();
    }

    private void sendRegisterReq() {
        showLoadingDialog("正在注册,请稍后...");
        new Thread() {
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("params", initParams(username, password,
                        getAppDeviceId(), smallyId, "android")));

                // Runs on a worker thread because the call blocks, so results reach the screen
                // only through mHandler messages.
                String result = HttpPostHelper.download("userRegister", params);
                JSONObject object;
                try {
                    // The reply is parsed before the emptiness check, so an empty reply throws
                    // here and ends in the catch, which also sends Excption.
                    object = new JSONObject(result);
                    if (!result.equals("")) {
                        String code = object.getString("status");
                        // Status 100 means success, 300 means the number is already taken, and 200
                        // or any other value is reported as a generic error. A status of 100
                        // without a result.userId still throws and ends as Excption. The userId is
                        // only logged; the id that gets stored comes later from the login reply.
                        if (code.equals("100")) {
                            String userId = object.getJSONObject("result").getString("userId");
                            log.debug("userId = " + userId);
                            mHandler.sendEmptyMessage(SUCCESS);

                        } else if (code.equals("200")) {
                            mHandler.sendEmptyMessage(Excption);
                        } else if (code.equals("300")) {
                            mHandler.sendEmptyMessage(EXIST);

                        } else {
                            mHandler.sendEmptyMessage(Excption);
                        }
                    } else {
                        mHandler.sendEmptyMessage(Excption);
                    }

                } catch (JSONException e) {
                    mHandler.sendEmptyMessage(Excption);
                }

            }

        }.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        defaultFinish();
    }

    /**
     * 
     * <pre>
     * 方法描述：启动定位
     * </pre>
     */
    private void startLocation() {
        // Does nothing when setLocationOption failed. Otherwise it restarts the client and asks
        // for a fix only when mLocationSequency is false and the client reports it has started. In
        // both cases it then opens LocationSearchActivity for a result, because the inner check's
        // closing brace comes before the intent is built.
        if (Global.mLocationInit){
            /**
             * 百度服务启动时由于某种原因报错，导致无法定位服务，可以在此重启
             */
            mLocClient.start();
            if(!Global.mLocationSequency){
                if (mLocClient.isStarted())
                    mLocClient.requestLocation();
                }
                Intent intent = new Intent(UserRegisterActivity.this, LocationSearchActivity.class);
                startActivityForResult(intent, 1001);
            }
    }

    /**
     * 
     * <pre>
     * 方法描述：设置位置信息
     * </pre>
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
            // This flag gates startLocation. Any exception while configuring leaves it false, so
            // the community picker can never be opened.
            Global.mLocationInit = true;
        } catch (Exception e) {
            e.printStackTrace();
            Global.mLocationInit = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so that the two calls
        // pair up.
        MobclickAgent.onPageStart("用户注册"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("用户注册");
        MobclickAgent.onPause(this);
    }
    
    private String getAppDeviceId() {

        TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        String imei = mTelephonyMgr.getDeviceId();

        Log.i("IMEI", String.valueOf(imei));
        // A null or empty device id becomes an empty string, so the deviceToken field is always
        // present in the JSON body.
        if (StringHelper.isNullOrEmpty(imei)) {
            imei = "";
        }
        return imei;
    }

    /**
     * 请求自动登录接口
     */
    private void sendLoginReq() {
        showLoadingDialog("正在登录中...");

        // Without a connection the login is skipped and LOGIN_EXCEPTION only shows a toast. The
        // credentials saved just before this call stay in settings.
        if (isConnNet(this)) {
            new Thread() {
                public void run() {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("params", initParams(username, password,
                            getAppDeviceId(), "android")));

                    String result = HttpPostHelper.download("usernewLogin", params);
                    info = UserLoginInfo.toParse(result);
                    // On any status other than 100, the user is still sent to the main tabs and
                    // this screen finishes. None of the profile fields that LOGIN_SUCCESS would
                    // store are written.
                    if (info.getCode() != null && info.getCode().equals("100")) {
                        mHandler.sendEmptyMessage(LOGIN_SUCCESS);
                    } else {
                        dismissLoadingDialog();
                        openTargetActivity();
                        finish();
                    }
                }
            }.start();
        } else {
            mHandler.sendEmptyMessage(LOGIN_EXCEPTION);
        }
    }

    private UserLoginInfo info;

    /**
     * 1001 and 1002 do not overlap the registration codes 0, 1, 15 and -1 that the same switch
     * handles.
     */
    private final int LOGIN_SUCCESS = 1001;

    private final int LOGIN_EXCEPTION = 1002;

    /**
     * 
     * <pre>
     * 方法描述：初始化参数
     * </pre>
     * @param userPhone
     * @param passWord
     * @param deviceToken
     * @param mobileType
     * @return
     */
    private String initParams(String userPhone, String passWord, String deviceToken,
            String mobileType) {
        JSONObject object = new JSONObject();
        try {
            object.put("userPhone", userPhone);
            object.put("passWord", passWord);
            object.put("deviceToken", deviceToken);
            object.put("mobileType", mobileType);

        } catch (JSONException e) {

            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Created with the activity on the UI thread, so handleMessage runs there and may touch views
     * even though the messages come from worker threads.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case SUCCESS:
                MobclickAgent.onEvent(UserRegisterActivity.this, "id_regist_success", "注册成功");
                showToast("恭喜您注册成功！");
                // The credentials are saved before the automatic login, so they survive even if
                // the login fails.
                setStringSharedPreferences("settings", "username",username);
                setStringSharedPreferences("settings", "password",password);
                sendLoginReq();
                break;
            case EXIST:
                MobclickAgent.onEvent(UserRegisterActivity.this, "id_regist_failed", "注册失败");

                register_enter.setEnabled(true);
                showToast("该号码已被注册");
                dismissLoadingDialog();
                break;
            case USER_HAS_REG:
                MobclickAgent.onEvent(UserRegisterActivity.this, "id_regist_failed", "注册失败");

                register_enter.setEnabled(true);
                showToast("该用户已注册");
                dismissLoadingDialog();
                break;
            case Excption:
                MobclickAgent.onEvent(UserRegisterActivity.this, "id_regist_failed", "注册失败");

                register_enter.setEnabled(true);
                showToast("网络异常，请稍后再试");
                dismissLoadingDialog();
                break;

            case LOGIN_SUCCESS:
                // Clearing both editors and committing empties the settings and update stores, so
                // values left from a previous account cannot mix with the new one. The fresh
                // values are written only after this.
                settingEditor.clear();
                updataEditor.clear();
                settingEditor.commit();
                updataEditor.commit();

                setStringSharedPreferences("settings", "username", username);
                setStringSharedPreferences("settings", "point", info.getUserScore());
                setStringSharedPreferences("settings", "password", password);
                setStringSharedPreferences("settings", "userid", info.getUserId());
                setStringSharedPreferences("settings", "tuserid", info.getUserId());// 用户临时ID

                setStringSharedPreferences("settings", "coordx",info.getCoordx());
                setStringSharedPreferences("settings", "coordy",info.getCoordy());

                // A user with no assigned community falls back to the temporary community id and
                // name from the login reply.
                if (StringHelper.isNullOrEmpty(info.getCommunityId())) {// 若为空用tempcommunityId存储
                    setStringSharedPreferences("settings", "smallyid",
                            info.getTempcommunityId());
                    setStringSharedPreferences("settings", "smallyname",
                            info.getTempcommunityName());
                } else {
                    setStringSharedPreferences("settings", "smallyid",
                            info.getCommunityId());
                    setStringSharedPreferences("settings", "smallyname",
                            info.getCommunityName());
                }

                setStringSharedPreferences("settings", "houseNo", info.getHouseNo());
                setStringSharedPreferences("settings", "userphoto_url",
                        info.getUserphoto());
                setStringSharedPreferences("settings", "userphonename",
                        info.getUserName());
                setStringSharedPreferences("settings", "uservcard",
                        info.getUserVcard());
                setStringSharedPreferences("settings", "userhousestatus",
                        info.getHouseStatus());
                setStringSharedPreferences("settings", "houseId", info.getHouseId());
                setStringSharedPreferences("settings", "houseNo", info.getHouseNo());
                setStringSharedPreferences("settings", "messagecomplete",
                        info.getIsSubmitUserInfo());

                setStringSharedPreferences("settings", "shequId", info.getShequId());
                setStringSharedPreferences("settings", "shequName",
                        info.getShequName());
                setStringSharedPreferences("settings", "communitPhone",
                        info.getCommunitPhone());

                setBooleanSharedPreferences("settings", "ispush", true);

                SharedPreferences preferences = getSharedPreferences("user_info",
                        MODE_PRIVATE);
                preferences.edit().putString("name", username).commit();
                dismissLoadingDialog();
                MyReceiver.setAliasAndTags(getApplicationContext());
                openTargetActivity();// 跳转主界面
                finish();
                break;

            case LOGIN_EXCEPTION:
                showToast("登录异常");
                dismissLoadingDialog();
                break;
            default:
                // Any unrecognised code only re-enables the register button.
                register_enter.setEnabled(true);
                break;
            }
        }

    };

    private SharedPreferences.Editor settingEditor;

    private SharedPreferences.Editor updataEditor;

    private void openTargetActivity() {
        openActivity(MainTabFragmentPager.class);
    }
}
