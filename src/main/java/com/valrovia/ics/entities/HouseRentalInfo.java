/*
 * Holds one housing listing for rent or sale: price, layout, area, floor, address, description,
 * time, phone, title and cover picture, all kept as strings. toList parses a JSON reply and builds
 * a fresh instance for each element of "houseArray" inside "result", copying every value through
 * its setter without trimming. A nested InfoHouse class pairs an image ID with an image URL.
 * parseResult yields no ResultCode, so this class reads no paging data from a reply.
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
 *  houseID: 房屋Id
	houseType: 租房/卖房
	housePrice: 房屋租金/价格
	houseApartment: 户型
	houseArea: 面积
	houseName: 小区名
	houselouceng: 楼层
	houseAddress: 地址
	houseDes: 房屋简介
	houseTime: 发布时间 
	houseNum: 发布人电话
	houseTitle: 发布标题
	houseFmPic: 房源封面图片地址
 */
public class HouseRentalInfo extends JsonParseHelper implements JsonParse{

	
	//房屋Id
	private String houseID;
	//租房/卖房
	private String houseType;
	//房屋租金/价格
	private String housePrice;
	//户型
	private String houseApartment;
	//面积
	private String houseArea;
	//小区名
	private String houseName;
	//楼层
	private String houselouceng;
	//地址
	private String houseAddress;
	//房屋简介
	private String houseDes;
	//发布时间 
	private String houseTime;
	//发布人电话
	private String houseNum;
	//发布标题
	private String houseTitle;
	//房源封面图片地址
	private String houseFmPic;
	
	public String getHouseTitle() {
		return houseTitle;
	}

	public void setHouseTitle(String houseTitle) {
		this.houseTitle = houseTitle;
	}

	public String getHouseID() {
		return houseID;
	}

	public void setHouseID(String houseID) {
		this.houseID = houseID;
	}

	public String getHouseType() {
		return houseType;
	}

	public void setHouseType(String houseType) {
		this.houseType = houseType;
	}

	/**
	 * Price, area and floor are strings exactly as sent, so callers that compare or add them must
	 * parse them first.
	 */
	public String getHousePrice() {
		return housePrice;
	}

	public void setHousePrice(String housePrice) {
		this.housePrice = housePrice;
	}

	public String getHouseApartment() {
		return houseApartment;
	}

	public void setHouseApartment(String houseApartment) {
		this.houseApartment = houseApartment;
	}

	public String getHouseArea() {
		return houseArea;
	}

	public void setHouseArea(String houseArea) {
		this.houseArea = houseArea;
	}

	public String getHouseName() {
		return houseName;
	}

	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}

	public String getHouselouceng() {
		return houselouceng;
	}

	public void setHouselouceng(String houselouceng) {
		this.houselouceng = houselouceng;
	}

	public String getHouseAddress() {
		return houseAddress;
	}

	public void setHouseAddress(String houseAddress) {
		this.houseAddress = houseAddress;
	}

	public String getHouseDes() {
		return houseDes;
	}

	public void setHouseDes(String houseDes) {
		this.houseDes = houseDes;
	}

	public String getHouseTime() {
		return houseTime;
	}

	public void setHouseTime(String houseTime) {
		this.houseTime = houseTime;
	}

	public String getHouseNum() {
		return houseNum;
	}

	public void setHouseNum(String houseNum) {
		this.houseNum = houseNum;
	}


	/**
	 * InfoHouse is an inner, non-static class, so creating one needs an enclosing listing, as in
	 * listing.new InfoHouse().
	 */
	public class InfoHouse {
		//图片id
		private String imageId;
		//url
		private String Imageurl;
		
		public String getImageId() {
			return imageId;
		}
		
		public void setImageId(String imageId) {
			this.imageId = imageId;
		}
		
		public String getImageurl() {
			return Imageurl;
		}
		
		public void setImageurl(String imageurl) {
			Imageurl = imageurl;
		}
		
	}

	@Override
	public List<HouseRentalInfo> toList(String json) {
		List<HouseRentalInfo> newsList = new ArrayList<HouseRentalInfo>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject contentJson = jsonObject.optJSONObject("result");
			// The reply must carry a "result" object with a "houseArray". Otherwise the loop never
			// runs and an empty list comes back.
			if (contentJson != null
					&& !contentJson.equals("")
					&& !contentJson.equals("null")) {
				JSONArray jsonssArray = contentJson.optJSONArray("houseArray");
				if (jsonssArray != null) {
					// Values are stored exactly as optString returns them, untrimmed, with an
					// empty string for any absent key.
					for (int i = 0; i < jsonssArray.length(); i++) {
						JSONObject mark = jsonssArray.optJSONObject(i);
						HouseRentalInfo news = new HouseRentalInfo();
						//房源ID
						news.setHouseID(mark.optString("id"));
						//租房/卖房
						news.setHouseType(mark.optString("houseType"));
						//房租/价格
						news.setHousePrice(mark.optString("housePrice"));
						//户型
						news.setHouseApartment(mark.optString("houseApartment"));
						//面积
						news.setHouseArea(mark.optString("houseArea"));
						//小区名称
						news.setHouseName(mark.optString("houseName"));
						//楼层
						news.setHouselouceng(mark.optString("houselouceng"));
						//地址
						news.setHouseAddress(mark.optString("houseAddress"));
						//简介
						news.setHouseDes(mark.optString("houseDes"));
						//时间
						news.setHouseTime(mark.optString("houseTime"));
						//电话
						news.setHouseNum(mark.optString("houseNum"));
						//标题
						news.setHouseTitle(mark.optString("houseTitle"));
						//封面图片
						news.setHouseFmPic(mark.optString("houseFmPic"));
						
						newsList.add(news);
					}
				}
			}
		} catch (JSONException e) {
			// Only malformed input reaches here. The message goes to standard output and the
			// caller receives the empty list instead of an exception.
			System.out.println(e.getMessage());
		}
		return newsList;
	}

	@Override
	public ResultCode parseResult(String json) {
		// Always returns null, so code calling parseResult on this type must check for null before
		// using the result.
		return null;
	}

	/**
	 * 封面图片
	 */
	public String getHouseFmPic() {
		return houseFmPic;
	}

	public void setHouseFmPic(String houseFmPic) {
		this.houseFmPic = houseFmPic;
	}
	
	

}
