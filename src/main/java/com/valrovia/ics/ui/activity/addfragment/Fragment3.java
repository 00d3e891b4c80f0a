/*
 * Builds a home tab with three parts: a draggable grid of community service shortcuts, a strip of
 * banner images fetched from the server, and a panel showing the user's community name and its
 * property phone. onCreateView inflates the layout, builds the grid from the locally stored
 * channel list and locates the pager. Each onResume reloads the login data from the "settings"
 * preferences and, only for a logged-in user, starts two background requests. Those requests post
 * their results to mHandler on the UI side, which then shows the banners or works out the house
 * verification status in str_status. Grid taps open login first when no user id is stored, and
 * some shortcuts are gated on that status. onDestroy writes the grid order back to storage.
 */
package com.valrovia.ics.ui.activity.addfragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrovia.ics.entities.HouseManager;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.BaoXiuActivity;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.activity.HotActivity;
import com.valrovia.ics.ui.activity.NewLoginActiviy;
import com.valrovia.ics.ui.activity.NoticeListActivity;
import com.valrovia.ics.ui.activity.QueryListActivity;
import com.valrovia.ics.ui.activity.SmallyPersonListActivity;
import com.valrovia.ics.ui.activity.UnclaimedHouseActivity;
import com.valrovia.ics.ui.activity.WebActivity;
import com.valrovia.ics.ui.activity.addactivity.ThreeMoneyActivity;
import com.valrovia.ics.ui.activity.addactivity.ThreeNotesActivity;
import com.valrovia.ics.ui.activity.addactivity.TopPhoto;
import com.valrovia.ics.ui.activity.addactivity.houserental.TabHouseRentalFragmentActivity;
import com.valrovia.ics.ui.activity.car.CarMainActivity;
import com.valrovia.ics.ui.activity.market.MarketMainTabFragmentActivity;
import com.valrovia.ics.ui.base.BaseFragment;
import com.valrovia.ics.ui.photowall.PhotoWallActivity;
import com.valrovia.ics.ui.widgets.CustomDialog;
import com.valrovia.ics.ui.widgets.draggrid.ChannelItem;
import com.valrovia.ics.ui.widgets.draggrid.ChannelManage;
import com.valrovia.ics.ui.widgets.draggrid.DragAdapterFragment3;
import com.valrovia.ics.ui.widgets.draggrid.DragGridFragment3;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives clicks as an OnClickListener, but its own onClick is empty; every real click
 * handler is an anonymous listener set on a specific view.
 */
public class Fragment3 extends BaseFragment implements OnClickListener {

