/*
 * Turns the JSON reply of a login request into one object holding the user's account, community
 * and house details, plus a list of bound communities. The static toParse builds a fresh instance
 * and stores the "status" value in code. It fills the other fields only when that status is "100"
 * and a "result" object is present. Each entry of the nested "bindingCommunityArray" becomes a
 * BindingCommunityArray appended to the public list. Every value is kept as a String, and the
 * getters and setters only read and write the fields that toParse filled.
 */
package com.valrovia.ics.entities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录信息
 *
 */
public class UserLoginInfo {
    
    /** 操作结果. */
    private String code;

    /** 用户数据库ID. */
    private String userId;

    /** 电话. */
    private String userPhone;

    /** 用户名. */
    private String userName;

    /** 积分. */
    private String userScore;

    /** 小区ID. */
    private String communityId;

    /** 小区名称. */
    private String communityName;
    
    /** 小区局部经度. */
    private String coordx;
    
    /** 小区局部纬度. */
    private String coordy;
    
    /**
     * Filled from the "userphoto" key of the result object.
     */
    private String userphoto;
    
    private String userVcard;
    
    /** 房屋状态 */
    private String houseStatus;
    
    /** 房屋编号. */
    private String houseId;
    
    /** 房号. */
    private String houseNo;
    
    /**
     * Filled from the reply key spelled "communitPhone", so renaming the field does not change
     * which key is read.
     */
    private String communitPhone;
    
    /** 临时物业 */
    private String tempcommunityId;
    /**
     * Read from "tempCommunityName" with a capital C, unlike the field name; tempcommunityId is
     * likewise read from "tempCommunityId".
     */
    private String tempcommunityName;
    
    /** 是否已完善信息 */
    private String isSubmitUserInfo;
    
    /**
     * Filled from "shequId", and shequName below from "shequName".
     */
    private String shequId;
    
    private String shequName;
    
    /**
     * Public, and appended to by toParse. A new instance starts empty, so a parsed object holds
     * only the entries of its own reply, in reply order.
     */
    public ArrayList<BindingCommunityArray> bindingCommunityArray = new ArrayList<BindingCommunityArray>();
    
    /**
     * Never returns null: malformed JSON is caught and yields an object whose fields are all null
     * and whose list is empty. For {"status":"200"} code becomes "200" and nothing else is set.
     * For {"status":"100","result":{"userId":"7"}} userId becomes "7", every other result field
     * becomes "" because optString falls back to an empty string, and the list stays empty.
     */
    public static UserLoginInfo toParse(final String strJson) {
        
        UserLoginInfo result = new UserLoginInfo();
        
        try {
            
            JSONObject object = new JSONObject(strJson);
            
            // optString gives "" rather than null when "status" is absent, so the equals call
            // below runs on a String.
            result.code = object.optString("status");
            
            // Only status "100" leads to the detail fields being read; any other value leaves them
            // null, so callers should look at getCode before using them.
            if (result.code.equals("100")) {
                
                // optJSONObject returns null when "result" is missing or is not an object, which
                // the next check guards against.
                JSONObject contentJson = object.optJSONObject("result");
                
                if (contentJson != null && !contentJson.equals("") && !contentJson.equals("null")) {
                    
                    result.userId = contentJson.optString("userId");
                    result.userPhone = contentJson.optString("userPhone");
                    result.userName = contentJson.optString("userName");
                    result.userScore = contentJson.optString("userScore");
                    result.communityId = contentJson.optString("communityId");
                    result.communityName = contentJson.optString("communityName");
                    result.coordx = contentJson.optString("coordx");
                    result.coordy = contentJson.optString("coordy");
                    result.userphoto = contentJson.optString("userphoto");
                    result.userVcard = contentJson.optString("userVcard");
                    result.houseStatus = contentJson.optString("houseStatus");
                    result.tempcommunityId = contentJson.optString("tempCommunityId");
                    result.tempcommunityName = contentJson.optString("tempCommunityName");
                    
                    result.houseId = contentJson.optString("houseId");
                    result.houseNo = contentJson.optString("houseNo");
                    // The server key "messagecomplete" feeds isSubmitUserInfo, whose name does not
                    // match it.
                    result.isSubmitUserInfo = contentJson.optString("messagecomplete");
                    result.shequId = contentJson.optString("shequId");
                    result.shequName = contentJson.optString("shequName");
                    result.communitPhone = contentJson.optString("communitPhone");
                    
                    // A missing or non-array "bindingCommunityArray" gives null here and leaves
                    // the list empty.
                    JSONArray menuInfo = contentJson.optJSONArray("bindingCommunityArray");
                    
                    if (menuInfo != null && !menuInfo.equals("null")) {
                        
                        
                        for (int i = 0; i < menuInfo.length(); i++) {
                            
                            
                            // Each array element becomes one entry carrying just its communityId
                            // and communityName, with missing keys read as "".
                            BindingCommunityArray menuArray = new BindingCommunityArray();
                            
                            JSONObject object1 = menuInfo.optJSONObject(i);
                            
                            menuArray.setCommunityId(object1.optString("communityId"));
                            menuArray.setCommunityName(object1.optString("communityName"));
                            
                            
                            result.bindingCommunityArray.add(menuArray);
                        }
                        
                    }
                }
            }
            
        } catch (JSONException e) {
        }
        
        return result;
    }

