/*
 * Parses monthly property-fee rows. parseResult takes only the code field through JsonParseHelper.
 * toList makes one WuyeInfo per element of the top-level fee array, keeping the amount as a double
 * and the payment state as an int.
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
 * 物业费：某年某月的物业费金额及缴费状态（0 为未缴费）。
 */
public class WuyeInfo extends JsonParseHelper implements JsonParse {

	private String id;
	private String year;
	private String month;
	private double property;
	private int status;

	@Override
	public ResultCode parseResult(String json) {
		return parseResultByPageNo(null, json);
	}

	/** Reads fee[]; malformed JSON or a missing array gives the rows read so far. */
	@Override
	public List<WuyeInfo> toList(String json) {
		ArrayList<WuyeInfo> list = new ArrayList<WuyeInfo>();
		try {
			JSONArray array = new JSONObject(json).optJSONArray("fee");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				WuyeInfo info = new WuyeInfo();
				info.id = item.optString("id").trim();
				info.year = item.optString("year").trim();
				info.month = item.optString("month").trim();
				// A missing or non-numeric amount reads as 0, and a missing status also reads as
				// 0, so such a row looks like an unpaid month with no amount.
				info.property = item.optDouble("property", 0);
				info.status = item.optInt("status");
				list.add(info);
			}
		} catch (JSONException e) {
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public String getYear() {
		return year;
	}

	public String getMonth() {
		return month;
	}

	public double getProperty() {
		return property;
	}

	public int getStatus() {
		return status;
	}
}
