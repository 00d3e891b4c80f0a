/*
 * Turns a JSON object's "contentArray" into payment records holding item name, total and payment
 * time strings. The static toList returns an empty list when the array is missing or the text does
 * not parse.
 */
package com.valrovia.ics.entities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayHistory {
	private String payType;
	private String payMoney;
	private String payTime;
	
	/**
	 * 将缴费历史信息转为List
	 */
	public static List<PayHistory> toList(String jsonstr) {
		List<PayHistory> roTolist = new ArrayList<PayHistory>();
		try {
			JSONObject jsons = new JSONObject(jsonstr);
			if(jsons!=null && !jsons.equals("null")
					&& !jsons.equals("")){
			JSONArray jsonssArray = jsons.optJSONArray("contentArray");
			if(jsonssArray!=null){
			    for(int i=0;i<jsonssArray.length();i++){
			    	JSONObject mark = jsonssArray.optJSONObject(i);
			    	PayHistory ro = new PayHistory();
			    	// The "itemName" value becomes payType and "total" becomes payMoney; all three
			    	// values are trimmed.
			    	ro.setPayType(mark.optString("itemName").trim());
			    	ro.setPayMoney(mark.optString("total").trim());
			    	ro.setPayTime(mark.optString("payTime").trim());
			    	roTolist.add(ro);
			    }
			    return roTolist;
			}
			}
		} catch (JSONException e) {
		}
		// A parse failure is swallowed; records read before it are still returned.
		return roTolist;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	
}
