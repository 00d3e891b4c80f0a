/*
 * Represents one house and parses the list of them from JSON. toList looks inside the "result"
 * object for "houseArray" and builds one RoomInfo per entry with trimmed houseId and houseName.
 * parseResult passes "dataCount" and "pageNo" to the inherited helper.
 */
package com.valrovia.ics.entities;

import com.valrovia.ics.service.JsonParseHelper;
import com.valrovia.ics.service.impl.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomInfo extends JsonParseHelper implements JsonParse {

	private String houseId;
	private String houseName;

	
    @Override
    public ResultCode parseResult(String json){
        return super.parseResult("dataCount","pageNo",json);

    }
	@Override
	public List<RoomInfo>  toList(String json) {
		 List<RoomInfo> roTolist=new ArrayList<RoomInfo>();
		 JSONObject mark;
		 
		try {		
			JSONObject contentJson=new JSONObject(json).optJSONObject("result");
			if(null==contentJson||contentJson.equals("")||contentJson.equals("null")){
				return roTolist;
			}							
			JSONArray jsonssArray=contentJson.optJSONArray("houseArray");;	
			if(null==jsonssArray){
				return roTolist;
			}
			for (int i = 0; i < jsonssArray.length(); i++) {
				mark = jsonssArray.optJSONObject(i);
				RoomInfo ro=new RoomInfo();
				ro.setHouseId(mark.optString("houseId").trim());
				ro.setHouseName(mark.optString("houseName").trim());
				roTolist.add(ro);		
			}
			return roTolist;
		} catch (JSONException e) {
			
		}
		return roTolist;	}

	public String getHouseId() {
		return houseId;
	}

	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}

	public String getHouseName() {
		return houseName;
	}

	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}



	
}
