/*
 * Represents one cost item and parses a list of them from JSON. toList looks inside the "result"
 * object for "costArray" and builds one QueryList per entry in array order. parseResult passes
 * "dataCount" and "pageNo" to the inherited helper, which builds the paging status.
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
 * 查询实体
 * 
 */
public class QueryList extends JsonParseHelper implements JsonParse {

	/**
	 * costId, costName, isInput and feeType are the fields toList fills.
	 */
	private String costId;
	private String costName;
	private String feeType;
	
	/**
	 * Kept as the raw trimmed text from the response, not as a boolean, so comparisons have to
	 * match the exact string the server sends.
	 */
	private String isInput;

	
    @Override
    public ResultCode parseResult(String json){
        return super.parseResult("dataCount","pageNo",json);

    }
	@Override
	public List<QueryList>  toList(String json) {
		 List<QueryList> roTolist=new ArrayList<QueryList>();
		 JSONObject mark;
		 
		try {		
			JSONObject contentJson=new JSONObject(json).optJSONObject("result");
			if(null==contentJson||contentJson.equals("")||contentJson.equals("null")){
				return roTolist;
			}							
			JSONArray jsonssArray=contentJson.optJSONArray("costArray");;	
			if(null==jsonssArray){
				return roTolist;
			}
			for (int i = 0; i < jsonssArray.length(); i++) {
				mark = jsonssArray.optJSONObject(i);
				QueryList ro=new QueryList();
				ro.setCostId(mark.optString("costId").trim());
				ro.setCostName(mark.optString("costName").trim());
				ro.setIsInput(mark.optString("isInput").trim());
				ro.setFeeType(mark.optString("feeType").trim());
				roTolist.add(ro);		
			}
			return roTolist;
		} catch (JSONException e) {
			
		}
		return roTolist;	}

	public String getCostName() {
		return costName;
	}

	public void setCostName(String costName) {
		this.costName = costName;
	}

	public String getCostId() {
		return costId;
	}

	public void setCostId(String costId) {
		this.costId = costId;
	}

	public String getIsInput() {
		return isInput;
	}

	public void setIsInput(String isInput) {
		this.isInput = isInput;
	}

	public String getFeeType() {
		return feeType;
	}

	public void setFeeType(String feeType) {
		this.feeType = feeType;
	}



	
}
