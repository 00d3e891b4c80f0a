/*
 * Describes one recommended app and parses app lists from JSON. toList maps the appInfo array into
 * objects, and parseResult, unlike the other entities, reads only the code field itself instead of
 * calling the inherited parser.
 */
package com.valrovia.ics.entities;

import com.valrovia.ics.service.JsonParseHelper;
import com.valrovia.ics.service.impl.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotAppInfo extends JsonParseHelper implements JsonParse{
	//应用名称
	private String appName;
	//应用简介
	private String appIntro;
	//应用图标地址
	private String appIconUrl;
	//应用下载地址
	private String appDownUrl;
	
	private String appPackageName;
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAppIntro() {
		return appIntro;
	}
	public void setAppIntro(String appIntro) {
		this.appIntro = appIntro;
	}
	public String getAppIconUrl() {
		return appIconUrl;
	}
	public void setAppIconUrl(String appIconUrl) {
		this.appIconUrl = appIconUrl;
	}
	public String getAppDownUrl() {
		return appDownUrl;
	}
	public void setAppDownUrl(String appDownUrl) {
		this.appDownUrl = appDownUrl;
	}
	
	public String getAppPackageName() {
		return appPackageName;
	}
	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}
	@Override
	public ResultCode parseResult(String json) {
		// On malformed JSON this ResultCode is returned with no code set.
		ResultCode resultCode = new ResultCode();
		try {
			JSONObject myJsonObject=new JSONObject(json);
			resultCode.setCode(myJsonObject.optString("code"));
		} catch (JSONException e) {
			e.printStackTrace();
			return resultCode;
		}
		return resultCode;
	}
	
	@Override
	public List<HotAppInfo> toList(String json) {
		List<HotAppInfo> appInfos = new ArrayList<HotAppInfo>();
		try {
			JSONObject myJsonObject=new JSONObject(json);
			// A missing appInfo key throws here and the catch returns an empty list.
			JSONArray jsonArray = myJsonObject.getJSONArray("appInfo");
			
			for(int i=0;i<jsonArray.length();i++){
				HotAppInfo hotAppInfo = new HotAppInfo();
				// A non-object element throws and ends parsing, returning the apps read so far.
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// The JSON keys differ from the field names: appname, appContent, appIcon,
				// appDownloadURL and package fill the name, intro, icon URL, download URL and
				// package name.
				hotAppInfo.setAppName(jsonObject.optString("appname"));
				hotAppInfo.setAppIntro(jsonObject.optString("appContent"));
				hotAppInfo.setAppIconUrl(jsonObject.optString("appIcon"));
				hotAppInfo.setAppDownUrl(jsonObject.optString("appDownloadURL"));
				hotAppInfo.setAppPackageName(jsonObject.optString("package"));
				appInfos.add(hotAppInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return appInfos;
		}
		return appInfos;
	}
}
