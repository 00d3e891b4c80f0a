/*
 * Represents one community activity and builds lists of them from a JSON response. toList reaches
 * into the result object, walks its activeArray and copies seven string fields per entry into a
 * new object. parseResult hands paging information to the inherited parser, naming pageNumber and
 * allCount as the keys.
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
 * 	社区活动实体类
 */
public class HotActiveInfo extends JsonParseHelper implements JsonParse{

	//名称
	private String activeTitle;
	//时间
	private String activeTime;
	//活动logo
	private String activeLogo;
	//活动简介
	private String intro;
	// 活动Id
    private String activeId;
    //活动链接地址
    private String activeUrl;
    
    //活动类型
    private String activeType;
	public String getActiveId() {
		return activeId;
	}
	public void setActiveId(String activeId) {
		this.activeId = activeId;
	}
	@Override
	public ResultCode parseResult(String json) {
		return super.parseResult("pageNumber", "allCount", json);
	}
	
	@Override
	public List<HotActiveInfo> toList(String json) {
		// The list variable carries the class name; it is filled in place and returned on every
		// path, so callers never receive null.
		List<HotActiveInfo> HotActiveInfo = new ArrayList<HotActiveInfo>();
		try {
			JSONObject myJsonObject=new JSONObject(json);
			// optJSONObject gives null when result is absent or not an object, which leads
			// straight to returning the empty list.
			JSONObject contentJson = myJsonObject.optJSONObject("result");
			if (contentJson != null && !contentJson.equals("")
					&& !contentJson.equals("null")) {
				JSONArray jsonArray = contentJson.optJSONArray("activeArray");
				// A missing or non-array activeArray also ends in the empty list returned below.
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						HotActiveInfo junk = new HotActiveInfo();
						// getJSONObject throws for an element that is not an object; the catch
						// then returns the entries parsed before it, e.g. two items if the third
						// element is a string.
						JSONObject js = jsonArray.getJSONObject(i);
						// optString returns an empty string for any key missing from the entry.
						junk.setActiveTitle(js.optString("activeTitle"));
						junk.setActiveTime(js.optString("activeTime"));
						junk.setActiveLogo(js.optString("activeLogo"));
						junk.setActiveId(js.optString("activeId"));
						junk.setActiveUrl(js.optString("activeUrl"));
						junk.setIntro(js.optString("intro"));
						junk.setActiveType(js.optString("activeType"));
						HotActiveInfo.add(junk);
					}
					return HotActiveInfo;
				}
			}
			return HotActiveInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			return HotActiveInfo;
		}
	}
	public String getActiveTitle() {
		return activeTitle;
	}
	public void setActiveTitle(String activeTitle) {
		this.activeTitle = activeTitle;
	}
	public String getActiveTime() {
		return activeTime;
	}
	public void setActiveTime(String activeTime) {
		this.activeTime = activeTime;
	}
	public String getActiveLogo() {
		return activeLogo;
	}
	public void setActiveLogo(String activeLogo) {
		this.activeLogo = activeLogo;
	}
	public String getIntro() {
		return intro;
	}
	public String getActiveType() {
		return activeType;
	}
	public void setActiveType(String activeType) {
		this.activeType = activeType;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getActiveUrl() {
		return activeUrl;
	}
	public void setActiveUrl(String activeUrl) {
		this.activeUrl = activeUrl;
	}
}
