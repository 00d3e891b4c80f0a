/*
 * Reads an update notice from a JSON object into a code, a flush flag, a timestamp string and a
 * data count, filled by the static toUpdateParse.
 */
package com.valrovia.ics.entities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯信息更新数据
 */
public class UpdateInformationInfo {
	private String code;
	private boolean informationIsflush;
	private String informationTimeStamp;
	private long informationDataCount;

	public static UpdateInformationInfo toUpdateParse(java.lang.String jsonStr) {

		UpdateInformationInfo result = new UpdateInformationInfo();

		try {

			JSONObject jsonObject = new JSONObject(jsonStr);
			result.code = jsonObject.optString("code");
			// The other three fields are read only when code equals this exact string; otherwise
			// they keep their defaults of false, null and 0.
			if(result.code.equals("0x1001")){
				// optBoolean and optLong fall back to false and 0 when a key is missing or its
				// value cannot be converted.
				result.informationIsflush = jsonObject.optBoolean("informationIsflush");
				result.informationTimeStamp = jsonObject.optString("informationTimeStamp");
				result.informationDataCount = jsonObject.optLong("informationDataCount");
			}
		
			return result;
		} catch (JSONException ex) {
			// Text that is not valid JSON returns an object whose code is still null.
			return result;
		}

	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isInformationIsflush() {
		return informationIsflush;
	}

	public void setInformationIsflush(boolean informationIsflush) {
		this.informationIsflush = informationIsflush;
	}

	public String getInformationTimeStamp() {
		return informationTimeStamp;
	}

	public void setInformationTimeStamp(String informationTimeStamp) {
		this.informationTimeStamp = informationTimeStamp;
	}

	public long getInformationDataCount() {
		return informationDataCount;
	}

	public void setInformationDataCount(long informationDataCount) {
		this.informationDataCount = informationDataCount;
	}

	
}
