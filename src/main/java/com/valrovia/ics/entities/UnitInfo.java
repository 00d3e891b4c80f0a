/*
 * Parses result.unitArray from a JSON response into a list of UnitInfo id and name pairs,
 * returning an empty list when the JSON is invalid or the result object or array is missing.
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
 * 单元数据
 */
public class UnitInfo extends JsonParseHelper implements JsonParse {

	private String unitId;

	private String unitName;

	@Override
	public ResultCode parseResult(String json) {
		// Passes the same count and page key names as SmallHouseManager and TreeStructure.
		return super.parseResult("dataCount", "pageNo", json);
	}

	@Override
	public List<UnitInfo> toList(String json) {

		List<UnitInfo> roTolist = new ArrayList<UnitInfo>();
		try {
			JSONObject contentJson = new JSONObject(json);
			JSONObject resultJson = contentJson.optJSONObject("result");
			if (null == resultJson || resultJson.equals("")
					|| resultJson.equals("null")) {
				return roTolist;
			}
			JSONArray jsonssArray = resultJson.optJSONArray("unitArray");
			if (null == jsonssArray) {
				return roTolist;
			}

			
				for (int i = 0; i < jsonssArray.length(); i++) {
					JSONObject mark = jsonssArray.optJSONObject(i);
					UnitInfo ro = new UnitInfo();
					// Both values are trimmed, and a missing key gives an empty string.
					ro.setUnitId(mark.optString("unitId").trim());
					ro.setUnitName(mark.optString("unitName").trim());
					roTolist.add(ro);
				}
				return roTolist;
	
			
			
		} 		
		catch (JSONException ex) {
		}
		return roTolist;

	}

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	
}
