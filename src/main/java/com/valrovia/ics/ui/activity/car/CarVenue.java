/*
 * Holds one venue's name, id and photo URL, and parses a JSON reply into a list of venues. toList
 * reads the "venueArray" array from the top-level object and builds one CarVenue per element
 * through the setters. The id and URL are trimmed, but the name is not. It returns an empty list
 * when the text is not a JSON object or the array is missing. parseResult returns null.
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

public class CarVenue extends JsonParseHelper implements JsonParse{
	private String venueName;
	private String venueId;
	private String venuePhotoUrl;
	
	@Override
	public ResultCode parseResult(String json) {
		return null;
	}

	@Override
	public List<CarVenue> toList(String json) {
		List<CarVenue> result=new ArrayList<CarVenue>();
		JSONObject resultJson;
		try {
			resultJson=new JSONObject(json);
			JSONArray array=resultJson.optJSONArray("venueArray");
			JSONObject rjson;
			if(array!=null){
				for(int i=0;i<array.length();i++){
					rjson=array.optJSONObject(i);
					CarVenue p=new CarVenue();
					// optString gives an empty string for a missing key, so a venue without
					// "venueName" gets "" rather than null.
					String brand= rjson.optString("venueName");
					p.setVenueName(brand);
					p.setVenueId(rjson.optString("venueId").trim());
					p.setVenuePhotoUrl(rjson.optString("venuePhotoUrl").trim());
					result.add(p);
				}
			}
		} catch (JSONException e) {
			
		}
		return result;	
	}

	public String getVenueName() {
		return venueName;
	}

	public void setVenueName(String venueName) {
		this.venueName = venueName;
	}

	public String getVenueId() {
		return venueId;
	}

	public void setVenueId(String venueId) {
		this.venueId = venueId;
	}

	public String getVenuePhotoUrl() {
		return venuePhotoUrl;
	}

	public void setVenuePhotoUrl(String venuePhotoUrl) {
		this.venuePhotoUrl = venuePhotoUrl;
	}
	

}
