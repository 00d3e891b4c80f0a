/*
 * Shows a pull-to-refresh wall of hand photos for one activity, identified by the query_id extra,
 * and opens the add, my-works, search and detail screens from it. A refresh first posts the stored
 * timestamp to handPhotosFresh on a worker thread, then fetches a page from getHandPhotosList
 * whatever that first answer was. Each worker step reports back by posting a numbered message to
 * mhandler, which runs on the main thread and updates the scroll view and the error tip. Paging
 * state (pageNo, dataCount, flag, isLoadMore) is shared between the worker threads and the
 * handler; refreshData resets it and OnLoadMore reuses it to fetch the next page.
 */
package com.valrovia.ics.ui.photowall;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovia.ics.entities.HandlePhotoInfo;
import com.valrovia.ics.entities.ResultCode;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.StreetmateAddActivity;
import com.valrovia.ics.ui.activity.StreetmateDetailActivity;
import com.valrovia.ics.ui.activity.StreetmateMyWorksActivity;
import com.valrovia.ics.ui.base.BaseNoBackActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PhotoWallActivity extends BaseNoBackActivity implements NLPullRefreshView.RefreshListener,
        MyScrollView.OnItemPhotoListener, MyScrollView.OnLoadMoreListener {


    private static final LogProxy log_stree = LogManager.getLog("Streetmate");
    private String activityId = "";
    /**
     * Page number sent with the next list request: "0" after a refresh, then whatever page number
     * the server returns on each successful fetch, so a load-more asks for that page.
     */
    private String pageNo = "0";
    private String page = "0";
    /**
     * Count from the freshness check, sent with every list request and later parsed with
     * Integer.valueOf, so it must stay a decimal string; refreshData puts it back to "0".
     */
    private String dataCount = "0";
    /**
     * Timestamp sent to handPhotosFresh; it is loaded from the "update" preference when that is
     * non-empty, otherwise it keeps its current value, "0" before anything is stored.
     */
    private String stampTime = "0";
    private String key = "";
    private EditText et_search;
    private ImageButton ib_search;
    private NLPullRefreshView mPullRefreshView;
    private MyScrollView scrollView;
    /**
     * True only after a successful list fetch; sendDataReq clears it, so OnLoadMore ignores scroll
     * events while a request is pending.
     */
    private boolean isLoadMore = false;
    /**
     * False makes the next successful fetch rebuild the wall with refreshDatas; OnLoadMore sets it
     * true so results go through notifyDatas instead.
     */
    private boolean flag = false;
    private View loadmoreView;
    private View errorView;
    private TextView error_tips;
    private ProgressBar error_progress;
    private LayoutInflater inflater;
    private long type;

    private String name;
    /**
     * Holds only the most recently fetched page: each list request clears it on the worker thread
     * and replaces it with the parsed result, which the handler then passes to the scroll view.
     */
    private List<HandlePhotoInfo> handlePhotoInfos = new ArrayList<HandlePhotoInfo>();
    private HandlePhotoInfo handlePhotoInfo = new HandlePhotoInfo();
    private Boolean isFresh = false;
    private View search_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photowall);
        inflater = LayoutInflater.from(this);
        // Without extras, activityId stays "", type 0 and name null, so the title falls back to
        // the default string; with extras lacking query_id, getString yields null.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            activityId = bundle.getString("query_id");
            type = bundle.getLong("query_type");
            name = bundle.getString("query_title");
            log_stree.debug("name = " + name);
            Log.i("activityId", activityId + "");
        }
        // Views must be wired before the refresh below, because refreshData calls scrollView
        // directly.
        findViewById();

        // The first load reuses the pull-to-refresh path without a pull gesture.
        onRefresh(mPullRefreshView);


    }

    private void findViewById() {

        TextView title = (TextView) findViewById(R.id.back_title_name);
        if (StringHelper.isNullOrEmpty(name)) {
            title.setText("活动列表");
        } else {
            title.setText(name + "");
        }
        ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        ImageView rl_right_btn = (ImageView) findViewById(R.id.rl_right_btn);

        rl_right_btn.setVisibility(View.VISIBLE);

        // Both right-hand buttons forward the same three extras this screen received.
        rl_right_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("query_id", activityId);
                b.putString("query_title", name);
                b.putLong("query_type", type);
                openActivity(StreetmateAddActivity.class, b);
            }
        });

        ImageView rl_right_btn_pepole = (ImageView) findViewById(R.id.rl_right_btn_pepole);

        rl_right_btn_pepole.setVisibility(View.VISIBLE);

        rl_right_btn_pepole.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("query_id", activityId);
                b.putString("query_title", name);
                b.putLong("query_type", type);
                openActivity(StreetmateMyWorksActivity.class, b);
            }
        });
        scrollView = (MyScrollView) findViewById(R.id.my_scroll_view);
        scrollView.setOnPhotoClickListener(this);
        scrollView.setOnLoadMoreListener(this);
        mPullRefreshView = (NLPullRefreshView) findViewById(R.id.refresh_root);
        mPullRefreshView.setRefreshListener(this);
        errorView = findViewById(R.id.error_tip);
        error_tips = (TextView) findViewById(R.id.error_tip_tv);
        error_progress = (ProgressBar) findViewById(R.id.error_progress);
        search_layout = findViewById(R.id.search_layout);
        et_search = (EditText) findViewById(R.id.et_search);
        ib_search = (ImageButton) findViewById(R.id.ib_search);
        ib_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of spaces opens nothing.
                key = et_search.getText().toString().trim();

                if (!StringHelper.isNullOrEmpty(key)) {
                    et_search.setText("");
                    Bundle bundle = new Bundle();
                    bundle.putString("query_id", activityId);
                    bundle.putString("search_key", key);
                    // The search screen gets only query_id and search_key, no title or type.
                    openActivity(StreetmateMyWorksActivity.class, bundle);
                }
            }
        });

    }

    // ==========refresh=========================
    @Override
    public void onRefresh(NLPullRefreshView view) {
        refreshData();
    }

    @SuppressWarnings("deprecation")
    private void refreshData() {
        // Restarting from page 0 with flag false makes the next successful fetch rebuild the wall
        // instead of notifying it.
        pageNo = "0";
        dataCount = "0";
        isLoadMore = false;
        flag = false;
        scrollView.clearData();
        // Stays disabled until a success, failure or no-data message re-enables it.
        scrollView.setEnabled(false);
        updateDataReq(); // 更新数据
    }

    // ==========refresh==end=======================

    // =========refresh========================
    private void updateDataReq() {
        if (isConnNet(PhotoWallActivity.this)) {
            // The network call runs off the main thread; its outcome reaches the UI only as a
            // message to mhandler.
            new Thread() {
                @Override
                public void run() {
                    if (!getStringSharePreferences("update", "handlephotostamp").equals("")) {
                        stampTime = getStringSharePreferences("update", "handlephotostamp");
                    }

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("uuid", getStringSharePreferences("settings", "userid")));
                    params.add(new BasicNameValuePair("activityId", activityId));
                    params.add(new BasicNameValuePair("timeStamp", stampTime));
                    String result = HttpPostHelper.olddownload("handPhotosFresh", params);
                    ResultCode resultCode = handlePhotoInfo.parseNopageNo(result);
                    // Every outcome except a 0x1001 answer with flush set posts message 2; since
                    // messages 1 and 2 both end in sendDataReq, the list is still fetched when the
                    // freshness check fails.
                    if (resultCode.getCode() != null) {
                        if (resultCode.getCode().equals("0x1001")) {
                            // dataCount changes only on 0x1001; otherwise it keeps the "0" set by
                            // refreshData.
                            dataCount = String.valueOf(resultCode.getDataCount());
                            if (resultCode.isFlush()) {
                                // The new stamp is saved before posting, so the next refresh sends
                                // it.
                                setStringSharedPreferences("update", "handlephotostamp", String.valueOf(resultCode.getTimeStamp()));
                                mhandler.sendEmptyMessage(1);
                            } else {
                                mhandler.sendEmptyMessage(2);
                            }
                        } else if (resultCode.getCode().equals("0x0610")) {
                            mhandler.sendEmptyMessage(2);
                        } else {
                            mhandler.sendEmptyMessage(2);
                        }
                    } else {
                        mhandler.sendEmptyMessage(2);
                    }
                }
            }.start();
        } else {
            // Literal 6 is NETWORK_ERROR in the handler.
            mhandler.sendEmptyMessage(6); // 网络错误
        }
    }

    // =========refresh==end======================

    private void sendDataReq() // 获取详细数据
    {
        // Blocks OnLoadMore until INFO_SUCCESS sets it back to true.
        isLoadMore = false;
        if (isConnNet(PhotoWallActivity.this)) {
            new Thread() {
                @Override
                public void run() {
                    if (PhotoWallActivity.this.handlePhotoInfos.size() > 0) {
                        PhotoWallActivity.this.handlePhotoInfos.clear();
                    }
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("uuid", getStringSharePreferences("settings", "userid")));
                    params.add(new BasicNameValuePair("activityId", activityId));
                    params.add(new BasicNameValuePair("pageNo", pageNo));
                    params.add(new BasicNameValuePair("dataCount", dataCount));
                    page = pageNo;
                    String result = HttpPostHelper.olddownload("getHandPhotosList", params);
                    ResultCode resultCode = handlePhotoInfo.parseResult(result);
                    // 0x1001 is success, 0x0622 means no data, and any other code, or a null one,
                    // counts as failure.
                    if ((resultCode.getCode() != null) && resultCode.getCode().equals("0x1001")) {
                        // If the server answers with page number 1, pageNo becomes "1" and the
                        // next OnLoadMore sends that value.
                        pageNo = String.valueOf(resultCode.getPageNo());
                        handlePhotoInfos = handlePhotoInfo.toList(result);
                        mhandler.sendEmptyMessage(3);
                    } else if ((resultCode.getCode() != null) && resultCode.getCode().equals("0x0622")) {
                        mhandler.sendEmptyMessage(5);
                    } else if ((resultCode.getCode() != null) && resultCode.getCode().equals("0x0620")) {
                        mhandler.sendEmptyMessage(4);
                    } else {
                        mhandler.sendEmptyMessage(4);
                    }
                }
            }.start();
        } else {
            mhandler.sendEmptyMessage(6); // 网络错误
        }
    }

    /**
     * Message codes; the worker threads post them as the literals 1 to 6, so these values must
     * keep matching those literals.
     */
    private final int UPDATE_SUCCESS = 1;
    private final int UPDATE_FAILURE = 2;
    private final int INFO_SUCCESS = 3;
    private final int INFO_FAILURE = 4;
    private final int INFO_NODATA = 5;
    private final int NETWORK_ERROR = 6;
    /**
     * Created with no looper argument while the activity is constructed on the main thread, so
     * handleMessage runs there and may touch views.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(final Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case UPDATE_SUCCESS: // 更新
                    sendDataReq(); // 获取详细数据
                    break;
                case UPDATE_FAILURE: // 更新失败
                    // Storing "0" makes the next freshness check send timestamp "0" rather than
                    // the last saved one.
                    setStringSharedPreferences("update", "handlephotostamp", String.valueOf(0));
                    sendDataReq();
                    break;
                case INFO_SUCCESS: // 获取详细数据成功
                    // Integer.valueOf throws NumberFormatException unless dataCount holds digits,
                    // which refreshData and updateDataReq keep true.
                    scrollView.setDataCount(Integer.valueOf(dataCount));
                    scrollView.setDatas(handlePhotoInfos);
                    scrollView.setIsLoad(true);
                    scrollView.setEnabled(true);
                    // A refresh or first load rebuilds the wall; a load-more (flag true) goes
                    // through notifyDatas.
                    if (!flag) {
                        scrollView.refreshDatas();
                    } else {
                        scrollView.notifyDatas();
                    }
                    mPullRefreshView.finishRefresh();
                    // Reads back the count set just above, so a dataCount of 0 shows the
                    // empty-wall tip rather than the wall.
                    if (scrollView.getDataCount() > 0) {
                        errorView.setVisibility(View.GONE);
                    } else {
                        errorView.setVisibility(View.VISIBLE);
                        error_progress.setVisibility(View.GONE);
                        error_tips.setText("亲,拍照上传一个吧O(∩_∩)O~");
                    }
                    // Only here does load-more become possible again.
                    isLoadMore = true;
                    break;
                case INFO_FAILURE: // 获取详细数据失败
                    errorView.setVisibility(View.VISIBLE);
                    error_progress.setVisibility(View.GONE);
                    mPullRefreshView.finishRefresh();
                    error_tips.setText("服务器响应失败");
                    // Re-enabled so the user can pull again after a server failure.
                    scrollView.setEnabled(true);
                    break;
                case INFO_NODATA: // 无数据
                    errorView.setVisibility(View.VISIBLE);
                    error_progress.setVisibility(View.GONE);
                    error_tips.setText("亲,拍照上传一个吧O(∩_∩)O~");
                    mPullRefreshView.finishRefresh();
                    scrollView.setEnabled(true);
                    break;
                case NETWORK_ERROR: // 网络错误
                    errorView.setVisibility(View.VISIBLE);
                    error_progress.setVisibility(View.GONE);
                    error_tips.setText("请检查您的网络!");
                    mPullRefreshView.finishRefresh();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void OnClickListener(String handPhotosId) {
        Bundle b = new Bundle();
        b.putString("query_id", activityId);
        b.putString("query_title", name);
        b.putString("handPhotosId", handPhotosId);
        openActivity(StreetmateDetailActivity.class, b);
    }

    @Override
    public void OnLoadMore() {
        // Does nothing while a fetch is pending or before the first success; otherwise it asks for
        // the page in pageNo and marks the result for notifyDatas.
        if (isLoadMore) {
            flag = true;
            sendDataReq();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must equal the one passed to onPageStart in onResume, so both use the same
        // fallback.
        MobclickAgent.onPageEnd(StringHelper.isNullOrEmpty(name) ? "活动列表" : name + "");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (StringHelper.isNullOrEmpty(name)) {
            MobclickAgent.onPageStart("活动列表");
        } else {
            MobclickAgent.onPageStart(name + "");
        }
        // When the "isFresh" setting is true the list is reloaded and the setting is cleared, so
        // one set flag triggers one refresh; onResume also follows onCreate, so a flag already set
        // at first start adds a second refresh after the one in onCreate.
        isFresh = getBooleanSharePreferences("settings", "isFresh");
        if (isFresh) {
            onRefresh(mPullRefreshView);
            setBooleanSharedPreferences("settings", "isFresh", false);
        }
        MobclickAgent.onResume(this);
    }

}
