/*
 * Holds one month's water, electricity and gas figures for a household and builds a list of them
 * from the server's JSON reply. toList reads the "fee" array and, for each utility, keeps the fee,
 * the unit price and the usage amount as Strings. parseResult hands the reply to the shared helper
 * in JsonParseHelper.
 */
package com.valrovia.ics.entities;

import com.valrovia.ics.service.JsonParseHelper;
import com.valrovia.ics.service.impl.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaterFeeInfo extends JsonParseHelper implements JsonParse{
	private String month;
	/**
	 * The short names map to the reply keys: waterfee comes from "water", powerfee from
	 * "electricity" and airfee from "gas". The price fields come from the "Per" keys and the
	 * dosage fields from the "Count" keys, e.g. "gasCount" into airdosage.
	 */
	private String waterfee;
	private String powerfee;
	private String airfee;
	private String waterprice;
	private String powerprice;
	private String airprice;
	private String waterdosage;
	private String powerdosage;
	private String airdosage;
	
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public String getWaterfee() {
		return waterfee;
	}
	public void setWaterfee(String waterfee) {
		this.waterfee = waterfee;
	}
	public String getPowerfee() {
		return powerfee;
	}
	public void setPowerfee(String powerfee) {
		this.powerfee = powerfee;
	}
	public String getAirfee() {
		return airfee;
	}
	public void setAirfee(String airfee) {
		this.airfee = airfee;
	}
	public String getWaterprice() {
		return waterprice;
	}
	public void setWaterprice(String waterprice) {
		this.waterprice = waterprice;
	}
	public String getPowerprice() {
		return powerprice;
	}
	public void setPowerprice(String powerprice) {
		this.powerprice = powerprice;
	}
	public String getAirprice() {
		return airprice;
	}
	public void setAirprice(String airprice) {
		this.airprice = airprice;
	}
	public String getWaterdosage() {
		return waterdosage;
	}
	public void setWaterdosage(String waterdosage) {
		this.waterdosage = waterdosage;
	}
	public String getPowerdosage() {
		return powerdosage;
	}
	public void setPowerdosage(String powerdosage) {
		this.powerdosage = powerdosage;
	}
	public String getAirdosage() {
		return airdosage;
	}
	public void setAirdosage(String airdosage) {
		this.airdosage = airdosage;
	}
	
	@Override
	public ResultCode parseResult(String json) {
		// Passes null as the first argument to the page-number variant of the shared helper.
		return super.parseResultByPageNo(null, json);
	}
	@Override
	public List toList(String json) {
		// Returns an empty list both when the reply has no "fee" array, which the loop condition
		// checks, and when the JSON text cannot be parsed.
		ArrayList<WaterFeeInfo> feeInfos=new ArrayList<>();
		try {
			JSONObject object=new JSONObject(json);
			JSONArray jsonArray=object.optJSONArray("fee");
			for(int i=0;jsonArray!=null&&i<jsonArray.length();i++)
			{
				WaterFeeInfo feeInfo=new WaterFeeInfo();
				// Each element is read as an object, and any key missing from it becomes ""
				// through optString.
				JSONObject object2=jsonArray.optJSONObject(i);
				feeInfo.setMonth(object2.optString("month"));
				feeInfo.setWaterfee(object2.optString("water"));
				feeInfo.setPowerfee(object2.optString("electricity"));
				feeInfo.setAirfee(object2.optString("gas"));
				feeInfo.setWaterprice(object2.optString("waterPer"));
				feeInfo.setPowerprice(object2.optString("electricityPer"));
				feeInfo.setAirprice(object2.optString("gasPer"));
				feeInfo.setWaterdosage(object2.optString("waterCount"));
				feeInfo.setPowerdosage(object2.optString("electricityCount"));
				feeInfo.setAirdosage(object2.optString("gasCount"));
				feeInfos.add(feeInfo);
			}
		} catch (JSONException e) {
		}
		return feeInfos;
	}

}
