/*
 * Holds one car brand's name, id, image URL and mark, and turns a JSON reply into a list of such
 * brands. toList reads the "brandArray" array from the top-level object and fills one new CarBrand
 * per element through the setters. parseResult returns null.
 */
package com.valrovia.ics.ui.activity.car;

import com.valrovia.ics.entities.ResultCode;
import com.valrovia.ics.service.JsonParseHelper;
import com.valrovia.ics.service.impl.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarBrand extends JsonParseHelper implements JsonParse{
	private String brandName;
	private String brandId;
	private String brandUrl;
	private String brandMark;

	public CarBrand(){
	}
	

	/**
	 * Leaves brandMark null; only toList sets it.
	 */
	public CarBrand(String brandName, String brandId, String brandUrl) {
		this.brandName = brandName;
		this.brandId = brandId;
		this.brandUrl = brandUrl;
	}
	
	@Override
	public ResultCode parseResult(String json) {
		return null;
	}

	@Override
	public List<CarBrand> toList(String json) {
		List<CarBrand> result=new ArrayList<CarBrand>();
		JSONObject resultJson;
		try {
			resultJson=new JSONObject(json);
			JSONArray array=resultJson.optJSONArray("brandArray");
			JSONObject rjson;
			if(array!=null){
				for(int i=0;i<array.length();i++){
					rjson=array.optJSONObject(i);
					CarBrand p=new CarBrand();
					// optString turns a missing key into an empty string. The name is kept as
					// sent, while the id, URL and mark are trimmed.
					String brand= rjson.optString("brandName");
					p.setBrandName(brand);
					p.setBrandId(rjson.optString("brandId").trim());
					p.setBrandUrl(rjson.optString("brandUrl").trim());
					p.setBrandMark(rjson.optString("brandMark").trim());
					result.add(p);
				}
			}
		} catch (JSONException e) {
			
		}
		return result;	
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrandUrl() {
		return brandUrl;
	}

	public void setBrandUrl(String brandUrl) {
		this.brandUrl = brandUrl;
	}

	public String getBrandMark() {
		return brandMark;
	}

	public void setBrandMark(String brandMark) {
		this.brandMark = brandMark;
	}

}
