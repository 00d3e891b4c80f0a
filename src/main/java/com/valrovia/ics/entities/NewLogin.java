/*
 * Parses a login reply into one object holding the status code and, on success, the user and
 * community details. toParse is the entry point: it always returns an object and sets code from
 * "status". It fills the other fields from "result" only when that code equals "100"; otherwise
 * they stay null.
 */
package com.valrovia.ics.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class NewLogin {

	/**
	 * Holds the raw "status" string from the reply. It is null only when the input could not be
	 * parsed as JSON.
	 */
	private String code;
	
	private String userId;
	
	private String userPhone;
	
	private String userName;
	
	private String userVcard;
	
	private String userScore;
	
	private String userphoto;
	
	private String communityId;
	
	private String communityName;
	
	private String communitPhone;
	
	private String commCoordx;
	
	private String commCoordy;
	
	private String shequId;

	/**
	 * For example, {"status":"100","result":{"userId":"7"}} gives code "100", userId "7" and empty
	 * strings for the other fields. {"status":"200"} gives code "200" and leaves every user field
	 * null.
	 */
	public static NewLogin toParse(String jsonStr) {
		NewLogin result = new NewLogin();
		try {
			JSONObject object = new JSONObject(jsonStr);
			result.code = object.optString("status");
			// optString gives "" when "status" is absent, so this comparison always runs on a
			// non-null string and simply fails in that case.
			if(result.code.equals("100")){
				JSONObject contentJson = object.optJSONObject("result");
				if (contentJson != null && !contentJson.equals("") && !contentJson.equals("null")) {
					result.userId = contentJson.optString("userId");
					result.userPhone = contentJson.optString("userPhone");
					result.userName = contentJson.optString("userName");
					result.userScore = contentJson.optString("userScore");
					result.communityId = contentJson.optString("communityId");
					result.communityName = contentJson.optString("communityName");
					result.commCoordx = contentJson.optString("commCoordx");
					result.commCoordy = contentJson.optString("commCoordy");
					result.userphoto = contentJson.optString("userphoto");
					result.userVcard = contentJson.optString("userVcard");
					result.communitPhone = contentJson.optString("communitPhone");
					// shequId has a getter but no setter, so this assignment is the only place it
					// is set.
					result.shequId = contentJson.optString("shequId");
				}
			}
		} catch (JSONException e) {
		}
		// A JSONException can only come from the constructor, so the returned object then has a
		// null code. Check getCode before comparing it.
		return result;
	}
	

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserVcard() {
		return userVcard;
	}

	public void setUserVcard(String userVcard) {
		this.userVcard = userVcard;
	}

	public String getUserScore() {
		return userScore;
	}

	public void setUserScore(String userScore) {
		this.userScore = userScore;
	}

	public String getUserphoto() {
		return userphoto;
	}

	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}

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

	public String getCommunitPhone() {
		return communitPhone;
	}

	public void setCommunitPhone(String communitPhone) {
		this.communitPhone = communitPhone;
	}

	public String getCommCoordx() {
		return commCoordx;
	}

	public void setCommCoordx(String commCoordx) {
		this.commCoordx = commCoordx;
	}

	public String getCommCoordy() {
		return commCoordy;
	}

	public void setCommCoordy(String commCoordy) {
		this.commCoordy = commCoordy;
	}

	public String getShequId() {
		return shequId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	
	
	
	
	
}
