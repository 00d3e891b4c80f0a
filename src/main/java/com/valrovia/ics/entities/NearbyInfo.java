/*
 * Describes the communities returned for a coordinate search: ID, name, X and Y coordinates,
 * search radius, grid name and ID, and phone number, all as strings. toList reads the
 * "communityArray" under "result" and makes one instance per element. parseResult forwards the
 * "dataCount" and "pageNo" key names to the inherited helper.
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
 * 由坐标返回社区功能实体类
 * coordx   X坐标
 * coordy   Y坐标
 * radius   搜索半径
 */
public class NearbyInfo extends JsonParseHelper implements JsonParse {

	/**社区ID*/
	private String communityId;
	
	/**社区名称*/
	private String communityName;
	
	/**X坐标*/
	private String coordx;
	
	/**Y坐标*/
	private String coordy;
	
	/**搜索半径*/
	private String radius;
	
	/**网格号*/
	private String shequName;
	
	/**网格ID*/
	private String shequID;
	
	private String communityPhone;
	
	
	
	public String getCoordx() {
		return coordx;
	}
	public void setCoordx(String coordx) {
		this.coordx = coordx;
	}
	public String getCoordy() {
		return coordy;
	}
	public void setCoordy(String coordy) {
		this.coordy = coordy;
	}
	public String getRadius() {
		return radius;
	}
	public void setRadius(String radius) {
		this.radius = radius;
	}

	@Override
	public ResultCode parseResult(String json) {
		// Uses the same key names as the house list parser, so both replies reach the helper with
		// identical arguments.
		return super.parseResult("dataCount", "pageNo", json);
	}

	@Override
	public List<NearbyInfo> toList(String json) {
		new NearbyInfo();
		List<NearbyInfo> roTolist = new ArrayList<NearbyInfo>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject contentJson = jsonObject.optJSONObject("result");
			if (contentJson != null
					&& !contentJson.equals("")
					&& !contentJson.equals("null")) {
				// Unlike the house parsers, this reads "communityArray". A reply lacking "result"
				// or that array gives an empty list.
				JSONArray jsonssArray = contentJson.optJSONArray("communityArray");
				if (jsonssArray != null) {
					for (int i = 0; i < jsonssArray.length(); i++) {
						JSONObject mark = jsonssArray.optJSONObject(i);
						NearbyInfo ro = new NearbyInfo();
						ro.setCommunityId(mark.optString("communityId").trim());
						ro.setCommunityName(mark.optString("communityName").trim());
						ro.setCoordx(mark.optString("coordx").trim());
						ro.setCoordy(mark.optString("coordy").trim());
						// Radius and, further down, communityPhone are stored without trimming,
						// while the other fields are trimmed. For example, " 12 " stays " 12 " as
						// a radius but becomes "12" as coordx.
						ro.setRadius(mark.optString("radius"));
						ro.setShequName(mark.optString("shequName").trim());
						ro.setShequID(mark.optString("shequID").trim());
						ro.setCommunityPhone(mark.optString("communityPhone"));
						roTolist.add(ro);
					}
				}
			}
		} catch (JSONException e) {
			// Reached only when the string is not valid JSON, and the caller then gets an empty
			// list rather than an exception.
			return roTolist;
		}
		return roTolist;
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
	public String getShequName() {
		return shequName;
	}
	public void setShequName(String shequName) {
		this.shequName = shequName;
	}
	public String getShequID() {
		return shequID;
	}
	public void setShequID(String shequID) {
		this.shequID = shequID;
	}

	public String getCommunityPhone() {
		return communityPhone;
	}

	public void setCommunityPhone(String communityPhone) {
		this.communityPhone = communityPhone;
	}
	
	
	
}
