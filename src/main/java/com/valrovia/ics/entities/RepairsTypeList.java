/*
 * Represents one repair category and parses the list of them from JSON. toList looks inside the
 * "result" object for "typeArray" and builds one RepairsTypeList per entry with trimmed typeName
 * and typeId. parseResult passes "dataCount" and "pageNo" to the inherited helper.
 */
package com.valrovia.ics.entities;

import com.valrovia.ics.service.JsonParseHelper;
import com.valrovia.ics.service.impl.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairsTypeList extends JsonParseHelper implements JsonParse {

	private String typeName;
	private String typeId;


	
    @Override
    public ResultCode parseResult(String json){
        return super.parseResult("dataCount","pageNo",json);

    }
	@Override
	public List<RepairsTypeList>  toList(String json) {
		 List<RepairsTypeList> roTolist=new ArrayList<RepairsTypeList>();
		 JSONObject mark;
		 
		try {		
			JSONObject contentJson=new JSONObject(json).optJSONObject("result");
			if(null==contentJson||contentJson.equals("")||contentJson.equals("null")){
				return roTolist;
			}							
			JSONArray jsonssArray=contentJson.optJSONArray("typeArray");;	
			if(null==jsonssArray){
				return roTolist;
			}
			for (int i = 0; i < jsonssArray.length(); i++) {
				mark = jsonssArray.optJSONObject(i);
				RepairsTypeList ro=new RepairsTypeList();
				ro.setTypeName(mark.optString("typeName").trim());
				ro.setTypeId(mark.optString("typeId").trim());
				roTolist.add(ro);		
			}
			return roTolist;
		} catch (JSONException e) {
			
		}
		return roTolist;	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}


	
}
