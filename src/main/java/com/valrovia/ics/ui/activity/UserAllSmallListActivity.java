/*
 * Shows the communities bound to the signed-in user and returns the one the user picks to the
 * calling screen, with result code 500 and "id" and "name" extras. onCreate reads the user id from
 * the "settings" preferences, sets up the location client and the views, and then either starts a
 * background request or shows the empty message at once. The request thread posts SUCCESS or
 * FAILURE to mHandler, which swaps between the error panel and the list on the main thread.
 * Tapping the add control starts location and opens LocationSearchNewActivity with request code
 * 1009. A 500 result from that screen shows a row whose tap returns that community in the same way
 * as a list tap.
 */
package com.valrovia.ics.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.adapter.UserSmallLstAdapter;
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

public class UserAllSmallListActivity extends BaseActivity implements View.OnClickListener {

    private static final LogProxy log = LogManager.getLog("UserAllSmallListActivity");

    private ListView mListView;
    /**
     * The request thread replaces this list with a new one. The adapter is built from whichever
     * list exists at the first SUCCESS.
     */
    private List<UserSmallList> smallList = new ArrayList<UserSmallList>();
    private UserSmallLstAdapter adapter;

    private View add_smallname_view;
    private TextView mErrorTextView;
    private ProgressBar errorProgressBar;
    private View error_shop;
    /**
     * Used only to turn the raw response text into a list, through toList.
     */
    private UserSmallList info = new UserSmallList();
    private String userID;

    private TextView add_smallname, add_smamlname_tv,go_home_tv;

    private LocationClient mLocClient;

