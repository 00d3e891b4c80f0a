/*
 * Shows the fee periods for one charge item, lets the user pick which ones to pay, keeps a running
 * total and hands the picked items to the payment screen. onCreate reads the item, house and fee
 * type from the intent extras and starts a worker thread that posts to the getCostDetail service.
 * The result comes back through mHandler on the main thread, which either builds the list adapter
 * or shows the empty-list message. Row clicks and the header checkbox rebuild selectedFeeData and
 * the total label together, and the pay button sends both on in a Bundle. The total is kept only
 * as the label's text and is parsed back from it whenever it changes.
 */
package com.valrovia.ics.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovia.ics.entities.FeeDetail;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.adapter.FeeDetailAdapter;
import com.valrovia.ics.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 费用明细 
 *
 */
@SuppressLint("HandlerLeak")
public class QueryDetailListActivity extends BaseActivity {

    private static final LogProxy log = LogManager.getLog("QueryDetailListActivity");

    private ListView lv;
    private LinearLayout lv_input, lv_noInput;
    // 缴费按钮
    private Button goToPay;
    private CheckBox ck_title;
    // 总价
    private TextView tv_totalPrice;
    // Intent 传递的数据
    private String itemName;
    // 缴费明细
    private List<FeeDetail> feeDetailList = new ArrayList<FeeDetail>();
    // 费用id
    private String costId;
    // 1为全选、2为全不选、3选中item、4 没选中item
    public final static int TITLE_CHECKED = 1, TITLE_NOCHECKED = 2, ITEM_CHECKED = 3, ITEM_NOCHECKED = 4;
    /**
     * what codes for mHandler: the worker thread sends one of them once per fetch.
     */
    public final static int FEE_SUCCESS = 5, FEE_FAILURE = 6;
    // 保存选中的缴费条目
    private ArrayList<String> selectedFeeData = new ArrayList<String>();
    /**
     * Used only for its toList parser, which turns the response's result string into FeeDetail
     * rows.
     */
    private FeeDetail detail = new FeeDetail();
    private FeeDetailAdapter feeDetailAdapter;

    /**
     * Expected to be "0" or "1"; it picks the header layout, the row checkbox ids and the parse
     * mode passed to toList and the adapter.
     */
    private String isInput;
    private String feeType;
    private String feeForId;
    private String userID;

    TextView tv_unitPrice = null;

    private View error_Msg;
    private TextView mErrorTextView;
    private ProgressBar errorProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ExitApplication.getInstance().addActivity(this);

        setContentView(R.layout.fee_detailactivity);
        
        // The extras must be present, because they are read without a null check.
        Bundle bundle = getIntent().getExtras();
        itemName = bundle.getString("itemName");
        isInput = bundle.getString("isInput");
        costId = bundle.getString("costId");
        feeType = bundle.getString("feeType");
        
        // 默认物业费
        if (feeType == null || feeType.length() == 0) feeType = "1";
        
        feeForId = bundle.getString("houseId");
        //把用户ID赋值给userID
        userID = getStringSharePreferences("settings", "userid");

        // The fetch starts before initView, but its result is handled on the main thread only
        // after onCreate returns, so the views are bound by then.
        getHouseFeeDetail();

        initView();

