/*
 * Represents one of the user's own service bookings, carrying status and apply time alongside
 * service id, name, standard and mark, and doubles as the parser that reads a reply's
 * result.myserviceArray into a list of these records. One instance is kept just to call toList,
 * which creates a new record for each array element and fills it through the setters.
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

public class ThreeMyYuYue extends JsonParseHelper implements JsonParse {
	private String serviceId;
	private String servicename;
	private String serviceStandard;
	private String serviceMark;
	private String serviceStatus;
	private String applyTime;

	@Override
	public ResultCode parseResult(String json) {
		// Passes the key names "dataCount" and "pageNo" with the raw reply to the inherited
		// helper.
		return super.parseResult("dataCount", "pageNo", json);
	}

	/**
	 *
	 * [解析 result.myserviceArray 对应的我的预约列表]
	 *
	 * @param json
	 * @return
	 */
	@Override
	public List<ThreeMyYuYue> toList(String json) {
		// Returned on every path, so a reply without "result" or "myserviceArray", or one that is
		// not JSON, yields an empty list rather than null.
		List<ThreeMyYuYue> roTolist = new ArrayList<>();
		try {
			JSONObject jo = new JSONObject(json);
			JSONObject contentJson = jo.optJSONObject("result");
			if (contentJson == null || contentJson.equals("") || contentJson.equals("null")) {
				return roTolist;
			}
			JSONArray jsonssArray = contentJson.optJSONArray("myserviceArray");
			if (jsonssArray != null) {
				for (int i = 0; i < jsonssArray.length(); i++) {
					JSONObject mark = jsonssArray.optJSONObject(i);
					ThreeMyYuYue ro = new ThreeMyYuYue();
					// Missing keys become "" through optString, and present values lose
					// surrounding spaces; e.g. " done " is stored as "done".
					ro.setServiceId(mark.optString("serviceId").trim());
					ro.setServicename(mark.optString("servicename").trim());
					ro.setServiceStandard(mark.optString("serviceStandard").trim());
					ro.setServiceMark(mark.optString("serviceMark").trim());
					ro.setServiceStatus(mark.optString("serviceStatus").trim());
					ro.setApplyTime(mark.optString("applyTime").trim());
					roTolist.add(ro);

				}
				return roTolist;
			} else {
				return roTolist;
			}
		} catch (JSONException e) {
			// Only the JSONObject constructor can throw, before any record is added, so this list
			// is always empty here.
			return roTolist;
		}
	}
	
	
	

	public String getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}

	public String getServiceStatus() {
		return serviceStatus;
	}

	public void setServiceStatus(String serviceStatus) {
		this.serviceStatus = serviceStatus;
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

}
