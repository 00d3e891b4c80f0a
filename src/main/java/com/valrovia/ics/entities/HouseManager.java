/*
 * Turns a JSON reply into a list of house records, each holding a house ID, community ID and name,
 * a description and a status, all as strings. toList parses the reply and fills one new instance
 * per array element through the setters. parseResult hands the paging key names to the inherited
 * helper. The instance on which toList is called keeps none of the parsed data.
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
 * 我的房产实体类
 * 
 * houseID:房屋ID
 * communityId:社区ID
 * communityName:社区名称
 * houseInfo:房屋明细关键词
 * hStatus:认证状态
 * 
 */
public class HouseManager extends JsonParseHelper implements JsonParse {

	/**房屋ID*/
	private String houseID;
	
	/**社区ID*/
	private String communityId;
	
	/**社区名称*/
	private String communityName;
	
	/**房屋明细关键词*/
	private String houseInfo;
	
	/**认证状态*/
	private String hStatus;
	
	@Override
	public ResultCode parseResult(String json) {
		// Delegates to the inherited three-argument overload, naming the keys "dataCount" and
		// "pageNo".
		return super.parseResult("dataCount", "pageNo", json);
	}
	
	@Override
    public List<HouseManager> toList(String json) {
    	List<HouseManager> roTolist = new ArrayList<HouseManager>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject contentJson = jsonObject.optJSONObject("result");
			// Only "houseArray" inside the "result" object is read, so a reply lacking either
			// gives an empty list.
			if (contentJson != null
					&& !contentJson.equals("")
					&& !contentJson.equals("null")) {
				JSONArray jsonssArray = contentJson.optJSONArray("houseArray");
				if (jsonssArray != null) {
					// optString yields an empty string for a missing key, so each field ends up a
					// non-null trimmed string; for example, "  A-101 " becomes "A-101".
					for (int i = 0; i < jsonssArray.length(); i++) {
						JSONObject mark = jsonssArray.optJSONObject(i);
						HouseManager ro = new HouseManager();
						ro.setCommunityId(mark.optString("communityId").trim());
						ro.setCommunityName(mark.optString("communityName").trim());
						ro.setHouseInfo(mark.optString("houseInfo").trim());
						ro.sethStatus(mark.optString("hStatus").trim());
						ro.setHouseID(mark.optString("houseID").trim());
						roTolist.add(ro);
					}
				}
			}
		} catch (JSONException e) {
			// The opt calls in the loop do not throw, so this path is reached only for input that
			// is not valid JSON, and the list is then still empty.
			return roTolist;
		}
		return roTolist;
	}

	public String getHouseID() {
		return houseID;
	}

	public void setHouseID(String houseID) {
		this.houseID = houseID;
	}

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public String getHouseInfo() {
		return houseInfo;
	}

	public void setHouseInfo(String houseInfo) {
		this.houseInfo = houseInfo;
	}

	public String gethStatus() {
		return hStatus;
	}

	public void sethStatus(String hStatus) {
		this.hStatus = hStatus;
	}
	
}
