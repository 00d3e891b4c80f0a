/*
 * Parses payment-history replies. parseResult reads only the code field through JsonParseHelper,
 * with no page key. toList builds one BestoayHistory per element of the top-level history array.
 * Each field is copied as a trimmed string, and optString gives an empty string for a missing key,
 * so no field of a parsed row is null.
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
 * 缴费历史：一笔缴费订单（小区与房屋、订单号、状态、金额、时间）。
 */
public class BestoayHistory extends JsonParseHelper implements JsonParse {

	private String sName;
	private String orderId;
	private String state;
	private String price;
	private String time;

	@Override
	public ResultCode parseResult(String json) {
		return parseResultByPageNo(null, json);
	}

	/** Reads history[]; malformed JSON or a missing array gives the rows read so far. */
	@Override
	public List<BestoayHistory> toList(String json) {
		ArrayList<BestoayHistory> list = new ArrayList<BestoayHistory>();
		try {
			JSONArray array = new JSONObject(json).optJSONArray("history");
			for (int i = 0; array != null && i < array.length(); i++) {
				// getJSONObject throws when an element is not an object, which jumps to the catch
				// and drops that element and every later one.
				JSONObject item = array.getJSONObject(i);
				BestoayHistory history = new BestoayHistory();
				history.sName = item.optString("sName").trim();
				history.orderId = item.optString("orderId").trim();
				history.state = item.optString("state").trim();
				history.price = item.optString("price").trim();
				history.time = item.optString("time").trim();
				list.add(history);
			}
		} catch (JSONException e) {
		}
		return list;
	}

	public String getsName() {
		return sName;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getState() {
		return state;
	}

	public String getPrice() {
		return price;
	}

	public String getTime() {
		return time;
	}
}
