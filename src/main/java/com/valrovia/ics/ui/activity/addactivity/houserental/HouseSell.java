/*
 * Parses a JSON response of second-hand house listings into HouseSell objects, each carrying the
 * listing's text fields and a list of InfoHouse image records. The same class is both the parser,
 * through parseResult and toList, and the data item, so toList creates fresh HouseSell instances
 * for its results while running on a parser instance. parseResult hands the paging keys to the
 * shared base helper, while toList reads the "houseArray" entries field by field.
 */
package com.valrovia.ics.ui.activity.addactivity.houserental;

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

/**
 * 二手房json解析
 */
public class HouseSell extends JsonParseHelper implements JsonParse {
	private static final LogProxy log_credit = LogManager
			.getLog("HouseRental");
	private String houseSingle;// 入住方式
	private String houseHeadpay;// 付款方式
	private String houseMonthpay;// 月租
	private String houseDecorate;// 装修
	private String houseProperty;// 性质
	private String houseYears;// 使用年限
	private String houseID;//二手房交易ID
	private String housePrice;// 价格
	private String houseApartment;// 户型
	private String houseArea;// 面积
	private String houselouceng;// 楼层
	private String houseAddress;// 地址
	private String houseDes;// 描述
	private String houseTitle;// 标题
	private String houseContact;// 联系人
	private String houseNum;// 联系方式
	private String houseTime;//发布时间
	private String huoseImageOne;
	/**
	 * Image records for this listing; stays null when the entry had no image array.
	 */
	private List<InfoHouse> infohouse;
	
	@Override
	public ResultCode parseResult(String jsonStr) {
		// The base helper does the parsing; this class only names the count and page keys
		// "dataCount" and "pageNo".
		return super.parseResult("dataCount", "pageNo", jsonStr);
	}

	@Override
	public List<HouseSell> toList(String jsonString) {
		// Filled in the order of the input array, and returned empty rather than null when nothing
		// can be read.
		List<HouseSell> creditsList = new ArrayList<HouseSell>();
		JSONObject jsonobject1;
		JSONArray jsonArray = null;
		try {
			// Only this constructor can throw JSONException here, since the opt readers return
			// defaults instead, so malformed input ends in the catch below and yields an empty
			// list.
			jsonobject1 = new JSONObject(jsonString);
			// optJSONArray gives null when the key is missing or is not an array, which the check
			// below turns into an empty result.
			jsonArray = jsonobject1.optJSONArray("houseArray");
			if (jsonArray != null && !jsonArray.equals("")
					&& !jsonArray.equals("null")) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject mark = jsonArray.optJSONObject(i);
					// A separate object from the parser; only the fields set below are filled.
					HouseSell credits = new HouseSell();
					// optString returns an empty string for a missing key, so absent fields arrive
					// as "" rather than null.
					credits.setHouseID(mark.optString("houseID"));
					credits.setHousePrice(mark.optString("housePrice"));
					credits.setHouseApartment(mark.optString("houseApartment"));
					credits.setHouseArea(mark.optString("houseArea"));
					credits.setHouselouceng(mark.optString("houselouceng"));
					credits.setHouseAddress(mark.optString("houseAddress"));
					credits.setHouseDes(mark.optString("houseDes"));
					credits.setHouseTitle(mark.optString("houseTitle"));
					credits.setHouseContact(mark.optString("houseContact"));
					credits.setHouseNum(mark.optString("houseNum"));
					credits.setHuoseImageOne(mark.optString("huoseImageOne"));
					credits.setHouseTime(mark.optString("houseTime"));
					credits.setHouseSingle(mark.optString("houseSingle"));
					credits.setHouseHeadpay(mark.optString("houseHeadpay"));
					credits.setHouseMonthpay(mark.optString("houseMonthpay"));
					credits.setHouseDecorate(mark.optString("houseDecorate"));
					credits.setHouseProperty(mark.optString("houseProperty"));
					credits.setHouseYears(mark.optString("houseYears"));

					
					// Each listing's "houseImageArray" becomes a list of InfoHouse, each holding
					// an "imageId" and an "imageurl".
					JSONArray newmark = mark.optJSONArray("houseImageArray");
					if (newmark != null && !newmark.equals("")
							&& !newmark.equals("null")) {
						// A new list is made for each listing, so listings never share image
						// records even though the parser's own field holds the list while it is
						// built.
						infohouse=new ArrayList<InfoHouse>();
						for(int j=0;j<newmark.length();j++){

							JSONObject mark1 = newmark.optJSONObject(j);
							// InfoHouse is an inner class, so each one is created through the
							// enclosing instance that runs toList.
							InfoHouse in=new InfoHouse();
							in.setImageId(mark1.optString("imageId"));
							in.setImageurl(mark1.optString("imageurl"));
							infohouse.add(in);
						}
						credits.setInfohouse(infohouse);

					}

					// Every array element produces one result, including one whose fields were all
					// missing.
					creditsList.add(credits);
				}

			}
		} catch (JSONException e) {
		}

		return creditsList;
	}

	
	public String getHouseSingle() {
		return houseSingle;
	}

	public void setHouseSingle(String houseSingle) {
		this.houseSingle = houseSingle;
	}

	public String getHouseHeadpay() {
		return houseHeadpay;
	}

	public void setHouseHeadpay(String houseHeadpay) {
		this.houseHeadpay = houseHeadpay;
	}

	public String getHouseMonthpay() {
		return houseMonthpay;
	}

	public void setHouseMonthpay(String houseMonthpay) {
		this.houseMonthpay = houseMonthpay;
	}

	public String getHouseDecorate() {
		return houseDecorate;
	}

	public void setHouseDecorate(String houseDecorate) {
		this.houseDecorate = houseDecorate;
	}

	public String getHouseProperty() {
		return houseProperty;
	}

	public void setHouseProperty(String houseProperty) {
		this.houseProperty = houseProperty;
	}

	public String getHouseYears() {
		return houseYears;
	}

	public void setHouseYears(String houseYears) {
		this.houseYears = houseYears;
	}

	
	public String getHouseID() {
		return houseID;
	}

	public void setHouseID(String houseID) {
		this.houseID = houseID;
	}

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

	public String getHouseTitle() {
		return houseTitle;
	}

	public void setHouseTitle(String houseTitle) {
		this.houseTitle = houseTitle;
	}

	public String getHouseContact() {
		return houseContact;
	}

	public void setHouseContact(String houseContact) {
		this.houseContact = houseContact;
	}

	public String getHouseNum() {
		return houseNum;
	}

	public void setHouseNum(String houseNum) {
		this.houseNum = houseNum;
	}

	public String getHuoseImageOne() {
		return huoseImageOne;
	}

	public void setHuoseImageOne(String huoseImageOne) {
		this.huoseImageOne = huoseImageOne;
	}
    
	public String getHouseTime() {
		return houseTime;
	}

	public void setHouseTime(String houseTime) {
		this.houseTime = houseTime;
	}

	public List<InfoHouse> getInfohouse() {
		return infohouse;
	}

	public void setInfohouse(List<InfoHouse> infohouse) {
		this.infohouse = infohouse;
	}


	/**
	 * Exposes the class-level log proxy named "HouseRental".
	 */
	public static LogProxy getLogCredit() {
		return log_credit;
	}


	/**
	 * One image of a listing: its id and URL as given in the response.
	 */
	public class InfoHouse {
		private String imageId;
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

}
