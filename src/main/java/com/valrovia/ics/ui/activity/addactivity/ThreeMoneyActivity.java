/*
 * Shows the list of bookable services for the user's residential area, fetched once when the
 * screen is created. onCreate first loads the stored user and area ids, then wires the views with
 * the loading panel visible, then starts a background request; the worker thread parses the reply
 * and posts one of three message codes to mHandler, which switches panels on the UI thread. On
 * success the list adapter is attached, and its per-row buttons either open the dialer (reporting
 * the click to the server in a separate request) or open the booking screen for that service.
 * Failure and no-data replies both show the same empty panel, whose tip link opens a notice
 * screen.
 */
package com.valrovia.ics.ui.activity.addactivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.adapter.ThreeMoneyInfoAdapter;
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
 * 
 * [预约服务列表]
 */
public class ThreeMoneyActivity extends BaseActivity implements View.OnClickListener {
    private static final LogProxy log = LogManager.getLog("LocationSearchActivity");
    private ListView mListView;
    /**
     * Replaced wholesale by the worker thread on a "100" reply; the adapter is built over
     * whichever list this points to when the success message is handled.
     */
    private List<ThreeMoney> areasList = new ArrayList<ThreeMoney>();
    /**
     * Used only to call toList; its own fields stay unset.
     */
    private ThreeMoney carInfo = new ThreeMoney();
    private ThreeMoneyInfoAdapter adapter;
    private ProgressBar errorProgressBar;
    private View error_shop, nodataView;
    private TextView mErrorTextView, nodata_tip, nodata_tip_zhidu;

