/*
 * Represents one repair order and parses a list of them from JSON. toList reads "repairInfo" from
 * the top-level object and builds one RepairOrder per entry with six string fields. parseResult
 * passes "dataCount" and "pageNo" to the inherited helper. A class-wide log named by
 * RepairOrder_TABLE records JSON parse errors at debug level instead of dropping them.
 */
package com.valrovia.ics.entities;

import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.JsonParseHelper;
import com.valrovia.ics.service.impl.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维修订单实体
 * 
 */
public class RepairOrder extends JsonParseHelper implements JsonParse {
	/**
	 * 维修工单标识
	 */
	public static final String RepairOrder_TABLE= "RepairOrder";
	/**
	 * Shared by all instances and obtained once, when the class is loaded, with the table-name
	 * constant as the log name.
	 */
	private static final LogProxy log_bo = LogManager.getLog(RepairOrder_TABLE);
	/**
	 * 维修id
	 */
	private String repairId;
	/**
	 * 维修类型
	 */
    private String repairType;
    /**
     * 图片地址
     */
    private String repairPicUrl;
    /**
     * 维修内容
     */
    private String repairContent;
    /**
     * 维修时间
     */
    private String repairTime;
    /**
     * 维修状态
     */
    private String repairStatus;
    
	/**
	 * No-argument constructor that toList uses for each entry. Declaring the private constructor
	 * below removes the implicit default constructor, so this one must be written out.
	 */
	public RepairOrder() {
		super();
	}
	public String getRepairId() {
		return repairId;
	}
	public void setRepairId(String repairId) {
		this.repairId = repairId;
	}
	public String getRepairType() {
		return repairType;
	}
	public void setRepairType(String repairType) {
		this.repairType = repairType;
	}
	public String getRepairPicUrl() {
		return repairPicUrl;
	}
	public void setRepairPicUrl(String repairPicUrl) {
		this.repairPicUrl = repairPicUrl;
	}
	public String getRepairContent() {
		return repairContent;
	}
	public void setRepairContent(String repairContent) {
		this.repairContent = repairContent;
	}
	public String getRepairTime() {
		return repairTime;
	}
	public void setRepairTime(String repairTime) {
		this.repairTime = repairTime;
	}
	public String getRepairStatus() {
		return repairStatus;
	}
	public void setRepairStatus(String repairStatus) {
		this.repairStatus = repairStatus;
	}
	/**
	 * Private, so code outside this class cannot set all six fields in one call and has to use the
	 * setters.
	 */
	private RepairOrder(String repairId, String repairType, String repairPicUrl,
			String repairContent, String repairTime, String repairStatus) {
		this.repairId = repairId;
		this.repairType = repairType;
		this.repairPicUrl = repairPicUrl;
		this.repairContent = repairContent;
		this.repairTime = repairTime;
		this.repairStatus = repairStatus;
	}
	@Override
	public List<RepairOrder>  toList(String json) {
		List<RepairOrder> roTolist = new ArrayList<RepairOrder>();
		JSONObject mark;
		try {
			JSONArray jsonArray = new JSONObject(json).optJSONArray("repairInfo");
			if (jsonArray == null) {
				return roTolist;
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				mark = jsonArray.optJSONObject(i);
				RepairOrder ro = new RepairOrder();
				ro.setRepairId(mark.optString("repairId"));
				ro.setRepairType(mark.optString("repairType").trim());
				ro.setRepairPicUrl(mark.optString("repairPicUrl").trim());
				ro.setRepairContent(mark.optString("repairContent").trim());
				ro.setRepairTime(mark.optString("repairTime").trim());
				ro.setRepairStatus(mark.optString("repairStatus").trim());
				roTolist.add(ro);
			}
			return roTolist;
		} catch (JSONException e) {
			log_bo.debug("JSONException  ***=== "+e);
		}
		return roTolist;
	}
	@Override
	public ResultCode parseResult(String json){
		return  super.parseResult("dataCount","pageNo",json);

	}


}
