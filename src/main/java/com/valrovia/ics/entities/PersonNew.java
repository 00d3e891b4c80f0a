/*
 * Represents one staff member and parses a page of them from a JSON response. toList reads the
 * "manageArray" array inside the "result" object and makes one PersonNew per entry. parseResult
 * hands the key names "pageNumber" and "allCount" to the inherited helper to build the paging
 * status. Each list entry is a fresh instance, and toList never sets the pageNumber or allCount
 * fields of those items.
 */
package com.valrovia.ics.entities;

import com.valrovia.ics.service.JsonParseHelper;
import com.valrovia.ics.service.impl.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonNew extends JsonParseHelper implements JsonParse {

	private String id;
	private String name;
	private String jobTitle;
	private String function;
    private String telephone;
    private String headUrl;
    private String pageNumber;
    private String allCount;


    /**
     * Passes the key names "pageNumber" and "allCount", where several other entities pass
     * "dataCount" and "pageNo".
     */
    @Override
    public ResultCode parseResult(String json){
        return super.parseResult("pageNumber","allCount",json);

    }
	@Override
	public List<PersonNew>  toList(String json) {
		 List<PersonNew> roTolist=new ArrayList<PersonNew>();
		 JSONObject mark;
		 
		try {		
			JSONObject contentJson=new JSONObject(json).optJSONObject("result");
			if(null==contentJson||contentJson.equals("")||contentJson.equals("null")){
				return roTolist;
			}							
			JSONArray jsonssArray=contentJson.optJSONArray("manageArray");;	
			if(null==jsonssArray){
				return roTolist;
			}
			for (int i = 0; i < jsonssArray.length(); i++) {
				mark = jsonssArray.optJSONObject(i);
				PersonNew ro=new PersonNew();
				// The id field is filled from the "empId" key, not from "id".
				ro.setId(mark.optString("empId").trim());
				ro.setName(mark.optString("name").trim());
				ro.setJobTitle(mark.optString("jobTitle").trim());
				ro.setFunction(mark.optString("function").trim());
				ro.setTelephone(mark.optString("telephone").trim());
				ro.setHeadUrl(mark.optString("headUrl").trim());
				roTolist.add(ro);		
			}
			return roTolist;
		} catch (JSONException e) {
			
		}
		return roTolist;	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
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




	
}
