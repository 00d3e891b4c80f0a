/*
 * Shows up to ten brand booths for one venue, taking the venue id and name from the launching
 * intent and the community and user ids from the "settings" preferences. onCreate binds the ten
 * slots and then calls sendCarvenueInfoReq, which posts a "getCarBrand" request on a background
 * thread and reports the outcome to mHandler as a message code. mHandler either fills the slots
 * from carBrandList or shows the overlay with a message. Tapping a slot opens CarTypeListActivity
 * with that slot's brand id, name and image URL, and onResume/onPause bracket the page for
 * analytics.
 */
package com.valrovia.ics.ui.activity.car;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * B2根据场馆获取品牌展位列表
 */
public class B2VenueActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by the request thread and padded to ten entries by the SUCCESS handler; entry i
     * always belongs to slot i, which is how onClick finds the tapped brand.
     */
    private ArrayList<CarBrand> carBrandList = new ArrayList<CarBrand>();
    /**
     * ==========控件声明=======
     */
    // 透明遮罩层
    private View error_shop;
    /**
     * Spinner inside the overlay, visible while loading and hidden by every failure or no-data
     * message.
     */
    private ProgressBar error_progress;
    private TextView error_tip_tv;

    private View car_rl_b01, car_rl_b02, car_rl_b03, car_rl_b04, car_rl_b05,
            car_rl_b06, car_rl_b07, car_rl_b08, car_rl_b09, car_rl_b10;
    private ImageView car_view_b01, car_view_b02, car_view_b03,
            car_view_b04, car_view_b05, car_view_b06, car_view_b07,
            car_view_b08, car_view_b09, car_view_b10;
    private TextView car_tv_b01,car_tv_b02,car_tv_b03,
            car_tv_b04,car_tv_b05,car_tv_b06,
            car_tv_b07,car_tv_b08,car_tv_b09,
            car_tv_b10;
    private LinearLayout ll_main;

    private String titleName = "";

    private DisplayImageOptions options;

    /**
     * The initializer runs at construction, while the named fields are still null, so this array
     * starts as ten nulls; findViewById() stores the found views in the array slots, and only the
     * arrays are used afterwards.
     */
    private View[] car_rl = {car_rl_b01, car_rl_b02, car_rl_b03, car_rl_b04, car_rl_b05, car_rl_b06, car_rl_b07, car_rl_b08, car_rl_b09, car_rl_b10};
    /**
     * Same order as car_rl, so position i in every view array and id array refers to the same
     * slot.
     */
    private int[] car_rl_id = {R.id.car_rl_b01, R.id.car_rl_b02, R.id.car_rl_b03, R.id.car_rl_b04, R.id.car_rl_b05, R.id.car_rl_b06, R.id.car_rl_b07, R.id.car_rl_b08, R.id.car_rl_b09, R.id.car_rl_b10};

    private ImageView[] car_view = {car_view_b01, car_view_b02, car_view_b03, car_view_b04, car_view_b05, car_view_b06, car_view_b07, car_view_b08, car_view_b09, car_view_b10};
    private int[] car_view_id = {R.id.car_view_b01, R.id.car_view_b02, R.id.car_view_b03, R.id.car_view_b04, R.id.car_view_b05, R.id.car_view_b06, R.id.car_view_b07, R.id.car_view_b08, R.id.car_view_b09, R.id.car_view_b10};

    private TextView[] car_tv = {car_tv_b01,car_tv_b02,car_tv_b03,
            car_tv_b04,car_tv_b05,car_tv_b06,
            car_tv_b07,car_tv_b08,car_tv_b09,
            car_tv_b10};
    private int[] car_tv_id = {R.id.car_tv_b01,R.id.car_tv_b02,R.id.car_tv_b03,
            R.id.car_tv_b04,R.id.car_tv_b05,R.id.car_tv_b06,
            R.id.car_tv_b07,R.id.car_tv_b08,R.id.car_tv_b09,
            R.id.car_tv_b10};


    /**
     * Read from the "smallyid" setting and sent as communityId.
     */
    private String sid = "";
    private String userId = "";
    /**
     * Stays null when the intent carries no extras.
     */
    private String venueId;


    /**
     * Used only as the object whose toList parses the result string.
     */
    private CarBrand carBrand = new CarBrand();

    /**
     * 加载列表
     */
    private static final int SUCCESS = 1;
    /**
     * 请求失败
     */
    private static final int FAILUARE = 2;
    /**
     * 暂无品牌列表
     */
    private static final int NODATA = 3;
    /**
     * 请求失败,检查网络
     */
    private static final int ERROR_NET = 4;

    /**
     * Order matters: the layout must be set before any view lookup, and options, sid and userId
     * must be set before the request, because the background thread and the handler read them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_car_b2venue);

        ll_main = (LinearLayout) findViewById(R.id.ll_main);

        // A null bundle leaves venueId null and titleName at its empty default.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            venueId = bundle.getString("venueId");
            titleName = bundle.getString("venueName");
        }

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_list_imager_bg) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_list_imager_bg)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_list_imager_bg) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)//默认为false
                .bitmapConfig(Bitmap.Config.RGB_565)   //设置图片的解码类型
                .build();// 构建完成

        sid = getStringSharePreferences("settings", "smallyid");
        userId = getStringSharePreferences("settings", "userid");

        // Views are bound before the request so that any message the handler processes finds the
        // arrays already filled.
        findViewById();
        sendCarvenueInfoReq();
    }


    /**
     * A no-argument overload of Activity.findViewById(int) that binds the title bar, overlay and
     * all ten slots.
     */
    private void findViewById() {
        TextView title = (TextView) findViewById(R.id.back_title_name);
        title.setText("" + titleName);
        ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
        backBtn.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        error_shop = findViewById(R.id.error_shop);
        error_progress = (ProgressBar) findViewById(R.id.error_progress);
        error_tip_tv = (TextView) findViewById(R.id.error_tip_tv);
        // Loading text shown until the handler hides the overlay or replaces this text.
        error_tip_tv.setText("正在加载场馆数据请稍候...");


        // Every slot container shares this activity as click listener, and onClick tells them
        // apart by id.
        for (int i = 0; i < car_rl.length; i++) {
            car_rl[i] = findViewById(car_rl_id[i]);
            car_rl[i].setOnClickListener(this);
        }
        for (int i = 0; i < car_view.length; i++) {
            car_view[i] = (ImageView) findViewById(car_view_id[i]);
        }
        for (int i = 0; i < car_tv.length; i++) {
            car_tv[i] = (TextView) findViewById(car_tv_id[i]);
        }
    }

    /**
     * 封装参数
     *
     * @param communityId  圈子Id
     * @param userId       用户id
     * @param venueId      场馆id
     * @param mobileType   android
     */
    private String initParams(String communityId, String userId,
                              String venueId, String mobileType) {
        // Serializes the four arguments into one JSON string; with org.json, putting a null value
        // removes the key, so a missing venueId is absent from the JSON rather than sent as null.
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
     * 发送请求(根据场馆获取品牌列表)
     */
    private void sendCarvenueInfoReq() {
        if (isConnNet(this)) {
            Thread thread = new Thread() {
                public void run() {
                    // The server receives a single form field, "params", whose value is the JSON
                    // string.
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("params", initParams(
                            sid, userId,venueId,
                            "android")));
                    String result = HttpPostHelper.cardownload(
                            "getCarBrand", params);

                    try {
                        JSONObject object = new JSONObject(result);
                        // Status "100" means brands were returned, "300" means the venue has none,
                        // and "200" or any other code is treated as failure.
                        if (!result.equals("")) {
                            String code = object.getString("status");
                            if (code.equals("100")) {
                                // The old list is cleared first, so a "100" response with an empty
                                // result leaves an empty list; the handler then pads it with ten
                                // blanks and hides every slot.
                                if (carBrandList != null) {
                                    carBrandList.clear();
                                }
                                String str = object.getString("result");
                                if (!StringHelper.isNullOrEmpty(str)) {
                                    // Replaces the list object rather than filling the cleared
                                    // one.
                                    carBrandList = (ArrayList<CarBrand>) carBrand.toList(str);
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
                }
            };
            thread.start();
        } else {
            // Without a connection no request is made; brands held from an earlier load are
            // redrawn, otherwise the no-data message is shown.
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
     * Created as a field during construction on the main thread, so handleMessage runs on the UI
     * thread and can touch views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case SUCCESS:
                    error_shop.setVisibility(View.GONE);

                    // Pads the list to exactly ten entries so get(i) is valid for every slot; for
                    // example, 3 brands give m = 7 blank entries. With more than ten brands only
                    // the first ten are shown.
                    if (carBrandList.size() < 10) {
                        int m = 10 - carBrandList.size();
                        for (int i = 0; i < m; i++) {
                            CarBrand cb = new CarBrand("", "", "");
                            carBrandList.add(cb);
                        }
                    }

                    for (int i = 0; i < car_rl.length; i++) {
                        // A slot is hidden only when both name and URL are empty; INVISIBLE keeps
                        // its space so the remaining slots stay in place.
                        if(StringHelper.isNullOrEmpty(carBrandList.get(i).getBrandName()) &&
                                StringHelper.isNullOrEmpty(carBrandList.get(i).getBrandUrl())) {
                            car_rl[i].setVisibility(View.INVISIBLE);
                        }else{
                            car_rl[i].setVisibility(View.VISIBLE);
                            // The URL loads through the shared image loader with the placeholder
                            // options from onCreate, so an empty or failing URL shows the default
                            // background.
                            ImageLoader.getInstance().displayImage(carBrandList.get(i).getBrandUrl(),
                                    car_view[i], options);
                            car_tv[i].setText(carBrandList.get(i).getBrandName());
                        }
                    }

                    break;
                case FAILUARE:
                    // Shows the overlay, hides the spinner and replaces the loading text with the
                    // network message.
                    error_shop.setVisibility(View.VISIBLE);
                    error_progress.setVisibility(View.GONE);
                    error_tip_tv.setText("网络不给力，请检查您的网络！");
                    break;
                case NODATA:
                    // Same overlay as failure but with the no-brands text, reached from status
                    // "300" or from an offline start with no cached list.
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


    protected void onDestroy() {
        super.onDestroy();
        // Runs the base class's cleanup after the normal destroy.
        defaultFinish();
    }

    public void onResume() {
        super.onResume();
        // Uses the same page name as onPause so the analytics start and end calls pair up.
        MobclickAgent.onPageStart("根据场馆获取品牌展位列表");
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("根据场馆获取品牌展位列表");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View view) {
        // Matches the tapped view's id to its slot index and forwards entry i of carBrandList,
        // which after SUCCESS holds at least ten entries, to the model list screen.
        for (int i = 0; i < car_rl_id.length; i++) {
            if(view.getId() == car_rl_id[i]){
                Bundle bundle = new Bundle();
                bundle.putString("brandId",carBrandList.get(i).getBrandId());
                bundle.putString("brandName",carBrandList.get(i).getBrandName());
                bundle.putString("brandUrl",carBrandList.get(i).getBrandUrl());
                openActivity(CarTypeListActivity.class,bundle);
            }
        }
    }
}
