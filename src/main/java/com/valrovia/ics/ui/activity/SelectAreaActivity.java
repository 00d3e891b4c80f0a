/*
 * Lets the user open an area picker for any of five area rows, or start locating the device and
 * open the location result screen. The five rows and the submit button all go to one onClick. It
 * sends each row to AreaDataActivity with its own request code, 1001 to 1005, and sends submit to
 * startLocation. The location client comes from the application object and is configured once in
 * onCreate by setLocationOption. That method sets mLocationInit, which decides whether
 * startLocation runs the client or shows a toast.
 */
package com.valrovia.ics.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Implements View.OnClickListener so that a single onClick, keyed on view id, serves every area
 * row and the submit button.
 */
public class SelectAreaActivity extends BaseActivity implements View.OnClickListener {

    private static final LogProxy log = LogManager
            .getLog("SelectAreaActivity");
    private TextView arae_name_01,arae_name_02,arae_name_03,arae_name_04,arae_name_05;
    private View arae_view_01,arae_view_02,arae_view_03,arae_view_04,arae_view_05;
    private ProgressBar errorProgressBar;
    private TextView mErrorTextView;
    private View error_shop;
    private Button area_btn_submit;
    //各级区域选择的请求码
    private static final int CODE_SHIJI = 1001;
    private static final int CODE_QUJI = 1002;
    private static final int CODE_JIEDAO = 1003;
    private static final int CODE_SHEQU = 1004;
    private static final int CODE_XIAOQU = 1005;
    
    /**
     * These option fields are read only by setLocationOption, except mLocationSequency, which
     * startLocation reads. Changing them later has no effect unless setLocationOption runs again.
     */
    private LocationClientOption.LocationMode mLocationMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private boolean mLocationSequency = false;
    private int mScanSpan = 10;
    private boolean mIsNeedAddress = true;
    /**
     * Baidu's bd09ll coordinate type, passed to setCoorType.
     */
    private String mCoordType = "bd09ll";
    private boolean mIsNeedDirection = true;
    /**
     * Starts true, but setLocationOption overwrites it on every run, and it is false only after
     * that method caught an exception.
     */
    private boolean mLocationInit = true;
    private boolean mGeofenceInit = false;
    private LocationClient mLocClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_selectarea);
        // Must be assigned before setLocationOption, which dereferences it. If it were null, that
        // method's catch would set mLocationInit to false and submit would only show the toast.
        mLocClient = ((ExitApplication) getApplication()).mLocationClient;
        initView();
        // Runs after initView, so the options are in place before any tap on submit can start the
        // client.
        setLocationOption();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.back_title_name);
        title.setText("选择小区");
        error_shop = findViewById(R.id.error_shop);
        mErrorTextView = (TextView) findViewById(R.id.error_tip_tv);
        errorProgressBar = (ProgressBar) findViewById(R.id.error_progress);

        ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
        backBtn.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        arae_view_01 = (View) findViewById(R.id.arae_view_01);
        arae_view_02 = (View) findViewById(R.id.arae_view_02);
        arae_view_03 = (View) findViewById(R.id.arae_view_03);
        arae_view_04 = (View) findViewById(R.id.arae_view_04);
        arae_view_05 = (View) findViewById(R.id.arae_view_05);

        arae_view_01.setOnClickListener(this);
        arae_view_02.setOnClickListener(this);
        arae_view_03.setOnClickListener(this);
        arae_view_04.setOnClickListener(this);
        arae_view_05.setOnClickListener(this);

        arae_name_03 = (TextView) findViewById(R.id.arae_name_03);
        arae_name_03 = (TextView) findViewById(R.id.arae_name_03);
        arae_name_03 = (TextView) findViewById(R.id.arae_name_03);
        arae_name_03 = (TextView) findViewById(R.id.arae_name_03);
        arae_name_03 = (TextView) findViewById(R.id.arae_name_03);
        area_btn_submit = (Button) findViewById(R.id.area_btn_submit);
        area_btn_submit.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Maps the tapped row to a request code. For example, arae_view_03 launches
        // AreaDataActivity with code 1003.
        switch (view.getId()) {
        case R.id.arae_view_01:
            startActivityResultCode(CODE_SHIJI);
            break;
        case R.id.arae_view_02:
            startActivityResultCode(CODE_QUJI);
            break;
        case R.id.arae_view_03:
            startActivityResultCode(CODE_JIEDAO);
            break;
        case R.id.arae_view_04:
            startActivityResultCode(CODE_SHEQU);
            break;
            
        case R.id.arae_view_05:
            startActivityResultCode(CODE_XIAOQU);
            break;
            
        case R.id.area_btn_submit:
            startLocation();
            break;
        default:
            break;
        }
    }
    /**
     * Builds a fresh LocationClientOption from the fields above and hands it to the shared client.
     * Any exception leaves mLocationInit false, which blocks startLocation.
     */
    private void setLocationOption() {
        try {
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(mLocationMode);
            option.setCoorType(mCoordType);
            option.setScanSpan(mScanSpan);
            option.setNeedDeviceDirect(mIsNeedDirection);
            option.setIsNeedAddress(mIsNeedAddress);

            mLocClient.setLocOption(option);
            mLocationInit = true;
        } catch (Exception e) {
            e.printStackTrace();
            mLocationInit = false;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
        case RESULT_OK:
            switch (requestCode) {
            default:
                break;
            }
            break;
        default:
            break;
        }
    }

    private void startLocation() {
        if (mLocationInit) {
            mLocClient.start();
            // A single requestLocation is issued only in non-sequential mode and only if the
            // client reports it has started.
            if (!mLocationSequency && mLocClient.isStarted()) {
                mLocClient.requestLocation();
            }
            // The result screen opens straight away, whether or not a location fix has arrived
            // yet.
            Intent i = new Intent(this, LocationResultActivity.class);
            startActivity(i);
        } else {
            // A duration of 0 equals Toast.LENGTH_SHORT.
            Toast.makeText(this, "请设置定位相关的参数", 0).show();
        }
    }
    
    /**
     * Every level opens the same AreaDataActivity, and only the request code differs, so any
     * result handling has to tell the levels apart by requestCode.
     */
    private void startActivityResultCode(int code) {
        Intent intent = new Intent(this, AreaDataActivity.class);
        startActivityForResult(intent, code);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name matches the onPageEnd call in onPause, so the analytics page start and end
        // pair up.
        MobclickAgent.onPageStart("选择小区");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("选择小区");
        MobclickAgent.onPause(this);
    }
}
