/*
 * Holds the fields of one payment order response, filled once by the constructor from a JSON
 * string. Each JSON key maps to one String field, with some keys upper case and others camel case.
 * On malformed JSON the stack trace is printed and every field stays null; on valid JSON a missing
 * key becomes "". Setters can overwrite any field later.
 */
package com.valrovia.ics.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrder {

	private String status;
	private String responseCode;
	private String responseContent;
	private String partnerId;
	private String productNo;
	private String partnerOrderId;
	private String rating;
	private String partnerName;
	private String goodsName;
	private String goodsCount;
	private String supplyorgCode1;
	private String supplyorgCode2;
	private String supplyorgCode3;
	private String orderId;
	private String txnaMount;
	/**
	 * Filled from the "SIG" key and kept as received; nothing here checks it.
	 */
	private String sig;

	/**
	 * Never throws JSONException to the caller, so callers must inspect the fields to learn
	 * whether parsing worked.
	 */
	public PayOrder(String jsonStr) {

		JSONObject jsons;
		try {
			jsons = new JSONObject(jsonStr);
			this.status = jsons.optString("status");
			// JSONObject keys are case-sensitive, so "RESPONSECODE" and "RESPONSECONTENT" must be
			// upper case while "status" is lower case.
			this.responseCode = jsons.optString("RESPONSECODE");
			this.responseContent = jsons.optString("RESPONSECONTENT");

			// Partner, product, order, goods and signature keys are upper case, while "rating",
			// "supplyorgCode1" to "supplyorgCode3", "orderId" and "txnaMount" are camel case.
			this.partnerId = jsons.optString("PARTNERID");
			this.productNo = jsons.optString("PRODUCTNO");
			this.partnerOrderId = jsons.optString("PARTNERORDERID");
			this.rating = jsons.optString("rating");
			this.partnerName = jsons.optString("PARTNERNAME");
			this.goodsName = jsons.optString("GOODSNAME");
			this.goodsCount = jsons.optString("GOODSCOUNT");
			this.supplyorgCode1 = jsons.optString("supplyorgCode1");

			this.supplyorgCode2 = jsons.optString("supplyorgCode2");
			this.supplyorgCode3 = jsons.optString("supplyorgCode3");
			this.orderId = jsons.optString("orderId");

			// The amount stays a string exactly as sent; no number parsing or format check is done
			// here.
			this.txnaMount = jsons.optString("txnaMount");
			this.sig = jsons.optString("SIG");

		} catch (JSONException e) {
			// After this only the fields set before the failure hold values; with unparseable
			// input that is none of them.
			e.printStackTrace();
		}

	}

	/**
	 * Returns "" if the key was absent, or null if the JSON did not parse; the same holds for
	 * every getter below.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseContent() {
		return responseContent;
	}

	public void setResponseContent(String responseContent) {
		this.responseContent = responseContent;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public String getProductNo() {
		return productNo;
	}

	public void setProductNo(String productNo) {
		this.productNo = productNo;
	}

	public String getPartnerOrderId() {
		return partnerOrderId;
	}

	public void setPartnerOrderId(String partnerOrderId) {
		this.partnerOrderId = partnerOrderId;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(String goodsCount) {
		this.goodsCount = goodsCount;
	}

	public String getSupplyorgCode1() {
		return supplyorgCode1;
	}

	public void setSupplyorgCode1(String supplyorgCode1) {
		this.supplyorgCode1 = supplyorgCode1;
	}

	public String getSupplyorgCode2() {
		return supplyorgCode2;
	}

	public void setSupplyorgCode2(String supplyorgCode2) {
		this.supplyorgCode2 = supplyorgCode2;
	}

	public String getSupplyorgCode3() {
		return supplyorgCode3;
	}

	public void setSupplyorgCode3(String supplyorgCode3) {
		this.supplyorgCode3 = supplyorgCode3;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getTxnaMount() {
		return txnaMount;
	}

	public void setTxnaMount(String txnaMount) {
		this.txnaMount = txnaMount;
	}

	public String getSig() {
		return sig;
	}

	public void setSig(String sig) {
		this.sig = sig;
	}

}
