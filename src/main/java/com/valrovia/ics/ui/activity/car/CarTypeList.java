/*
 * Holds one car model and parses lists of them. toList reads the typeArray of a JSON object and
 * builds one instance per element, trimming every field except the name. parseResult returns null.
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

/**
 * One car model of a brand as read from the server. toList builds the model list from the
 * "typeArray" field of a JSON object.
 */
public class CarTypeList extends JsonParseHelper implements JsonParse {
	private String typeId;
	private String typeName;
	private String typeUrl;
	private String typePrice;

	@Override
	public ResultCode parseResult(String json) {
		return null;
	}

	@Override
	public List<CarTypeList> toList(String json) {
		List<CarTypeList> result = new ArrayList<CarTypeList>();
		try {
			// A missing typeArray gives an empty list. Malformed JSON throws while the object is
			// parsed, before anything is added, so the caller also gets an empty list.
			JSONArray array = new JSONObject(json).optJSONArray("typeArray");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject rjson = array.optJSONObject(i);
					CarTypeList p = new CarTypeList();
					// optString returns an empty string for a missing key, so a missing key never
					// leaves a field null.
					p.typeId = rjson.optString("typeId").trim();
					p.typeName = rjson.optString("typeName");
					p.typeUrl = rjson.optString("typeUrl").trim();
					p.typePrice = rjson.optString("typePrice").trim();
					result.add(p);
				}
			}
		} catch (JSONException e) {
		}
		return result;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getTypeUrl() {
		return typeUrl;
	}

	public String getTypePrice() {
		return typePrice;
	}
}