    /**
     * Root view inflated in onCreateView; every findViewById in the fragment goes through it, so
     * it must be set before initView, initViewPager or showViewPAger run.
     */
    private View v;
    Display mDisplay;
    /**
     * Screen width in pixels taken from the default display, handed to the grid adapter through
     * setW.
     */
    int W;
    /**
     * Image options for the banner loader; the same page3_top_bg drawable covers loading, an empty
     * URL and a failed load, with memory and disk caching and RGB_565 to halve bitmap memory.
     */
    DisplayImageOptions options;
    /**
     * Static placeholder image shown in place of the banner pager; mHandler swaps the visibility
     * of this view and viewpagerview depending on whether the banner fetch succeeded.
     */
    private ImageView market_progressbar_index_ad;
    private View viewpagerview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Views are looked up in a fixed order: initView must run before initData, because
        // initData attaches the adapter to userGridView, which initView finds.
        v = inflater.inflate(R.layout.fragment3, container, false);
        mDisplay = getActivity().getWindowManager().getDefaultDisplay();
        W = mDisplay.getWidth();

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.page3_top_bg)
                .showImageForEmptyUri(R.drawable.page3_top_bg)
                .showImageOnFail(R.drawable.page3_top_bg).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // initViewPager only finds the pager; its pages are built later in showViewPAger, after
        // the banner request returns.
        initView();

        initData();

        initViewPager();

        return v;
    }

    /**
     * Channel list shown by the grid; onItemClick looks up the tapped entry by position in this
     * list and switches on its id.
     */
    ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();

    DragAdapterFragment3 userAdapter;
    /** 用户栏目GRID */
    private DragGridFragment3 userGridView;
    boolean isMove = false;
    private boolean ishousemanager = false;

    private void initView() {

        market_progressbar_index_ad = (ImageView) v
                .findViewById(R.id.market_progressbar_index_ad);
        market_progressbar_index_ad.setImageResource(R.drawable.page3_top_bg);
        viewpagerview = v.findViewById(R.id.viewpagerview);

        // Focus is turned off on the grid, so it does not take focus from other views.
        userGridView = (DragGridFragment3) v.findViewById(R.id.userGridView);
        userGridView.setFocusable(false);

        protperty_smallname = (TextView) v
                .findViewById(R.id.protperty_smallname);
        pager3_view_info = v.findViewById(R.id.pager3_view_info);

        protperty_phone = (TextView) v.findViewById(R.id.protperty_phone);
        // The listener reads userPhone at click time, so it dials whatever number the latest
        // onResume loaded rather than the number present when the view was built.
        protperty_phone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                callTo(userPhone);
            }
        });

    }

    private void callTo(String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to press
        // call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                + phoneNumber));
        getActivity().startActivity(intent);
    }

    @Override
    public void onResume() {
        // Preferences are reread on every resume, so logging in or switching community in another
        // screen is reflected when the user returns here.
        super.onResume();

        initPressData();

    }

    private void initData() {

        // 获取频道本地存储对象 manage
        userChannelList = (ArrayList<ChannelItem>) ChannelManage.getManage(
                ExitApplication.getInstance().getSQLHelper()).getUserChannel();

        userAdapter = new DragAdapterFragment3(getActivity(), userChannelList);
        userAdapter.setW(W);
        userGridView.setAdapter(userAdapter);
        userGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // Any tap while no user id is stored goes to the login screen with the open
                // animation, whichever shortcut was tapped.
                if (StringHelper.isNullOrEmpty(userid)) {
                    openActivity(NewLoginActiviy.class);
                    getActivity().overridePendingTransition(
                            R.anim.activity_open, 0);
                } else {

                    // Each branch logs an analytics event and then opens the screen for that
                    // channel id; ids outside 1 to 9 do nothing.
                    if (userChannelList.get(position).getId() == 1) {// 通知
                    	 MobclickAgent.onEvent(getActivity(), "page1_tz", "点击小区通知");
                        openActivity(NoticeListActivity.class);

                    } else if (userChannelList.get(position).getId() == 2) {// 须知
                    	 MobclickAgent.onEvent(getActivity(), "page1_xz", "点击小区须知");
                        openActivity(ThreeNotesActivity.class);

                    } else if (userChannelList.get(position).getId() == 3) {// 预约服务
                    	 MobclickAgent.onEvent(getActivity(), "page1_yy", "点击预约服务");
                        openActivity(ThreeMoneyActivity.class);

                    } else if (userChannelList.get(position).getId() == 4) {// 房屋租售
                    	 MobclickAgent.onEvent(getActivity(), "page1_house", "点击房屋租售");
                        openActivity(TabHouseRentalFragmentActivity.class);

                    } else if (userChannelList.get(position).getId() == 5) {// 故障报修
                    	 MobclickAgent.onEvent(getActivity(), "page1_gz", "点击故障报修");
                        // Repair requests go through openTarActivity, so they only open once
                        // str_status is "3"; otherwise a house-information dialog is shown.
                        openTarActivity(BaoXiuActivity.class, false);

                    } else if (userChannelList.get(position).getId() == 6) {// 车位租售
                    	 MobclickAgent.onEvent(getActivity(), "page1_car", "点击车位租售");
                        // Parking and activity screens get the current community id under the key
                        // "strSid", taken from smallId as loaded by the latest onResume.
                        Bundle b1 = new Bundle();
                        b1.putString("strSid", smallId);
                        openActivity(MarketMainTabFragmentActivity.class, b1);

                    } else if (userChannelList.get(position).getId() == 7) {// 费用查询
                    	 MobclickAgent.onEvent(getActivity(), "page1_moeny", "点击费用查询");
                        // Fee queries are gated on the house status exactly as repair requests
                        // are.
                        openTarActivity(QueryListActivity.class, false);

                    } else if (userChannelList.get(position).getId() == 8) {// 物业人员
                    	 MobclickAgent.onEvent(getActivity(), "page1_person", "点击物业员工");
                        openActivity(SmallyPersonListActivity.class);
                    } else if (userChannelList.get(position).getId() == 9) {// 小区活动
                    	 MobclickAgent.onEvent(getActivity(), "page1_hd", "点击小区活动");
                        Bundle b = new Bundle();
                        b.putString("strSid", smallId);
                        openActivity(HotActivity.class, b);
                    }

                }

            }
        });
    }

    private String str_Smallname = "";
    private String smallId = "";
    private String userid = "";
    private String userPhone = "";
    private TextView protperty_smallname;
    private View pager3_view_info;
    private TextView protperty_phone;

    private String return_smallid = "";
    private String return_smallname = "";

    /**
     * House verification status from the server list; it starts at "0" (not filled in) until the
     * house list response arrives, and only "3" lets gated shortcuts open.
     */
    private String str_status = "0";

    /**
     * Reads the community name, community id, user id and property phone from the "settings"
     * preferences into fields used by click handlers and by both network requests.
     */
    private void initPressData() {

        str_Smallname = getStringSharePreferences("settings", "smallyname");

        smallId = getStringSharePreferences("settings", "smallyid");

        userid = getStringSharePreferences("settings", "userid");

        userPhone=getStringSharePreferences("settings", "communitPhone");

        // With no user id the whole info panel is hidden; with one, the phone row is shown only
        // when a phone number is stored.
        if (StringHelper.isNullOrEmpty(userid)) {
            pager3_view_info.setVisibility(View.GONE);
        } else {
            pager3_view_info.setVisibility(View.VISIBLE);

            if (StringHelper.isNullOrEmpty(userPhone)) {
                protperty_phone.setVisibility(View.GONE);
            } else {

                protperty_phone.setVisibility(View.VISIBLE);
                protperty_phone.setText("" + userPhone);// 物业电话
            }

            protperty_smallname.setText("" + str_Smallname);// 小区名称

        }

        // Both requests send userid and smallId, so they only start for a logged-in user; while
        // logged out the banners keep their previous visibility state.
        if (!StringHelper.isNullOrEmpty(userid)) {
            getMainImg();
            sendBuildingNumberReq();

        }

    }

    @Override
    public void onClick(View arg0) {
    }

    /**
     * Every stored channel is deleted with the argument "1" and the adapter's current list is
     * written back, so the saved order matches any rearrangement done by dragging in the grid.
     */
    private void saveChannel() {
        ChannelManage.getManage(ExitApplication.getInstance().getSQLHelper())
                .deleteAllChannel("1");
        ChannelManage.getManage(ExitApplication.getInstance().getSQLHelper())
                .saveUserChannel(userAdapter.getChannnelLst());
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        saveChannel();
    }

    /**
     * Maps str_status to an action: "3" opens pClass, "1" shows an info-only dialog, and "0", "2"
     * or any other value shows a dialog whose confirm button leads to UnclaimedHouseActivity.
     */
    private void openTarActivity(Class<?> pClass, boolean falg) {

        if (str_status.equals("0")) {// 未编辑，需完善房屋信息
            showHouseDialog("请完善您的房屋信息", false, UnclaimedHouseActivity.class);
        } else if (str_status.equals("1")) {// 审核中
            showHouseDialog("您提交的信息正在审核中", true, UnclaimedHouseActivity.class);
        } else if (str_status.equals("2")) {// 审核不通过
            showHouseDialog("您的房屋信息未审核通过，请核实后重新填写", false,
                    UnclaimedHouseActivity.class);
        } else if (str_status.equals("3")) {//业主认证
            openActivity(pClass);
        } else {
            showHouseDialog("请完善您的房屋信息", false, UnclaimedHouseActivity.class);
        }

    }

    /**
     * A single CustomDialog is created lazily and reused; an open one is dismissed first, its
     * buttons and text are reset, and then it is shown again with the new message.
     */
    private void showHouseDialog(String str, boolean falg, final Class<?> pClass) {


        if (dialog == null) {
            dialog = new CustomDialog(getActivity(), 250, 180,
                    R.layout.dialog_alert_layout, R.style.UpdateDialog);
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        Button btn1 = (Button) dialog.findViewById(R.id.update_ok);
        Button btn2 = (Button) dialog.findViewById(R.id.update_c);
        View v = (View) dialog.findViewById(R.id.update_iv);
        // When falg is true the confirm button and the view between the buttons are hidden, and
        // the remaining button becomes a single "确定" that only dismisses the dialog.
        if (falg) {
            btn1.setVisibility(View.GONE);
            v.setVisibility(View.GONE);
            btn2.setBackgroundResource(R.drawable.update_btn_only_selector);
            btn2.setText("确定");
        } else {
            btn2.setText("取消");
            btn1.setVisibility(View.VISIBLE);

            // The confirm button dismisses the dialog before opening pClass.
            btn1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    openActivity(pClass);
                }

            });
        }

        btn2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tv = (TextView) dialog.findViewById(R.id.update_codedes);
        tv.setText(str);
        dialog.show();


    }

    /**
     * Packs the four values into one JSON object string, which getMainImg sends as the single
     * "params" form field; getMainImg passes topType "3" and mobileType "android".
     */
    private String initParamsgetHomeActivity(String userId, String smallId,
                                             String topType, String mobileType) {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            object.put("smallId", smallId);
            object.put("topType", topType);
            object.put("mobileType", mobileType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    /**
     * Handles a tap on banner arg2 according to its activeType: "1" and "2" open the photo wall
     * with type 1 or 2 and state 1, "3" opens the web page when a URL is set, "4" opens the car
     * screen, other values show a server error toast, and an empty type does nothing.
     */
    private void onlick(int arg2) {
        String url = arrayList.get(arg2).getUrl();
        String type = arrayList.get(arg2).getActiveType();

        if (!StringHelper.isNullOrEmpty(type)) {
            if (type.equals("1")) {
                openPullPhoto(arg2,1,1);

            } else if (type.equals("2")) {
                openPullPhoto(arg2,2,1);

            } else if (type.equals("3")) {

                // The stored username is concatenated directly onto the banner URL, so the banner
                // URL must already end in a form that accepts it as a trailing value.
                if (!StringHelper.isNullOrEmpty(url)) {
                    Bundle b = new Bundle();
                    b.putString("query_id", arrayList.get(arg2).getActivityId());
                    b.putString(
                            "query_url",
                            arrayList.get(arg2).getUrl()
                                    + getStringSharePreferences("settings",
                                    "username"));
                    b.putString("query_title", arrayList.get(arg2).getTitle());
                    b.putBoolean("query_flag", false);

                    openActivity(WebActivity.class, b);
                }

            } else if (type.equals("4")) {
                // This branch reads the community and user ids from preferences again rather than
                // using the fields, and goes to login if either is empty.
                String sid = getStringSharePreferences("settings",
                        "smallyid");
                String userId = getStringSharePreferences("settings",
                        "userid");

                if (StringHelper.isNullOrEmpty(sid)
                        || StringHelper.isNullOrEmpty(userId)) {

                    openActivity(NewLoginActiviy.class);
                    getActivity().overridePendingTransition(
                            R.anim.activity_open, 0);

                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("title",
                            arrayList.get(arg2).getTitle());
                    openActivity(CarMainActivity.class, bundle);
                }

            } else {
                showToast("服务器异常，稍后再试！");
            }
        }
    }

    /**
     * Opens the photo wall for banner arg2 with the same id, URL plus username, title and flag
     * keys as the web branch, plus the type and state values as longs.
     */
    private void openPullPhoto(int arg2, long type,long state) {
        Bundle b = new Bundle();
        b.putString("query_id", arrayList.get(arg2).getActivityId());
        b.putString(
                "query_url",
                arrayList.get(arg2).getUrl() + getStringSharePreferences("settings", "username"));
        b.putString("query_title", arrayList.get(arg2).getTitle());
        b.putBoolean("query_flag", false);
        b.putLong("query_state", state);
        b.putLong("query_type", type);
        openActivity(PhotoWallActivity.class, b);
    }

    CustomDialog dialog = null;
    /**
     * Handler created with the looper of the thread that constructs the fragment; both background
     * threads post only message codes here, and all view changes happen in handleMessage.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Messages that arrive after the view is gone are dropped; onDestroyView also clears
            // anything still queued.
            if (getView() == null) {
                return;
            }
            switch (msg.what) {
                // A successful banner fetch hides the placeholder, shows the pager and builds its
                // pages from arrayList, which the fetch thread assigned before sending this
                // message.
                case TEST_SUCCESS:
                    market_progressbar_index_ad.setVisibility(View.GONE);
                    viewpagerview.setVisibility(View.VISIBLE);
                    showViewPAger();
                    break;
                case TEST_FAILURE:
                    market_progressbar_index_ad.setVisibility(View.VISIBLE);
                    viewpagerview.setVisibility(View.GONE);
                    break;

                case HOUSE_LIST_SUCCESS:
                    houseInfo();
                    break;
                // A "300" response means the user has no houses, so the stored house id, number
                // and status are cleared and str_status falls back to "0"; HOUSE_LIST_FAILURE has
                // no case and leaves str_status unchanged.
                case HOUSE_LIST_NoDATA:
                    setStringSharedPreferences("settings", "houseId", "");
                    setStringSharedPreferences("settings", "houseNo", "");
                    setStringSharedPreferences("settings", "userhousestatus", "");
                    str_status = "0";

                    break;


                default:
                    break;
            }

            ;
        }

        ;

        // Works out str_status from the fetched house list. With no stored houseId, each house
        // whose status is "3" is saved to preferences, so a later verified house overwrites an
        // earlier one. For example, statuses "1" then "3" save the second house. With a stored
        // houseId, the stored status is kept and saved again when it is "3".
        private void houseInfo() {


            String houseid = getStringSharePreferences("settings", "houseId");
            String housestatus = getStringSharePreferences("settings", "userhousestatus");
            String houseno = getStringSharePreferences("settings", "houseNo");
            if (areasList.size() >= 1) {
                for (int i = 0; i < areasList.size(); i++) {


                    if (StringHelper.isNullOrEmpty(houseid)) {
                        str_status = areasList.get(i).gethStatus();
                        if ("3".equals(str_status)) {

                            setStringSharedPreferences("settings", "houseId", areasList
                                    .get(i).getHouseID());
                            setStringSharedPreferences("settings",
                                    "userhousestatus", str_status);
                            setStringSharedPreferences("settings", "houseNo",
                                    areasList.get(i).getHouseInfo());

                        }
                    } else {
                        str_status = housestatus;
                        if ("3".equals(str_status)) {
                            setStringSharedPreferences("settings", "houseId",
                                    houseid);
                            setStringSharedPreferences("settings",
                                    "userhousestatus", str_status);
                            setStringSharedPreferences("settings", "houseNo",
                                    houseno);


                        }

                    }
                }
                // After the loop, str_status is reread from the stored "userhousestatus", so the
                // value kept is the saved one rather than the status of the last house in the
                // loop.
                str_status = getStringSharePreferences("settings", "userhousestatus");
            }

        }
    };

    // ViewPager 布局页面
    private ViewPager advPager = null;

    /**
     * Banner page views, rebuilt on every showViewPAger call and shared with the adapter, which
     * loads images into them by position.
     */
    private List<View> advPics;
    /**
     * Page-indicator dots, one per banner; onPageSelected indexes into this array by page number.
     */
    private ImageView[] imageViews = null;
    private ImageView imageView = null;
    private AtomicInteger what = new AtomicInteger(0);

    private boolean isContinue = true;
    /**
     * Message codes for the banner request; HOUSE_LIST_* below are the codes for the house list
     * request.
     */
    private static final int TEST_SUCCESS = 10200;// 获取数据成功
    private static final int TEST_FAILURE = 10404;// 获取数据失败
    private ArrayList<TopPhoto> arrayList;
    /**
     * Banner image URLs, kept parallel to advPics so index i of one matches index i of the other.
     */
    private ArrayList<String> arrayList2;

    public static final int HOUSE_LIST_SUCCESS = 6001;// 小区号获取数据成功
    public static final int HOUSE_LIST_FAILURE = 6002;// 小区号获取数据失败
    public static final int HOUSE_LIST_NoDATA = 6003;// 小区号无数据
    private HouseManager houseManager = new HouseManager();

    /**
     * House list from the last successful "100" response; houseInfo reads it on the UI thread.
     */
    private List<HouseManager> areasList = new ArrayList<HouseManager>();


    private void getMainImg() {

        // The request runs on a plain thread, and its outcome reaches the UI only as a message
        // code to mHandler.
        Thread thread = new Thread() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("params",
                        initParamsgetHomeActivity(userid, smallId, "3",
                                "android")));

                String result = HttpPostHelper
                        .download("getTopPhotoUrl", params);

                TopPhoto objectT = new TopPhoto();

                if (!StringHelper.isNullOrEmpty(result)) {


                    try {
                        JSONObject obj = new JSONObject(result);
                        // Only status 100 counts as success and parses the photo list; 200, any
                        // other status, an empty result or a JSON error all post TEST_FAILURE,
                        // which shows the placeholder instead of the pager.
                        long flag = obj.optLong("status");
                        if (flag == 100) {

                            arrayList = (ArrayList<TopPhoto>) objectT
                                    .toList(result);

                            mHandler.sendEmptyMessage(TEST_SUCCESS);
                        } else if (flag == 200) {

                            mHandler.sendEmptyMessage(TEST_FAILURE);
                        } else {

                            mHandler.sendEmptyMessage(TEST_FAILURE);
                        }
                    } catch (JSONException e) {

                        mHandler.sendEmptyMessage(TEST_FAILURE);
                    }
                } else {

                    mHandler.sendEmptyMessage(TEST_FAILURE);
                }

            }
        };
        thread.start();

    }

    private void sendBuildingNumberReq() {

        // Fetches the user's house list on a background thread and reports the outcome to mHandler
        // as one of the HOUSE_LIST codes.
        new Thread() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();


                params.add(new BasicNameValuePair("params",
                        initParamsBuildingNumber(userid, smallId, "android")));

                String result = HttpPostHelper.download("getMineHouseList",
                        params);


                try {

                    JSONObject obj = new JSONObject(result);
                    if (!result.equals("")) {

                        // Status "100" replaces areasList with the parsed list, "300" reports no
                        // data, and "200", other codes, an empty result or a JSON error report
                        // failure.
                        String flag = obj.getString("status");
                        if (flag.equals("100")) {
                            if (areasList != null) {
                                areasList.clear();
                            }

                            areasList = houseManager.toList(result);
                            mHandler.sendEmptyMessage(HOUSE_LIST_SUCCESS);

                        } else if (flag.equals("200")) {

                            mHandler.sendEmptyMessage(HOUSE_LIST_FAILURE);

                        } else if (flag.equals("300")) {

                            mHandler.sendEmptyMessage(HOUSE_LIST_NoDATA);

                        } else {

                            mHandler.sendEmptyMessage(HOUSE_LIST_FAILURE);
                        }

                    } else {

                        mHandler.sendEmptyMessage(HOUSE_LIST_FAILURE);
                    }

                } catch (JSONException e) {

                    mHandler.sendEmptyMessage(HOUSE_LIST_FAILURE);
                    e.printStackTrace();


                }

            }
        }.start();

    }

    /**
     * Same shape as the banner parameters, but the community id goes under the key "communityId"
     * and there is no topType.
     */
    private String initParamsBuildingNumber(String userId, String communityId,
                                            String mobileType) {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            object.put("communityId", communityId);
            object.put("mobileType", mobileType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Passing null removes every pending message, so no network result touches views after
        // they are destroyed.
        mHandler.removeCallbacksAndMessages(null);

    }

    private void initViewPager() {
        advPager = (ViewPager) v.findViewById(R.id.adv_pager);

    }

    /**
     * Builds one full-width, 120-pixel-high ImageView per banner with FIT_XY scaling and collects
     * its image URL in arrayList2, then sets up the dots, the adapter, the page listener and the
     * touch handling.
     */
    private void showViewPAger() {

        arrayList2 = new ArrayList<String>();

        advPics = new ArrayList<View>();
        if ((arrayList != null) && (arrayList.size() > 0)) {

            for (int i = 0; i < arrayList.size(); i++) {
                ImageView img = new ImageView(getActivity());// 构造ImageView对象
                img.setLayoutParams(new LayoutParams(
                        LayoutParams.FILL_PARENT, 120));
                img.setScaleType(ScaleType.FIT_XY);
                arrayList2.add(arrayList.get(i).getActivityLog());

                advPics.add(img);
            }

            ViewGroup group = (ViewGroup) v.findViewById(R.id.viewGroup);
            // Dots are rebuilt whenever their count differs from the banner count.
            if (group.getChildCount() != advPics.size()) {
                group.removeAllViews();
                // 按照图片的张数，生成小圆点ImageView的数组
                imageViews = new ImageView[advPics.size()];

                for (int i = 0; i < advPics.size(); i++) {
                    imageView = new ImageView(getActivity());
                    imageView.setLayoutParams(new LayoutParams(20, 20));
                    imageView.setPadding(20, 0, 20, 0);
                    imageViews[i] = imageView;
                    // The first dot starts focused and the rest blurred, because the pager starts
                    // on page 0.
                    if (i == 0) {
                        imageViews[i]
                                .setBackgroundResource(R.drawable.banner_dian_focus);
                    } else {
                        imageViews[i]
                                .setBackgroundResource(R.drawable.banner_dian_blur);
                    }

                    group.addView(imageViews[i]);
                }
            }

            // 设置Adapter


            advPager.setAdapter(new AdvAdapter(advPics));
            // 设置监听，主要是设置点点的背景
            advPager.setOnPageChangeListener(new GuidePageChangeListener());
            // While a finger is down or moving, the parent is asked not to intercept touches, so
            // horizontal swipes stay in the pager even inside the scrolling page; up and cancel
            // allow interception again. Returning false lets the pager handle the event itself.
            advPager.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            advPager.requestDisallowInterceptTouchEvent(true);
                            isContinue = false;
                        case MotionEvent.ACTION_MOVE:
                            advPager.requestDisallowInterceptTouchEvent(true);
                            isContinue = false;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            advPager.requestDisallowInterceptTouchEvent(false);
                            isContinue = true;
                            break;
                        case MotionEvent.ACTION_UP:
                            // 开始图片滚动
                            advPager.requestDisallowInterceptTouchEvent(false);
                            isContinue = true;
                            break;
                        default:
                            isContinue = true;
                            break;
                    }
                    return false;
                }
            });
        } else {
            // An empty banner list shows the placeholder, just as a failed request does.
            market_progressbar_index_ad.setVisibility(View.VISIBLE);
            viewpagerview.setVisibility(View.GONE);
        }
    }


    @Override
    public void onStart() {

        super.onStart();
        isContinue = true;
    }

    @Override
    public void onStop() {
        //当Activity不可见的时候停止切换

        super.onStop();
        // Removes every pending page-change message, so the pager is not moved while the fragment
        // is not visible.
        viewHandler.removeCallbacksAndMessages(null);
        isContinue = false;

    }

    private void whatOption() {
        what.incrementAndGet();
        if (what.get() > imageViews.length - 1) {
            what.getAndAdd(-4);
        }
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Moves the pager to the page index carried in msg.what.
     */
    private final Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            advPager.setCurrentItem(msg.what);
            super.handleMessage(msg);
        }

    };

    /**
     * 指引页面Adapter
     */
    private final class AdvAdapter extends PagerAdapter {


        private List<View> views = null;

        public AdvAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(views.get(arg1));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            return views.size();
        }

        /**
         * Adds the page view at child index 0, starts loading its image from arrayList2 at the
         * same position using options, and binds a click that hands the position to onlick.
         */
        @Override
        public Object instantiateItem(View arg0, final int arg1) {
            ((ViewPager) arg0).addView(views.get(arg1), 0);

            imageLoader.displayImage((String) arrayList2.get(arg1),
                    (ImageView) advPics.get(arg1), options);

            advPics.get(arg1).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    onlick(arg1);
                }
            });

            return views.get(arg1);
        }


        /**
         * Called to inform the adapter of which item is currently considered to
         * be the "primary", that is the one show to the user as the current
         * page.
         *
         * @param container The containing View from which the page will be removed.
         * @param position  The page position that is now the primary.
         * @param object    The same object that was returned by instantiateItem.
         */
        @Override
        public void setPrimaryItem(View container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        /**
         * Identity comparison works because instantiateItem returns the page view itself as the
         * key object.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * Returns no saved state, so the pager keeps no adapter state across a configuration
         * change.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    /**
     * 指引页面更改事件监听器
     */
    private final class GuidePageChangeListener implements
            OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Marks the selected dot focused and every other dot blurred; with three dots and page 1
         * selected, dot 1 gets banner_dian_focus and dots 0 and 2 get banner_dian_blur.
         */
        @Override
        public void onPageSelected(int arg0) {

            // 设置当前页面点的图片
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[arg0]

                        .setBackgroundResource(R.drawable.banner_dian_focus);
                if (arg0 != i) {
                    imageViews[i]

                            .setBackgroundResource(R.drawable.banner_dian_blur);
                }
            }
        }
    }

}
