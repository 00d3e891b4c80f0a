/*
 * Holds one buy request and turns the server's list reply into these objects. toList reads the
 * "buyArray" array from the result JSON and copies each element's fields into a new instance
 * through its setters. All fields are strings, including flags such as buyisSupply and isFinshed,
 * which the list compares with "1". parseResult hands the count and page key names to the
 * inherited parser.
 */
package com.valrovia.ics.ui.activity.market;

import com.valrovia.ics.entities.ResultCode;
import com.valrovia.ics.service.JsonParseHelper;
import com.valrovia.ics.service.impl.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Buyentity extends JsonParseHelper implements JsonParse {
	/**		 * 	用户手机号 	 */
	private String userPhone;
	/**				用户头像地址	 */
	private String userPhotoUrl;
	/**				用户所属小区名称	 */
	private String userSmall;
	/**				用户所属小区ID	 */
	private String userSmallId;
	/**				求购信息标题 	 */
	private String buyTitle;
	/**				求购信息价格	 */
	private String buyPrice;
	/**				求购分类	 */
	private String buyType;
	/**				求购发布时间	 */
	private String buyTime;
	/**				求购信息是否提供资源	 1 代表提供，0 代表否 */
	private String buyisSupply;
	/**				求购描述	 */
	private String buyDes;
	/**				用户ID	 */
	private String userId;
	/**				求购ID	 */
	private String buyId;
	/**				抢购ID	 */
	private String recordId;
	/**				是否完成	 */
	private String isFinshed;
	/**				是否属于自己	 */
	private String isSelf;

	/**
	 * Passes the key names "dataCount" and "pageNo" to the inherited JsonParseHelper parsing of
	 * the status part of a reply.
	 */
	@Override
	public ResultCode parseResult(String result) {
		return super.parseResult("dataCount",
				"pageNo", result);
	}

	/**
	 * The receiving instance only serves as a parser; each array element becomes a new Buyentity
	 * with all fifteen fields filled.
	 */
	@Override
	public List<Buyentity> toList(String reslut) {
		List<Buyentity> hdList = new ArrayList<Buyentity>();
		try {
			// If the text is not JSON or lacks "buyArray", the exception is swallowed and an empty
			// list is returned, which callers treat as no data.
			JSONObject json = new JSONObject(reslut);
			JSONArray jsonArray = json.getJSONArray("buyArray");

			for (int i = 0; i < jsonArray.length(); ++i) {
				JSONObject object = jsonArray.optJSONObject(i);
				Buyentity entity = new Buyentity();
				// optString yields "" for a missing key, so absent fields become empty strings
				// rather than null.
				entity.setUserPhone(object.optString("userPhone"));
				entity.setUserPhotoUrl(object.optString("userPhotoUrl"));
				entity.setUserSmall(object.optString("userSmall"));
				entity.setBuyTitle(object.optString("buyTitle"));
				entity.setBuyPrice(object.optString("buyPrice"));
				entity.setBuyType(object.optString("buyType"));
				entity.setBuyTime(object.optString("buyTime"));
				entity.setBuyisSupply(object.optString("buyisSupply"));
				entity.setBuyDes(object.optString("buyDes"));
				entity.setUserId(object.optString("userId"));
				entity.setUserSmallId(object.optString("userSmallId"));
				entity.setBuyId(object.optString("buyId"));
				entity.setRecordId(object.optString("recordId"));
				entity.setIsFinshed(object.optString("isFinshed"));
				entity.setIsSelf(object.optString("isSelf"));
				hdList.add(entity);
			}
		} catch (JSONException e) {
		}
		return hdList;
	}

	public String getIsSelf() {
		return isSelf;
	}

	public void setIsSelf(String isSelf) {
		this.isSelf = isSelf;
	}

	/**
	 * "1" marks the request as finished; the list then shows the finished marker.
	 */
	public String getIsFinshed() {
		return isFinshed;
	}

	public void setIsFinshed(String isFinshed) {
		this.isFinshed = isFinshed;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserPhotoUrl() {
		return userPhotoUrl;
	}

	public void setUserPhotoUrl(String userPhotoUrl) {
		this.userPhotoUrl = userPhotoUrl;
	}

	public String getUserSmall() {
		return userSmall;
	}

	public void setUserSmall(String userSmall) {
		this.userSmall = userSmall;
	}

	public String getBuyTitle() {
		return buyTitle;
	}

	public void setBuyTitle(String buyTitle) {
		this.buyTitle = buyTitle;
	}

	public String getBuyPrice() {
		return buyPrice;
	}

	public void setBuyPrice(String buyPrice) {
		this.buyPrice = buyPrice;
	}

	public String getBuyType() {
		return buyType;
	}

	public void setBuyType(String buyType) {
		this.buyType = buyType;
	}

	public String getBuyTime() {
		return buyTime;
	}

	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}

	/**
	 * "1" means a resource is offered and "0" means not, as stored from the reply.
	 */
	public String getBuyisSupply() {
		return buyisSupply;
	}

	public void setBuyisSupply(String buyisSupply) {
		this.buyisSupply = buyisSupply;
	}

	public String getBuyDes() {
		return buyDes;
	}

	public void setBuyDes(String buyDes) {
		this.buyDes = buyDes;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserSmallId() {
		return userSmallId;
	}

	public void setUserSmallId(String userSmallId) {
		this.userSmallId = userSmallId;
	}

	public String getBuyId() {
		return buyId;
	}

	public void setBuyId(String buyId) {
		this.buyId = buyId;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	

}