    public String getCoordx() {
        return coordx;
    }

    public void setCoordx(String coordx) {
        this.coordx = coordx;
    }

    public String getCoordy() {
        return coordy;
    }

    public void setCoordy(String coordy) {
        this.coordy = coordy;
    }
    
    public String getTempcommunityId() {
        return tempcommunityId;
    }

    public void setTempcommunityId(String tempcommunityId) {
        this.tempcommunityId = tempcommunityId;
    }
    
    public String getIsSubmitUserInfo() {
        return isSubmitUserInfo;
    }

    public void setIsSubmitUserInfo(String isSubmitUserInfo) {
        this.isSubmitUserInfo = isSubmitUserInfo;
    }

    public String getTempcommunityName() {
        return tempcommunityName;
    }
    
    
    
    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public void setTempcommunityName(String tempcommunityName) {
        this.tempcommunityName = tempcommunityName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(final String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public String getUserScore() {
        return userScore;
    }

    public void setUserScore(final String userScore) {
        this.userScore = userScore;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(final String communityId) {
        this.communityId = communityId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(final String communityName) {
        this.communityName = communityName;
    }

    public String getUserphoto() {
        return userphoto;
    }

    public void setUserphoto(String userphoto) {
        this.userphoto = userphoto;
    }

    public String getUserVcard() {
        return userVcard;
    }

    public void setUserVcard(String userVcard) {
        this.userVcard = userVcard;
    }

    public String getHouseStatus() {
        return houseStatus;
    }

    public void setHouseStatus(String houseStatus) {
        this.houseStatus = houseStatus;
    }

    public String getShequId() {
        return shequId;
    }

    public void setShequId(String shequId) {
        this.shequId = shequId;
    }

    public String getShequName() {
        return shequName;
    }

    public void setShequName(String shequName) {
        this.shequName = shequName;
    }

    public String getCommunitPhone() {
        return communitPhone;
    }

    public void setCommunitPhone(String communitPhone) {
        this.communitPhone = communitPhone;
    }

    /**
     * Holds one element of the reply's "bindingCommunityArray"; its fields are package-private and
     * toParse sets them through the setters.
     */
    public static class BindingCommunityArray
    {
    	String communityId;
    	String communityName;
    	public String getCommunityId() {
			return communityId;
		}
		public void setCommunityId(String communityId) {
			this.communityId = communityId;
		}
		public String getCommunityName() {
			return communityName;
		}
		public void setCommunityName(String communityName) {
			this.communityName = communityName;
		}
    }
    
}
