/*
 * Parses a version-check reply in place. parseResult returns the status field as the result code
 * and fills this object's fields from result, so the getters only mean something after that call.
 * It reads status, whereas JsonParseHelper reads code.
 */
package com.valrovia.ics.entities;

import org.json.JSONObject;

/**
 * 版本检测（checkVersion）的结果：status 作为结果码，result 里是服务器上最新版本的信息。
 */
public class VersonInfo {

	private String appVersionId;
	private String isCompel;
	private String appName;
	private String appUrl;
	private String appSize;
	private String appVersion;
	private String appDescription;

	/**
	 * 读出 status 作为结果码，并从 result 填好各字段；不是 JSON 时结果码为 ""。
	 */
	public ResultCode parseResult(String json) {
		ResultCode code = new ResultCode();
		try {
			JSONObject object = new JSONObject(json);
			code.setCode(object.optString("status"));
			JSONObject result = object.optJSONObject("result");
			// Without a result object the fields keep their previous values, which are null on a
			// fresh instance. Keys missing from result become empty strings.
			if (result != null) {
				appVersionId = result.optString("appVersionId");
				isCompel = result.optString("isCompel");
				appName = result.optString("appName");
				appUrl = result.optString("appUrl");
				appSize = result.optString("appSize");
				appVersion = result.optString("appVersion");
				appDescription = result.optString("appDescription");
			}
		} catch (Exception e) {
			code.setCode("");
		}
		return code;
	}

	public String getAppVersionId() {
		return appVersionId;
	}

	public String getIsCompel() {
		return isCompel;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public String getAppSize() {
		return appSize;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getAppDescription() {
		return appDescription;
	}
}
