/*
 * Parses the reply list of a JSON response into Reply2 objects, one per element of its
 * "messageArray". Each object is a plain holder of string fields that toList fills from the
 * element's keys of the same names. Status fields are read through parseResult, which hands the
 * superclass helper the key names "dataCount" and "pageNo". A caller can use one Reply2 as the
 * parser and get fresh Reply2 instances back, so the parser's own fields stay unset.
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

public class Reply2 extends JsonParseHelper implements JsonParse {

	private String recordId;

	private String nickName;

	private String userId;

	private String userSmall;

	private String replyPhoto;

	private String leaveMessage;

	private String price;

	private String time;

	private String commodityType;

	private String isFinished;

	private String isSelf;

	private String userPhoto;

	private String secondTitle;

	/**
	 * Passes the page key names to the shared JsonParseHelper logic, so this class parses no
	 * status fields itself.
	 */
	@Override
	public ResultCode parseResult(String input) {
		return super.parseResult("dataCount", "pageNo", input);
	}

	/**
	 * Builds a new list on each call; missing or malformed input yields an empty list or the
	 * entries built so far, never null.
	 */
	@Override
	public List<Reply2> toList(String input) {
		List<Reply2> creditsList = new ArrayList<Reply2>();
		try {
			JSONObject json = new JSONObject(input);
			// optJSONArray returns null when the key is absent or holds something other than an
			// array, and that case returns the empty list.
			JSONArray jsonArray = json.optJSONArray("messageArray");
			if (jsonArray == null || jsonArray.equals("")
					|| jsonArray.equals("null")) {
				return creditsList;
			}
			// Each array element becomes one new Reply2 in array order, so list index i matches
			// element i.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject mark = jsonArray.optJSONObject(i);
				Reply2 transfer = new Reply2();
				// optString returns an empty string for a missing key, so absent fields are stored
				// as "" rather than null.
				transfer.setRecordId(mark.optString("recordId"));
				transfer.setNickName(mark.optString("nickName"));
				transfer.setUserId(mark.optString("userId"));
				transfer.setUserSmall(mark.optString("userSmall"));
				transfer.setReplyPhoto(mark.optString("replyPhoto"));
				transfer.setLeaveMessage(mark.optString("leaveMessage"));
				transfer.setPrice(mark.optString("price"));
				transfer.setTime(mark.optString("time"));
				transfer.setCommodityType(mark
						.optString("commodityType"));
				transfer.setIsFinished(mark.optString("isFinished"));
				transfer.setIsSelf(mark.optString("isSelf"));
				transfer.setUserPhoto(mark.optString("userPhoto"));
				transfer.setSecondTitle(mark.optString("secondTitle"));
				creditsList.add(transfer);
			}
		} catch (JSONException e) {
		}
		// A JSONException from the constructor or the loop is swallowed, so parsing stops there
		// and the list holds only elements read before the error.
		return creditsList;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserSmall() {
		return userSmall;
	}

	public void setUserSmall(String userSmall) {
		this.userSmall = userSmall;
	}

	public String getReplyPhoto() {
		return replyPhoto;
	}

	public void setReplyPhoto(String replyPhoto) {
		this.replyPhoto = replyPhoto;
	}

	public String getLeaveMessage() {
		return leaveMessage;
	}

	public void setLeaveMessage(String leaveMessage) {
		this.leaveMessage = leaveMessage;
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

	public String getCommodityType() {
		return commodityType;
	}

	public void setCommodityType(String commodityType) {
		this.commodityType = commodityType;
	}

	public String getIsFinished() {
		return isFinished;
	}

	public void setIsFinished(String isFinished) {
		this.isFinished = isFinished;
	}

	public String getIsSelf() {
		return isSelf;
	}

	public void setIsSelf(String isSelf) {
		this.isSelf = isSelf;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getSecondTitle() {
		return secondTitle;
	}

	public void setSecondTitle(String secondTitle) {
		this.secondTitle = secondTitle;
	}

}
