/*
 * Turns a server reply into the list of form fields to show and submit. toParse walks
 * result.contentArray and copies each entry's four strings, trimmed, into a fresh ActiveX. The
 * instance used to call toParse only acts as a parser, and its own fields stay unset.
 */
package com.valrovia.ics.entities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请表单的一项，取自 "result.contentArray"：type（1、2 文本，3 多选，4 单选，5、6 日期时间）、
 * name（标题）、value（选项，逗号分隔）和 tag（提交时的键名）。
 */
public class ActiveX {

	private String type;
	private String name;
	private String value;
	private String tag;

	public List<ActiveX> toParse(String json) {
		List<ActiveX> list = new ArrayList<ActiveX>();
		try {
			JSONObject result = new JSONObject(json).optJSONObject("result");
			JSONArray array = result == null ? null : result.optJSONArray("contentArray");
			// A missing result object or contentArray ends the loop at once, so the list comes
			// back empty instead of throwing.
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				ActiveX x = new ActiveX();
				x.type = item.optString("type").trim();
				x.name = item.optString("name").trim();
				x.value = item.optString("value").trim();
				x.tag = item.optString("tag").trim();
				list.add(x);
			}
		} catch (JSONException e) {
			// 非 JSON 的应答当作空表单
		}
		return list;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getTag() {
		return tag;
	}
}
