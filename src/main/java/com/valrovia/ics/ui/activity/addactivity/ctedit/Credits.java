/*
 * Holds one gift entry from a points-exchange list and builds lists of entries from a JSON
 * response. parseResult hands the raw JSON to the inherited helper together with two key names.
 * toList walks the "priceArray" array and copies each element's fields into a new Credits through
 * its setters. The nine-argument constructor fills only part of the fields, so objects built that
 * way and objects built by toList differ in what they carry.
 */
package com.valrovia.ics.ui.activity.addactivity.ctedit;

import com.valrovia.ics.entities.ResultCode;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.JsonParseHelper;
import com.valrovia.ics.service.impl.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Credits extends JsonParseHelper implements JsonParse {
	private static final LogProxy log_credit = LogManager.getLog("Credits");

	/**
	 * Only setCode writes this field; neither toList nor either constructor sets it, so it stays
	 * null unless a caller sets it.
	 */
	private String code;
	private String priceId;
	/**
	 * Filled by toList but not by the nine-argument constructor, which also leaves picBigUrl
	 * unset.
	 */
	private String priceNum;

	private String picUrl;
	private String picBigUrl;
	private String priceName;
	private String priceIntro;
	private String priceScore;
	private String priceurl;
	private String priceStatus;
	private String priceActivityStatus;
	private int isChinaTelecom;
	@Override
	public ResultCode parseResult(String json) {
		// Passes the key names "dataCount" and "pageNo" plus the raw JSON to the inherited
		// three-argument parseResult and returns its result unchanged.
		return super.parseResult("dataCount", "pageNo", json);
	}

	@Override
	public List<Credits> toList(String json) {
		// The returned list is never null: malformed JSON or a missing "priceArray" yields an
		// empty list, not an exception.
		List<Credits> CreditsList = new ArrayList<Credits>();
		try {
			// A JSONException from malformed input is caught below, and because no item has been
			// added yet at this point the method returns an empty list.
			JSONObject root = new JSONObject(json);
			// optJSONArray gives null when the key is missing or is not an array, which is why the
			// loop condition tests reportTo for null before reading its length.
			JSONArray reportTo = root.optJSONArray("priceArray");
			for (int i = 0; reportTo != null && i < reportTo.length(); i++) {
				JSONObject mark = reportTo.optJSONObject(i);

				Credits priceArrayItme = new Credits();
				// optString returns "" for a missing key, so the trim calls below never see null;
				// priceId alone is stored untrimmed, while e.g. a priceScore of " 200 " is stored
				// as "200".
				priceArrayItme.setPriceId(mark.optString("priceId"));
				priceArrayItme.setPicUrl(mark.optString("picUrl").trim());
				priceArrayItme.setPicBigUrl(mark.optString("picBigUrl").trim());
				priceArrayItme.setPriceName(mark.optString("priceName").trim());
				priceArrayItme.setPriceNum(mark.optString("priceNum").trim());
				priceArrayItme
						.setPriceIntro(mark.optString("priceIntro").trim());
				priceArrayItme
						.setPriceScore(mark.optString("priceScore").trim());
				priceArrayItme.setPriceurl(mark.optString("priceurl").trim());
				priceArrayItme.setPriceStatus(mark.optString("priceStatus")
						.trim());
				priceArrayItme.setPriceActivityStatus(mark.optString(
						"priceActivityStatus").trim());
				// optInt yields 0 when the key is missing or its value cannot be read as a number.
				priceArrayItme.setIsChinaTelecom(mark.optInt("isChinaTelecom"));
				CreditsList.add(priceArrayItme);
			}
		} catch (JSONException ex) {
		}

		return CreditsList;
	}

	public Credits() {
		super();
	}

	/**
	 * Sets nine fields from the arguments in the order given; priceNum, picBigUrl and code are
	 * left null.
	 */
	public Credits(String pid, String purl, String pname, String pintro,
			String pscore, String ppUrl, String pstuas, String pAcstuas,
			int isDianxin) {
		super();
		this.priceId = pid;
		this.picUrl = purl;
		this.priceName = pname;
		this.priceIntro = pintro;
		this.priceScore = pscore;
		this.priceurl = ppUrl;
		this.priceStatus = pstuas;
		this.priceActivityStatus = pAcstuas;
		this.isChinaTelecom = isDianxin;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPriceId() {
		return priceId;
	}

	public void setPriceId(String priceId) {
		this.priceId = priceId;
	}

	public String getPriceNum() {
		return priceNum;
	}

	public void setPriceNum(String priceNum) {
		this.priceNum = priceNum;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPriceName() {
		return priceName;
	}

	public void setPriceName(String priceName) {
		this.priceName = priceName;
	}

	public String getPriceIntro() {
		return priceIntro;
	}

	public void setPriceIntro(String priceIntro) {
		this.priceIntro = priceIntro;
	}

	public String getPriceScore() {
		return priceScore;
	}

	public void setPriceScore(String priceScore) {
		this.priceScore = priceScore;
	}

	public String getPriceurl() {
		return priceurl;
	}

	public void setPriceurl(String priceurl) {
		this.priceurl = priceurl;
	}

	public String getPriceStatus() {
		return priceStatus;
	}

	public void setPriceStatus(String priceStatus) {
		this.priceStatus = priceStatus;
	}

	public String getPriceActivityStatus() {
		return priceActivityStatus;
	}

	public void setPriceActivityStatus(String priceActivityStatus) {
		this.priceActivityStatus = priceActivityStatus;
	}

	public String getPicBigUrl() {
		return picBigUrl;
	}

	public void setPicBigUrl(String picBigUrl) {
		this.picBigUrl = picBigUrl;
	}

	public int getIsChinaTelecom() {
		return isChinaTelecom;
	}

	public void setIsChinaTelecom(int isChinaTelecom) {
		this.isChinaTelecom = isChinaTelecom;
	}

}
