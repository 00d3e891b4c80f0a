/*
 * Holds one product together with the shop that sells it, and builds lists of these from a server
 * JSON response. toList goes into "result", then "goodsArray", and copies each element's thirteen
 * string keys, trimmed, into a new entity; the remaining members are plain getters and setters.
 * parseResult passes the "dataCount" and "pageNo" key names to the inherited parser.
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
 * @ClassName: ExtendProduct
 * @Description: ExtendProduct实体类
 *
 */
public class ExtendProduct extends JsonParseHelper implements JsonParse {
	/**
	 * The goods fields hold the product and the ownShop fields hold its shop; toList sets all
	 * thirteen from matching JSON keys of the same name.
	 */
	private String goodsId;
	private String goodsTitle;
	private String goodsPrice;
	private String goodsOfferPrice;
	private String goodsDes;
	private String goodsSmallPic;
	private String goodsBigPic;
	
	private String ownShopId;
	private String ownShopTitle;
	private String ownShopPhone;
	private String ownShopAddress;
	/**
	 * ownShopLon and ownShopLat are kept as the trimmed strings received; nothing here parses them
	 * as numbers.
	 */
	private String ownShopLon;
	private String ownShopLat;
	
	@Override
	public ResultCode parseResult(String jsonContent) {
		return super.parseResult(
				"dataCount", 
				"pageNo",
				jsonContent);
	}	
	
	/**
	 * A missing "result" or "goodsArray" returns an empty list without error. Only the JSONObject
	 * constructor can throw JSONException here, so malformed input is swallowed by the empty catch
	 * and also returns an empty list.
	 */
	@Override
	public List<ExtendProduct> toList(String json) {
		String tempValue = null;
		
		List<ExtendProduct> roTolist = new ArrayList<ExtendProduct>();
		try {
			JSONObject subObject = new JSONObject(json);
		
			// A missing or non-object "result" gives null, which returns the empty list.
			subObject = subObject.optJSONObject("result");
			if (null == subObject || subObject.equals("") || subObject.equals("null")) {
				return roTolist;
			}
			// A missing or non-array "goodsArray" gives null and likewise returns the empty list.
			JSONArray jsonssArray = subObject.optJSONArray("goodsArray");
			if (null == jsonssArray) {
				return roTolist;
			}
			ExtendProduct ro;
			JSONObject mark;
			for(int i = 0; i < jsonssArray.length(); i++){
				// Each element must be an object: optJSONObject gives null otherwise, and the next
				// optString call then throws NullPointerException, which the JSONException catch
				// does not handle.
				mark =  jsonssArray.optJSONObject(i);
				ro = new ExtendProduct();
				// A missing key gives "" from optString, so every field ends up a non-null,
				// trimmed string.
				tempValue = mark.optString("goodsId");
				ro.setGoodsId(tempValue.trim());
				
				tempValue = mark.optString("goodsTitle");
				ro.setGoodsTitle(tempValue.trim());
				
				tempValue = mark.optString("goodsPrice");
				ro.setGoodsPrice(tempValue.trim());
				
				tempValue = mark.optString("goodsOfferPrice");
				ro.setGoodsOfferPrice(tempValue.trim());
				
				tempValue = mark.optString("goodsDes");
				ro.setGoodsDes(tempValue.trim());
				
				tempValue = mark.optString("goodsSmallPic");
				ro.setGoodsSmallPic(tempValue.trim());
				
				tempValue = mark.optString("goodsBigPic");
				ro.setGoodsBigPic(tempValue.trim());
				
				tempValue = mark.optString("ownShopId");
				ro.setOwnShopId(tempValue.trim());
				
				tempValue = mark.optString("ownShopTitle");
				ro.setOwnShopTitle(tempValue.trim());
				
				tempValue = mark.optString("ownShopPhone");
				ro.setOwnShopPhone(tempValue.trim());
				
				tempValue = mark.optString("ownShopAddress");
				ro.setOwnShopAddress(tempValue.trim());
				
				tempValue = mark.optString("ownShopLon");
				ro.setOwnShopLon(tempValue.trim());
				
				tempValue = mark.optString("ownShopLat");
				ro.setOwnShopLat(tempValue.trim());
				
				roTolist.add(ro);
			}
		} catch (JSONException e) {
		}
		
		return roTolist;
	}
	
	public ExtendProduct(){
		super();
	}
	
	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsTitle() {
		return goodsTitle;
	}

	public void setGoodsTitle(String goodsTitle) {
		this.goodsTitle = goodsTitle;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getGoodsOfferPrice() {
		return goodsOfferPrice;
	}

	public void setGoodsOfferPrice(String goodsOfferPrice) {
		this.goodsOfferPrice = goodsOfferPrice;
	}

	public String getGoodsDes() {
		return goodsDes;
	}

	public void setGoodsDes(String goodsDes) {
		this.goodsDes = goodsDes;
	}

	public String getGoodsSmallPic() {
		return goodsSmallPic;
	}

	public void setGoodsSmallPic(String goodsSmallPic) {
		this.goodsSmallPic = goodsSmallPic;
	}

	public String getGoodsBigPic() {
		return goodsBigPic;
	}

	public void setGoodsBigPic(String goodsBigPic) {
		this.goodsBigPic = goodsBigPic;
	}

	public String getOwnShopId() {
		return ownShopId;
	}

	public void setOwnShopId(String ownShopId) {
		this.ownShopId = ownShopId;
	}

	public String getOwnShopTitle() {
		return ownShopTitle;
	}

	public void setOwnShopTitle(String ownShopTitle) {
		this.ownShopTitle = ownShopTitle;
	}

	public String getOwnShopPhone() {
		return ownShopPhone;
	}

	public void setOwnShopPhone(String ownShopPhone) {
		this.ownShopPhone = ownShopPhone;
	}

	public String getOwnShopAddress() {
		return ownShopAddress;
	}

	public void setOwnShopAddress(String ownShopAddress) {
		this.ownShopAddress = ownShopAddress;
	}

	public String getOwnShopLon() {
		return ownShopLon;
	}

	public void setOwnShopLon(String ownShopLon) {
		this.ownShopLon = ownShopLon;
	}

	public String getOwnShopLat() {
		return ownShopLat;
	}

	public void setOwnShopLat(String ownShopLat) {
		this.ownShopLat = ownShopLat;
	}
}
