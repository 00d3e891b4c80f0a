/*
 * Shows a paged list of houses for sale, filtered by three drop-down menus for total price, area
 * and room count. Each page is fetched by a "getSellHouse" POST request on a background thread.
 * The worker stores the response's result string in a shared field and posts a message code to
 * mHandler. mHandler runs on the thread that created the fragment; it parses the page, appends it
 * to allList and the adapter, and picks which of the list, error and no-data views is visible.
 * Choosing a filter clears the rows and reloads from page 0, and scrolling to the bottom while
 * idle fetches the next page.
 */
package com.valrovia.ics.ui.activity.addactivity.houserental;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.addactivity.CommonNoticeActivity;
import com.valrovia.ics.ui.base.BaseFragment;
import com.valrovia.ics.ui.widgets.PopMenu;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseSellFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Logger shared by every instance under the "Credits" tag.
     */
    private static final LogProxy log_credit = LogManager.getLog("Credits");

    /**
     * Root of the inflated layout; findViewById looks up every child view through it.
     */
    private View view;
    private ListView mListView;
    private View errorView;
    private ProgressBar error_progress;
    private TextView error_tip;
    private View nodataView;
    private TextView nodata_tip;
    private TextView nodata_tip_zhidu;


    private Context mContext;
    /**
     * Created lazily by the first non-empty page, then reused and only cleared or appended to
     * afterwards.
     */
    private HouseSellAdapter adapter;
    /**
     * Stores the argument under "hello"; onCreate reads it back and falls back to defaultHello
     * when no arguments are set.
     */
    public static HouseSellFragment newInstance(String hello) {
        final HouseSellFragment newFragment = new HouseSellFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("hello", hello);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    private String hello;

    private PopMenu popMenu;// 弹出下拉菜单
    private PopMenu popAreas;// 弹出下拉菜单
    private PopMenu popApartments;// 弹出下拉菜单

    private TextView pop_momeny;
    private TextView pop_areas;
    private TextView pop_apartments;

    /**
     * Written by the worker thread just before it sends CREDITS_LIST_SUCCESS, and read by mHandler
     * when that message arrives.
     */
    private String goodsInfo;

    private String userid;

    /**
     * Message codes the worker thread sends to mHandler, one for each outcome of a request.
     */
    private final int CREDITS_LIST_SUCCESS = 1004;
    private final int CREDITS_LIST_FAILURE = 1014;
    private final int CREDITS_NO_DATA = 1024;

    /**
     * creditsList holds only the most recent page, while allList collects every page since the
     * last filter change; item clicks index into allList.
     */
    private ArrayList<HouseSell> creditsList = new ArrayList<HouseSell>();
    private ArrayList<HouseSell> allList = new ArrayList<HouseSell>();


    /**
     * Set by onScroll when the last row becomes visible, and cleared when the idle-scroll check
     * starts the next page, so one bottom reach loads only one page.
     */
    private boolean isFlage;//触底
    private String defaultHello = "default value";

    /**
     * A menu position is what gets sent to the server, so entry order here defines the filter
     * codes; index 0 is the unfiltered choice.
     */
    private String[] prices = new String[]{"不限", "30万以下",
            "30-50万", "50-80万", "80-100万", "100-150万", "150-200万", "200-300万",
            "300-400万", "400万以上"};
    private String[] areas = new String[]{"不限", "50㎡以下",
            "50-70㎡", "70-90㎡", "90-110㎡", "110-130㎡", "130-150㎡", "150-200㎡",
            "200-300㎡",
            "300-500㎡", "500㎡以上"};
    private String[] apartments = new String[]{"不限", "一室", "二室", "三室", "四室", "四室以上"};

    /**
     * Each filter holds its menu position as a string, and "0" for all three is treated as "no
     * filter selected" by showNoDataView and showLoadingView.
     */
    private String housePrices = "0";//房屋价格
    private String houseAreas = "0";//房屋面积
    private String houseApartments = "0";//房屋房型
    /**
     * Advanced only after a non-empty page arrives, so a failed or empty request retries the same
     * page next time.
     */
    private int pageNo = 0;
    /**
     * True from the start of a request until mHandler handles its result; the scroll listener will
     * not start another load while it is set.
     */
    private boolean isLoading;

    /**
     * Cleared once the server reports no more rows while rows are already shown, which stops
     * onScroll from arming further page loads until a filter change resets it.
     */
    private boolean isFlagestart = true;//是否能滚动到最底

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        hello = args != null ? args.getString("hello") : defaultHello;
        log_credit.debug("onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.houseselll_listview_activity, container, false);
        mContext = getActivity();
        popMenu = new PopMenu(mContext, R.layout.newpopmenu);
        popAreas = new PopMenu(mContext, R.layout.newpopmenu);
        popApartments = new PopMenu(mContext, R.layout.newpopmenu);
        // The user id is read once per view creation and reused for every request, while the
        // sub-id is read again inside each request.
        userid = getStringSharePreferences("settings",
                "userid");

        mListView = (ListView) view.findViewById(R.id.lv_credits_list);
        // Must run after mListView is assigned, because it hides the list as part of setting up
        // the initial views.
        findViewById();
        log_credit.debug("onCreateView");
        // Without a connection nothing is requested, and the error view with its spinner stays as
        // findViewById left it.
        if (isConnNet(mContext)) {
            // The filters stay disabled until mHandler handles the first response.
            enterFalse();
            getHouseSellList();
            log_credit.debug("getCreditsFristList");
        }
        return view;
    }

    /**
     * Looks up the child views, wires the filter labels and menus, and sets the starting state:
     * list hidden, error view with spinner shown, no-data view hidden.
     */
    private void findViewById() {
        errorView = view.findViewById(R.id.error_credits);
        error_progress = (ProgressBar) view
                .findViewById(R.id.error_progress);
        error_tip = (TextView) view.findViewById(R.id.error_tip_tv);
        mListView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);

        nodataView = view.findViewById(R.id.nodata_credits);
        nodata_tip = (TextView) view.findViewById(R.id.nodata_tip_tvbtn);
        nodata_tip_zhidu = (TextView) view.findViewById(R.id.nodata_tip_zhidu);
        nodataView.setVisibility(View.GONE);

        pop_momeny = (TextView) view.findViewById(R.id.pop_momeny);
        pop_areas = (TextView) view.findViewById(R.id.pop_areas);
        pop_apartments = (TextView) view.findViewById(R.id.pop_apartments);
        pop_momeny.setOnClickListener(this);
        pop_areas.setOnClickListener(this);
        pop_apartments.setOnClickListener(this);
        // 添加下拉菜单内容项
        popMenu.addItems(prices);
        popAreas.addItems(areas);
        popApartments.addItems(apartments);
        // 设置下拉菜单点击事件
        popMenu.setPopItemClickListener(new PopMenu.onPopItemClickListener() {

            @Override
            public void onPopItemClick(View v, int position) {
                System.out.println("下拉菜单点击" + position);
                pageNo = 0;
                allList.clear();
                if (adapter != null) {
                    adapter.clearHouseList();
                }
                isFlagestart = true;
                housePrices = position + "";
                if (position == 0) {
                    pop_momeny.setText("总价");
                } else {
                    pop_momeny.setText(prices[position]);
                }
                // Undoes the highlight that onClick applied when this menu was opened.
                popMenu.dismiss();//点击后 popmenu消失
                pop_momeny.setSelected(false);
                pop_momeny.setTextColor(getResources().getColor(R.color.black));
                // Without a connection the rows are already cleared but no request is made and the
                // visible views are left unchanged.
                if (isConnNet(mContext)) {
                    showPross("正在加载请稍候...");
                    getHouseSellList();
                }
            }

        });
        // 设置下拉菜单点击事件
        popAreas.setPopItemClickListener(new PopMenu.onPopItemClickListener() {

            @Override
            public void onPopItemClick(View v, int position) {
                System.out.println("下拉菜单点击" + position);
                pageNo = 0;
                allList.clear();
                if (adapter != null) {
                    adapter.clearHouseList();
                }
                isFlagestart = true;
                houseAreas = position + "";
                if (position == 0) {
                    pop_areas.setText("面积");
                } else {
                    pop_areas.setText(areas[position]);
                }
                popAreas.dismiss();//点击后 popmenu消失
                pop_areas.setSelected(false);
                pop_areas.setTextColor(getResources().getColor(R.color.black));
                if (isConnNet(mContext)) {
                    showPross("正在加载请稍候...");
                    getHouseSellList();
                }
            }

        });
        // 设置下拉菜单点击事件
        popApartments.setPopItemClickListener(new PopMenu.onPopItemClickListener() {

            @Override
            public void onPopItemClick(View v, int position) {
                System.out.println("下拉菜单点击" + position);
                pageNo = 0;
                allList.clear();
                if (adapter != null) {
                    adapter.clearHouseList();
                }
                isFlagestart = true;
                houseApartments = position + "";
                houseApartments = position + "";
                if (position == 0) {
                    pop_apartments.setText("厅室");
                } else {
                    pop_apartments.setText(apartments[position]);
                }
                popApartments.dismiss();//点击后 popmenu消失
                pop_apartments.setSelected(false);
                pop_apartments.setTextColor(getResources().getColor(R.color.black));
                if (isConnNet(mContext)) {
                    showPross("正在加载请稍候...");
                    getHouseSellList();
                }
            }

        });

    }

    /**
     * 请求网络数据
     */
    private void getHouseSellList() {
        isLoading = true;
        new Thread() {

            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The sub-id is read from the "settings" preferences on each request, so a change
                // there takes effect on the next page.
                String smallyId = getStringSharePreferences(
                        "settings", "smallyid");
                params.add(new BasicNameValuePair("params",
                        initParamsNumber(userid, housePrices, "android", pageNo + "", smallyId, houseAreas, houseApartments)));
                String result = HttpPostHelper
                        .download(
                                "getSellHouse", params);
                if (!StringHelper.isNullOrEmpty(result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        String status = obj.optString("status");
                        if (!StringHelper.isNullOrEmpty(status)
                                && status.equals("100")) {
                            // getString throws JSONException if "result" is absent, which falls
                            // into the failure branch below.
                            goodsInfo = obj.getString("result");
                            mHandler.sendEmptyMessage(CREDITS_LIST_SUCCESS);
                        } else if (!StringHelper.isNullOrEmpty(status) && status.equals("300")) {
                            //没有数据
                            mHandler.sendEmptyMessage(CREDITS_NO_DATA);
                        } else if (!StringHelper.isNullOrEmpty(status) && status.equals("200")) {
                            mHandler.sendEmptyMessage(CREDITS_LIST_FAILURE);
                        } else {
                            mHandler.sendEmptyMessage(CREDITS_LIST_FAILURE);
                        }
                    } catch (JSONException e) {
                        mHandler.sendEmptyMessage(CREDITS_LIST_FAILURE);
                    }
                } else {
                    // 返回为空
                    mHandler.sendEmptyMessage(CREDITS_LIST_FAILURE);
                }

            }
        }.start();
    }

    /**
     * Packs the request fields into one JSON object whose string becomes the single "params" form
     * value. For example, the first unfiltered page sends pageNo "0" with housePrices, houseAreas
     * and houseApartments all "0" and mobileType "android".
     */
    private String initParamsNumber(String userId, String housePrices, String mobiletyle, String pageNo, String smallId, String houseAreas, String houseApartments) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("pageNo", pageNo);
            obj.put("smallId", smallId);
            obj.put("userId", userId);
            obj.put("housePrices", housePrices);
            obj.put("houseAreas", houseAreas);
            obj.put("houseApartments", houseApartments);
            obj.put("mobileType", mobiletyle);
        } catch (JSONException e) {

            e.printStackTrace();
        }

        return obj.toString();
    }

    /**
     * Receives the worker's result codes and updates the views; every branch except the default
     * re-enables the filters.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops results that arrive after the fragment has lost its activity, since the view
            // updates below need it.
            if (getActivity() == null) {
                return;
            }
            // Cleared for every outcome, so a failed page can be retried by scrolling again.
            isLoading = false;
            switch (msg.what) {
                case CREDITS_LIST_SUCCESS:
                    enterTure();
                    // The HouseSell instance `or` serves only as a parser here, turning the result
                    // string into the rows of this page.
                    creditsList = (ArrayList<HouseSell>) or.toList(goodsInfo);

                    allList.addAll(creditsList);
                    // A non-empty page advances pageNo and installs the scroll listener again;
                    // each install replaces the previous one.
                    if (creditsList.size() > 0) {
                        pageNo++;
                        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                            @Override
                            public void onScrollStateChanged(AbsListView view,
                                                             int scrollState) {
                                // Loads the next page only when the last row is visible, onScroll
                                // has armed isFlage, no request is running and scrolling has
                                // stopped (state 0 is SCROLL_STATE_IDLE).
                                if (view.getLastVisiblePosition() == view.getCount() - 1 && isFlage && !isLoading && scrollState == 0) {
                                    isFlage = false;//触底 为false  否则一直触动
                                    enterFalse();
                                    getHouseSellList();
                                }
                            }

                            @Override
                            public void onScroll(AbsListView view,
                                                 int firstVisibleItem, int visibleItemCount,
                                                 int totalItemCount) {

                                // Arms the load when the visible window reaches the last item, but
                                // not while the list is empty or after the end of data was
                                // reported.
                                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0 && isFlagestart) {
                                    isFlage = true;
                                }
                            }

                        });
                        // 成功显示列表
                        showSuccessView();
                    } else {
                        // An empty page goes to showNoDataView, which checks allList to decide
                        // between an end-of-data toast and the empty layout.
                        showNoDataView();  //没数据则显示没字
                    }

                    break;
                case CREDITS_LIST_FAILURE:
                    enterTure();
                    // Rows already on screen are kept and only a toast is shown; with no rows the
                    // failure layout replaces the list.
                    if (allList.size() > 0) {
                        showToast("网络不给力，请稍后再试！");
                    } else {
                        showLoadingView();
                    }
                    break;
                case CREDITS_NO_DATA:
                    enterTure();
                    showNoDataView();
                    break;
                default:
                    showLoadingView();
            }
        }

        // The first page creates the adapter from creditsList, and later pages are appended to it.
        // allList receives the same pages in the same order as those passed to the adapter, so it
        // is used to look up the clicked row.
        private void showSuccessView() {
            errorView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = new HouseSellAdapter(mContext);
                adapter.setCreditsList(creditsList);
                mListView.setAdapter(adapter);

            } else {
                adapter.addHouseList(creditsList);  //向adapter中添加数据
            }
            adapter.notifyDataSetChanged();

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // The clicked position indexes allList, which holds every page loaded since
                    // the last filter change.
                    HouseSell info = allList.get(position);
                    ArrayList<String> listImage = new ArrayList<String>();
                    // A row with no image list still opens the detail screen, just with an empty
                    // image list.
                    if (info.getInfohouse() != null) {
                        for (int i = 0; i < info.getInfohouse().size(); i++) {
                            listImage.add(((HouseSell.InfoHouse) info.getInfohouse().get(i)).getImageurl());
                        }
                    }
                    // The detail screen receives each field as a separate string extra, plus the
                    // collected image URLs.
                    Bundle bundle = new Bundle();
                    bundle.putString("houseSingle", info.getHouseSingle());
                    bundle.putString("houseHeadpay", info.getHouseHeadpay());
                    bundle.putString("houseMonthpay", info.getHouseMonthpay());
                    bundle.putString("houseDecorate", info.getHouseDecorate());
                    bundle.putString("houseProperty", info.getHouseProperty());
                    bundle.putString("houseYears", info.getHouseYears());
                    bundle.putString("housePrice", info.getHousePrice());
                    bundle.putString("houseApartment", info.getHouseApartment());
                    bundle.putString("houseArea", info.getHouseArea());
                    bundle.putString("houselouceng", info.getHouselouceng());
                    bundle.putString("houseAddress", info.getHouseAddress());
                    bundle.putString("houseDes", info.getHouseDes());
                    bundle.putString("houseTitle", info.getHouseTitle());
                    bundle.putString("houseTime", info.getHouseTime());
                    bundle.putStringArrayList("listImage", listImage);
                    openActivity(HouseSellDetailActivity.class, bundle);
                }
            });
        }
    };

    /**
     * Used only as the parser for page results in mHandler.
     */
    HouseSell or = new HouseSell();

    /**
     * Shows the spinner and message in the error view, hides the list and the no-data view, and
     * disables the filters until mHandler re-enables them.
     */
    private void showPross(String pross) {
        nodataView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);

        error_progress.setVisibility(View.VISIBLE);
        error_tip.setVisibility(View.VISIBLE);
        error_tip.setText(pross);
        enterFalse();
    }

    // 显示没有数据布局
    private void showNoDataView() {
        // When rows are already shown, an empty page means the end of data, so paging is switched
        // off through isFlagestart. With no rows and no filter set, the no-data layout with its
        // tappable notice link appears. With a filter set, the error view shows the empty-result
        // string with the spinner hidden.
        if (allList != null && allList.size() > 0) {
            showToast("没有更多数据!");
            isFlagestart = false;
        } else {
            mListView.setVisibility(View.GONE);
            if (houseApartments.equals("0") && housePrices.equals("0") && houseAreas.equals("0")) {
                errorView.setVisibility(View.GONE);
                nodataView.setVisibility(View.VISIBLE);
                nodata_tip.setVisibility(View.VISIBLE);
                nodata_tip.setText("房屋租售");
                nodata_tip_zhidu.setText("注意事项");
                nodata_tip.setOnClickListener(this);
            } else {
                errorView.setVisibility(View.VISIBLE);
                // INVISIBLE hides the spinner but keeps its space, so the tip text stays in place.
                error_progress.setVisibility(View.INVISIBLE);
                error_tip.setVisibility(View.VISIBLE);
                error_tip.setText(getResources().getString(R.string.alter_tip_null));
            }
        }
    }

    // 加载失败的布局显示
    private void showLoadingView() {
        // Shown only when a request fails with no rows loaded. With no filter set this shows the
        // same no-data layout as an empty result; otherwise the error view shows a network message
        // without the spinner.
        mListView.setVisibility(View.GONE);

        if (houseApartments.equals("0") && housePrices.equals("0") && houseAreas.equals("0")) {
            errorView.setVisibility(View.GONE);
            nodataView.setVisibility(View.VISIBLE);
            nodata_tip.setVisibility(View.VISIBLE);
            nodata_tip.setText("房屋租售");
            nodata_tip_zhidu.setText("注意事项");
            nodata_tip.setOnClickListener(this);
        } else {
            errorView.setVisibility(View.VISIBLE);
            error_progress.setVisibility(View.INVISIBLE);
            error_tip.setVisibility(View.VISIBLE);
            error_tip.setText("网络不给力，请稍后再试！");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Opening one menu highlights its label and resets the other two, so at most one label
        // looks selected; the item-click listener resets the opened one.
        switch (v.getId()) {
            case R.id.pop_momeny:
                popMenu.showAsDropDown(pop_momeny);
                pop_momeny.setSelected(true);
                pop_momeny.setTextColor(getResources().getColor(R.color.color_bg_normal));

                pop_areas.setTextColor(getResources().getColor(R.color.black));
                pop_apartments.setTextColor(getResources().getColor(R.color.black));
                pop_areas.setSelected(false);
                pop_apartments.setSelected(false);
                break;
            case R.id.pop_areas:
                popAreas.showAsDropDown(pop_areas);
                pop_areas.setSelected(true);
                pop_momeny.setTextColor(getResources().getColor(R.color.black));

                pop_areas.setTextColor(getResources().getColor(R.color.color_bg_normal));
                pop_apartments.setTextColor(getResources().getColor(R.color.black));
                pop_momeny.setSelected(false);
                pop_apartments.setSelected(false);
                break;
            case R.id.pop_apartments:
                popApartments.showAsDropDown(pop_apartments);
                pop_apartments.setSelected(true);
                pop_momeny.setTextColor(getResources().getColor(R.color.black));
                pop_areas.setTextColor(getResources().getColor(R.color.black));
                pop_apartments.setTextColor(getResources().getColor(R.color.color_bg_normal));
                pop_areas.setSelected(false);
                pop_momeny.setSelected(false);
                break;
            // The notice link in the no-data layout opens the notice screen with key "1".
            case R.id.nodata_tip_tvbtn:
                Bundle bundle = new Bundle();
                bundle.putString("key", "1");
                openActivity(
                        CommonNoticeActivity.class, bundle);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-start and page-end tracking are paired in onResume and onPause under the same page
        // name.
        MobclickAgent.onPageStart("房屋出售列表");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("房屋出售列表");
    }

    /**
     * Called before each request to keep a filter change from starting a second overlapping load.
     */
    private void enterFalse() {
        pop_apartments.setEnabled(false);
        pop_areas.setEnabled(false);
        pop_momeny.setEnabled(false);

    }

    /**
     * Called by mHandler once a result is handled, re-enabling the filters.
     */
    private void enterTure() {
        pop_apartments.setEnabled(true);
        pop_areas.setEnabled(true);
        pop_momeny.setEnabled(true);

    }

}
