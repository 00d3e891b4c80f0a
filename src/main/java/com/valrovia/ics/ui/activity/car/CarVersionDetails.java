/*
 * Holds one car version's specifications as raw strings and parses a server response into a list
 * of such objects. toList expects a top-level object whose "result" object holds a "vdArray"
 * array, and it turns each array element into a new instance. Callers use one instance only to
 * reach toList; parseResult returns null.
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

public class CarVersionDetails extends JsonParseHelper implements JsonParse{
	/**
	 * Every field is copied from the response as text with no conversion; optString turns a
	 * missing key into an empty string.
	 */
	private String versionName;
	private String versionId;
	private String versionUrl;
	private String level;
	private String time;
	private String fdj;
	private String jqxs;
	private String maxml;
	private String maxnm;
	private String bsx;
	private String csjg;
	private String ckg;
	private String cjmm;
	private String maxcs;
	private String zhhy;
	private String zczb;
	
	@Override
	public ResultCode parseResult(String result) {
		// Returns null; this type offers parsing only through toList.
		return null;
	}

	@Override
	public List<CarVersionDetails> toList(String content) {
		List<CarVersionDetails> newsList = new ArrayList<CarVersionDetails>();
		try {
			JSONObject jObject = new JSONObject(content);
			// optJSONObject gives null when "result" is absent or is not an object, such as a
			// string or JSON null, and the list then comes back empty.
			JSONObject contentJson = jObject.optJSONObject("result");
			if (contentJson == null || contentJson.equals("")
					|| contentJson.equals("null")) {
				return newsList;
			}
			// A missing or non-array vdArray also yields an empty list rather than an error.
			JSONArray jsonssArray = contentJson.optJSONArray("vdArray");
			if (jsonssArray != null) {
				for (int i = 0; i < jsonssArray.length(); i++) {
					// Each vdArray element must be a JSON object for the reads below; each one
					// produces exactly one new instance in array order, so two elements give a
					// list of two.
					JSONObject mark = jsonssArray.optJSONObject(i);
					CarVersionDetails news = new CarVersionDetails();
					//版本名称
					news.setVersionName(mark.optString("versionName"));
					//版本id
					news.setVersionId(mark.optString("versionId"));
					//版本图片
					news.setVersionUrl(mark.optString("versionUrl"));
					//车档次
					news.setLevel(mark.optString("level"));
					//车上市时间
					news.setTime(mark.optString("time"));
					//发动机
					news.setFdj(mark.optString("fdj"));
					//车进气形式
					news.setJqxs(mark.optString("jqxs"));
					//车最大马力
					news.setMaxml(mark.optString("maxml"));
					//车最大扭矩
					news.setMaxnm(mark.optString("maxnm"));
					//车变速箱
					news.setBsx(mark.optString("bsx"));
					// These keys are copied unchanged, like the labelled ones around them.
					news.setCsjg(mark.optString("csjg"));
					news.setCkg(mark.optString("ckg"));
					news.setCjmm(mark.optString("cjmm"));
					//车最大车速
					news.setMaxcs(mark.optString("maxcs"));
					//车综合油耗
					news.setZhhy(mark.optString("zhhy"));
					news.setZczb(mark.optString("zczb"));
					newsList.add(news);
				}
			}
		} catch (JSONException e) {
			// Only the constructor on malformed text can throw here, and that happens before any
			// element is added, so malformed input returns an empty list.
			System.out.println(e.getMessage());
		}
		return newsList;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public String getVersionUrl() {
		return versionUrl;
	}

	public void setVersionUrl(String versionUrl) {
		this.versionUrl = versionUrl;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFdj() {
		return fdj;
	}

	public void setFdj(String fdj) {
		this.fdj = fdj;
	}

	public String getJqxs() {
		return jqxs;
	}

	public void setJqxs(String jqxs) {
		this.jqxs = jqxs;
	}

	public String getMaxml() {
		return maxml;
	}

	public void setMaxml(String maxml) {
		this.maxml = maxml;
	}

	public String getMaxnm() {
		return maxnm;
	}

	public void setMaxnm(String maxnm) {
		this.maxnm = maxnm;
	}

	public String getBsx() {
		return bsx;
	}

	public void setBsx(String bsx) {
		this.bsx = bsx;
	}

	public String getCsjg() {
		return csjg;
	}

	public void setCsjg(String csjg) {
		this.csjg = csjg;
	}

	public String getCkg() {
		return ckg;
	}

	public void setCkg(String ckg) {
		this.ckg = ckg;
	}

	public String getCjmm() {
		return cjmm;
	}

	public void setCjmm(String cjmm) {
		this.cjmm = cjmm;
	}

	public String getMaxcs() {
		return maxcs;
	}

	public void setMaxcs(String maxcs) {
		this.maxcs = maxcs;
	}

	public String getZhhy() {
		return zhhy;
	}

	public void setZhhy(String zhhy) {
		this.zhhy = zhhy;
	}

	public String getZczb() {
		return zczb;
	}

	public void setZczb(String zczb) {
		this.zczb = zczb;
	}
	
}
