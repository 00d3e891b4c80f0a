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
 * One rental listing. It also acts as its own parser: toList builds a new HouseRental for each
 * element of houseArray.
 */
public class HouseRental extends JsonParseHelper implements JsonParse {
	private final static LogProxy log_credit = LogManager
			.getLog(HouseRental.class.getSimpleName());

	// 房屋的
	private String houseID;
	private String housePrice;
	private String houseApartment;
	private String houseArea;
	private String houselouceng;
	private String houseAddress;
	private String houseDes;
	private String houseTitle;
	private String houseContact;
	private String houseNum;
	private String huoseImageOne;
	private String houseTime;
	private String modeofpayment;

	private List<InfoHouse> infohouse;

	/**
	 * 设施
	 */
	private List<HouseConfig> config;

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

	public class HouseConfig {
		private String configTitle;

		public String getConfigTitle() {
			return configTitle;
		}

		public void setConfigTitle(String configTitle) {
			this.configTitle = configTitle;
		}
	}

	@Override
	public ResultCode parseResult(String result) {

		// Result-code parsing is shared with JsonParseHelper; this type only supplies the field
		// names dataCount and pageNo.
		return super.parseResult("dataCount", "pageNo", result);
	}

	@Override
	public List<HouseRental> toList(String result) {

		List<HouseRental> creditsList = new ArrayList<HouseRental>();
		JSONArray creditsArray;

		try {
			JSONObject jsonObject = new JSONObject(result);
			// optJSONArray returns null when the key is missing or is not an array.
			creditsArray = jsonObject.optJSONArray("houseArray");

			if ((creditsArray != null) && !(creditsArray.equals("null"))
					&& !(creditsArray.equals(""))) {

				for (int i = 0; i < creditsArray.length(); i++) {
					// optString returns an empty string for a missing key and the text "null" for
					// a JSON null, so these fields are never null.
					JSONObject mark = creditsArray.optJSONObject(i);
					HouseRental credits = new HouseRental();

					// 获取该房屋的ID
					credits.setHouseID(mark.optString("houseID"));
					// 获取到租金的价格
					credits.setHousePrice(mark.optString("housePrice"));
					// 获取到房子的户型
					credits.setHouseApartment(mark.optString("houseApartment"));
					// 获取到房子的面积
					credits.setHouseArea(mark.optString("houseArea"));
					// 获取到房子的楼层
					credits.setHouselouceng(mark.optString("houselouceng"));
					// 获取到房子的地址
					credits.setHouseAddress(mark.optString("houseAddress"));
					// 获取到房子的描述
					credits.setHouseDes(mark.optString("houseDes"));
					// 获取到房子的标题
					credits.setHouseTitle(mark.optString("houseTitle"));
					// 获取到房子的联系方式
					credits.setHouseContact(mark.optString("houseContact"));
					// 获取到联系手机
					credits.setHouseNum(mark.optString("houseNum"));
					// 获取到第一张图片地址
					credits.setHuoseImageOne(mark.optString("huoseImageOne"));
					// 获取到租房的时间
					credits.setHouseTime(mark.optString("houseTime"));
					// 获取付款方式
					credits.setModeofpayment(mark.optString("modeofpayment"));

					// 获取到房子的所有图片列表
					JSONArray newmark = mark.optJSONArray("houseImageArray");
					// When houseImageArray is absent, the listing's infohouse stays null, so
					// callers must null-check getInfohouse(). The same applies to getConfig().
					if ((newmark != null) && !(newmark.equals("null"))
							&& !(newmark.equals(""))) {
						// A fresh list is built for each listing and set on that listing. The
						// parser's own field ends up holding the last listing's list.
						infohouse = new ArrayList<InfoHouse>();
						for (int j = 0; j < newmark.length(); j++) {
							JSONObject mark1 = newmark.optJSONObject(j);
							InfoHouse in = new InfoHouse();

							// 获取到图片的ID
							in.setImageId(mark1.optString("imageId"));

							// 获取到图片的地址
							in.setImageurl(mark1.optString("imageurl"));

							infohouse.add(in);
						}
						credits.setInfohouse(infohouse);
					}

					// 获取到房子的其他配置
					JSONArray newmarks = mark.optJSONArray("houseConfigArray");
					if ((newmarks != null) && !(newmarks.equals("null"))
							&& !(newmarks.equals(""))) {
						// The same per-listing rule applies as for the image list above.
						config = new ArrayList<HouseConfig>();
						for (int j = 0; j < newmarks.length(); j++) {
							JSONObject mark1 = newmarks.optJSONObject(j);
							HouseConfig in = new HouseConfig();

							// 获取到房子配置的名
							in.setConfigTitle(mark1.optString("configTitle"));

							config.add(in);
						}
						credits.setConfig(config);
					}

					creditsList.add(credits);
				}

				return creditsList;
			} else {
				return creditsList;
			}
		} catch (JSONException e) {
		}

		return creditsList;
	}

	/**
	 * 付款方式
	 * 
	 * @return
	 */
	public String getModeofpayment() {
		return modeofpayment;
	}

