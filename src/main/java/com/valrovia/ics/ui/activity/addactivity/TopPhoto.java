/*
 * Parses the top banner entries of a JSON reply into TopPhoto objects. toList reads the array
 * "topArray" inside the "result" object. parseResult hands paging keys to the inherited parser.
 */
package com.valrovia.ics.ui.activity.addactivity;

import com.valrovia.ics.entities.ResultCode;
import com.valrovia.ics.service.JsonParseHelper;
import com.valrovia.ics.service.impl.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopPhoto extends JsonParseHelper implements JsonParse{

	private String  activityLog;//活动图片
	private String  activeType;//活动类型
	private String  url;//链接
	private String  activityId;//活动ID
	private String  title;//标题

	public List<TopPhoto> toList(String json) {
		List<TopPhoto> roTolist = new ArrayList<TopPhoto>();
		try {
			// A reply that is not valid JSON, or that lacks "result" or "topArray", yields an
			// empty list rather than an exception.
			JSONObject contentJson = new JSONObject(json).optJSONObject("result");
			if(contentJson!=null&&!contentJson.equals("")&&!contentJson.equals("null")){
			JSONArray jsonssArray = contentJson.optJSONArray("topArray");
			
			if (jsonssArray != null) {
				for (int i = 0; i < jsonssArray.length(); i++) {
					JSONObject mark = jsonssArray.optJSONObject(i);
					TopPhoto ro = new TopPhoto();
					ro.setActivityId(mark.optString("activityId").trim());
					// The image comes from "photoUrl" and the link from "linkUr". Any missing key
					// gives an empty string from optString, which is then trimmed.
					ro.setActivityLog(mark.optString("photoUrl").trim());
					ro.setTitle(mark.optString("title").trim());
					ro.setUrl(mark.optString("linkUr").trim());
					ro.setActiveType(mark.optString("activeType").trim());
					
					roTolist.add(ro);
				}
			}
			}
		} catch (JSONException e) {
	}
		return roTolist;
		
	}
	public String getActivityLog() {
		return activityLog;
	}
	public void setActivityLog(String activityLog) {
		this.activityLog = activityLog;
	}

	public String getActiveType() {
		return activeType;
	}

	public void setActiveType(String activeType) {
		this.activeType = activeType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public ResultCode parseResult(String json) {
		// Delegates to the inherited parser, passing "dataCount" and "pageNo" as the key names.
		return super.parseResult("dataCount", "pageNo", json);
	}	
}