        // This runs before the fetch result is handled, and the later FEE_SUCCESS or FEE_FAILURE
        // message sets these visibilities again.
        if (feeDetailList != null && feeDetailList.size() > 0) {
            lv.setVisibility(View.VISIBLE);
            error_Msg.setVisibility(View.GONE);
        } else {
            error_Msg.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
        }
    }

    private void initView() {

        ImageView back_image = (ImageView) findViewById(R.id.back_title_id);
        back_image.setVisibility(View.VISIBLE);
        back_image.setOnClickListener(new myViewClickListener());

        TextView back_title_name = (TextView) findViewById(R.id.back_title_name);
        back_title_name.setVisibility(View.VISIBLE);
        back_title_name.setText("费用详情");

        error_Msg = (View) findViewById(R.id.error_Msg);
        mErrorTextView = (TextView) findViewById(R.id.error_tip_tv);
        errorProgressBar = (ProgressBar) findViewById(R.id.error_progress);
        error_Msg.setVisibility(View.VISIBLE);

        lv_noInput = (LinearLayout) findViewById(R.id.lv_feeDetail_noinput);
        lv_input = (LinearLayout) findViewById(R.id.lv_feeDetail_input);
        TextView tv_title_input = (TextView) findViewById(R.id.tv_title_input);
        TextView tv_title_noinput = (TextView) findViewById(R.id.tv_title_noinput);
        TableRow tr_fee_detail_input = (TableRow) findViewById(R.id.tr_fee_detail_input);
        TableRow tr_fee_detail_noinput = (TableRow) findViewById(R.id.tr_fee_detail_noInput);

        tv_totalPrice = (TextView) findViewById(R.id.tv_feeDetail_totalprice_noinput);

        // 初始化tableview
        if ("0".equals(isInput)) {
            ck_title = (CheckBox) findViewById(R.id.ck_feeDetail_noInput);
            lv_noInput.setVisibility(View.VISIBLE);
            tr_fee_detail_noinput.setVisibility(View.VISIBLE);
            tv_title_noinput.setText(itemName + ":");
            tv_unitPrice = (TextView) findViewById(R.id.tv_unitPrice_noinput);
        } else if ("1".equals(isInput)) {
            ck_title = (CheckBox) findViewById(R.id.ck_feeDetail_input);
            lv_input.setVisibility(View.VISIBLE);
            tr_fee_detail_input.setVisibility(View.VISIBLE);
            tv_title_input.setText(itemName + ":");
            tv_unitPrice = (TextView) findViewById(R.id.tv_unitPrice_input);
        }

        // The header checkbox shares the click listener with the back and pay buttons and lands in
        // its default branch.
        ck_title.setOnClickListener(new myViewClickListener());

        lv = (ListView) findViewById(R.id.lv_fee_detail);
        // listview 点击事件
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int clickedPosition, long id) {
                CheckBox ck = null;
                if ("0".equals(isInput)) {
                    LinearLayout linear = (LinearLayout) view.findViewById(R.id.lv_fee_detail_noInput);
                    ck = (CheckBox) linear.findViewById(R.id.ck_lv_feeDetail_noInput);

                } else if ("1".equals(isInput)) {
                    LinearLayout linear = (LinearLayout) view.findViewById(R.id.lv_fee_detail_input);
                    ck = (CheckBox) linear.findViewById(R.id.ck_lv_feeDetail_input);
                }

                // The selection and the total are rebuilt from scratch on every click and always
                // cover a run of rows starting at row 0.
                selectedFeeData.clear();
                // 已选中时取消选中
                if (ck.isChecked()) {
                    feeDetailAdapter.setCheckValue(ITEM_NOCHECKED, clickedPosition);
                    ck_title.setChecked(false);

                    // 计算得到选中的总价，并保存
                    tv_totalPrice.setText("0.0元");
                    // Unchecking row p keeps rows 0..p-1, so unchecking row 0 leaves the total at
                    // "0.0元" and the selection empty.
                    for (int i = 0; i < feeDetailList.size(); i++) {
                        if (i < clickedPosition) {
                            // 取得当前的Item项要相加的数字，于总价进行有加
                            Double itemPrice = Double.valueOf(feeDetailList.get(i).getTotal());
                            addPrice(itemPrice);

                            JSONObject json = new JSONObject();
                            try {
                                json.put("feeItemId", costId);
                                json.put("feeItemName", itemName);
                                json.put("money", feeDetailList.get(i).getTotal());
                                json.put("startTime", feeDetailList.get(i).getStartTime());
                                json.put("endTime", feeDetailList.get(i).getEndTime());
                            } catch (JSONException e1) {
                            }

                            selectedFeeData.add(json.toString());
                        }
                    }
                } else {
                    feeDetailAdapter.setCheckValue(ITEM_CHECKED, clickedPosition);
                    // 计算得到选中的总价，selectedFeeData，并保存
                    tv_totalPrice.setText("0.0元");
                    for (int i = 0; i < feeDetailList.size(); i++) {
                        if (i <= clickedPosition) {
                            // 取得当前的Item项要相加的数字，于总价进行有加
                            Double itemPrice = Double.valueOf(feeDetailList.get(i).getTotal());
                            addPrice(itemPrice);

                            JSONObject json = new JSONObject();
                            try {
                                json.put("feeItemId", costId);
                                json.put("feeItemName", itemName);
                                json.put("money", feeDetailList.get(i).getTotal());
                                json.put("startTime", feeDetailList.get(i).getStartTime());
                                json.put("endTime", feeDetailList.get(i).getEndTime());
                            } catch (JSONException e1) {
                            }

                            selectedFeeData.add(json.toString());
                        }
                    }

                    // Checking the last row covers every row, so the header checkbox is ticked to
                    // match.
                    if (clickedPosition == feeDetailList.size() - 1) {
                        ck_title.setChecked(true);
                    }
                }

                feeDetailAdapter.notifyDataSetChanged();
            }
        });
        // 立即缴费
        goToPay = (Button) findViewById(R.id.btn_goPayFee);
        goToPay.setOnClickListener(new myViewClickListener());

    }
    
    
	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("费用详情");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("费用详情");
		MobclickAgent.onPause(this);
	}

    // 获取费用详情
    private void getHouseFeeDetail() {

        // 在线程获取费用信息
        new Thread() {

            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The service takes a single "params" form field holding the JSON built by
                // initParams.
                params.add(new BasicNameValuePair("params", initParams(costId, isInput, feeType, "android")));

                String result = HttpPostHelper.download("getCostDetail", params);
                try {
                    JSONObject jb = new JSONObject(result);

                    String status = jb.optString("status");

                    // A status of "100" means success; any other status, or a body that isn't
                    // JSON, is reported as FEE_FAILURE.
                    if ("100".equals(status)) {

                        // The list is replaced on the worker thread and is read on the main thread
                        // only after the FEE_SUCCESS message arrives.
                        feeDetailList = detail.toList(jb.optString("result"), isInput);
                        mHandler.sendEmptyMessage(FEE_SUCCESS);
                    } else {

                        mHandler.sendEmptyMessage(FEE_FAILURE);
                    }
                } catch (JSONException e) {
                    mHandler.sendEmptyMessage(FEE_FAILURE);
                }
            }
        }.start();
    }

    // 初始化缴费列表
    private void initFeeDetailLayout() {
        // The adapter is built once, over the list that is current at that moment, and then
        // reused.
        if (feeDetailAdapter == null) {
            feeDetailAdapter = new FeeDetailAdapter(QueryDetailListActivity.this, isInput, feeDetailList);
        }

        lv.setAdapter(feeDetailAdapter);
    }

    // View click listener
    class myViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_title_id:
                    finish();
                    break;
                case R.id.btn_goPayFee:
                    Bundle bundle = new Bundle();
                    bundle.putString("type", feeType);
                    bundle.putString("feeForId", feeForId);
                    bundle.putString("payType", "1");
                    bundle.putString("feeScaleId", costId);
                    bundle.putString("orderName", itemName);
                    // 缴费实际价格
                    bundle.putString("total", tv_totalPrice.getText() + "");
                    // The items are sent as the list's toString, that is the JSON strings joined
                    // as "[{…}, {…}]".
                    bundle.putString("items", selectedFeeData.toString());
                    // 跳到支付
                    if (selectedFeeData.size() == 0) {
                        Toast.makeText(QueryDetailListActivity.this, "请选择缴费的条目", Toast.LENGTH_SHORT).show();
                    } else {
                        openActivity(GoPaymentActivity.class, bundle);
                    }
                    break;
                default:
                    // Before the data has loaded, the header checkbox just reverts to unchecked.
                    if (feeDetailAdapter == null) {
                        ck_title.setChecked(false);
                        break;
                    }
                    if (!ck_title.isChecked()) {
                        feeDetailAdapter.setCheckValue(TITLE_NOCHECKED, 0);
                        tv_totalPrice.setText("0.0元");
                        selectedFeeData.clear();
                    } else {
                        feeDetailAdapter.setCheckValue(TITLE_CHECKED, 0);
                        selectedFeeData.clear();
                        // Selecting every row takes the total from the adapter and formats it to
                        // two decimals, and every row is added to the selection in list order.
                        Double price = feeDetailAdapter.getTotalPrice();
                        String finalPriceStr = String.format("%.2f", price);
                        tv_totalPrice.setText(finalPriceStr + "元");
                        for (int i = 0; i < feeDetailList.size(); i++) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("feeItemId", costId);
                                json.put("feeItemName", itemName);
                                json.put("money", feeDetailList.get(i).getTotal());
                                json.put("startTime", feeDetailList.get(i).getStartTime());
                                json.put("endTime", feeDetailList.get(i).getEndTime());
                            } catch (JSONException e1) {
                            }

                            selectedFeeData.add(json.toString());
                        }
                    }
                    // 重画listview
                    feeDetailAdapter.notifyDataSetChanged();
                    break;
            }

        }
    }

    // 从总价中减去指定的价格subtractPrice
    private void subtractPrice(Double subtractPrice) {
        // 当前费用总和
        Double currentPrice = Double.valueOf(tv_totalPrice.getText().toString().replace("元", ""));
        // The current total is parsed from the label after its "元" is removed; for example
        // "30.00元" minus 10 gives "20.00元".
        Double dealPrice = currentPrice - subtractPrice;
        // 规定要显示的精度
        String dealPriceStr = String.format("%.2f", dealPrice);
        tv_totalPrice.setText(dealPriceStr + "元");
    }

    // 向总价中添加指定的价格addPrice
    private void addPrice(Double addPrice) {
        // 当前费用总和
        Double currentPrice = Double.valueOf(tv_totalPrice.getText().toString().replace("元", ""));
        // Each addition is rounded to two decimals before it is stored back: "0.0元" plus 10 gives
        // "10.00元", and plus 20 more gives "30.00元".
        Double dealPrice = currentPrice + addPrice;
        // 规定要显示的精度
        String dealPriceStr = String.format("%.2f", dealPrice);
        tv_totalPrice.setText(dealPriceStr + "元");
    }

    // 组装请求参数：房屋id、费用id、isInput、费用类型、手机系统类型
    private String initParams(String costId, String isInput, String feeType, String mobilType) {
        JSONObject json = new JSONObject();

        try {
            // houseId comes from the feeForId field, not from a parameter.
            json.put("houseId", feeForId);
            json.put("costId", costId);
            json.put("isInput", isInput);
            json.put("feeType", feeType);
            json.put("mobileType", mobilType);
        } catch (JSONException e) {
        }
        return json.toString();
    }

    /**
     * Created on the main thread with the activity, so handleMessage runs there and may update
     * views.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case FEE_SUCCESS:
                    error_Msg.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                    // 物业费数据
                    initFeeDetailLayout();

                    // 得到相应费用的基准费用
                    if (feeDetailList.size() > 0) {
                        // The unit label uses the first row only: with unit price 2.5 and no unit
                        // name it reads "2.5元/月", otherwise the unit name replaces "月".
                        if (feeDetailList.get(0).getUnitName() == null || "".equals(feeDetailList.get(0).getUnitName())) {
                            tv_unitPrice.setText(feeDetailList.get(0).getUnitPrice() + "元/月");
                        } else {
                            tv_unitPrice.setText(feeDetailList.get(0).getUnitPrice() + "元/"
                                    + feeDetailList.get(0).getUnitName());
                        }

                    }

                    break;

                case FEE_FAILURE:
                    // On failure the pay button is hidden, the spinner is hidden and only the
                    // "暂无收费列表" message stays.
                    goToPay.setVisibility(View.GONE);
                    error_Msg.setVisibility(View.VISIBLE);
                    errorProgressBar.setVisibility(View.INVISIBLE);
                    mErrorTextView.setText("暂无收费列表");
                    break;
            }
        }
    };
}
