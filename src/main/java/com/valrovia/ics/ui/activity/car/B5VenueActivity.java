/*
 * Shows up to five brand booths for one venue in the slots with view ids b01, b03, b05, b07 and
 * b09. onCreate reads the venue from the intent and the ids from the "settings" preferences, binds
 * the slots, and then calls sendCarvenueInfoReq, which fetches getCarBrand on a background thread.
 * That thread reports a status to mHandler, which fills the slots from carBrandList or shows the
 * error panel. Tapping a slot opens CarTypeListActivity for the brand at the same index.
 */
package com.valrovia.ics.ui.activity.car;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExitApplication;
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
 * @Description:选择展位列表页面。
 */
public class B5VenueActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared by all five slots: the default background is shown while loading, for an empty URI
     * and on failure, with memory and disc caching and RGB_565 bitmaps.
     */
    private DisplayImageOptions options;
    private String venueId;
    /**
     * Holds the parsed brands. The request thread replaces it, and mHandler and onClick read it on
     * the main thread.
     */
    private ArrayList<CarBrand> carBrandList = new ArrayList<CarBrand>();
    private String titleName = "";
    /**
     * Codes passed to mHandler in msg.what.
     */
    private static final int SUCCESS = 1;
    private static final int FAILUARE = 2;
    private static final int NODATA = 3;
    private static final int ERROR_NET = 4;

    private View error_shop;
    private ProgressBar error_progress;
    private TextView error_tip_tv;

    private View car_rl_b01;
    private View car_rl_b03;
    private View car_rl_b05;
    private View car_rl_b07;
    private View car_rl_b09;

    private ImageView car_view_b01;
    private ImageView car_view_b03;
    private ImageView car_view_b05;
    private ImageView car_view_b07;
    private ImageView car_view_b09;
    private TextView car_tv_b01;
    private TextView car_tv_b03;
    private TextView car_tv_b05;
    private TextView car_tv_b07;
    private TextView car_tv_b09;

    /**
     * The fields are still null when this array is built, so every entry starts null until
     * findViewById stores the views found through car_rl_id.
     */
    private View car_rl[] = {car_rl_b01, car_rl_b03,car_rl_b05, car_rl_b07,
            car_rl_b09, };

    /**
     * Same order as car_rl: position 0 is b01 and position 4 is b09, and onClick uses this
     * position as the brand index.
     */
    private int car_rl_id[] = {R.id.car_rl_b01, R.id.car_rl_b03,
            R.id.car_rl_b05, R.id.car_rl_b07, R.id.car_rl_b09, };

    private ImageView car_view[] = {car_view_b01, car_view_b03, car_view_b05,car_view_b07,car_view_b09, };

    private int car_view_id[] = {R.id.car_view_b01, R.id.car_view_b03,R.id.car_view_b05,R.id.car_view_b07,
           R.id.car_view_b09, };

    private TextView car_tv[] = {car_tv_b01, car_tv_b03, car_tv_b05, car_tv_b07,
            car_tv_b09
            };

    private int car_tv_id[] = {R.id.car_tv_b01, R.id.car_tv_b03,R.id.car_tv_b05,R.id.car_tv_b07, R.id.car_tv_b09
           };
    /**
     * Sent as communityId; read from the "smallyid" setting before the request starts.
     */
    private String sid = "";
    private String userId = "";
    /**
     * Only used for its toList call on the reply's result string.
     */
    private CarBrand carBrand = new CarBrand();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_car_b5venue);


        // venueId is used in the request and venueName in the title; without extras, both keep
        // their defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            venueId = bundle.getString("venueId");
            titleName = bundle.getString("venueName");

        }

        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_list_imager_bg) // 加载期间的图片resource
                .showImageForEmptyUri(R.drawable.default_list_imager_bg) // 加载uri为空的图片resource
                .showImageOnFail(R.drawable.default_list_imager_bg) // 加载失败的图片resource
                .cacheInMemory(true) // 缓存到内存
                .cacheOnDisc(true) // 缓存到磁盘
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build(); // 创建配置过的DisplayImageOption对象

        // These ids must be read before sendCarvenueInfoReq, because its thread copies sid and
        // userId into the request.
        sid = getStringSharePreferences("settings", "smallyid");
        userId = getStringSharePreferences("settings", "userid");

        // mHandler's cases use error_shop and the slot arrays, so the views are bound before the
        // request is sent.
        findViewById();

        sendCarvenueInfoReq();

    }



    /**
     * The argument-free name leaves Activity.findViewById(int) available to the calls inside. Sets
     * the title, makes the back arrow close the page, shows the loading text and fills each slot
     * array from its id array.
     */
    private void findViewById() {

        TextView title = (TextView) findViewById(R.id.back_title_name);
        title.setText(titleName + "");
        ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
        backBtn.setVisibility(View.VISIBLE);


        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	B5VenueActivity.this.finish();

            }
        });

        error_shop = findViewById(R.id.error_shop);
        error_progress = (ProgressBar) this.findViewById(R.id.error_progress);
        error_tip_tv = (TextView) this.findViewById(R.id.error_tip_tv);
        error_tip_tv.setText("正在加载场馆数据请稍候...");

        // Each container forwards clicks to onClick, which matches its id against car_rl_id.
        for (int i = 0; i < car_rl.length; i++) {
            car_rl[i] = (View) this.findViewById(car_rl_id[i]);
            car_rl[i].setOnClickListener(this);
        }

        for (int i = 0; i < car_view.length; i++) {
            car_view[i] = (ImageView) this.findViewById(car_view_id[i]);

        }
        for (int i = 0; i < car_tv.length; i++) {
            car_tv[i] = (TextView) this.findViewById(car_tv_id[i]);

        }

    }


    /**
     * 构造参数
     */
    private String initParams(String communityId, String userId,
                              String venueId, String mobileType) {

        // The four values are packed into one JSON string for the "params" field; put drops a key
        // whose value is null.
        JSONObject object = new JSONObject();
        try {
            object.put("communityId", communityId);
            object.put("userId", userId);
            object.put("venueId", venueId);
            object.put("mobileType", mobileType);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }


    /**
     * 发送请求连接
     */
    private void sendCarvenueInfoReq() {
        // The network call runs on its own thread. Without a connection, the handler is told at
        // once, based on the current list.
        if (isConnNet(this)) {
            new Thread() {
                public void run() {
                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    pairs.add(new BasicNameValuePair("params", initParams(sid,
                            userId, venueId, "android")));
                    // Waits on this thread for the getCarBrand reply text.
                    String result = HttpPostHelper.cardownload("getCarBrand", pairs);
                    try {
                        // Parsing comes first, so an empty reply throws here and the catch sends
                        // FAILUARE.
                        JSONObject object = new JSONObject(result);
                        if (!result.equals("")) {
                            String code = object.getString("status");
                            // "100" is success and "300" means no brands for the venue; "200" and
                            // every other status are treated as failure.
                            if (code.equals("100")) {
                                if (carBrandList != null) {
                                    carBrandList.clear();
                                }
                                // A missing "result" throws into the catch. An empty one leaves
                                // the cleared list empty, so SUCCESS then hides all five slots.
                                String str = object.getString("result");
                                if (!StringHelper.isNullOrEmpty(str)) {
                                    // The field points to the new list, which the handler reads
                                    // after SUCCESS arrives.
                                    carBrandList = (ArrayList<CarBrand>) carBrand
                                            .toList(str);

                                }

                                mHandler.sendEmptyMessage(SUCCESS);
                            } else if (code.equals("200")) {
                                mHandler.sendEmptyMessage(FAILUARE);
                            } else if (code.equals("300")) {
                                mHandler.sendEmptyMessage(NODATA);
                            } else {
                                mHandler.sendEmptyMessage(FAILUARE);
                            }
                        } else {
                            mHandler.sendEmptyMessage(FAILUARE);
                        }
                    } catch (JSONException e) {
                        mHandler.sendEmptyMessage(FAILUARE);
                        e.printStackTrace();
                    }

                };
            }.start();

        } else {
            // From onCreate the list is still the empty one created with the field, so NODATA is
            // sent.
            if (carBrandList == null) {
                carBrandList = new ArrayList<CarBrand>();
            }
            if (carBrandList.size() > 0) {

                mHandler.sendEmptyMessage(SUCCESS);
            } else {
                mHandler.sendEmptyMessage(NODATA);
            }
        }
    }



    /**
     * The handler is bound to the main thread where the activity is built, so its cases may change
     * views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:


                    error_shop.setVisibility(View.GONE);

                    // 品牌不足时用空品牌补齐，空的展位隐藏
                    if (carBrandList.size() < 5) {
                        // For example, with 2 brands, 5 - 2 = 3 empty brands are added, giving
                        // exactly 5, one per slot. With 5 or more nothing is added, and brands
                        // after the fifth are not shown.
                        int m = 5-carBrandList.size();
                        for (int i = 0; i < m; i++) {
                            CarBrand cb = new CarBrand("", "", "");
                            carBrandList.add(cb);
                        }
                    }
                    for (int i = 0; i < car_rl.length; i++) {
                        // A slot is hidden only when both its name and URL are empty; INVISIBLE
                        // keeps its space, so the layout does not shift.
                        if (StringHelper.isNullOrEmpty(carBrandList.get(i).getBrandName()) && StringHelper.isNullOrEmpty(carBrandList.get(i).getBrandUrl())){
                            car_rl[i].setVisibility(View.INVISIBLE);

                        }else {
                            car_rl[i].setVisibility(View.VISIBLE);
                            // An empty URL shows the default background set in options.
                            ImageLoader.getInstance().displayImage(carBrandList.get(i).getBrandUrl(), car_view[i], options);
                            car_tv[i].setText(carBrandList.get(i).getBrandName());
                        }
                    }



                    break;
                // Each failure case hides the spinner and shows the panel; FAILUARE and ERROR_NET
                // share the network message.
                case FAILUARE:

                    error_shop.setVisibility(View.VISIBLE);
                    error_progress.setVisibility(View.GONE);
                    error_tip_tv.setText("网络不给力，请检查您的网络！");

                    break;
                case NODATA:
                    error_shop.setVisibility(View.VISIBLE);
                    error_progress.setVisibility(View.GONE);
                    error_tip_tv.setText("该场馆暂无品牌信息");
                    break;

                case ERROR_NET:

                    error_shop.setVisibility(View.VISIBLE);
                    error_progress.setVisibility(View.GONE);
                    error_tip_tv.setText("网络不给力，请检查您的网络！");

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        defaultFinish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onPause use the same page name so the analytics calls pair up.
        MobclickAgent.onPageStart("根据场馆获取品牌展位列表");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("根据场馆获取品牌展位列表");
        MobclickAgent.onPause(this);
    }

    /**
     * The position of the tapped id in car_rl_id selects the brand; after SUCCESS, the padding
     * guarantees indexes 0 to 4 exist.
     */
    @Override
    public void onClick(View arg0) {

        for (int i = 0; i < car_rl_id.length; i++) {
            if (arg0.getId() == car_rl_id[i]) {
                Bundle bundle = new Bundle();
                bundle.putString("brandId", carBrandList.get(i).getBrandId());
                bundle.putString("brandName", carBrandList.get(i).getBrandName());
                bundle.putString("brandUrl", carBrandList.get(i).getBrandUrl());
                openActivity(CarTypeListActivity.class, bundle);
            }
        }
    }
}
