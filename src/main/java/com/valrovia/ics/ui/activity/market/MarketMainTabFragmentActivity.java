/*
 * Hosts the second-hand market as two swipeable tabs in a ViewPager: a TransferFragment page at
 * index 0 and a BuyFragment page at index 1. Clicking a tab label switches the page through
 * MyOnClickListener. MyOnPageChangeListener then restyles the labels and keeps currIndex in step
 * with the visible page. The search button opens MarketSearchActivity with request code 1050 or
 * 1060 depending on currIndex, and onActivityResult routes the returned filters to the matching
 * fragment. The publish button opens a full-screen popup whose two buttons lead to
 * ReleaseTransferActivity and ReleaseBuyActivity; the second button is animated in after the first
 * through mHandler.
 */
package com.valrovia.ics.ui.activity.market;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.adapter.MyFragmentPagerAdapter;
import com.valrovia.ics.ui.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 集市模块的主框架
 */
public class MarketMainTabFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

    private final static LogProxy log = LogManager.getLog("MarketMainTabFragmentActivity");

    private Resources resources;
    private TextView tvTabActivity;
    private TextView tvTabGroups;


    /**
     * Tab页面容器
     */
    private ViewPager mPager;
    /**
     * Tab页面列表
     */
    private ArrayList<Fragment> fragmentsList;
    /**
     * Kept as fields so onActivityResult can reach the same instances the adapter shows. The casts
     * there rely on index 0 holding the TransferFragment and index 1 the BuyFragment.
     */
    private Fragment activityfragment;
    private Fragment groupFragment;
    /**
     * 当前Tab页面索引
     */
    private int currIndex = 0;
    /**
     * 发布按钮
     */
    private ImageView addBtn;
    private ImageView searchBtn;

    /**
     * Recreated on every showPopWin call. pop, pop_add_btn, btn and btn2 always point into the
     * most recently inflated popup.
     */
    PopupWindow pop;
    /** 关闭按钮 */
    ImageView pop_add_btn;
    /** 出售 */
    Button btn;
    /** 求购 */
    Button btn2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ExitApplication.getInstance().addActivity(this);
        // This comes after requestWindowFeature because window features must be requested before
        // any content is set.
        setContentView(R.layout.tab_market_activity);

        resources = getResources();
        // 初始化组件
        InitTextView();
        // 初始化ViewPager
        InitViewPager();
    }

    /**
     * 初始化显示内容
     */
    private void InitTextView() {
        tvTabActivity = (TextView) findViewById(R.id.tv_tab_activity);
        tvTabGroups = (TextView) findViewById(R.id.tv_tab_groups);

        TextView txt_title = (TextView) findViewById(R.id.back_title_name);
        txt_title.setText("二手市场");
        ImageView btn_back = (ImageView) findViewById(R.id.back_title_id);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);           //返回按钮

        addBtn = (ImageView) findViewById(R.id.rl_right_btn);            //发布
        addBtn.setImageResource(R.drawable.title_add_btn_selectot);
        addBtn.setVisibility(View.VISIBLE);
        addBtn.setOnClickListener(this);

        searchBtn = (ImageView) findViewById(R.id.rl_right_btn_pepole);    //搜索
        searchBtn.setImageResource(R.drawable.title_search_btn_selectot);
        searchBtn.setVisibility(View.VISIBLE);
        searchBtn.setOnClickListener(this);

        // Indexes 0 and 1 must match the order in which InitViewPager adds the fragments to
        // fragmentsList.
        tvTabActivity.setOnClickListener(new MyOnClickListener(0));
        tvTabGroups.setOnClickListener(new MyOnClickListener(1));

    }

    /**
     * 初始化ViewPager
     */
    private void InitViewPager() {
        mPager = (ViewPager) findViewById(R.id.vPager);
        fragmentsList = new ArrayList<Fragment>();

        activityfragment = TransferFragment.newInstance("Hello Activity.");
        groupFragment = BuyFragment.newInstance("Hello Group.");

        fragmentsList.add(activityfragment);
        fragmentsList.add(groupFragment);

        //绑定适配器
        mPager.setOffscreenPageLimit(2);
        // The ViewPager keeps up to two pages alive on each side of the current one, so with only
        // two pages neither is torn down while the other is shown.
        mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
        // The listener fires only on later page changes. The initial currIndex of 0 therefore has
        // to match the first page shown.
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_title_id:            //返回按钮
                onBackPressed();
                break;
            case R.id.rl_right_btn_pepole:     //搜索按钮
                // 1050 is used while the transfer tab is visible and 1060 while the buy tab is.
                // onActivityResult uses these codes to decide which fragment receives the search
                // filters.
                if (currIndex == 0) {
                    Intent intent = new Intent(this, MarketSearchActivity.class);
                    startActivityForResult(intent, 1050);
                } else {
                    Intent intent = new Intent(this, MarketSearchActivity.class);
                    startActivityForResult(intent, 1060);
                }
                break;
            case R.id.rl_right_btn:           //发布按钮
                showPopWin();
                break;
            default:
                break;

        }
    }

    /**
     * 搜索页面返回
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 500 is the result code MarketSearchActivity sets on submit. Its back button finishes
        // without a result, so the caller gets a cancel and nothing is applied.
        if (requestCode == 1050 && resultCode == 500) {
            // The extras typeId, change and small carry the chosen type id and two "0"/"1" switch
            // values from the search screen.
            String postion = data.getStringExtra("typeId");
            String mychange = data.getStringExtra("change");
            String my_community = data.getStringExtra("small");
            ((TransferFragment) activityfragment).newInstance(postion, mychange, my_community);
        } else if (requestCode == 1060 && resultCode == 500) {
            String postion = data.getStringExtra("typeId");
            String mychange = data.getStringExtra("change");
            String my_community = data.getStringExtra("small");
            ((BuyFragment) groupFragment).newInstance(postion, mychange, my_community);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示弹出对话框
     */
    private void showPopWin() {
        View view = LayoutInflater.from(this).inflate(R.layout.market_add_pop, null);

        // Built not focusable, then made focusable with setFocusable before it is shown.
        pop = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, false);
        btn = (Button) view.findViewById(R.id.button1);
        btn2 = (Button) view.findViewById(R.id.button2);
        pop_add_btn = (ImageView) view.findViewById(R.id.pop_add_btn);

        // A background drawable is set so that touches outside the popup and the back key can
        // dismiss it; without a background, PopupWindow ignores outside touches on older platform
        // versions.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        View mainView = getWindow().getDecorView();
        pop.showAtLocation(mainView, Gravity.CENTER, 0, 0);

        // Only btn animates at first. When its animation ends, message 100 makes mHandler start
        // the same animation on btn2, so the two buttons enter one after the other.
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.push_left_in);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                mHandler.sendEmptyMessage(100);
            }
        });

        btn.startAnimation(animation);
        pop_add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MarketMainTabFragmentActivity.this, ReleaseTransferActivity.class);
                // The sale button starts its screen with a raw Intent carrying
                // FLAG_ACTIVITY_NEW_TASK, while the buy button below goes through openActivity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MarketMainTabFragmentActivity.this.startActivity(intent);
                pop.dismiss();
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ReleaseBuyActivity.class);
                pop.dismiss();
            }
        });
    }

    /**
     * Runs on the main thread because it is created during activity construction. Message 100
     * comes only from onAnimationEnd in showPopWin, and btn2 then refers to the current popup's
     * button.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                btn2.startAnimation(AnimationUtils.loadAnimation(MarketMainTabFragmentActivity.this, R.anim.push_left_in));
                btn2.setVisibility(View.VISIBLE);
            }
        }

        ;
    };


    /**
     * 头标点击监听
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // setCurrentItem to a different page triggers onPageSelected, which restyles the tab
            // labels and updates currIndex.
            mPager.setCurrentItem(index);
        }
    }


    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int arg0) {
            // Only the label that was active before is reset to the inactive colours, checked
            // through currIndex before it is overwritten. For example, moving from page 0 to page
            // 1 resets tvTabActivity and highlights tvTabGroups.
            switch (arg0) {
                case 0:
                    if (currIndex == 1) {
                        tvTabGroups.setTextColor(resources.getColor(R.color.tab_bg_text_color));
                        tvTabGroups.setBackgroundColor(resources.getColor(R.color.tab_bg_color));
                    }
                    tvTabActivity.setTextColor(resources.getColor(R.color.white));
                    tvTabActivity.setBackgroundResource(R.drawable.tab_bg);
                    log.debug("currIndex 0  =" + currIndex);

                    break;
                case 1:
                    if (currIndex == 0) {
                        tvTabActivity.setTextColor(resources.getColor(R.color.tab_bg_text_color));
                        tvTabActivity.setBackgroundColor(resources.getColor(R.color.tab_bg_color));
                    }
                    tvTabGroups.setBackgroundResource(R.drawable.tab_bg);
                    tvTabGroups.setTextColor(resources.getColor(R.color.white));
                    log.debug("currIndex 1  =" + currIndex);
                    break;
            }
            // Must stay after the switch, because both branches read the previous value.
            currIndex = arg0;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.getRepeatCount();
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /******************************************/
    /*****************监听*********************/
    /******************************************/

    public void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
