/*
 * Represents a building with an id and a name and parses lists of buildings from the buildingArray
 * inside a JSON result object; parseResult delegates to the inherited parser with dataCount and
 * pageNo.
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
 * 说明：房屋
 */
public class HouseInfo extends JsonParseHelper implements JsonParse {

	private String buildingId;
	private String buildingName;

	@Override
	public ResultCode parseResult(String json) {
		return super.parseResult("dataCount", "pageNo", json);
	}

	@Override
	public List<HouseInfo> toList(String json) {
		List<HouseInfo> roTolist = new ArrayList<HouseInfo>();
		try {
			JSONObject myJsonObject = new JSONObject(json);
			JSONObject contentJson = myJsonObject.optJSONObject("result");
			if (contentJson != null && !contentJson.equals("")
					&& !contentJson.equals("null")) {
				JSONArray jsonssArray = contentJson
						.optJSONArray("buildingArray");
				// The null check sits in the loop condition, so a missing buildingArray simply
				// skips the loop and an empty list is returned.
				for (int i = 0; jsonssArray != null && i < jsonssArray.length(); i++) {
					JSONObject mark = jsonssArray.optJSONObject(i);
					HouseInfo ro = new HouseInfo();
					// Both values are trimmed; optString supplies an empty string for a missing
					// key.
					ro.setBuildingId(mark.optString("buildingId").trim());
					ro.setBuildingName(mark.optString("buildingName").trim());
					roTolist.add(ro);
				}
			}
			return roTolist;
		} catch (JSONException e) {
			// Malformed JSON is not logged and yields an empty list.
			return roTolist;
		}
	}

	public String getBuildingId() {
		return buildingId;
	}

	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}

	public String getBuildingName() {
		return buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

}
