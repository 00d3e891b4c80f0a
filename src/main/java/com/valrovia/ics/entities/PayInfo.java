/*
 * Parses a flat JSON payment-info response into one PayInfo through the static toParse. Each value
 * is read with optString, so a missing key becomes "". When the text does not parse, the exception
 * is swallowed and the returned object keeps every field null.
 */
package com.valrovia.ics.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfo {

	private String code;
	private String paySid;
	private String paySname;
	private String payRoomID;
	private String payRoom;
	private String payNeedMonth;
	private String payNeedMoney;

	/**
	 * 将缴费信息解析为PayInfo
	 */
	public static PayInfo toParse(String jsonstr) {
		PayInfo result = new PayInfo();
		JSONObject jsons;
		try {
			jsons = new JSONObject(jsonstr);
			// Written straight to the field rather than through setCode; the result is the same.
			result.code = jsons.optString("code");
			// Response keys map to fields: "sID" to paySid, "sName" to paySname, "roomID" to
			// payRoomID, and so on.
			result.setPaySid(jsons.optString("sID"));
			result.setPaySname(jsons.optString("sName"));
			result.setPayRoomID(jsons.optString("roomID"));
			result.setPayRoom(jsons.optString("room"));
			result.setPayNeedMonth(jsons.optString("needMonth"));
			result.setPayNeedMoney(jsons.optString("needMoney"));

		} catch (JSONException e) {
		}

		// Always a non-null object; callers tell failure apart by null fields rather than by an
		// exception.
		return result;

	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPaySid() {
		return paySid;
	}

	public void setPaySid(String paySid) {
		this.paySid = paySid;
	}

	public String getPaySname() {
		return paySname;
	}

	public void setPaySname(String paySname) {
		this.paySname = paySname;
	}

	public String getPayRoomID() {
		return payRoomID;
	}

	public void setPayRoomID(String payRoomID) {
		this.payRoomID = payRoomID;
	}

	public String getPayRoom() {
		return payRoom;
	}

	public void setPayRoom(String payRoom) {
		this.payRoom = payRoom;
	}

	public String getPayNeedMonth() {
		return payNeedMonth;
	}

	public void setPayNeedMonth(String payNeedMonth) {
		this.payNeedMonth = payNeedMonth;
	}

	public String getPayNeedMoney() {
		return payNeedMoney;
	}

	public void setPayNeedMoney(String payNeedMoney) {
		this.payNeedMoney = payNeedMoney;
	}

}
