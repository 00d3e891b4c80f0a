/*
 * Shows the user's payment history. onCreate reads the stored user id. findViewById sets up the
 * title bar and starts with the list hidden and errorView shown. getHistoryPay then posts the id
 * to the server on a background thread. That thread parses the reply into a result code and, for
 * the success code, into the arrayList field. It then sends one of three message codes to
 * mHandler. mHandler runs on the main thread and chooses showSuccessView, showLoadingView or
 * showNoDataView, so every view change happens there. The worker and the handler share arrayList,
 * and the handler reads it only after the success message.
 */
package com.valrovia.ics.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovia.ics.entities.BestoayHistory;
import com.valrovia.ics.entities.ResultCode;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.adapter.BestoaylistAdapter;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Description: 缴费历史列表页
 */
public class BestoayListActivity extends BaseActivity implements View.OnClickListener {
    private static final LogProxy log_list = LogManager.getLog("BestoayListActivity");
    private BestoaylistAdapter listAdaper;
    private ListView mListView;
    /**
     * Filled by the worker thread in getHistoryPay, and only when the result code is "0x1001". It
     * is still null when findViewById hands it to the adapter.
     */
    private ArrayList<BestoayHistory> arrayList;
    private String userid;
    private View errorView;
    private ProgressBar error_progress;
    private TextView error_tip;
    private Context mContext;
    /**
     * Message codes sent from the worker thread to mHandler; their values matter only as the cases
     * of the switch in handleMessage.
     */
    private final int HISTORY_LIST_SUCCESS = 1004;
    private final int HISTORY_LIST_FAILURE = 1014;
    private final int HISTORY_NO_DATA = 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.bestoay_listacivity);

        // Read before getHistoryPay starts, because the worker thread sends this value as the
        // "userId" form parameter.
        userid = getStringSharePreferences("settings", "userid");
        mContext = this;

        // Views must be bound before the request starts, since its messages can reach mHandler and
        // touch errorView and mListView at any time afterwards.
        findViewById();
        getHistoryPay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("缴费历史");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("缴费历史");
        MobclickAgent.onPause(this);
    }

    /**
     * Binds the title bar and back icon, and creates the adapter while arrayList is still null. It
     * leaves the screen in its waiting state: list gone, errorView visible.
     */
    private void findViewById() {
        //标题栏
        TextView back_title_name = (TextView) findViewById(R.id.back_title_name);
        back_title_name.setText("缴费历史");

        ImageView back_title_id = (ImageView) findViewById(R.id.back_title_id);

        back_title_id.setVisibility(View.VISIBLE);
        back_title_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        errorView = this.findViewById(R.id.error_history);
        error_progress = (ProgressBar) findViewById(R.id.error_progress);
        error_tip = (TextView) findViewById(R.id.error_tip_tv);

        mListView = (ListView) findViewById(R.id.lv_shoplist);
        listAdaper = new BestoaylistAdapter(mContext);
        listAdaper.setHistorylist(arrayList);

        mListView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    //get history
    private void getHistoryPay() {
        // The network call runs off the main thread; its results reach the views only through
        // mHandler messages.
        new Thread() {
            @Override
            public void run() {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("userId", userid));
                String download = HttpPostHelper.download("getHistoryPay", nameValuePairs);
                BestoayHistory list1 = new BestoayHistory();
                // parseResult takes the status code from the raw reply. A null or empty code falls
                // to the else branch below and is reported as failure.
                ResultCode result1 = list1.parseResult(download);
                if (!StringHelper.isNullOrEmpty(result1.getCode())) {
                    if (result1.getCode().equals("0x1001")) {
                        // toList builds the entries from the same reply string. An empty list is
                        // reported as no data, not as failure.
                        arrayList = (ArrayList<BestoayHistory>) list1.toList(download);
                        if (arrayList.size() > 0) {
                            log_list.debug("arrayList = " + arrayList.size());
                            mHandler.sendEmptyMessage(HISTORY_LIST_SUCCESS);
                        } else
                            mHandler.sendEmptyMessage(HISTORY_NO_DATA);
                    } else if (result1.getCode().equals("0x0404")) {
                        // "0x0404" is shown the same way as an empty list.
                        mHandler.sendEmptyMessage(HISTORY_NO_DATA);
                    } else if (result1.getCode().equals("0x0500")) {
                        // "0x0500" and "0xFFFF" both lead to the network-error tip. Any other
                        // non-empty code sends no message, so the screen keeps its initial state.
                        mHandler.sendEmptyMessage(HISTORY_LIST_FAILURE);
                    } else if (result1.getCode().equals("0xFFFF")) {
                        mHandler.sendEmptyMessage(HISTORY_LIST_FAILURE);
                    }
                } else {
                    mHandler.sendEmptyMessage(HISTORY_LIST_FAILURE);
                }
            }
        }.start();
    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs on
     * the main looper, where views may be changed.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HISTORY_LIST_SUCCESS:
                    showSuccessView();
                    break;
                case HISTORY_LIST_FAILURE:
                    // On failure the handler shows the network-error tip with the progress bar
                    // hidden, not a loading state.
                    showLoadingView();

                    break;
                case HISTORY_NO_DATA:
                    showNoDataView();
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
    public void onClick(View v) {

    }


    /**
     * Reached only after the worker has stored a non-empty arrayList. The adapter is attached here
     * rather than in findViewById, so the list has no adapter until the first success.
     */
    private void showSuccessView() {
        errorView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);

        listAdaper.setHistorylist(arrayList);

        mListView.setAdapter(listAdaper);

    }

    /**
     * INVISIBLE keeps the progress bar's space in the layout, so the tip does not shift.
     * showNoDataView differs from this method only in its text.
     */
    private void showLoadingView() {
        mListView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        error_progress.setVisibility(View.INVISIBLE);
        error_tip.setVisibility(View.VISIBLE);
        error_tip.setText("网络不给力，请稍后再试！");
    }

    private void showNoDataView() {
        mListView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        error_progress.setVisibility(View.INVISIBLE);
        error_tip.setVisibility(View.VISIBLE);
        error_tip.setText("还未有历史缴费记录！");
    }

}
