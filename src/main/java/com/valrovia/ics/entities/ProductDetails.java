/*
 * Represents one commodity and parses a list of them from JSON. toList reads "commodityArray"
 * directly from the top-level object, with no "result" wrapper, and builds one ProductDetails per
 * entry with trimmed title, intro, price and imageUrl. parseResult passes the key names
 * "dataCount" and "pageNo" to the inherited helper.
 */
package com.valrovia.ics.entities;

import com.valrovia.ics.service.JsonParseHelper;
import com.valrovia.ics.service.impl.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetails extends JsonParseHelper implements JsonParse {

	private String title;
	private String intro;
	private String price;
    private String imageUrl;


    @Override
    public ResultCode parseResult(String json){
        return super.parseResult("dataCount","pageNo",json);

    }
	@Override
	public List<ProductDetails>  toList(String json) {
		 List<ProductDetails> roTolist=new ArrayList<ProductDetails>();
		 JSONObject mark;

		try {
			JSONObject jsonObject=new JSONObject(json);
			if(null==jsonObject||jsonObject.equals("")||jsonObject.equals("null")){
				return roTolist;
			}
			JSONArray jsonssArray=jsonObject.optJSONArray("commodityArray");;
			if(null==jsonssArray){
				return roTolist;
			}
			for (int i = 0; i < jsonssArray.length(); i++) {
				mark = jsonssArray.optJSONObject(i);
				ProductDetails ro=new ProductDetails();
				ro.setTitle(mark.optString("title").trim());
				ro.setIntro(mark.optString("intro").trim());
				ro.setPrice(mark.optString("price").trim());
				ro.setImageUrl(mark.optString("imageUrl").trim());
				roTolist.add(ro);
			}
			return roTolist;
		} catch (JSONException e) {

		}
		return roTolist;	}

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
