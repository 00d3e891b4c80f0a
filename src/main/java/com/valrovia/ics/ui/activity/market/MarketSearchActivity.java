/*
 * Lets the user pick a market item type and a switch value, then returns them to the caller as an
 * activity result. onCreate reads the community id stored under "smallyid" in the "settings"
 * preferences and shows an empty grid. It then starts MarketTypeListAsk, which posts that id to
 * "getMarketType" in the background. Back on the main thread, the task fills typeStr and typeId
 * through parseList and rebuilds the grid adapter. The submit button returns the typeId, change
 * and small extras with result code 500 and closes the screen.
 */
package com.valrovia.ics.ui.activity.market;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.base.BaseNoBackActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索
 */
public class MarketSearchActivity extends BaseNoBackActivity implements View.OnClickListener {

    /**
     * Parallel arrays of the same length, replaced together by parseList: a grid tap at position n
     * selects typeId[n]. They start empty, so the grid shows nothing until loading finishes.
     */
    private String[] typeStr = {};
    private String[] typeId = {};
    private GridView gv_market_type;
    private MarketTypeAdapter adapter;
    private TextView err_text;
    private Button button_type_submit;
    private ImageView wiperSwitch_change;

    private String sid = "";

    /**
     * Stays "" until types load, after which parseList presets it to the first id.
     */
    private String str_type = "";
    /**
     * Toggled between "0" and "1" by the switch image and returned as the "change" extra.
     */
    private String str_change = "0";
    /**
     * Nothing in this class changes it, so the "small" extra is always "0".
     */
    private String str_my = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.market_search_activity);

        sid = this.getStringSharePreferences("settings", "smallyid");
        findViewById();
    }

    private void findViewById() {
        TextView txt_title = (TextView) findViewById(R.id.back_title_name);
        txt_title.setText("二手市场");
        ImageView btn_back = (ImageView) findViewById(R.id.back_title_id);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                MarketSearchActivity.this.finish();
            }
        });

        gv_market_type = (GridView) findViewById(R.id.gv_market_type);
        adapter = new MarketTypeAdapter(MarketSearchActivity.this,
                typeStr);
        // Position 0 is highlighted from the start, which matches str_type being set to typeId[0]
        // once the types arrive.
        adapter.setPosition(0);
        gv_market_type.setAdapter(adapter);
        gv_market_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                adapter.setPosition(arg2);
                adapter.notifyDataSetChanged();
                // arg2 is a valid index into typeId because the adapter was built from typeStr,
                // which has the same length.
                str_type = typeId[arg2];
            }
        });

        wiperSwitch_change = (ImageView) findViewById(R.id.wiperSwitch_change);
        wiperSwitch_change.setImageResource(R.drawable.push_off);
        wiperSwitch_change.setOnClickListener(this);

        err_text = (TextView) findViewById(R.id.err_text);
        err_text.setVisibility(View.GONE);
        button_type_submit = (Button) findViewById(R.id.button_type_submit);
        button_type_submit.setOnClickListener(this);

        // Started only after all views are found, because onPostExecute uses gv_market_type and
        // err_text.
        new MarketTypeListAsk().execute();
    }

    /**
     * 失败
     */
    private void showFailure() {
        gv_market_type.setVisibility(View.GONE);
        err_text.setText("网络异常,请稍后再试");
        err_text.setVisibility(View.VISIBLE);
    }

    /**
     * 无数据
     */
    private void showNodata() {
        gv_market_type.setVisibility(View.GONE);
        err_text.setText("暂无分类");
        err_text.setVisibility(View.VISIBLE);
    }

    /**
     * 获取分类列表
     */
    private class MarketTypeListAsk extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog("正在加载中...");
        }

        @Override
        protected String doInBackground(Void... arg0) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("params",
                    initParamsGetManagementList(sid, "android")));
            String result = HttpPostHelper.marketdownload("getMarketType",
                    params);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before any parsing, so the dialog closes on every outcome.
            dismissLoadingDialog();

            JSONObject object;
            try {
                // An empty result fails to parse here and lands in the catch block, which calls
                // showFailure.
                object = new JSONObject(result);
                if (!result.equals("")) {
                    // Status "100" means success and "300" means no types; "200" and any other
                    // value show the failure text. getString throws when "status" is missing,
                    // which also ends in showFailure.
                    String code = object.getString("status");
                    if (code.equals("100")) {
                        String jsonstr = object.getString("result");
                        parseList(jsonstr);
                        // A new adapter is built because the old one was given the array that
                        // parseList has since replaced with a new one.
                        adapter = new MarketTypeAdapter(MarketSearchActivity.this,
                                typeStr);
                        adapter.setPosition(0);
                        gv_market_type.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        gv_market_type.setVisibility(View.VISIBLE);
                        err_text.setVisibility(View.GONE);
                    } else if (code.equals("200")) {
                        showFailure();
                    } else if (code.equals("300")) {
                        showNodata();
                    } else {
                        showFailure();
                    }
                } else {
                    showNodata();
                }
            } catch (JSONException e1) {
                showFailure();
            }
        }

    }

    /**
     * initParamsGetManagementList 传入参数
     */
    private String initParamsGetManagementList(String communityId,
                                               String mobileType) {
        JSONObject object = new JSONObject();
        try {
            // For example, {"smallId":"12","mobileType":"android"}. If the stored id is null, the
            // smallId key is left out.
            object.put("smallId", communityId);
            object.put("mobileType", mobileType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    /**
     * parse
     */
    public void parseList(String jsonStr) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null && !jsonObject.equals("")
                    && !jsonObject.equals("null")) {

                // If "typeArray" is missing or not an array, typeStr, typeId and str_type keep
                // their previous values. Parse errors are silently swallowed by the catch below.
                JSONArray jsonssArray = jsonObject.optJSONArray("typeArray");
                if (jsonssArray != null) {
                    typeStr = new String[jsonssArray.length()];
                    typeId = new String[jsonssArray.length()];
                    for (int i = 0; i < jsonssArray.length(); i++) {
                        JSONObject mark = jsonssArray.optJSONObject(i);
                        // optString yields "" for a missing key, so an entry without typeName
                        // shows an empty label but keeps its slot.
                        typeStr[i] = mark.optString("typeName").trim();
                        typeId[i] = mark.optString("typeId").trim();
                    }
                    // For example, with entries whose typeIds are "3" and "7", str_type becomes
                    // "3", matching the highlighted position 0. An empty array leaves str_type
                    // unchanged.
                    if (typeId.length > 0) {
                        str_type = typeId[0];
                    }
                }
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.button_type_submit:
                Intent intent = new Intent();
                intent.putExtra("typeId", str_type);
                intent.putExtra("change", str_change);
                intent.putExtra("small", str_my);
                // 500 is the code the caller checks before applying the filters. The title back
                // button finishes without setResult, so the caller receives a cancel instead.
                setResult(500, intent);
                finish();
                break;
            case R.id.wiperSwitch_change:
                // Toggles between "0" and "1" and swaps the icon to match. The switch starts off,
                // showing push_off.
                if (str_change.equals("0")) {
                    str_change = "1";
                    wiperSwitch_change.setImageResource(R.drawable.push_on);
                } else {
                    str_change = "0";
                    wiperSwitch_change.setImageResource(R.drawable.push_off);
                }
                break;
            default:
                break;
        }
    }
}
