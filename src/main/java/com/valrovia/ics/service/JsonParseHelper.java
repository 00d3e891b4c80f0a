/*
 * Turns a server JSON reply into a ResultCode. The five-argument parseResult reads the code field
 * and, for each key that is not null, a flush flag, data count, time stamp or page number. Every
 * other overload forwards to it, passing null for the keys it leaves out.
 */
package com.valrovia.ics.service;

import com.valrovia.ics.entities.ResultCode;

import org.json.JSONObject;

/**
 * 解析服务器返回结果的基类：读取 code 以及分页、时间戳等字段。
 */
public class JsonParseHelper {

	public ResultCode parseResult(String countKey, String pageKey, String json) {
		return parseResult(null, countKey, null, pageKey, json);
	}

	public ResultCode parseResult(String countKey, String timeStampKey,
			String pageKey, String json) {
		return parseResult(null, countKey, timeStampKey, pageKey, json);
	}

	public ResultCode parseResult(String flushKey, String countKey,
			String timeStampKey, String pageKey, String json) {
		ResultCode result = new ResultCode();
		try {
			JSONObject object = new JSONObject(json);
			result.setCode(object.optString("code"));
			if (flushKey != null) {
				result.setFlush(object.optBoolean(flushKey));
			}
			if (countKey != null) {
				// optLong gives 0 for a missing key, so {"code":"1"} with countKey "count" sets
				// dataCount to 0.
				result.setDataCount(object.optLong(countKey));
			}
			if (timeStampKey != null) {
				result.setTimeStamp(object.optLong(timeStampKey));
			}
			if (pageKey != null) {
				result.setPageNo(object.optLong(pageKey));
			}
		} catch (Exception e) {
			// A reply that is not valid JSON ends here with code "".
			result.setCode("");
		}
		return result;
	}

	public ResultCode parseResultByTimeStamp(String timeStampKey, String json) {
		return parseResult(null, null, timeStampKey, null, json);
	}

	public ResultCode parseResultByPageNo(String pageKey, String json) {
		return parseResult(null, null, null, pageKey, json);
	}
}
