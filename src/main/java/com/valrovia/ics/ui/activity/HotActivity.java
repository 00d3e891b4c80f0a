/*
 * Loads activities for a community id with activeStatus "1" and shows them in a ListView; the
 * title bar's right button opens HotActiveActivity with the same id. onCreate reads "strSid" and
 * binds views through the no-argument findViewById. sendHotActiveInfoReq then runs the HTTP call
 * on a worker thread that stores the parsed items and paging values and posts a code. On the UI
 * thread mHandler shows the list or a tip for that code. Item taps route by type to the photo
 * wall, a web page or the car screen, and tapping an enabled tip repeats the request.
 */
package com.valrovia.ics.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrovia.ics.entities.HotActiveInfo;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.addactivity.WebNewActivity;
import com.valrovia.ics.ui.activity.car.CarMainActivity;
import com.valrovia.ics.ui.adapter.HotListViewApdater;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.ui.photowall.PhotoWallActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName:HotActivity.java
 * 
 * 热门活动
 */
public class HotActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes posted by the request thread; each value selects one branch of handleMessage.
     */
    private static final int SUCCESS = 1;
    private static final int FAILURE = 2;

    private static final int NO_ACTIVE = 3;

    private static final int NETWORK_ERROR = 4;

    private HotListViewApdater adapter;

    private ListView mListView = null;
    private View errorView;
    private ProgressBar error_progress;
    private TextView error_tips;

    /**
     * Both start at "0" and are sent with every request; a successful response replaces them with
     * its "pageNumber" and "allCount", so a retry sends the server's values.
     */
    private String pageNum = "0";
    private String allCount = "0";

    /**
     * Replaced wholesale by each parsed response; the click listener indexes into whichever list
     * was parsed last.
     */
    private List<HotActiveInfo> activeInfos = new ArrayList<HotActiveInfo>();

    DisplayImageOptions options;

    /**
     * Built on the main thread during construction, so worker-thread messages are handled there
     * and can update views, which must already be bound.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    showHotListView();
                    break;
                case FAILURE:
                    showErrorView();
                    break;
                case NO_ACTIVE:
                    // No activities reported: show the no-data text and disable the tip so tapping
                    // it does not resend the request.
                    errorView.setVisibility(View.VISIBLE);
                    error_progress.setVisibility(View.GONE);
                    error_tips.setText("暂无活动信息");
                    error_tips.setEnabled(false);
                    break;
                case NETWORK_ERROR:
                    errorView.setVisibility(View.VISIBLE);
                    error_progress.setVisibility(View.GONE);
                    // The icon's bounds must be set for setCompoundDrawables to draw it, so it is
                    // sized to its minimum width and height first.
                    Drawable img2 = getResources().getDrawable(R.drawable.refresh);
                    img2.setBounds(0, 0, img2.getMinimumWidth(), img2.getMinimumHeight());
                    error_tips.setCompoundDrawables(null, null, img2, null);
                    error_tips.setEnabled(true);
                    error_tips.setText("请检查您的网络后点击重试!");
                    error_tips.setEnabled(true);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Community id from the intent; also handed to HotActiveActivity by the right title button.
     */
    private String inputSid = "";

    HotActiveInfo info = new HotActiveInfo();

    /**
     * Handles SUCCESS on the UI thread; an empty list, as on a first load whose response lacked a
     * "result" object, shows the no-data tip rather than the list.
     */
    private void showHotListView() {
        if (adapter == null) {
            adapter = new HotListViewApdater(this);
        }
        if (activeInfos.size() <= 0) {
            errorView.setVisibility(View.VISIBLE);
            error_progress.setVisibility(View.GONE);
            error_tips.setText("暂无活动信息");
            error_tips.setEnabled(false);
        } else {
            // Give the adapter the new list and attach it again so the rows are rebuilt.
            adapter.setWorkerslist(activeInfos);
            mListView.setAdapter(adapter);

            // Routes by type: "1" and "2" open the photo wall with query_type 1 or 2, "3" opens
            // the web page only for a non-empty URL, "4" opens the car screen with the title,
            // other non-empty types show a toast, and a null or empty type does nothing.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    final String url = activeInfos.get(position).getActiveUrl();
                    final String type = activeInfos.get(position).getActiveType();
                    if (!StringHelper.isNullOrEmpty(type))
                        if (type.equals("1")) {
                            openPullPhoto(position, 1, 1);
                        } else if (type.equals("2")) {
                            openPullPhoto(position, 2, 1);
                        } else if (type.equals("3")) {
                            if (!StringHelper.isNullOrEmpty(url)) {
                                Bundle b = new Bundle();
                                b.putString("query_id", activeInfos.get(position).getActiveId());
                                // The username from "settings" is concatenated directly onto the
                                // URL: "A" plus "B" gives "AB".
                                b.putString("query_url", activeInfos.get(position).getActiveUrl() + getStringSharePreferences("settings", "username"));
                                b.putString("query_title", activeInfos.get(position).getActiveTitle());
                                b.putBoolean("query_flag", false);
                                openActivity(WebNewActivity.class, b);
                            }
                        } else if (type.equals("4")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", activeInfos.get(position).getActiveTitle());
                            openActivity(CarMainActivity.class, bundle);
                        } else {
                            showToast("服务器异常，稍后再试！");
                        }
                }
            });
            errorView.setVisibility(View.GONE);
        }

    }

    /**
     * Shared extras for the photo wall; a type "2" item at position 3 calls (3, 2, 1), sending
     * that item's id, title and URL plus username, query_flag false, query_state 1 and query_type
     * 2.
     */
    private void openPullPhoto(int position, long type, long state) {
        Bundle b = new Bundle();
        b.putString("query_id", activeInfos.get(position).getActiveId());
        b.putString("query_url", activeInfos.get(position).getActiveUrl() + getStringSharePreferences("settings", "username"));
        b.putString("query_title", activeInfos.get(position).getActiveTitle());
        b.putBoolean("query_flag", false);
        b.putLong("query_state", state);
        b.putLong("query_type", type);
        openActivity(PhotoWallActivity.class, b);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_active);

        // default_big_bg is the placeholder while loading, for an empty URI and on failure; images
        // are cached in memory and on disk and decoded as RGB_565.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_big_bg)
                .showImageForEmptyUri(R.drawable.default_big_bg)
                .showImageOnFail(R.drawable.default_big_bg).cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        Bundle b = getIntent().getExtras();
        if (b != null) {
            inputSid = b.getString("strSid");
        }
        // Views are bound first because every handler branch writes to the tip views.
        findViewById();
        // When StringHelper.isNullOrEmpty reports no id, the request is skipped and the failure
        // tip is shown.
        if (!StringHelper.isNullOrEmpty(inputSid)) {
            sendHotActiveInfoReq(inputSid);
        } else {
            showErrorView();
        }
    }

    /**
     * Failure text plus a refresh icon; the tip stays enabled so tapping it resends the request.
     */
    private void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
        error_progress.setVisibility(View.GONE);
        error_tips.setText("活动信息获取失败");
        Drawable img = getResources().getDrawable(R.drawable.refresh);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        error_tips.setCompoundDrawables(null, null, img, null);
        error_tips.setEnabled(true);
    }

    /**
     * An overload without arguments; it calls the framework's findViewById(int) for each view.
     */
    private void findViewById() {
        // 设置title
        TextView title = (TextView) findViewById(R.id.back_title_name);
        title.setText("热门活动");
        ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                defaultFinish();
            }
        });
        // The enter_sure view becomes a button that opens HotActiveActivity, passing inputSid
        // under "strSid", the key that activity's onCreate reads.
        ImageView rightBtn = (ImageView) findViewById(R.id.enter_sure);
        rightBtn.setImageResource(R.drawable.title_history_btn_selectot);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 查询历史活动
                Bundle b = new Bundle();
                b.putString("strSid", inputSid);
                openActivity(HotActiveActivity.class, b);
            }
        });

        if (adapter == null) {
            adapter = new HotListViewApdater(this);
        }

        mListView = (ListView) findViewById(R.id.lv_hot_active);

        errorView = findViewById(R.id.error_tip);
        error_progress = (ProgressBar) findViewById(R.id.error_progress);
        error_tips = (TextView) findViewById(R.id.error_tip_tv);
        // Tap-to-retry with the stored id; it is blocked while a handler branch has disabled the
        // tip.
        error_tips.setOnClickListener(v -> sendHotActiveInfoReq(inputSid));

    }

    /**
     * JSON text for the "params" form field; for id "5" on the first load it holds communityId
     * "5", activeStatus "1", pageNum "0", allCount "0" and mobileType "android". A failed put is
     * only printed and the partial object is returned.
     */
    private String initParamsGetManagementList(String communityId, String activeStatus,
            String pageNum,
            String allCount, String mobileType) {
        JSONObject object = new JSONObject();
        try {

            object.put("communityId", communityId);
            object.put("activeStatus", activeStatus);
            object.put("pageNum", pageNum);
            object.put("allCount", allCount);
            object.put("mobileType", mobileType);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    private void sendHotActiveInfoReq(final String sid) {

        // With no connection NETWORK_ERROR is posted directly and no thread starts.
        boolean isConn = isConnNet(this);
        if (isConn) {
            // Network work stays off the UI thread; only mHandler touches the views.
            new Thread() {
                public void run() {

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("params",
                            initParamsGetManagementList(sid, "1", pageNum + "",
                                    allCount + "",
                                    "android")));
                    // Posts the form to the "getHotActiveList" service and receives the response
                    // text.
                    String result = HttpPostHelper.download("getHotActiveList", params);

                    JSONObject object;
                    try {
                        // Parsing comes before the empty check, so empty or non-JSON text reaches
                        // the catch block and posts FAILURE.
                        object = new JSONObject(result);
                        if (!result.equals("")) {
                            String code = object.getString("status");
                            // "100" posts SUCCESS, "200" FAILURE and "300" NO_ACTIVE; other
                            // statuses post nothing, leaving the screen as it was.
                            if (code.equals("100")) {
                                JSONObject contentJson = object.optJSONObject("result");
                                if (contentJson != null
                                        && !contentJson.equals("")
                                        && !contentJson.equals("null")) {
                                    // optString gives "" for a missing key; these values go out
                                    // with the next request.
                                    allCount = contentJson.optString("allCount");
                                    pageNum = contentJson.optString("pageNumber");

                                    // info.toList receives the full response text, and its result
                                    // replaces activeInfos.
                                    activeInfos = info.toList(result);
                                }
                                mHandler.sendEmptyMessage(SUCCESS);
                            } else if (code.equals("200")) {

                                mHandler.sendEmptyMessage(FAILURE);
                            } else if (code.equals("300")) {

                                mHandler.sendEmptyMessage(NO_ACTIVE);
                            }
                        } else {

                            mHandler.sendEmptyMessage(FAILURE);
                        }

                    } catch (JSONException e) {
                        // Any parse error, such as a missing "status", ends in the failure tip.
                        mHandler.sendEmptyMessage(FAILURE);
                        e.printStackTrace();
                    }
                };
            }.start();
        } else {

            mHandler.sendEmptyMessage(NETWORK_ERROR);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View arg0) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking under the page name also used by onPageEnd in onPause; onResume and
        // onPause mark the session.
        MobclickAgent.onPageStart("热门活动");
        MobclickAgent.onResume(this);
    }

    /** 结束 */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("热门活动");
        MobclickAgent.onPause(this);
    }

}
