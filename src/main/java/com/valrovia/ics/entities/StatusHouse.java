/*
 * Extracts a house's status, id and name from a JSON response into a StatusHouse through the
 * static toParse.
 */
package com.valrovia.ics.entities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusHouse {

    private String hstatus;
    private String houseid;
    private String housename;
	/**
	 * 请求服务器后返回的原始数据经过格式化后的实体类对象.
	 * 
	 * @param jsonStr
	 *            以json格式返回的请求数据
	 * 
	 * @return 实体类对象
	 */
	public static StatusHouse toParse(String jsonStr) {
		// Always returned, so invalid JSON or a missing result object yields an object whose
		// fields are all null.
		StatusHouse result = new StatusHouse();

		try {
			JSONObject contentJson = new JSONObject(jsonStr);
			JSONObject resultJson = contentJson.optJSONObject("result");
			if (null == resultJson || resultJson.equals("")
					|| resultJson.equals("null")) {
				return result;
			}
			JSONArray jsonssArray = resultJson.optJSONArray("houseArray");

			// The houseArray entry only decides whether the reads happen; the three values come
			// from the result object itself, not from the array's items, and missing keys become
			// empty strings.
			if (jsonssArray != null) {
				result.hstatus = resultJson.optString("hstatus");
				result.houseid = resultJson.optString("houseid");
				result.housename = resultJson.optString("housename");
			}
			return result;
		} catch (JSONException ex) {
			return result;
		}

	}

	// getter,setter
	private String allCount;

	public String getAllCount() {
		return allCount;
	}

	public void setAllCount(String allCount) {
		this.allCount = allCount;
	}

	public String getHstatus() {
		return hstatus;
	}

	public void setHstatus(String hstatus) {
		this.hstatus = hstatus;
	}

	public String getHouseid() {
		return houseid;
	}

	public void setHouseid(String houseid) {
		this.houseid = houseid;
	}

	public String getHousename() {
		return housename;
	}

	public void setHousename(String housename) {
		this.housename = housename;
	}
}