	public void setModeofpayment(String modeofpayment) {
		this.modeofpayment = modeofpayment;
	}

	/**
	 * 设施
	 * 
	 * @return
	 */
	public List<HouseConfig> getConfig() {
		return config;
	}

	public void setConfig(List<HouseConfig> config) {
		this.config = config;
	}

	/**
	 * 获取了房屋的ID
	 * 
	 * @return the houseID
	 */
	public String getHouseID() {
		return houseID;
	}

	/**
	 * @param houseID
	 *            the houseID to set
	 */
	public void setHouseID(String houseID) {
		this.houseID = houseID;
	}

	/**
	 * @return the housePrice
	 */
	public String getHousePrice() {
		return housePrice;
	}

	/**
	 * 设置了房屋的价格
	 * 
	 * @param housePrice
	 *            the housePrice to set
	 */
	public void setHousePrice(String housePrice) {
		this.housePrice = housePrice;
	}

	/**
	 * 获取了房间的户型
	 * 
	 * @return the houseApartment
	 */
	public String getHouseApartment() {
		return houseApartment;
	}

	/**
	 * 设置了房间的户型
	 * 
	 * @param houseApartment
	 *            the houseApartment to set
	 */
	public void setHouseApartment(String houseApartment) {
		this.houseApartment = houseApartment;
	}

	/**
	 * 获取了房间的面积
	 * 
	 * @return the houseArea
	 */
	public String getHouseArea() {
		return houseArea;
	}

	/**
	 * 设置了房间的面积
	 * 
	 * @param houseArea
	 *            the houseArea to set
	 */
	public void setHouseArea(String houseArea) {
		this.houseArea = houseArea;
	}

	/**
	 * 获取了房间的楼层
	 * 
	 * @return the houselouceng
	 */
	public String getHouselouceng() {
		return houselouceng;
	}

	/**
	 * 设置了房间的楼层
	 * 
	 * @param houselouceng
	 *            the houselouceng to set
	 */
	public void setHouselouceng(String houselouceng) {
		this.houselouceng = houselouceng;
	}

	/**
	 * 获取了房子的地址
	 * 
	 * @return the houseAddress
	 */
	public String getHouseAddress() {
		return houseAddress;
	}

	/**
	 * 设置了房子的地址
	 * 
	 * @param houseAddress
	 *            the houseAddress to set
	 */
	public void setHouseAddress(String houseAddress) {
		this.houseAddress = houseAddress;
	}

	/**
	 * 获取了房子的描述
	 * 
	 * @return the houseDes
	 */
	public String getHouseDes() {
		return houseDes;
	}

	/**
	 * 设置了房子的描述
	 * 
	 * @param houseDes
	 *            the houseDes to set
	 */
	public void setHouseDes(String houseDes) {
		this.houseDes = houseDes;
	}

	/**
	 * 获取了房子的标题
	 * 
	 * @return the houseTitle
	 */
	public String getHouseTitle() {
		return houseTitle;
	}

	/**
	 * 设置了房子的标题
	 * 
	 * @param houseTitle
	 *            the houseTitle to set
	 */
	public void setHouseTitle(String houseTitle) {
		this.houseTitle = houseTitle;
	}

	/**
	 * 获取了房子的联系人
	 * 
	 * @return the houseContact
	 */
	public String getHouseContact() {
		return houseContact;
	}

	/**
	 * 设置了房子的联系人
	 * 
	 * @param houseContact
	 *            the houseContact to set
	 */
	public void setHouseContact(String houseContact) {
		this.houseContact = houseContact;
	}

	/**
	 * 获取了房子的联系号码
	 * 
	 * @return the houseNum
	 */
	public String getHouseNum() {
		return houseNum;
	}

	/**
	 * 设置了房子的联系号码
	 * 
	 * @param houseNum
	 *            the houseNum to set
	 */
	public void setHouseNum(String houseNum) {
		this.houseNum = houseNum;
	}

	/**
	 * 获取了第一张图片地址
	 * 
	 * @return the huoseImageOne
	 */
	public String getHuoseImageOne() {
		return huoseImageOne;
	}

	/**
	 * 设置了第一张图片地址
	 * 
	 * @param huoseImageOne
	 *            the huoseImageOne to set
	 */
	public void setHuoseImageOne(String huoseImageOne) {
		this.huoseImageOne = huoseImageOne;
	}

	/**
	 * 获取了租房的时间
	 * 
	 * @return the houseTime
	 */
	public String getHouseTime() {
		return houseTime;
	}

	/**
	 * 设置了租房的时间
	 * 
	 * @param houseTime
	 *            the houseTime to set
	 */
	public void setHouseTime(String houseTime) {
		this.houseTime = houseTime;
	}

	public List<InfoHouse> getInfohouse() {
		return infohouse;
	}

	public void setInfohouse(List<InfoHouse> infohouse) {
		this.infohouse = infohouse;
	}

	public static LogProxy getLogCredit() {
		return log_credit;
	}
}