    /**
     * Filled from shared preferences in initPressData and sent with both requests.
     */
    private String smallId = "", userid = "";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.three_money_activity);

        // Must run before sendHouseNumberReq, because the request thread reads userid and smallId
        // when it builds its parameters.
        initPressData();
        initView();

        sendHouseNumberReq();
    }

    private void initView() {
        ((TextView) findViewById(R.id.back_title_name)).setText("预约服务");
        ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ImageView send = (ImageView) this.findViewById(R.id.enter_sure);
        // The title bar's right button opens the user's own bookings screen.
        send.setImageResource(R.drawable.title_mywork_btn_selectot);
        send.setVisibility(View.VISIBLE);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ThreeMyYuYueActivity.class);
            }
        });


        error_shop = (View) findViewById(R.id.error_credits);
        mErrorTextView = (TextView) findViewById(R.id.error_tip_tv);
        errorProgressBar = (ProgressBar) findViewById(R.id.error_progress);
        // The loading/error panel starts visible and stays so until mHandler receives a reply
        // code; the no-data panel starts hidden.
        error_shop.setVisibility(View.VISIBLE);

        mListView = (ListView) findViewById(R.id.lv_threeCar);

        nodataView = (View) findViewById(R.id.nodata_credits);
        nodata_tip = (TextView) findViewById(R.id.nodata_tip_tvbtn);
        nodata_tip_zhidu = (TextView) findViewById(R.id.nodata_tip_zhidu);
        nodataView.setVisibility(View.GONE);

    }

   

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end calls are paired across onResume and onPause so the analytics library
        // can time this page under one name.
        MobclickAgent.onPageStart("预约服务");
        MobclickAgent.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("预约服务");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            // Only the no-data tip link is routed here, since mHandler registers this activity as
            // that view's click listener in the failure and no-data cases.
            case R.id.nodata_tip_tvbtn:
                Bundle bundle = new Bundle();
                bundle.putString("key", "2");
                openActivity(CommonNoticeActivity.class, bundle);
                break;

            default:
                break;
        }
    }

    private void initSurroundShopLayout() {
        // Creates the adapter only on the first call, over the areasList reference current at that
        // moment; later calls reuse it.
        if (adapter == null)
            adapter = new ThreeMoneyInfoAdapter(this, areasList);
        mListView.setAdapter(adapter);

        adapter.setYuyueItemClickListener(new ThreeMoneyInfoAdapter.onClickYuYueListener() {
            @Override
            public void onSubItemClick(View v, final int position) {

                switch (v.getId()) {
                    // The call button opens the dialer and, only when the entry has a phone
                    // number, reports the click to the server; an entry without one gets a toast
                    // instead.
                    case R.id.test_call_01:
                        callTo(areasList.get(position).getServicePhone());
                        if (!StringHelper.isNullOrEmpty(areasList.get(position).getServicePhone())) {
                            getClickPhone(areasList.get(position).getServiceId()
                                    , areasList.get(position).getServicePhone());
                        }
                        break;
                    case R.id.test_yuyue_01:
                        // The booking screen receives the service id, name and standard under the
                        // keys serveID, serveName and serviceStandard.
                        Bundle pBundle = new Bundle();
                        pBundle.putString("serveID", areasList.get(position).getServiceId());
                        pBundle.putString("serveName", areasList.get(position).getServicename());
                        pBundle.putString("serviceStandard", areasList.get(position).getServiceStandard());
                        openActivity(YuYueActivity.class, pBundle);
                        break;
                }
            }
        });
    }

    private void callTo(String phoneNumber) {
        if (!StringHelper.isNullOrEmpty(phoneNumber)) {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + phoneNumber));
            startActivity(intent);

        } else {
            showToast("该小区暂未开通电话，请稍等");
        }
    }


    /**
     * Message codes posted by the request thread to mHandler.
     */
    public static final int HOUSE_SUCCESS = 5;
    public static final int HOUSE_FAILURE = 6;
    public static final int HOUSE_NOTData = 7;

    /**
     * Created during construction on the main thread, so handleMessage runs there and may change
     * views, which the worker thread must not do.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HOUSE_SUCCESS:// 获取服务成功 填充数据
                    error_shop.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    initSurroundShopLayout();
                    break;
             
                // A "200" status, any unknown status, an empty reply and unparseable JSON all end
                // here; the panel shown is the same as for HOUSE_NOTData.
                case HOUSE_FAILURE:
                    error_shop.setVisibility(View.GONE);
                    nodataView.setVisibility(View.VISIBLE);
                    nodata_tip.setVisibility(View.VISIBLE);
                    nodata_tip.setText("预约服务");
                    nodata_tip_zhidu.setText("相关制度");
                    nodata_tip.setOnClickListener(ThreeMoneyActivity.this);
                    break;
                case HOUSE_NOTData:
                    error_shop.setVisibility(View.GONE);
                    nodataView.setVisibility(View.VISIBLE);
                    nodata_tip.setVisibility(View.VISIBLE);
                    nodata_tip.setText("预约服务");
                    nodata_tip_zhidu.setText("相关制度");
                    nodata_tip.setOnClickListener(ThreeMoneyActivity.this);
                    break;
            }
        }

    };


    /**
     * 初始化服务列表请求 参数
     *
     * @return
     */
    private String initParamsNumber(String userId, String smallId, String mobileType) {
        // Builds a JSON object with keys userId, smallId and mobileType, whose text is sent as the
        // value of the single "params" form field.
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            object.put("smallId", smallId);
            object.put("mobileType", mobileType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * 初始化基本信息
     */
    private void initPressData() {
        smallId = getStringSharePreferences("settings", "smallyid");
        userid = getStringSharePreferences("settings", "userid");

    }

    private void sendHouseNumberReq() {
        // Runs the network call off the UI thread; results reach the screen only through mHandler
        // messages.
        new Thread() {

            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("params", initParamsNumber(userid, smallId, "android")));
                String result = HttpPostHelper.download("getMoneyService", params);
                try {
                    // Parsing happens before the empty check, so an empty reply throws here and is
                    // reported as HOUSE_FAILURE through the catch.
                    JSONObject object = new JSONObject(result);
                    if (!result.equals("")) {
                        String code = object.getString("status");
                        // Status "100" means data, "300" means no data, and "200" or any other
                        // code is treated as failure.
                        if (code.equals("100")) {
                            if (areasList != null) {
                                areasList.clear();
                            }
                            // Reassigns areasList to the list from toList; e.g. a reply with three
                            // serviceArray entries gives three rows, while a reply lacking
                            // "result" gives an empty list but still posts HOUSE_SUCCESS.
                            areasList = carInfo.toList(result);
                            mHandler.sendEmptyMessage(HOUSE_SUCCESS);
                        } else if (code.equals("200")) {
                            mHandler.sendEmptyMessage(HOUSE_FAILURE);
                        } else if (code.equals("300")) {
                            mHandler.sendEmptyMessage(HOUSE_NOTData);
                        } else {
                            mHandler.sendEmptyMessage(HOUSE_FAILURE);
                        }
                    } else {
                        mHandler.sendEmptyMessage(HOUSE_FAILURE);
                    }

                } catch (JSONException e) {
                    mHandler.sendEmptyMessage(HOUSE_FAILURE);
                    e.printStackTrace();
                }
            }

            ;
        }.start();
    }

    /**
     * 记录电话量params
     *
     * @param typeId
     * @param userId
     * @return
     */
    private String initgetClickPhone(String typeId, String userId, String phoneNum, String callType, String smallId, String mobileType) {
        // Same shape as initParamsNumber, plus the service id as typeId, the dialled number and
        // the call type.
        JSONObject object = new JSONObject();
        try {
            object.put("typeId", typeId);
            object.put("userId", userId);
            object.put("phoneNum", phoneNum);
            object.put("callType", callType);
            object.put("smallId", smallId);
            object.put("mobileType", mobileType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * 记录电话量
     */
    private void getClickPhone(final String typeId, final String phoneNum) {

        // The reply's status is only logged at debug level and never changes the UI, so this
        // request does not wait on or affect the screen.
        new Thread() {

            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // callType is fixed at "1002" here, and typeId carries the service id of the
                // tapped row.
                params.add(new BasicNameValuePair("params", initgetClickPhone(typeId, userid, phoneNum, "1002", smallId, "android")));
                String result = HttpPostHelper.download("getClickPhone", params);
                try {
                    JSONObject object = new JSONObject(result);
                    if (!result.equals("")) {
                        String code = object.getString("status");
                        log.debug("getClickPhone  code==" + code);

                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }


            }

            ;
        }.start();
    }
}
