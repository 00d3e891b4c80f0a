/*
 * Parses a paged notice listing response; no storage is involved. toList turns each entry of
 * "result.noticeArray" into an object with trimmed title, introduction, time and mid. parseResult
 * passes the raw text to the inherited three-argument parser with the keys "pageNumber" and
 * "allCount".
 */
package com.valrovia.ics.entities;

import com.valrovia.ics.service.JsonParseHelper;
import com.valrovia.ics.service.impl.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeList extends JsonParseHelper implements JsonParse {

	private String title;
	private String introduce;
	private String time;
	/**
	 * toList never fills this or allCount; they change only through their setters.
	 */
	private String pageNumber;
	private String allCount;
	private String mid;
	
	@Override
	public ResultCode parseResult(String jsonstr) {
		ResultCode rc = super.parseResult("pageNumber", "allCount", jsonstr);
		return rc;
	}

	
	@Override
	public String toString() {
		// The text shown for an entry is its introduction alone.
		return this.introduce.toString();
	}
	
	@Override
	public List<NoticeList> toList(String jsonstr) {
		List<NoticeList> roTolist = new ArrayList<NoticeList>();
		try {
			JSONObject jsons = new JSONObject(jsonstr);
			// A missing "result" object returns an empty list before the array is read.
			JSONObject contentJson = jsons.optJSONObject("result");
			if(contentJson==null || contentJson.equals("")
					|| contentJson.equals("null")){
				return roTolist;
			}
			JSONArray jsonssArray = contentJson.optJSONArray("noticeArray");
			if(jsonssArray!=null){
			    for(int i=0;i<jsonssArray.length();i++){
			    	JSONObject mark = jsonssArray.optJSONObject(i);
					NoticeList ro = new NoticeList();
					// All four values are trimmed; optString gives "" for a missing key.
					ro.setTitle(mark.optString("title").trim());
					ro.setIntroduce(mark.optString("introduce").trim());
					ro.setTime(mark.optString("time").trim());
					ro.setMid(mark.optString("mid").trim());
					roTolist.add(ro);
			    }
			    return roTolist;
			}
		} catch (JSONException e) {
		}
		// JSON errors are swallowed without output, and entries read before the error are kept in
		// the returned list.
		return roTolist;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(String pageNumber) {
		this.pageNumber = pageNumber;
	}

	public String getAllCount() {
		return allCount;
	}

	public void setAllCount(String allCount) {
		this.allCount = allCount;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	
}
