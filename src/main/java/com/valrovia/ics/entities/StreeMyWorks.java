/*
 * Parses a list of photo records from JSON into StreeMyWorks objects. toList reads the top-level
 * handPhotos array and copies each record's string fields as they are, trimming only the URL. It
 * converts the status text to a long when one is present. parseResult passes the count and page
 * key names on to the shared helper.
 */
package com.valrovia.ics.entities;

import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.JsonParseHelper;
import com.valrovia.ics.service.impl.JsonParse;
import com.valrovia.ics.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 随拍作品列表数据
 */
public class StreeMyWorks extends JsonParseHelper implements JsonParse {

	/**
     * 日志记录器
     */
    private static final LogProxy log_stree = LogManager.getLog("Streetmate");
    
	private String handPhotosId;
	private String handPhotosUrl;
	private String handPhotosTime;
	private String handPhotosPosition;
	private String handPhotosPraise;
	private String handPhotosbrowse;
	/**
	 * Stays 0 when a record has no status value, or when the helper reports the status string as
	 * null or empty.
	 */
	private long status;

	
	

	/**
	 * Arguments are positional: pp becomes the praise value and des the position, so the parameter
	 * order differs from the field order.
	 */
	public StreeMyWorks(String pid, String purl, String pp, String des,
			String time, String bro) {
		this.handPhotosId = pid;
		this.handPhotosUrl = purl;
		this.handPhotosPraise = pp;
		this.handPhotosPosition = des;
		this.handPhotosTime = time;
		this.handPhotosbrowse = bro;
	}
	public StreeMyWorks() {
	}
	
	public long getStatus() {
		return status;
	}

	public void setStatus(long status) {
		this.status = status;
	}

	@Override
	public ResultCode parseResult(String json) {
		return super.parseResult("dataCount", "pageNo", json);
	}

	@Override
	public List<StreeMyWorks> toList(String json) {

		// Returned even when the JSON text cannot be parsed, in which case it is empty.
		List<StreeMyWorks> smwList = new ArrayList<StreeMyWorks>();
		try {
			JSONObject contentJson = new JSONObject(json);
			JSONArray jsonArray = contentJson.optJSONArray("handPhotos");
			// The null check in the loop condition makes a missing or non-array handPhotos key
			// produce an empty list.
			for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
				JSONObject mark = jsonArray.optJSONObject(i);
				StreeMyWorks infoItem = new StreeMyWorks();
				infoItem.setHandPhotosId(mark.optString("handPhotosId"));
				infoItem.setHandPhotosUrl(mark.optString("handPhotosUrl").trim());
				infoItem.setHandPhotosPraise(mark.optString("handPhotosPraise"));
				infoItem.setHandPhotosPosition(mark.optString("handPhotosPosition"));
				infoItem.setHandPhotosTime(mark.optString("handPhotosTime"));
				infoItem.setHandPhotosbrowse(mark.optString("handPhotosbrowse"));
				String str = mark.optString("status");
				if (!StringHelper.isNullOrEmpty(str)) {
				    log_stree.debug("str status = " + str);
				    // "3" becomes 3L, while a non-numeric status such as "abc" throws
				    // NumberFormatException, which the JSONException handler below does not catch,
				    // so it reaches the caller.
				    long staus = Long.valueOf(str);
				    infoItem.setStatus(staus);
				}
				smwList.add(infoItem);
			}

			return smwList;
		} catch (JSONException ex) {
			// The error message goes to standard output, not to the log_stree logger.
			System.out.println(ex.getMessage());
		}
		return smwList;
	}

	public String getHandPhotosPraise() {
		return handPhotosPraise;
	}

	public void setHandPhotosPraise(String handPhotosPraise) {
		this.handPhotosPraise = handPhotosPraise;
	}

	public String getHandPhotosPosition() {
		return handPhotosPosition;
	}

	public void setHandPhotosPosition(String handPhotosPosition) {
		this.handPhotosPosition = handPhotosPosition;
	}

	public String getHandPhotosTime() {
		return handPhotosTime;
	}

	public void setHandPhotosTime(String handPhotosTime) {
		this.handPhotosTime = handPhotosTime;
	}

	public String getHandPhotosbrowse() {
		return handPhotosbrowse;
	}

	public void setHandPhotosbrowse(String handPhotosbrowse) {
		this.handPhotosbrowse = handPhotosbrowse;
	}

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

}
