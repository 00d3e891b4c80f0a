/*
 * Holds one bookable service entry (id, name, standard, mark, details URL and phone) and also acts
 * as the parser that turns a server reply into a list of such entries. A caller keeps one instance
 * just to call toList, which builds a fresh instance for each element of result.serviceArray and
 * fills it through the setters; parseResult hands paging key names to the inherited helper.
 */
package com.valrovia.ics.ui.activity.addactivity;

import com.valrovia.ics.entities.ResultCode;
import com.valrovia.ics.service.JsonParseHelper;
import com.valrovia.ics.service.impl.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreeMoney extends JsonParseHelper implements JsonParse {
	private String serviceId;
	private String servicename;
	private String serviceStandard;
	private String serviceMark;
	private String serviceDetailsUrl;
	private String servicePhone;

	@Override
	public ResultCode parseResult(String json) {
		// Delegates to the inherited helper, passing the key names "dataCount" and "pageNo" along
		// with the raw reply.
		return super.parseResult("dataCount", "pageNo", json);
	}

	/**
	 *
	 * [解析 result.serviceArray 对应的服务列表]
	 *
	 * @param json
	 * @return
	 */
	@Override
	public List<ThreeMoney> toList(String json) {
		// Every exit path returns this list, so callers get an empty list, not null, when the
		// reply lacks "result" or "serviceArray" or is not JSON.
		List<ThreeMoney> roTolist = new ArrayList<>();
		try {
			JSONObject jo = new JSONObject(json);
			JSONObject contentJson = jo.optJSONObject("result");
			if (contentJson == null || contentJson.equals("") || contentJson.equals("null")) {
				return roTolist;
			}
			JSONArray jsonssArray = contentJson.optJSONArray("serviceArray");
			if (jsonssArray != null) {
				for (int i = 0; i < jsonssArray.length(); i++) {
					JSONObject mark = jsonssArray.optJSONObject(i);
					ThreeMoney ro = new ThreeMoney();
					// optString yields an empty string for a missing key, so absent fields become
					// "" after trim, never null; e.g. {"serviceId":" 12 "} with no servicePhone
					// gives id "12" and phone "".
					ro.setServiceId(mark.optString("serviceId").trim());
					ro.setServicename(mark.optString("servicename").trim());
					ro.setServiceStandard(mark.optString("serviceStandard").trim());
					ro.setServiceMark(mark.optString("serviceMark").trim());
					ro.setServiceDetailsUrl(mark.optString("serviceDetailsUrl").trim());
					ro.setServicePhone(mark.optString("servicePhone").trim());
					roTolist.add(ro);

				}
				return roTolist;
			} else {
				return roTolist;
			}
		} catch (JSONException e) {
			// Only the initial JSONObject construction can throw here, since the opt calls do not,
			// so this returns the still-empty list when the text is not a JSON object.
			return roTolist;
		}
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getServicename() {
		return servicename;
	}

	public void setServicename(String servicename) {
		this.servicename = servicename;
	}

	public String getServiceStandard() {
		return serviceStandard;
	}

	public void setServiceStandard(String serviceStandard) {
		this.serviceStandard = serviceStandard;
	}

	public String getServiceMark() {
		return serviceMark;
	}

	public void setServiceMark(String serviceMark) {
		this.serviceMark = serviceMark;
	}

	public String getServiceDetailsUrl() {
		return serviceDetailsUrl;
	}

	public void setServiceDetailsUrl(String serviceDetailsUrl) {
		this.serviceDetailsUrl = serviceDetailsUrl;
	}

	public String getServicePhone() {
		return servicePhone;
	}

	public void setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
	}

}
