/*
 * Lets a user compose a purchase request (title, description, price, category and a supply on/off
 * flag) and submit it, either as a new entry or as an edit when the launching intent carries
 * extras. onCreate reads the user and community ids from the settings preferences and starts
 * MarketTypeListAsk, whose result fills the category spinner and reselects the stored category id.
 * Tapping the confirm image runs checkInfo and then getUploadPhotoReq, which posts the JSON from
 * initParams on a background thread and reports the outcome to mHandler on the main thread. After
 * a successful submit, the static BIANJI and QIUGOU flags and the settings isFresh preference stay
 * set after this screen closes.
 */
package com.valrovia.ics.ui.activity.market;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.base.BaseNoBackActivity;
import com.valrovia.ics.ui.widgets.CustomDialog;
import com.valrovia.ics.util.StringHelper;
import com.valrovia.ics.util.WiperSwitch;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能描述：发布购买
 */
public class ReleaseBuyActivity extends BaseNoBackActivity implements
        WiperSwitch.OnChangedListener, View.OnClickListener {
    private static final LogProxy log_stree = LogManager
            .getLog("ReleaseBuyActivity");

    private String userId;
    private String smallId;

    private ImageView enter_sure;
    private EditText release_title_ed, release_des_ed, release_nowprice_ed;

    // 标题，描述，价格参数
    private String str_title = "", str_des = "", str_nowprice = "";

    /**
     * type_SZ and type_ID are parallel arrays: index i holds the name and id of the same category.
     * parseList rebuilds both together, and TpyeSelect reads both at the same position.
     */
    private String[] type_SZ = new String[0];// 显示分类数据
    private String[] type_ID = new String[0];// 分类ID值
    private Spinner release_type_sp;// 类型选择
    private ArrayAdapter<String> type_adapter;
    /**
     * Defaults to the all-categories label with id "0"; in edit mode str_typeID is replaced from
     * the intent extras before the category list arrives.
     */
    private String str_type = "全部";// 类型中文数据参数
    private String str_typeID = "0";// 类型ID值参数
    private ImageView wiperSwitch_change;
    /**
     * Sent as buySupply: "1" while the switch image is push_on, "0" while it is push_off; onClick
     * only toggles when it holds exactly one of those two values.
     */
    private String str_wiperSwitch = "0";// 是否供应参数

    /**
     * Set to true only after a successful submit that carried a non-empty recordId; nothing in
     * this class sets it back to false.
     */
    public static boolean BIANJI = false;
    /**
     * Reset to false in onCreate, then set to true on success and to false on failure in mHandler.
     */
    public static boolean QIUGOU = false;

    /**
     * Empty for a new request; filled from the intent's recordId extra when editing and sent under
     * the key recordsId.
     */
    private String recordId = "";// 编辑Id
    private static final int SHAREDMSG_SUCCESS = 201;
    private static final int SHAREDMSG_FAILURE = 202;

    /**
     * Runs on the main thread and receives the codes posted by the submit thread in
     * getUploadPhotoReq. Both branches dismiss the loading dialog, enable the confirm button again
     * and finish the activity, so a failed submit also closes the screen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case SHAREDMSG_SUCCESS:
                dismissLoadingDialog();
                QIUGOU = true;
                showToast("提交成功");
                // Writes isFresh=true into the settings preferences only on success.
                setBooleanSharedPreferences("settings", "isFresh", true);
                if (!StringHelper.isNullOrEmpty(recordId)) {
                    BIANJI = true;
                }
                enter_sure.setEnabled(true);
                finish();
                break;
            case SHAREDMSG_FAILURE:
                dismissLoadingDialog();
                QIUGOU = false;
                enter_sure.setEnabled(true);
                showToast("提交失败,请稍后再试！");
                finish();

                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared on every creation, so the flag reflects only a submit made from this instance.
        QIUGOU = false;
        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.market_release_buy_activity);
        initTitleBackTop("我要购");

        // Both ids come from the settings preferences; smallId is also the community id sent when
        // fetching categories.
        userId = getStringSharePreferences("settings", "userid");
        smallId = getStringSharePreferences("settings", "smallyid");
        release_title_ed = (EditText) findViewById(R.id.release_title_ed);
        release_des_ed = (EditText) findViewById(R.id.release_des_ed);
        release_nowprice_ed = (EditText) findViewById(R.id.release_price_ed);
        release_type_sp = (Spinner) findViewById(R.id.release_type_sp);

        // onPostExecute runs on the main thread after onCreate returns. By then, str_typeID
        // already holds the edited record's type from the extras below, so the spinner can
        // reselect it.
        new MarketTypeListAsk().execute();
        // 是否供应开关设置
        wiperSwitch_change = (ImageView) findViewById(R.id.wiperSwitch_change);
        wiperSwitch_change.setOnClickListener(this);

        // Any extras mean edit mode, and every field is copied from them; Bundle.getString gives
        // null for a missing key. A buyisSupply other than "1" or "0" leaves the switch image as
        // the layout set it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            recordId = bundle.getString("recordId");
            str_title = bundle.getString("buyTitle");
            str_nowprice = bundle.getString("buyPrice");
            str_typeID = bundle.getString("buyType");
            str_wiperSwitch = bundle.getString("buyisSupply");
            str_des = bundle.getString("buyDes");
            release_title_ed.setText(str_title);
            release_nowprice_ed.setText(str_nowprice);
            release_des_ed.setText(str_des);
            if ("1".equals(str_wiperSwitch)) {
                wiperSwitch_change.setImageResource(R.drawable.push_on);
            } else if ("0".equals(str_wiperSwitch)) {
                wiperSwitch_change.setImageResource(R.drawable.push_off);
            }
        }
    }

    /**
     * @标题：顶部标题和右上角按钮初始化显示
     */
    private void initTitleBackTop(String titleText) {
        // Also assigns enter_sure and makes this activity its click listener, so it must run
        // before any code that enables or disables that button. The back image opens the exit
        // confirmation.
        TextView title = (TextView) findViewById(R.id.back_title_name);
        title.setText("" + titleText);
        ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showExitDialog();
            }
        });
        enter_sure = (ImageView) findViewById(R.id.enter_sure);
        enter_sure.setImageResource(R.drawable.title_sure_btn_selectot);
        enter_sure.setVisibility(View.VISIBLE);
        enter_sure.setOnClickListener(this);
    }

    /**
     * @标题：选中与给定内容相同的下拉项
     * @方法：showSpinner
     * @返回值：void
     */
    private void showSpinner(String[] sz, Spinner add_00_sp, String sp_content) {
        // Selects the last index whose entry equals sp_content, and a missing match leaves the
        // selection unchanged. For example, sz = {"A","B","B"} with sp_content "B" ends at index
        // 2.
        for (int i = 0; i < sz.length; i++) {
            if (sz[i].equals(sp_content)) {
                add_00_sp.setSelection(i);
            }
        }
    }

    /**
     * @标题：拖动开关式买卖开关回调方法
     * @方法：OnChanged
     * @返回值：void
     */
    @Override
    public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
        // Maps the switch state to the same "1"/"0" strings used by the image toggle in onClick.
        if (checkState) {
            str_wiperSwitch = "1";
        } else {
            str_wiperSwitch = "0";
        }
    }

    /**
     * @标题：顶部左上角按钮和右上角按钮点击事件回调
     * @方法：onClick
     * @返回值：void
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.enter_sure:
            // Disabled before validation so repeated taps cannot start a second submit. Every
            // early exit in checkInfo and getUploadPhotoReq enables it again, and mHandler does
            // the same after a request.
            enter_sure.setEnabled(false);
            checkInfo();
            break;
        case R.id.back_title_id:
            showAlertDialog("放弃此次编辑吗？", false);
            break;
        case R.id.wiperSwitch_change:// 切换开关状态
            // A null value (possible from the extras) or any value other than "0" or "1" matches
            // neither branch, so neither the image nor the flag changes.
            if ("0".equals(str_wiperSwitch)) {
                wiperSwitch_change.setImageResource(R.drawable.push_on);
                str_wiperSwitch = "1";
            } else if ("1".equals(str_wiperSwitch)) {
                wiperSwitch_change.setImageResource(R.drawable.push_off);
                str_wiperSwitch = "0";
            }
            break;
        default:
            break;
        }
    }

    /**
     * @标题：点击提交按钮前检查输入框
     * @方法：checkInfo
     * @返回值：void
     */
    private void checkInfo() {
        // The title must be non-empty and the description at most 120 characters, so a
        // 121-character description is rejected. The price is read only after both checks pass and
        // is sent exactly as typed, even when empty.
        str_title = release_title_ed.getText().toString();
        str_des = release_des_ed.getText().toString();
        if (StringHelper.isNullOrEmpty(str_title)) {
            showToast("宝贝标题不能为空");
            enter_sure.setEnabled(true);
        } else if (str_des.length() > 120) {
            showToast("输入描述超出限制");
            enter_sure.setEnabled(true);
        } else {
            str_nowprice = release_nowprice_ed.getText().toString();
            getUploadPhotoReq();
        }
    }

    /**
     * @标题：点击提交按钮后验证网络是否连接并提交
     * @方法：getUploadPhotoReq
     * @返回值：void
     */
    private void getUploadPhotoReq() {
        // The loading dialog is shown and the request started only when a connection exists;
        // otherwise the button is enabled again right away.
        if (isConnNet(getApplicationContext())) {
            showLoadingDialog("正在提交中...");
            enter_sure.setEnabled(false);
            // The network call runs on a plain thread and touches no views. It reads the str_
            // fields and the ids when it runs and reports only through mHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // The whole record travels as one form field named params that holds the JSON
                    // string built by initParams.
                    params.add(new BasicNameValuePair("params", initParams(
                            recordId, userId, smallId, str_title, str_nowprice,
                            str_typeID, str_wiperSwitch, str_des, "android")));
                    String result = HttpPostHelper.marketdownload("addBuy",
                            params);
                    try {
                        JSONObject object = new JSONObject(result);
                        if (!result.equals("")) {
                            String code = object.getString("status");
                            // Only status "100" counts as success. Status "200", any other status,
                            // an empty body or unparsable JSON all post SHAREDMSG_FAILURE.
                            if (code.equals("100")) {// 提交成功
                                mHandler.sendEmptyMessage(SHAREDMSG_SUCCESS);
                            } else if (code.equals("200")) {// 提交失败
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
     * @标题：组装提交到服务器的参数
     * @方法：initParams
     * @返回值：String
     */
    private String initParams(String recordId, String userId,
            String userSmall, String buyTitle, String buyPrice,
            String buyTypeID, String buySupply, String buyDes, String mobileType) {
        // Builds one flat JSON object, with recordId stored under the key recordsId.
        // JSONObject.put removes a key whose value is null, so a null extra from edit mode is left
        // out of the output.
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            object.put("recordsId", recordId);
            object.put("userSmall", userSmall);
            object.put("buyTitle", buyTitle);
            object.put("buyPrice", buyPrice);
            object.put("buyTypeID", buyTypeID);
            object.put("buySupply", buySupply);
            object.put("buyDes", buyDes);
            object.put("mobileType", mobileType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Keeps str_type and str_typeID in step with the chosen spinner position by indexing the
     * parallel arrays built by parseList.
     */
    class TpyeSelect implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view,
                int position, long id) {
            str_type = type_SZ[position];
            str_typeID = type_ID[position];
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * @标题：点击系统自带返回键时弹出对话框
     * @方法：onKeyDown
     * @返回值：boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the exit confirmation, and no key event is handed to the superclass
        // handler.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:// 拦截返回键
            showExitDialog();
            break;
        }
        return false;
    }

    /**
     * Created on the first showAlertDialog call and reused afterwards; each call rewires the
     * button listeners and sets the message.
     */
    CustomDialog dialog = null;

    /**
     * @标题：弹出对话框
     * @方法：showAlertDialog
     * @返回值：void
     */
    private void showAlertDialog(String message, boolean falg) {
        // With falg true, the first button and the update_iv view are hidden and the second button
        // uses the single-button background. With false, the first button dismisses the dialog and
        // finishes the activity. The second button always just dismisses.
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
        tv.setText(message);
        dialog.show();
    }

    /**
     * @标题：弹出退出确认对话框
     * @方法：showExitDialog
     * @返回值：void
     */
    private void showExitDialog() {
        // Builds a new non-cancelable dialog on each call, so only its two buttons close it. Both
        // buttons route to listener, where only the positive one finishes the activity.
        AlertDialog isExit = new AlertDialog.Builder(this).create();
        // 设置对话框标题
        isExit.setTitle("提示");
        isExit.setIcon(android.R.drawable.ic_dialog_info);
        // 设置对话框消息
        isExit.setMessage("放弃此次编辑吗？");
        isExit.setCancelable(false);
        // 添加选择按钮并注册监听
        isExit.setButton("确定", listener);
        isExit.setButton2("取消", listener);
        // 显示对话框
        isExit.show();
    }

    /**
     * @标题：弹出对话框操作回调
     * @方法：listener
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
            case AlertDialog.BUTTON_POSITIVE:// "确认"按钮退出
                finish();
                break;
            case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
                break;
            default:
                break;
            }
        }
    };

    /**
     * @标题：显示提示信息
     * @方法：showFailure
     * @返回值：void
     */
    private void showFailure() {
        // Both helpers show the same no-categories message, and no adapter is set on these paths.
        showToast("暂无分类");
    }

    private void showNodata() {
        showToast("暂无分类");
    }

    /**
     * @标题：获取市场分类列表
     * @内容：传递参数
     */
    private String initParamsGetManagementList(String communityId,
            String mobileType) {
        // Body for the category request: the community id under smallId and the platform code
        // under mobileType.
        JSONObject object = new JSONObject();
        try {
            object.put("smallId", communityId);// 业主下小区的ID
            object.put("mobileType", mobileType);// 平台代码：android / ios
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * @标题：获取列表分类
     * @内容：传递参数
     */
    private class MarketTypeListAsk extends AsyncTask<Void, Void, String> {
        /**
         * Shows a loading dialog, fetches the category list off the main thread, then parses it,
         * fills the spinner and reselects the stored category on the main thread.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog("正在加载中...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("params",
                    initParamsGetManagementList(smallId, "android")));
            String result = HttpPostHelper.marketdownload("getMarketType",
                    params);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before parsing, so the dialog closes on every outcome, including a JSON
            // error.
            dismissLoadingDialog();
            try {
                // Status "100" fills the spinner. Status "300" or an empty body calls showNodata,
                // while "200", any other status or a parse error calls showFailure.
                JSONObject object = new JSONObject(result);
                if (!result.equals("")) {
                    String code = object.getString("status");
                    if (code.equals("100")) {// 数据获取成功
                        String jsonstr = object.getString("result");
                        parseList(jsonstr);
                        type_adapter = new ArrayAdapter<String>(
                                ReleaseBuyActivity.this,
                                android.R.layout.simple_spinner_item, type_SZ);
                        type_adapter
                                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        release_type_sp.setPrompt("分类");
                        release_type_sp.setAdapter(type_adapter);
                        // First selects by the category name in str_type; the id loop below then
                        // overrides it. For example, type_ID = {"0","3","7"} with str_typeID "7"
                        // gives i = 2, while an empty id or no match leaves i at 0.
                        showSpinner(type_SZ, release_type_sp, str_type);
                        release_type_sp.setOnItemSelectedListener(new TpyeSelect());
                        release_type_sp.setVisibility(View.VISIBLE);
                        int i = 0;
                        if (!StringHelper.isNullOrEmpty(str_typeID)) {
                            for (int j = 0; j < type_ID.length; j++) {
                                if (str_typeID.equals(type_ID[j]))
                                    i = j;
                            }
                        }
                        release_type_sp.setSelection(i);
                    } else if (code.equals("200")) {// 数据获取失败
                        showFailure();
                    } else if (code.equals("300")) {// 数据为空
                        showNodata();
                    } else {
                        showFailure();
                    }
                } else {
                    showNodata();
                }
            } catch (JSONException e) {
                showFailure();
            }
        }
    }

    /**
     * @标题：解析内容数据
     * @内容：value数据转换（类型id，类型名称）
     */
    public void parseList(String jsonStr) {
        // Both arrays are replaced only when typeArray is present and are sized to its length, so
        // a missing array keeps the previous contents. Names and ids are trimmed, optString gives
        // "" for an absent key, and a JSON error leaves the arrays unchanged.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null && !jsonObject.equals("")
                    && !jsonObject.equals("null")) {
                JSONArray jsonssArray = jsonObject.optJSONArray("typeArray");
                if (jsonssArray != null) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        defaultFinish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start and end analytics calls are paired in onResume and onPause under the same
        // page name.
        MobclickAgent.onPageStart("发布活动");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("发布活动");
        MobclickAgent.onPause(this);
    }
}
