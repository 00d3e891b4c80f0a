/*
 * Holds one property-fee order and fills it from a JSON object. toPayOrderInfo reads orderId,
 * sName, project and price as strings and turns each entry of the "detail" array into a RecordInfo
 * with goodsName and price. toList returns null rather than a list, so a single order is read
 * through toPayOrderInfo and the result status through parseResult.
 */
package com.valrovia.ics.entities;

import com.valrovia.ics.service.JsonParseHelper;
import com.valrovia.ics.service.impl.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物业缴费项目订单
 * 
 */
public class PayOrderInfo extends JsonParseHelper implements JsonParse {

    /**
     * 成交订单id
     */
    private String            orderId;
    /**
     * 成交流水名称
     */
    private String            sName;
    /**
     * 缴费项目
     */
    private String            project;
    /**
     * 缴费项目价格
     */
    private String            price;
    /**
     * 缴费项目的详细信息
     */
    private ArrayList<RecordInfo> recordInfos;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public ArrayList<RecordInfo> getRecordInfos() {
        return recordInfos;
    }

    public void setRecordInfos(ArrayList<RecordInfo> recordInfos) {
        this.recordInfos = recordInfos;
    }

    /**
     * Passes null as the first argument to the inherited parseResultByPageNo, together with the
     * raw JSON, and returns the status that call builds.
     */
    @Override
    public ResultCode parseResult(String json) {
        return parseResultByPageNo(null, json);
    }

    @Override
    public List toList(String json) {
        return null;
    }

    /**
     * Fills the given instance, not this one, and returns it; missing keys become empty strings
     * through optString. The detail list is built in this object's recordInfos field and then set
     * on the target, so when the two are different objects both refer to the same list. If
     * "detail" is missing or empty, the target's list is left as it was, possibly null. For
     * {"orderId":"7","detail":[{"goodsName":"water","price":"5"}]} the target gets orderId "7",
     * empty sName, project and price, and a one-item list. On malformed JSON the stack trace is
     * printed and the target is returned unchanged.
     */
    public PayOrderInfo toPayOrderInfo(PayOrderInfo payOrderInfo, String json) {
        try {
            JSONObject mark = new JSONObject(json);
            payOrderInfo.setOrderId(mark.optString("orderId"));
            payOrderInfo.setsName(mark.optString("sName"));
            payOrderInfo.setProject(mark.optString("project"));
            payOrderInfo.setPrice(mark.optString("price"));
            JSONArray details = mark.optJSONArray("detail");
            if (details != null && details.length() > 0) {
                recordInfos = new ArrayList<RecordInfo>();
                for (int i = 0; i < details.length(); i++) {
                    JSONObject detail = details.optJSONObject(i);
                    // RecordInfo is an inner, non-static class, so each new instance is bound to
                    // this PayOrderInfo.
                    RecordInfo info = new RecordInfo();
                    info.goodsName = detail.optString("goodsName");
                    info.price = detail.optString("price");
                    recordInfos.add(info);
                }
                payOrderInfo.setRecordInfos(recordInfos);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payOrderInfo;
    }

    /**
     * 缴费项目的包含信息
     */
    public class RecordInfo {
        public String goodsName;
        public String price;
    }

}