    // 1001 成功
    public final static int SUCCESS = 1001;
    // 1002 失败
    public final static int FAILURE = 1002;
    //未找到房源
    public final static int NOTATA = 1003;
    /**
     * Created during field initialisation on the main thread, so handleMessage runs there. This
     * lets the worker thread change views only by posting messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    error_shop.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    initSurroundShopLayout();
                    break;
                case FAILURE:
                    error_shop.setVisibility(View.VISIBLE);
                    errorProgressBar.setVisibility(View.INVISIBLE);
                    mErrorTextView.setText("暂无绑定的小区");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.house_listactivity);
        // Must come before setLocationOption, which calls setLocOption on this client.
        mLocClient = ((ExitApplication) getApplication()).mLocationClient;
        userID = getStringSharePreferences("settings", "userid");
        setLocationOption();
        initView();
        // With no stored user id, no request is made and the empty-state panel is shown right
        // away.
        if (!StringHelper.isNullOrEmpty(userID)) {
            sendBuildingNumberReq(userID);
        } else {
            error_shop.setVisibility(View.VISIBLE);
            errorProgressBar.setVisibility(View.INVISIBLE);
            mErrorTextView.setText("暂无绑定的小区");
        }

    }

    private void initView() {
        ((TextView) findViewById(R.id.back_title_name)).setText("切换小区");
        ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        add_smallname = (TextView) findViewById(R.id.add_smallname);
        add_smallname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 添加小区
                startLocation();
            }
        });
        add_smallname_view = findViewById(R.id.add_smallname_view);
        add_smamlname_tv = (TextView) findViewById(R.id.add_smamlname_tv);
        go_home_tv = (TextView) findViewById(R.id.go_home_tv);

        error_shop = findViewById(R.id.error_shop);
        mErrorTextView = (TextView) findViewById(R.id.error_tip_tv);
        errorProgressBar = (ProgressBar) findViewById(R.id.error_progress);
        // Starts visible so it covers the list until the request reports back.
        error_shop.setVisibility(View.VISIBLE);
        mListView = (ListView) findViewById(R.id.lv_houselist);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // 点击切换小区
                String BuildingNumberName = smallList.get(arg2).getCommunityId();
                String BuildingNumberNameNot = smallList.get(arg2).getCommunityName();
                // Reuses the launching intent as the result data, so any extras it already carried
                // go back with the pick.
                Intent intent = getIntent();
                    intent.putExtra("id", BuildingNumberName);
                intent.putExtra("name", BuildingNumberNameNot);
                // 500 is the result code this screen uses for a chosen community. The same value
                // is checked for the search screen's result in onActivityResult.
                setResult(500, intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("切换小区");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("切换小区");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View arg0) {
        int resId = arg0.getId();
        switch (resId) {
            default:
                break;
        }
    }

    private void initSurroundShopLayout() {

        // The adapter is created only once; later SUCCESS messages just attach it to the list
        // again.
        if (adapter == null) {
            adapter = new UserSmallLstAdapter(this, smallList);
        }
        mListView.setAdapter(adapter);
    }

    /**
     * @Des 获取用户的所有小区列表
     * 参数：
     * @Method Post
     * @Params userId、mobileType
     */
    private String initParamsBuildingNumber(String userId, String mobileType) {

        // For user "42" this gives {"userId":"42","mobileType":"android"}. A JSONException is only
        // printed, leaving whatever keys were already set.
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            object.put("mobileType", mobileType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * @param communityid 用户ID
     * @Method Post
     * @Des 获取用户的所有小区列表
     */
    private void sendBuildingNumberReq(final String communityid) {
        // The network call runs off the main thread, and its outcome reaches the UI only through
        // mHandler.
        new Thread() {
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The JSON text travels as a single form field named "params".
                params.add(new BasicNameValuePair("params",
                        initParamsBuildingNumber(communityid, "android")));
                String result = HttpPostHelper.download("getUserAllCommunity",
                        params);
                try {
                    // Parsing comes before the empty check, so an empty response fails here and
                    // reaches FAILURE through the catch block.
                    JSONObject object = new JSONObject(result);

                    if (!result.equals("")) {
                        String code = object.getString("status");
                        // Status "100" means success and "200" means no communities. Any other
                        // status sends no message, so the error panel stays as it was.
                        if (code.equals("100")) {
                            if (smallList != null) {
                                smallList.clear();
                            }
                            // The list is replaced from the worker thread before SUCCESS is
                            // posted, so the handler sees the new list when it builds the adapter.
                            smallList = info.toList(result);
                            mHandler.sendEmptyMessage(SUCCESS);
                        } else if (code.equals("200")) {
                            mHandler.sendEmptyMessage(FAILURE);
                        }
                    } else {
                        mHandler.sendEmptyMessage(FAILURE);
                    }
                } catch (JSONException e) {
                    mHandler.sendEmptyMessage(FAILURE);
                    e.printStackTrace();
                }

            }

        }.start();
    }
    /**
     * These hold the community returned by the search screen. The go-home listener reads them when
     * it is tapped, not when it is set.
     */
    String smallyName = "";
    String smallyid="";
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a 500 result for request 1009, which startLocation uses, is handled. Other results
        // pass straight to the superclass.
        if(requestCode==1009&&resultCode==500){
             smallyid=data.getStringExtra("smallyid");
             smallyName=data.getStringExtra("smallyname");

            add_smallname_view.setVisibility(View.VISIBLE);
            add_smamlname_tv.setText(smallyName);

            // The listener is set again on every result, and it reads the fields at tap time, so
            // the most recent pick is the one returned.
            go_home_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = getIntent();
                    intent.putExtra("id", smallyid);
                    intent.putExtra("name", smallyName);
                    setResult(500, intent);
                    finish();
                }
            });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    private void startLocation() {
        // When setLocationOption failed, the flag is false and tapping "add" does nothing.
        if (Global.mLocationInit) { // 开始定位
            mLocClient.start();
            // An explicit request is made only when sequential locating is off and the client
            // reports that it has started.
            if (!Global.mLocationSequency && mLocClient.isStarted()) {
                mLocClient.requestLocation();
            }
            Intent intent = new Intent(this, LocationSearchNewActivity.class);
            startActivityForResult(intent, 1009);
        }
    }

    /**
     * @Des 开启百度定位
     */
    private void setLocationOption() {
        // Any exception, including one from a missing client, is caught here and clears the flag,
        // which turns off the add flow in startLocation.
        try {
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(Global.mLocationMode);
            option.setCoorType(Global.mCoordType);
            option.setScanSpan(Global.mScanSpan);
            option.setNeedDeviceDirect(Global.mIsNeedDirection);
            option.setIsNeedAddress(Global.mIsNeedAddress);
            mLocClient.setLocOption(option);
            // Global.mLocationInit is shared application-wide, so this result also affects other
            // screens that read the flag.
            Global.mLocationInit = true;
        } catch (Exception e) {
            e.printStackTrace();
            Global.mLocationInit = false;
        }
    }
}
