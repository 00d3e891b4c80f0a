/*
 * Holds one photo entry parsed from a JSON response: an id, URL, position and praise value as
 * strings plus a pixel width and height. toList turns the handPhotos array into a list of these
 * objects, while parseResult and parseNopageNo hand the same response to the inherited
 * JsonParseHelper parser with different key names.
 */
package com.valrovia.ics.entities;

import com.valrovia.ics.service.JsonParseHelper;
import com.valrovia.ics.service.impl.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HandlePhotoInfo extends JsonParseHelper implements JsonParse{
	private String handPhotosId;
	private String handPhotosUrl;
	private String handPhotosPosition;
	private String handPhotosPraise;
	private int handPhotoWidth;
	private int handPhotoHeight;
	
	public String getHandPhotosId() {
		return handPhotosId;
	}
	public void setHandPhotosId(String handPhotosId) {
		this.handPhotosId = handPhotosId;
	}
	
	public String getHandPhotosUrl() {
		return handPhotosUrl;
	}
	public void setHandPhotosUrl(String handPhotosUrl) {
		this.handPhotosUrl = handPhotosUrl;
	}
	public String getHandPhotosPosition() {
		return handPhotosPosition;
	}
	public void setHandPhotosPosition(String handPhotosPosition) {
		this.handPhotosPosition = handPhotosPosition;
	}
	public String getHandPhotosPraise() {
		return handPhotosPraise;
	}
	public void setHandPhotosPraise(String handPhotosPraise) {
		this.handPhotosPraise = handPhotosPraise;
	}
	public int getHandPhotoWidth() {
		return handPhotoWidth;
	}
	public void setHandPhotoWidth(int handPhotoWidth) {
		this.handPhotoWidth = handPhotoWidth;
	}
	public int getHandPhotoHeight() {
		return handPhotoHeight;
	}
	public void setHandPhotoHeight(int handPhotoHeight) {
		this.handPhotoHeight = handPhotoHeight;
	}
	
	@Override
	public List<HandlePhotoInfo> toList(String json) {
		List<HandlePhotoInfo> handlePhotoInfos = new ArrayList<HandlePhotoInfo>();
		try {
			JSONObject myJsonObject=new JSONObject(json);
			// getJSONArray throws when handPhotos is missing or not an array; the catch then
			// returns the still-empty list.
			JSONArray jsonArray=myJsonObject.getJSONArray("handPhotos");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject=jsonArray.optJSONObject(i);
				HandlePhotoInfo handlePhotoInfo = new HandlePhotoInfo();
				handlePhotoInfo.setHandPhotosId(jsonObject.optString("handPhotosId"));
				handlePhotoInfo.setHandPhotosPosition(jsonObject.optString("handPhotosPosition"));
				handlePhotoInfo.setHandPhotosUrl(jsonObject.optString("handPhotosUrl"));
				handlePhotoInfo.setHandPhotosPraise(jsonObject.optString("handPhotosPraise"));
				// The JSON keys are width and height, not the field names; optInt yields 0 when a
				// key is missing or not numeric.
				handlePhotoInfo.setHandPhotoWidth(jsonObject.optInt("width"));
				handlePhotoInfo.setHandPhotoHeight(jsonObject.optInt("height"));
				handlePhotoInfos.add(handlePhotoInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return handlePhotoInfos;
		}
		return handlePhotoInfos;
	}
	@Override
	public ResultCode parseResult(String json) {
		// Passes null in place of a count key, so only pageNo is named for the inherited parser.
		return super.parseResult(null, "pageNo", json);
	}
	public ResultCode parseNopageNo(String json){
		// Uses the five-argument inherited overload with isFlush, dataCount and timeStamp and a
		// null final key, for responses that carry no pageNo.
		return super.parseResult("isFlush", "dataCount","timeStamp", null,json);
	}
}
