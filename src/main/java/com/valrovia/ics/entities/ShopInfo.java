/*
 * Parses merchant records from JSON into ShopInfo objects, each holding text fields, float
 * coordinates and a list of Targets tag entries. toList expects the input to be a bare JSON array.
 * toListsss expects an object whose "merchantList" key holds that array, and after that both build
 * entries the same way. Both reuse the calling instance's targetsArray as a scratch buffer: it is
 * cleared and refilled for each record that has targets, then copied into the new entry. After a
 * call it holds the last such record's tags, and text that is not valid JSON gives an empty list.
 */
package com.valrovia.ics.entities;

import com.valrovia.ics.service.JsonParseHelper;
import com.valrovia.ics.service.impl.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家主页数据解析
 */
public class ShopInfo extends JsonParseHelper implements JsonParse {
	private String title;
	private String intro;
	private String telephone;
	private String businessTime;
	private String address;
	private String smallPic;
	private String bigPic;
	private String shopId;
	private String scope;
	private float lon;
	private float lat;
	/**
	 * Each parsed entry receives its own copy of its tags here, while on the instance running the
	 * parse this list is rewritten by every record that has targets.
	 */
	public ArrayList<Targets> targetsArray = new ArrayList<Targets>();

	@Override
	public ResultCode parseResult(java.lang.String json) {
		// This parser passes "allCount" and "pageNumber" as its keys, while the other list parsers
		// here pass "dataCount" and "pageNo".
		return super.parseResult("allCount", "pageNumber", json);
	}

	@Override
	public List<ShopInfo> toList(java.lang.String jsonStr) {
		// Returned on every path, so callers get an empty list rather than null when the input is
		// not a JSON array or has no elements.
		List<ShopInfo> roTolist = new ArrayList<ShopInfo>();
		try {
			// Throws JSONException unless the whole string is a JSON array, and the catch below
			// turns that into an empty result; the object wrapper read by toListsss is not
			// accepted here.
			JSONArray jsonssArray = new JSONArray(jsonStr);
			if (null == jsonssArray || jsonssArray.equals("")
					|| jsonssArray.equals("null")) {
				return roTolist;
			}
			if (jsonssArray != null) {

				for (int i = 0; i < jsonssArray.length(); i++) {
					JSONObject mark = jsonssArray.optJSONObject(i);
					ShopInfo ro = new ShopInfo();
					// A missing key becomes an empty string, and surrounding whitespace is removed
					// from every text field of the shop.
					ro.setTitle(mark.optString("title").trim());
					ro.setTelephone(mark.optString("telephone").trim());
					ro.setIntro(mark.optString("intro").trim());
					ro.setAddress(mark.optString("address").trim());
					ro.setShopId(mark.optString("shopId").trim());
					ro.setBusinessTime(mark.optString("businessTime").trim());
					ro.setSmallPic(mark.optString("smallPic").trim());
					ro.setBigPic(mark.optString("bigPic").trim());
					ro.setScope(mark.optString("scope").trim());
					// optDouble gives NaN for a missing or non-numeric value, and the cast keeps
					// it NaN; present values keep only about seven significant digits as a float.
					ro.setLon((float)mark.optDouble("lon"));
					ro.setLat((float)mark.optDouble("lat"));
					
					JSONArray typejson2 = mark.optJSONArray("targets");
					// Records with no targets key or an empty array skip this block, leaving the
					// new entry's own list empty.
					if (typejson2 != null && typejson2.length() > 0) {
						// The buffer carries over between loop iterations, so clearing it first
						// keeps the previous record's tags out of this one.
						if (targetsArray.size() > 0) {
							targetsArray.clear();
						}
						for (int j = 0; j < typejson2.length(); j++) {
							Targets tar = new Targets();
							JSONObject object2 = typejson2.optJSONObject(j);
							tar.setTagname(object2.optString("tagname"));
							tar.setTagurl(object2.optString("tagurl"));
							targetsArray.add(tar);
						}
						// Copies the buffered tags into the new entry's own list, so the buffer
						// being cleared for a later record does not change it.
						ro.targetsArray.addAll(targetsArray);
					}
					roTolist.add(ro);
				}
				return roTolist;
			}
		} catch (JSONException ex) {
		}
		return roTolist;
	}

	/**
	 * Same per-record mapping as toList, but the input must be a JSON object and the records come
	 * from its "merchantList" array; if that key is missing or not an array, the result is empty.
	 */
	public List<ShopInfo> toListsss(java.lang.String jsonStr) {
		List<ShopInfo> roTolist = new ArrayList<ShopInfo>();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (null == jsonObject || jsonObject.equals("")
					|| jsonObject.equals("null")) {
				return roTolist;
			}
			JSONArray jsonssArray = jsonObject.optJSONArray("merchantList");

			if (jsonssArray != null) {

				for (int i = 0; i < jsonssArray.length(); i++) {
					JSONObject mark = jsonssArray.optJSONObject(i);
					ShopInfo ro = new ShopInfo();
					ro.setTitle(mark.optString("title").trim());
					ro.setTelephone(mark.optString("telephone").trim());
					ro.setIntro(mark.optString("intro").trim());
					ro.setAddress(mark.optString("address").trim());
					ro.setShopId(mark.optString("shopId").trim());
					ro.setBusinessTime(mark.optString("businessTime").trim());
					ro.setSmallPic(mark.optString("smallPic").trim());
					ro.setBigPic(mark.optString("bigPic").trim());
					ro.setScope(mark.optString("scope").trim());
					ro.setLon((float)mark.optDouble("lon"));
					ro.setLat((float)mark.optDouble("lat"));
					JSONArray typejson2 = mark.optJSONArray("targets");
					if (typejson2 != null && typejson2.length() > 0) {
						if (targetsArray.size() > 0) {
							targetsArray.clear();
						}
						for (int j = 0; j < typejson2.length(); j++) {
							Targets tar = new Targets();
							JSONObject object2 = typejson2.optJSONObject(j);
							tar.setTagname(object2.optString("tagname"));
							tar.setTagurl(object2.optString("tagurl"));
							targetsArray.add(tar);
						}
						ro.targetsArray.addAll(targetsArray);
					}
					roTolist.add(ro);
				}
				return roTolist;
			}
		} catch (JSONException ex) {
		}
		return roTolist;
	}

	/**
	 * One tag of a shop, holding the raw tagname and tagurl strings without trimming, unlike the
	 * shop's own text fields.
	 */
	public static class Targets {
		String tagname;
		String tagurl;

		public String getTagname() {
			return tagname;
		}

		public void setTagname(String tagname) {
			this.tagname = tagname;
		}

		public String getTagurl() {
			return tagurl;
		}

		public void setTagurl(String tagurl) {
			this.tagurl = tagurl;
		}

	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getBusinessTime() {
		return businessTime;
	}

	public void setBusinessTime(String businessTime) {
		this.businessTime = businessTime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSmallPic() {
		return smallPic;
	}

	public void setSmallPic(String smallPic) {
		this.smallPic = smallPic;
	}

	public String getBigPic() {
		return bigPic;
	}

	public void setBigPic(String bigPic) {
		this.bigPic = bigPic;
	}


	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public float getLon() {
		return lon;
	}

	public void setLon(float lon) {
		this.lon = lon;
	}

	public float getLat() {
		return lat;
	}

	public void setLat(float lat) {
		this.lat = lat;
	}

	

	

	
}
