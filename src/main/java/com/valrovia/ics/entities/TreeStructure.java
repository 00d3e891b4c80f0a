/*
 * Parses area records from a JSON response into a flat list of TreeStructure id and name pairs,
 * reading result.areaArray only when the response status is "100".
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
 * 树结构数据
 */
public class TreeStructure extends JsonParseHelper implements JsonParse {

	private String id;

	private String name;
	
	private String code;//用于解析返回码
	

	@Override
	public ResultCode parseResult(String json) {
		return super.parseResult("dataCount", "pageNo", json);
	}

	@Override
	public List<TreeStructure> toList(String json) {
		// A scratch object whose code field holds the status for the check below; it is not added
		// to the returned list.
		TreeStructure result = new TreeStructure();
		List<TreeStructure> roTolist = new ArrayList<TreeStructure>();
		try {
			JSONObject contentJson = new JSONObject(json);
			result.code = contentJson.optString("status");
			// Any other status, or a missing one (optString gives an empty string), skips parsing
			// and returns an empty list.
			if(result.code.equals("100")){
				JSONObject resultJson = contentJson.optJSONObject("result");
				if (null == resultJson || resultJson.equals("")
						|| resultJson.equals("null")) {
					return roTolist;
				}
				JSONArray jsonssArray = resultJson.optJSONArray("areaArray");
				if (null == jsonssArray) {
					return roTolist;
				}

				for (int i = 0; i < jsonssArray.length(); i++) {
					JSONObject mark = jsonssArray.optJSONObject(i);
					TreeStructure ro = new TreeStructure();
					// Ids and names are trimmed, and entries built here leave code null.
					ro.setId(mark.optString("id").trim());
					ro.setName(mark.optString("name").trim());
					roTolist.add(ro);
				}
				return roTolist;
	
			}
			
		} 		
		catch (JSONException ex) {
		}
		return roTolist;

	}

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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	
	
}
