/*
 * Represents one line of month, count, total and unit price, and parses a list of them from JSON.
 * toList looks inside the "result" object for "contentArray" and builds one QueryDetails per entry
 * with the four values as trimmed strings. No value is converted to a number, so any arithmetic is
 * left to the caller. parseResult passes "dataCount" and "pageNo" to the inherited helper.
 */
package com.valrovia.ics.entities;

import com.valrovia.ics.service.JsonParseHelper;
import com.valrovia.ics.service.impl.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryDetails extends JsonParseHelper implements JsonParse {

	private String month;
	private String count;
	private String total;
	private String unitPrice;

	
    @Override
    public ResultCode parseResult(String json){
        return super.parseResult("dataCount","pageNo",json);

    }
	@Override
	public List<QueryDetails>  toList(String json) {
		 List<QueryDetails> roTolist=new ArrayList<QueryDetails>();
		 JSONObject mark;
		 
		try {		
			JSONObject contentJson=new JSONObject(json).optJSONObject("result");
			if(null==contentJson||contentJson.equals("")||contentJson.equals("null")){
				return roTolist;
			}							
			JSONArray jsonssArray=contentJson.optJSONArray("contentArray");;	
			if(null==jsonssArray){
				return roTolist;
			}
			for (int i = 0; i < jsonssArray.length(); i++) {
				mark = jsonssArray.optJSONObject(i);
				QueryDetails ro=new QueryDetails();
				ro.setMonth(mark.optString("month").trim());
				ro.setCount(mark.optString("count").trim());
				ro.setTotal(mark.optString("total").trim());
				ro.setUnitPrice(mark.optString("unitPrice").trim());
				roTolist.add(ro);		
			}
			return roTolist;
		} catch (JSONException e) {
			
		}
		return roTolist;	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}





	
}
