/*
 * Holds one reply entry (poster ids and phones, photo URLs, community, message text, description,
 * price, time, message id and an agreement flag) and turns a JSON response into a list of such
 * entries. toList reads each element of the detaisMarketArray array into a fresh Reply through the
 * setters. parseResult passes the dataCount and pageNo key names to the inherited parser. Parsing
 * never throws: bad input yields an empty list.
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

public class Reply extends JsonParseHelper implements JsonParse {

    private String userPhone;// 用户注册手机号码
    private String phone;// 用户备用手机号码
    private String userId;// 用户ID
    private String userPhotoUrl;// 头像url地址
    private String bigPhoto;// 大图url地址
    private String smallPhoto;// 小图url地址

    private String userSmallId;// 小区ID
    private String userSmall;// 小区名称

    private String leaveMessage;// 留言内容
    private String replyDes;// 应答项描述
    private String price;// 价格

    private String time;// 留言时间
    private String messageId;// 留言ID
    /**
     * Kept as the raw string from the response; this class does not interpret its values.
     */
    private String isAgree;// 是否同意

    /**
     * Delegates to the inherited three-argument parseResult, supplying the key names dataCount and
     * pageNo with the raw json.
     */
    @Override
    public ResultCode parseResult(String json) {
        return super.parseResult("dataCount", "pageNo", json);
    }

    /**
     * Returns a new list in every case. The list is empty when json does not parse or has no
     * detaisMarketArray, because the caught JSONException can only come from the initial parse.
     */
    @Override
    public List<Reply> toList(String json) {
        List<Reply> creditsList = new ArrayList<Reply>();
        try {
            JSONObject object = new JSONObject(json);
            JSONArray jsonArray = object.optJSONArray("detaisMarketArray");
            if (jsonArray != null && !jsonArray.equals("")
                    && !jsonArray.equals("null")) {
                // Each element becomes a new Reply. optString stores "" for any absent key, so the
                // getters of parsed entries return "" rather than null.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject mark = jsonArray.optJSONObject(i);
                    Reply transfer = new Reply();
                    transfer.setUserPhone(mark.optString("userPhone"));
                    transfer.setPhone(mark.optString("phone"));
                    transfer.setUserId(mark.optString("userId"));
                    transfer.setUserPhotoUrl(mark.optString("userPhotoUrl"));
                    transfer.setBigPhoto(mark.optString("bigPhoto"));
                    transfer.setSmallPhoto(mark.optString("smallPhoto"));
                    transfer.setUserSmallId(mark.optString("userSmallId"));
                    transfer.setUserSmall(mark.optString("userSmall"));
                    transfer.setLeaveMessage(mark.optString("leaveMessage"));
                    transfer.setReplyDes(mark.optString("replyDes"));
                    transfer.setPrice(mark.optString("price"));
                    // The response key messageTime fills the time field; every other field uses a
                    // key with its own name.
                    transfer.setTime(mark.optString("messageTime"));
                    transfer.setMessageId(mark.optString("messageId"));
                    transfer.setIsAgree(mark.optString("isAgree"));
                    creditsList.add(transfer);
                }
            }
        } catch (JSONException e) {
        }
        return creditsList;
    }

    /**
     * Plain accessors; toList fills every field through the matching setters.
     */
    public String getIsAgree() {
        return isAgree;
    }

    public void setIsAgree(String isAgree) {
        this.isAgree = isAgree;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public void setUserPhotoUrl(String userPhotoUrl) {
        this.userPhotoUrl = userPhotoUrl;
    }

    public String getBigPhoto() {
        return bigPhoto;
    }

    public void setBigPhoto(String bigPhoto) {
        this.bigPhoto = bigPhoto;
    }

    public String getSmallPhoto() {
        return smallPhoto;
    }

    public void setSmallPhoto(String smallPhoto) {
        this.smallPhoto = smallPhoto;
    }

    public String getUserSmallId() {
        return userSmallId;
    }

    public void setUserSmallId(String userSmallId) {
        this.userSmallId = userSmallId;
    }

    public String getUserSmall() {
        return userSmall;
    }

    public void setUserSmall(String userSmall) {
        this.userSmall = userSmall;
    }

    public String getLeaveMessage() {
        return leaveMessage;
    }

    public void setLeaveMessage(String leaveMessage) {
        this.leaveMessage = leaveMessage;
    }

    public String getReplyDes() {
        return replyDes;
    }

    public void setReplyDes(String replyDes) {
        this.replyDes = replyDes;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

}
