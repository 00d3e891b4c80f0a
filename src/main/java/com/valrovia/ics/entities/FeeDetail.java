/*
 * Parses the billing periods of one fee. toList builds a FeeDetail for each element of the
 * detailArray key at the top level of the reply, copying every value as a trimmed string. The
 * caller passes the fee's isInput flag so each row knows whether a usage figure applies.
 */
package com.valrovia.ics.entities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 费用明细：一个收费周期（起止时间、用量、金额）以及该费用的单价和单位。
 */
public class FeeDetail {

	private String startTime;
	private String endTime;
	private String count;
	private String total;
	private String unitPrice;
	private String unitName;

	/**
	 * Reads result.detailArray[]; the count (usage) only for fees with a reading (isInput "1").
	 * Malformed JSON or a missing array gives the rows read so far.
	 */
	public List<FeeDetail> toList(String json, String isInput) {
		List<FeeDetail> list = new ArrayList<FeeDetail>();
		try {
			JSONArray array = new JSONObject(json).optJSONArray("detailArray");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				FeeDetail detail = new FeeDetail();
				detail.startTime = item.optString("startTime").trim();
				detail.endTime = item.optString("endTime").trim();
				// Any isInput other than the exact string 1, null included, leaves count as an
				// empty string, so a view can test for emptiness instead of comparing against
				// zero.
				detail.count = "1".equals(isInput) ? item.optString("count").trim() : "";
				detail.total = item.optString("total").trim();
				detail.unitPrice = item.optString("unitPrice").trim();
				detail.unitName = item.optString("unitName").trim();
				list.add(detail);
			}
		} catch (JSONException e) {
		}
		return list;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getCount() {
		return count;
	}

	public String getTotal() {
		return total;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public String getUnitName() {
		return unitName;
	}
}
