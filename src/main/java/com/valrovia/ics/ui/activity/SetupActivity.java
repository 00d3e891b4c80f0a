/*
 * Settings screen that keeps the push-notification switch in the "settings" preferences, sends
 * taps on its rows to other screens, and checks for a newer app version. The version check runs on
 * a worker thread. That thread fills the shared versonInfo field and then posts a message to
 * mHandler, so the result comes back to the main thread. There, updateapp compares version numbers
 * and shows a toast, an optional update dialog or a forced update dialog. Both dialogs read
 * versonInfo, so they depend on the worker having assigned it before the message was sent.
 */
package com.valrovia.ics.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.valrovia.ics.entities.ResultCode;
import com.valrovia.ics.entities.VersonInfo;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.service.UpdateService;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.WelcomeActivity;
import com.valrovia.ics.ui.activity.addactivity.AttentionActivity;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Taps are handled by the anonymous listeners attached in setViewOnClickListener; the onClick this
 * class implements has an empty body.
 */
public class SetupActivity extends BaseActivity implements OnClickListener {
    private View rl_more_hotapp, rl_more_cheackapp;
    private TextView tv_more_weixin, tv_more_yixin, tv_more_aboutus, tv_more_gongneng, tv_more_checkversion_code, tv_more_feedback;
    private RelativeLayout rl_more_ispush, rl_more_push_onoff;
    private ImageView pushImg;
    private SharedPreferences.Editor preferences;
    /**
     * Replaced by a new object on every version check, and read later on the main thread by
     * updateapp and the dialogs.
     */
    private VersonInfo versonInfo;
    /**
     * Message codes for mHandler; they only need to differ from each other.
     */
    private static final int UPDATEINFO_SUCCESS = 4, UPDATEINFO_FAILURE = 5;
    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * binds to the main looper and handleMessage may show toasts and dialogs.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reached both for server code "200" and for any other, missing or unparsable
                // result, so a failed request also shows the "already the latest version" toast.
                case UPDATEINFO_FAILURE:
                    showToast("当前已是最新版本");
                    break;
                case UPDATEINFO_SUCCESS:
                    // A screen left while the check ran shows no update dialog.
                    if (!isFinishing()) {
                        updateapp();
                    }
                    break;
            }
        }
    };

    private void updateapp() {
        // Example: installed code 12 and server code 13 with isCompel 1 gives the forced dialog.
        // With isCompel 0 it gives the optional one. With server code 12 only the toast appears.
        int serverVersionId = Integer.valueOf(versonInfo.getAppVersionId());
        // Appending "" turns the value into a string whatever its type, so the comparison with "1"
        // works; a null becomes "null" and selects the optional dialog.
        String isCompel = versonInfo.getIsCompel() + "";
        // The same installed version code is sent to the server in sendUpdateViersonReq.
        int currentAppVersionId = getVersionCode();
        if (currentAppVersionId < serverVersionId) {
            if (isCompel.equals("1")) {
                showMustUpdateDialog();
            } else {
                showVersionUpdateDialog();
            }
        } else {
            showToast("当前已是最新版本");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so that ExitApplication's exit, called from the forced update dialog, also
        // closes this screen.
        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_setup);
        // This is the private no-argument method below, not the framework view lookup.
        findViewById();
    }

    private void findViewById() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        TextView oeBtn = (TextView) findViewById(R.id.back_title_name);
        oeBtn.setText("设置");
        preferences = getSharedPreferences("settings", Context.MODE_PRIVATE).edit();

        pushImg = (ImageView) findViewById(R.id.img_more_push);
        // On every open the push service is resumed or stopped to match the stored "ispush" flag,
        // so the icon and the service agree with the preference.
        if (getBooleanSharePreferences("settings", "ispush")) {
            pushImg.setImageResource(R.drawable.push_on);
            JPushInterface.resumePush(this);
        } else {
            pushImg.setImageResource(R.drawable.push_off);
            JPushInterface.stopPush(this);
        }
        rl_more_hotapp = findViewById(R.id.rl_more_hotapp);
        // Every clickable row shares the same kind of listener, which dispatches on the view id.
        setViewOnClickListener(rl_more_hotapp);
        tv_more_checkversion_code = (TextView) findViewById(R.id.tv_more_checkversion_code);
        tv_more_weixin = (TextView) findViewById(R.id.tv_more_weixin);
        tv_more_yixin = (TextView) findViewById(R.id.tv_more_yixin);
        tv_more_gongneng = (TextView) findViewById(R.id.tv_more_gongneng);
        setViewOnClickListener(tv_more_weixin);
        setViewOnClickListener(tv_more_yixin);
        setViewOnClickListener(tv_more_gongneng);

        rl_more_ispush = (RelativeLayout) findViewById(R.id.rl_more_ispush);
        rl_more_cheackapp = findViewById(R.id.rl_more_cheackapp);
        tv_more_aboutus = (TextView) findViewById(R.id.tv_more_aboutus);
        tv_more_feedback = (TextView) findViewById(R.id.tv_more_feedback);
        rl_more_push_onoff = (RelativeLayout) findViewById(R.id.rl_more_push_onoff);

        setViewOnClickListener(rl_more_cheackapp);
        setViewOnClickListener(tv_more_aboutus);
        setViewOnClickListener(tv_more_feedback);
        setViewOnClickListener(rl_more_ispush);
        setViewOnClickListener(rl_more_push_onoff);
    }

    /**
     * Each call attaches a new listener whose switch picks the action from the clicked view's id;
     * ids not listed fall through to default and do nothing.
     */
    private void setViewOnClickListener(View v) {
        v.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Bundle bundle;
                switch (v.getId()) {
                    case R.id.rl_more_push_onoff:
                        MobclickAgent.onEvent(SetupActivity.this, "pagermore_push", "点击推送开关");
                        // The stored flag, the icon and the push service are flipped together,
                        // keeping the same agreement that findViewById sets up when the screen
                        // opens.
                        if (!getBooleanSharePreferences("settings", "ispush")) {
                            setBooleanSharedPreferences("settings", "ispush", true);
                            pushImg.setImageResource(R.drawable.push_on);
                            JPushInterface.resumePush(SetupActivity.this);
                        } else {
                            setBooleanSharedPreferences("settings", "ispush", false);
                            pushImg.setImageResource(R.drawable.push_off);
                            JPushInterface.stopPush(SetupActivity.this);
                        }
                        break;
                    case R.id.rl_more_hotapp:
                        MobclickAgent.onEvent(SetupActivity.this, "pagermore_app", "点击热门应用");
                        openActivity(HotAppActivity.class);
                        break;
                    case R.id.tv_more_weixin:
                        MobclickAgent.onEvent(SetupActivity.this, "pagermore_wx", "点击关注微信");
                        bundle = new Bundle();
                        // The two follow entries open the same activity and differ only in this
                        // extra, 1 here and 2 below.
                        bundle.putInt("Attention", 1);
                        openActivity(AttentionActivity.class, bundle);
                        break;
                    case R.id.tv_more_yixin:
                        MobclickAgent.onEvent(SetupActivity.this, "pagermore_yx", "点击关注易信");
                        bundle = new Bundle();
                        bundle.putInt("Attention", 2);
                        openActivity(AttentionActivity.class, bundle);
                        break;
                    case R.id.rl_more_cheackapp:
                        MobclickAgent.onEvent(SetupActivity.this, "pagermore_check", "点击检测更新");
                        sendUpdateViersonReq();
                        break;
                    case R.id.tv_more_aboutus:
                        MobclickAgent.onEvent(SetupActivity.this, "pagermore_about", "点击关于我们");
                        openActivity(AboutUsActivity.class);
                        break;
                    case R.id.tv_more_gongneng:
                        MobclickAgent.onEvent(SetupActivity.this, "pagermore_funtion", "点击功能说明");
                        Bundle mbundle = new Bundle();
                        // WelcomeActivity is opened with the marker "gongneng" = "setup" when
                        // reached from this screen.
                        mbundle.putString("gongneng", "setup");
                        openActivity(WelcomeActivity.class, mbundle);
                        break;
                    case R.id.tv_more_feedback:
                        MobclickAgent.onEvent(SetupActivity.this, "pagermore_feesks", "点击意见反馈");

                        //判断登陆

                        if (StringHelper.isNullOrEmpty(getStringSharePreferences("settings", "userid"))) {
                            openActivity(NewLoginActiviy.class);
                        } else {
                            openActivity(FeedbackActivity.class);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    public void showVersionUpdateDialog() {
        // Optional update: OK hands the app name and download URL to UpdateService, and the other
        // button only closes the dialog.
        final Dialog dialog = new Dialog(this, R.style.UpdateDialog);
        dialog.setContentView(R.layout.update_layout);
        Button btn1 = (Button) dialog.findViewById(R.id.update_ok);
        btn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent updateIntent = new Intent(SetupActivity.this, UpdateService.class);
                updateIntent.putExtra("titleId", versonInfo.getAppName());
                updateIntent.putExtra("appurl", versonInfo.getAppUrl());
                startService(updateIntent);
            }
        });
        Button btn2 = (Button) dialog.findViewById(R.id.update_c);
        btn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView appSize = (TextView) dialog.findViewById(R.id.update_title_and_size);
        // The title resource, a run of spaces and the size reported by the server share one line.
        appSize.setText(getResources().getString(R.string.soft_update_title) + "        " + versonInfo.getAppSize());
        TextView codename = (TextView) dialog.findViewById(R.id.update_codename);
        codename.setText("最新版本：" + versonInfo.getAppVersion());
        TextView tv = (TextView) dialog.findViewById(R.id.update_codedes);
        tv.setText(versonInfo.getAppDescription());
        dialog.show();
    }

    private void sendUpdateViersonReq() {
        // The HTTP request runs off the main thread, and the result is returned through mHandler.
        // Each tap starts another thread, and the last thread to finish sets versonInfo.
        new Thread() {
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("params", initParamsCheckVersion("" + getVersionCode(), "android")));
                String result = HttpPostHelper.download("checkVersion", params);
                // The new object is assigned before any message is sent, so the handler and
                // dialogs read the object that parseResult has just filled.
                versonInfo = new VersonInfo();
                ResultCode resultCode = versonInfo.parseResult(result);
                // Only code "100" leads to updateapp; every other outcome, including a null
                // resultCode or code, is treated as no update.
                if (resultCode != null && resultCode.getCode() != null && resultCode.getCode().equals("100")) {
                    mHandler.sendEmptyMessage(UPDATEINFO_SUCCESS);
                } else if (resultCode != null && resultCode.getCode() != null && resultCode.getCode().equals("200")) {
                    mHandler.sendEmptyMessage(UPDATEINFO_FAILURE);
                } else {
                    mHandler.sendEmptyMessage(UPDATEINFO_FAILURE);
                }
            }
        }.start();
    }

    // 初始化检测新版本请求参数
    private String initParamsCheckVersion(String versionId, String mobileType) {
        // Produces a body such as {"versionId":"12","mobileType":"android"}. If put throws, the
        // exception is only printed and the object built so far is still returned.
        JSONObject object = new JSONObject();
        try {
            object.put("versionId", versionId);
            object.put("mobileType", mobileType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking opened here is closed in onPause, so the two calls stay paired.
        MobclickAgent.onPageStart("设置");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置");
        MobclickAgent.onPause(this);
    }

    /**
     * Forced update: the dialog offers no way to stay in the app on the old version. The second
     * button and the Back key both call ExitApplication's exit, and OK starts the same download as
     * the optional dialog.
     */
    public void showMustUpdateDialog() {
        final Dialog dialog = new Dialog(this, R.style.UpdateDialog);
        dialog.setContentView(R.layout.must_update_layout);
        Button btn1 = (Button) dialog.findViewById(R.id.update_ok);
        btn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent updateIntent = new Intent(SetupActivity.this, UpdateService.class);
                updateIntent.putExtra("titleId", versonInfo.getAppName());
                updateIntent.putExtra("appurl", versonInfo.getAppUrl());
                startService(updateIntent);
            }
        });
        Button btn2 = (Button) dialog.findViewById(R.id.update_c);
        btn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitApplication.getInstance().exit();
                dialog.dismiss();
            }
        });
        // Back is caught here to exit the app. Because onKey returns false, the key is not
        // consumed and the dialog's own Back handling still runs.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        ExitApplication.getInstance().exit();
                        dialog.dismiss();
                        break;


                }
                return false;
            }
        });
        // Touching outside the dialog does not close it, so the user must press one of its buttons
        // or Back.
        dialog.setCanceledOnTouchOutside(false);
        TextView appSize = (TextView) dialog.findViewById(R.id.update_title_and_size);
        appSize.setText(getResources().getString(R.string.soft_update_title) + "        " + versonInfo.getAppSize());
        TextView codename = (TextView) dialog.findViewById(R.id.update_codename);
        codename.setText("最新版本：" + versonInfo.getAppVersion());
        TextView tv = (TextView) dialog.findViewById(R.id.update_codedes);
        tv.setText(versonInfo.getAppDescription());
        dialog.show();
    }
}
