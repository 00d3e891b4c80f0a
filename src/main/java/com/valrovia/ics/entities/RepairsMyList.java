/*
 * Represents one repair record and parses a page of them from JSON. toList looks inside the
 * "result" object for "myArray" and builds one RepairsMyList per entry with six trimmed strings.
 * parseResult passes "dataCount" and "pageNo" to the inherited helper for the paging status.
 */
package com.valrovia.ics.entities;

import com.valrovia.ics.service.JsonParseHelper;
import com.valrovia.ics.service.impl.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairsMyList extends JsonParseHelper implements JsonParse {

	private String repairType;
	private String currentStatus;
	private String time;
    private String recordId;
    private String photoUrl;
    private String description;


	
    @Override
    public ResultCode parseResult(String json){
        return super.parseResult("dataCount","pageNo",json);

    }
	@Override
	public List<RepairsMyList>  toList(String json) {
		 List<RepairsMyList> roTolist=new ArrayList<RepairsMyList>();
		 JSONObject mark;
		 
		try {		
			JSONObject contentJson=new JSONObject(json).optJSONObject("result");
			if(null==contentJson||contentJson.equals("")||contentJson.equals("null")){
				return roTolist;
			}							
			JSONArray jsonssArray=contentJson.optJSONArray("myArray");;	
			if(null==jsonssArray){
				return roTolist;
			}
			for (int i = 0; i < jsonssArray.length(); i++) {
				mark = jsonssArray.optJSONObject(i);
				RepairsMyList ro=new RepairsMyList();
				ro.setRepairType(mark.optString("repairType").trim());
				ro.setCurrentStatus(mark.optString("currentStatus").trim());
				// The time is stored as text, trimmed but not parsed into a date.
				ro.setTime(mark.optString("time").trim());
				ro.setRecordId(mark.optString("recordId").trim());
				ro.setPhotoUrl(mark.optString("photoUrl").trim());
				ro.setDescription(mark.optString("description").trim());
				roTolist.add(ro);		
			}
			return roTolist;
		} catch (JSONException e) {
			
		}
		return roTolist;	}

	public String getRepairType() {
		return repairType;
	}

	public void setRepairType(String repairType) {
		this.repairType = repairType;
	}

	public String getCurrentStatus() {
		return currentStatus;
	}

	public void setCurrentStatus(String currentStatus) {
		this.currentStatus = currentStatus;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}




	
}
