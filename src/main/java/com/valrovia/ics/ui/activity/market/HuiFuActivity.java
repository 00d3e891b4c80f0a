/*
 * Screen where the user types a reply to one private message and sends it to the market service.
 * onCreate reads userId, recordsId and moidbelong from the intent extras. Tapping confirm checks
 * that the text is not empty, then a background thread posts a JSON "params" form field to
 * "addMarketMsg". The worker thread never touches views: it only posts CREDITS_LIST_SUCCESS or
 * CREDITS_LIST_FAILURE to mHandler, which closes the loading dialog, shows a toast and, on
 * success, finishes the screen. The static HUIFU_SUCCESS flag keeps the last outcome after this
 * screen closes.
 */
package com.valrovia.ics.ui.activity.market;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.base.BaseNoBackActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个私信的回复
 */
public class HuiFuActivity extends BaseNoBackActivity implements View.OnClickListener {

    /**
     * Message codes sent from the worker thread to mHandler. 1004 means the server answered status
     * "100"; 1014 covers every other outcome.
     */
    private final int CREDITS_LIST_SUCCESS = 1004;
    private final int CREDITS_LIST_FAILURE = 1014;
    /**
     * 接受传值的Bundle
     */
    private Bundle bundle = null;

    // 传值
    private String userId;
    private String recordsId; //记录ID
    private String message;

    /**
     * Public and static, so it outlives this activity. It is set true only in the success branch
     * and false only in the failure branch.
     */
    public static boolean HUIFU_SUCCESS = false;

    /**
     * 消息内容
     */
    private EditText ed_huifu;
    private String moidbelong = "";
    /**
     * Sent as "isAgree"; nothing in this class changes it, so every reply carries "0".
     */
    private String isAgree = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_huifu);

        // Without extras, userId and recordsId stay null and are left out of the request, because
        // JSONObject.put with a null value drops the key.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString("userId");
            recordsId = bundle.getString("recordsId");
            moidbelong = bundle.getString("moidbelong");
        }
        findViewById();
    }

    private void findViewById() {
        TextView txt_title = (TextView) findViewById(R.id.back_title_name);
        txt_title.setText("回复");

        ImageView btn_back = (ImageView) findViewById(R.id.back_title_id);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);           //返回按钮

        ImageView enter_sure = (ImageView) findViewById(R.id.enter_sure);  //确定按钮
        enter_sure.setVisibility(View.VISIBLE);
        enter_sure.setImageResource(R.drawable.title_sure_btn);
        enter_sure.setOnClickListener(this);

        ed_huifu = (EditText) findViewById(R.id.ed_huifu);

    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.back_title_id:
                onBackPressed();
                break;
            case R.id.enter_sure:
                checkInfo();
                break;
            default:
                break;
        }
    }

    private void checkInfo() {
        // Read into a field on the main thread so the worker thread can use it without touching
        // the EditText.
        message = ed_huifu.getText().toString();
        if (StringHelper.isNullOrEmpty(message)) {
            showToast("请输入回复");
        } else {
            getMarketMsgServrce(); //数据提交服务器
        }
    }

    /**
     * 数据提交服务器
     */
    private void getMarketMsgServrce() {
        // Shown before the thread starts. Every path through run() posts exactly one message, and
        // both handler cases dismiss the dialog.
        showLoadingDialog("正在加载请稍候...");
        new Thread() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("params", initParamsNumber(
                        userId, recordsId, message, "android")));
                String result = HttpPostHelper.marketdownload("addMarketMsg",
                        params);
                // Only status "100" counts as success. Status "200", any other status, unparsable
                // JSON and an empty result all end in CREDITS_LIST_FAILURE.
                if (!StringHelper.isNullOrEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.optString("status");
                        if (!StringHelper.isNullOrEmpty(code)
                                && code.equals("100")) {
                            mHandler.sendEmptyMessage(CREDITS_LIST_SUCCESS);
                        } else if (!StringHelper.isNullOrEmpty(code)
                                && code.equals("200")) {
                            mHandler.sendEmptyMessage(CREDITS_LIST_FAILURE);
                        } else {
                            mHandler.sendEmptyMessage(CREDITS_LIST_FAILURE);
                        }
                    } catch (JSONException e) {
                        mHandler.sendEmptyMessage(CREDITS_LIST_FAILURE);
                    }

                } else {
                    mHandler.sendEmptyMessage(CREDITS_LIST_FAILURE);
                }

            }
        }.start();
    }

    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread and
     * may update views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CREDITS_LIST_SUCCESS:
                    HUIFU_SUCCESS = true;
                    HuiFuActivity.this.dismissLoadingDialog();
                    HuiFuActivity.this.showToast("回复成功");
                    // Finishes only on success. On failure the screen stays open with the typed
                    // text, so the user can retry.
                    HuiFuActivity.this.finish();
                    break;
                case CREDITS_LIST_FAILURE:
                    HUIFU_SUCCESS = false;
                    HuiFuActivity.this.dismissLoadingDialog();
                    HuiFuActivity.this.showToast("回复失败，请重试");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 传入参数
     */
    private String initParamsNumber(String userId, String recordsId,
                                    String message, String mobileType) {
        // For example,
        // {"userId":"u1","recordsId":"r9","message":"ok","isAgree":"0","moidbelong":"","mobileType":"android"}.
        // The key order in the output string is not fixed.
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            object.put("recordsId", recordsId);
            object.put("message", message);
            if (moidbelong == null) {
                moidbelong = "";
            }
            object.put("isAgree", isAgree);
            object.put("moidbelong", moidbelong);
            object.put("mobileType", mobileType);
        } catch (JSONException e) {
            // If a put fails, the JSON built up to that point is still returned and sent.
            e.printStackTrace();
        }

        return object.toString();
    }


    /******************************************/
    /*****************监听*********************/
    /******************************************/

    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause for the analytics page
        // timing to pair up.
        MobclickAgent.onPageStart("回复");
        MobclickAgent.onResume(this);
    }


    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("回复");
        MobclickAgent.onPause(this);
    }

}
