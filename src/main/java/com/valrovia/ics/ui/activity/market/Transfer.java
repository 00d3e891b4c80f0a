/*
 * Serves both as the record for one transfer listing and as the parser that builds such records
 * from a JSON reply. toList reads the array under transArray and copies each named key into a new
 * Transfer through its setters, keeping array order. The instance toList is called on stays
 * unchanged. parseResult passes the same reply to the inherited parser, naming the keys that hold
 * the record count and page number. The remaining members are getters and setters over string
 * fields, which TransferAdapter reads to fill its rows.
 */
package com.valrovia.ics.ui.activity.market;

import com.valrovia.ics.entities.ResultCode;
import com.valrovia.ics.service.JsonParseHelper;
import com.valrovia.ics.service.impl.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Transfer extends JsonParseHelper implements JsonParse {
    /**
     * Every value, prices and flags included, is kept as the string optString returned.
     * TransferAdapter compares transisSupply and isFinshed against the string 1.
     */
    private String userPhone, userPhotoUrl, userSmall, transTitle, transPhotoBig, transNowPrice, transAfterPrice, transType, transTime,
    transisSupply, transDes, userId, userSmallId, transId, transDergee, isSelf, isFinshed, recordsId, smallTransPhoto;

    @Override
    public List<Transfer> toList(String json) {
        // Every path returns this list, so a caller gets an empty list, never null, when parsing
        // fails.
        List<Transfer> transferList = new ArrayList<Transfer>();
        try {
            // Only this constructor can throw JSONException here, because the opt methods return
            // defaults instead. On malformed JSON the catch below leaves the list empty.
            JSONObject object = new JSONObject(json);
            JSONArray jArray = object.optJSONArray("transArray");
            // Testing jArray in the loop condition makes a reply without transArray run zero
            // iterations instead of dereferencing null.
            for (int i = 0; jArray != null && i < jArray.length(); i++) {
                JSONObject jTran = jArray.optJSONObject(i);
                Transfer tranfer = new Transfer();
                // optString gives an empty string for a missing key, so absent fields become
                // empty, not null. For example, an element with only userPhone gets empty strings
                // in the other eighteen fields.
                tranfer.setUserPhone(jTran.optString("userPhone"));
                tranfer.setUserPhotoUrl(jTran.optString("userPhotoUrl"));
                tranfer.setUserSmall(jTran.optString("userSmall"));
                tranfer.setTransTitle(jTran.optString("transTitle"));
                // The JSON key transPhoto is stored as transPhotoBig, while smallTransPhoto keeps
                // its own key name.
                tranfer.setTransPhotoBig(jTran.optString("transPhoto"));
                tranfer.setTransNowPrice(jTran.optString("transNowPrice"));
                tranfer.setTransAfterPrice(jTran.optString("transAfterPrice"));
                tranfer.setTransType(jTran.optString("transType"));
                tranfer.setTransTime(jTran.optString("transTime"));
                tranfer.setTransisSupply(jTran.optString("transisSupply"));
                tranfer.setTransDes(jTran.optString("transDes"));
                tranfer.setUserId(jTran.optString("userId"));
                tranfer.setTransId(jTran.optString("transId"));
                tranfer.setUserSmallId(jTran.optString("userSmallId"));
                tranfer.setTransDergee(jTran.optString("transDergee"));
                tranfer.setIsSelf(jTran.optString("isSelf"));
                tranfer.setIsFinshed(jTran.optString("isFinshed"));
                tranfer.setRecordsId(jTran.optString("recordsId"));
                tranfer.setSmallTransPhoto(jTran.optString("smallTransPhoto"));
                transferList.add(tranfer);
            }
        } catch (JSONException e) {
        }
        return transferList;
    }

    public String getSmallTransPhoto() {
        return smallTransPhoto;
    }

    public void setSmallTransPhoto(String smallTransPhoto) {
        this.smallTransPhoto = smallTransPhoto;
    }

    @Override
    public ResultCode parseResult(String json) {
        // Delegates to the inherited parser, passing the names of the keys in the reply that hold
        // the total count and the page number.
        return super.parseResult("dataCount", "pageNo", json);
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public void setUserPhotoUrl(String userPhotoUrl) {
        this.userPhotoUrl = userPhotoUrl;
    }

    public String getUserSmall() {
        return userSmall;
    }

    public void setUserSmall(String userSmall) {
        this.userSmall = userSmall;
    }

    public String getTransTitle() {
        return transTitle;
    }

    public void setTransTitle(String transTitle) {
        this.transTitle = transTitle;
    }

    public String getTransPhotoBig() {
        return transPhotoBig;
    }

    public void setTransPhotoBig(String transPhotoBig) {
        this.transPhotoBig = transPhotoBig;
    }

    public String getTransNowPrice() {
        return transNowPrice;
    }

    public void setTransNowPrice(String transNowPrice) {
        this.transNowPrice = transNowPrice;
    }

    public String getTransAfterPrice() {
        return transAfterPrice;
    }

    public void setTransAfterPrice(String transAfterPrice) {
        this.transAfterPrice = transAfterPrice;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getTransisSupply() {
        return transisSupply;
    }

    public void setTransisSupply(String transisSupply) {
        this.transisSupply = transisSupply;
    }

    public String getTransDes() {
        return transDes;
    }

    public void setTransDes(String transDes) {
        this.transDes = transDes;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserSmallId() {
        return userSmallId;
    }

    public void setUserSmallId(String userSmallId) {
        this.userSmallId = userSmallId;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getTransDergee() {
        return transDergee;
    }

    public void setTransDergee(String transDergee) {
        this.transDergee = transDergee;
    }

    public String getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(String isSelf) {
        this.isSelf = isSelf;
    }

    public String getIsFinshed() {
        return isFinshed;
    }

    public void setIsFinshed(String isFinshed) {
        this.isFinshed = isFinshed;
    }

    public String getRecordsId() {
        return recordsId;
    }

    public void setRecordsId(String recordsId) {
        this.recordsId = recordsId;
    }

}
