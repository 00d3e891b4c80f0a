/*
 * Serves both as the record for one parking-space sublet listing and as the parser that builds
 * such records from a server reply. toList reads the reply's "result" object, walks its "carArray"
 * and copies seven trimmed string fields into a fresh instance for each element. parseResult hands
 * the reply to the inherited helper together with the "dataCount" and "pageNo" key names. Callers
 * keep one instance only so they can call toList.
 */
package com.valrovia.ics.ui.activity.addactivity;

import com.valrovia.ics.entities.ResultCode;
import com.valrovia.ics.service.JsonParseHelper;
import com.valrovia.ics.service.impl.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车位转租
 * 
 */
public class ThreeCar extends JsonParseHelper implements JsonParse {

	private String carId; //车位ID
	private String carType;	//车位类型
	private String carPrice; //车位转租时的租金
	private String carDes; // 车位描述：车位转租描述
	private String carNum; // 车位转租电话
	private String carTime; //转租时间
	private String catTitle; //车位转租title
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public ResultCode parseResult(String jsonStr) {
		// Delegates to JsonParseHelper, passing the two key names it should read from this reply.
		return super.parseResult("dataCount", "pageNo", jsonStr);
	}

	@Override
	public List<ThreeCar> toList(String result) {
		// Returned on every path, including a missing "result" object, a missing "carArray" or a
		// JSONException, so callers get an empty list and never null.
		List<ThreeCar> roTolist = new ArrayList<ThreeCar>();

		try {
			JSONObject obj = new JSONObject(result);
			JSONObject contentJson = obj.optJSONObject("result");
			if (contentJson == null || contentJson.equals("")
					|| contentJson.equals("null")) {
				return roTolist;
			}
			JSONArray jsonssArray = contentJson.optJSONArray("carArray");

			if (jsonssArray != null) {
				for (int i = 0; i < jsonssArray.length(); i++) {
					JSONObject mark = jsonssArray.optJSONObject(i);
					ThreeCar ro = new ThreeCar();
					// optString gives an empty string for a missing key, so a listing without
					// carNum ends up with carNum equal to "" rather than null.
					ro.setCarId(mark.optString("carId").trim());
					ro.setCarType(mark.optString("carType").trim());
					ro.setCarPrice(mark.optString("carPrice").trim());
					ro.setCarDes(mark.optString("carDes").trim());
					ro.setCarNum(mark.optString("carNum").trim());
					ro.setCarTime(mark.optString("carTime").trim());
					ro.setCatTitle(mark.optString("catTitle").trim());
					roTolist.add(ro);
				}
				return roTolist;
			}
		} catch (JSONException e) {
		}
		return roTolist;
	}

	

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public String getCarPrice() {
		return carPrice;
	}

	public void setCarPrice(String carPrice) {
		this.carPrice = carPrice;
	}

	public String getCarDes() {
		return carDes;
	}

	public void setCarDes(String carDes) {
		this.carDes = carDes;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public String getCarTime() {
		return carTime;
	}

	public void setCarTime(String carTime) {
		this.carTime = carTime;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getCatTitle() {
		return catTitle;
	}

	public void setCatTitle(String catTitle) {
		this.catTitle = catTitle;
	}

}
