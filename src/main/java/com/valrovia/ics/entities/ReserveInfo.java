/*
 * Represents one reservation category and parses the list of them through a static toList. That
 * method reads "cateList" from the top-level JSON object, with no "result" wrapper and no paging
 * status.
 */
package com.valrovia.ics.entities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 社区服务里预约实体
 * 
 */
public class ReserveInfo {
	String cateId;//字符串编号
	String name;//名称
	public String getCateId() {
		return cateId;
	}
	public void setCateId(String cateId) {
		this.cateId = cateId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * The id comes from the "bszntype" key, not from "cateId". Any exception is caught, including
	 * the one raised when a missing "cateList" leaves the array null, so the method returns the
	 * empty list or the items added so far, never null.
	 */
	public static List<ReserveInfo> toList(String json) {
		List<ReserveInfo> typeList = new ArrayList<ReserveInfo>();
		try {
			JSONArray repairType = new JSONObject(json).optJSONArray("cateList");
			for (int i = 0; i < repairType.length(); i++) {
				ReserveInfo type=new ReserveInfo();
				JSONObject object = repairType.optJSONObject(i);

				type.setCateId(object.optString("bszntype"));
				type.setName(object.optString("name"));
				typeList.add(type);
			}
			return typeList;
		} catch (Exception e) {
		}
		return typeList;
	}
}
