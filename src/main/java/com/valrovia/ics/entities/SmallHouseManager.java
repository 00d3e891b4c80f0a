/*
 * Turns a JSON response into a list of communities, each with an id, name, phone, coordinate
 * strings and a list of HouseArray entries. toList reads response.result.communityArray and maps
 * each community's fields from differently named keys. It then fills the community's houses from
 * the nested houseArray. The calling instance's houseArray list is reused as a buffer between
 * communities, so it ends up holding the last parsed community's houses. HouseArray implements
 * Parcelable so single house entries can be written to and read back from Android Parcels.
 */
package com.valrovia.ics.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrovia.ics.service.JsonParseHelper;
import com.valrovia.ics.service.impl.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小区房屋管理列表数据
 */
public class SmallHouseManager extends JsonParseHelper implements JsonParse {

    private String       smallId;      // 小区id
    private String       smallName;    // 小区名称
    private String       communitPhone; //小区联系电话
    /**
     * Both coordinates are kept as the raw strings from the response, not parsed into numbers.
     */
    private String       coordx;
    private String       coordy;
	public ArrayList<HouseArray> houseArray = new ArrayList<HouseArray>();

	@Override
	public ResultCode parseResult(String json) {
		return super.parseResult("dataCount", "pageNo", json);
	}

	@Override
	public List<SmallHouseManager> toList(String json) {
		
		// Returned on all paths; invalid JSON or a missing result object gives an empty list
		// instead of null.
		List<SmallHouseManager> roTolist = new ArrayList<SmallHouseManager>();
		try {
			JSONObject contentJson = new JSONObject(json);
			JSONObject resultJson = contentJson.optJSONObject("result");
			if (null == resultJson || resultJson.equals("")
					|| resultJson.equals("null")) {
				return roTolist;
			}
			JSONArray jsonssArray = resultJson.optJSONArray("communityArray");

			if (jsonssArray != null) {

				for (int i = 0; i < jsonssArray.length(); i++) {
					JSONObject mark = jsonssArray.optJSONObject(i);
					SmallHouseManager ro = new SmallHouseManager();
					// JSON keys differ from field names here: communityId fills smallId and
					// communityName fills smallName.
					ro.setSmallId(mark.optString("communityId").trim());
					ro.setSmallName(mark.optString("communityName").trim());
					ro.setCommunitPhone(mark.optString("communitPhone").trim());
					ro.setCoordx(mark.optString("coordx").trim());
					ro.setCoordy(mark.optString("coordy").trim());
					JSONArray typejson2 = mark.optJSONArray("houseArray");
					// An empty houseArray still enters this block, clearing the buffer and adding
					// nothing, so that community gets an empty list; a missing key leaves the new
					// object's list empty as well.
					if (typejson2!=null) {
						if(houseArray.size()>0){
							houseArray.clear();
							}	
						for (int j = 0; j <typejson2.length(); j++) {
							HouseArray goodInfo = new HouseArray();
                            JSONObject object2 = typejson2.optJSONObject(j);
                            goodInfo.setHouseid(object2.optString("houseId"));
                            // The house text comes from the houseInfo key and is stored in
                            // houseName; none of the three house values are trimmed.
                            goodInfo.setHouseName(object2.optString("houseInfo"));
                            goodInfo.setHouseStatus(object2.optString("houseStatus"));
							houseArray.add(goodInfo);
						}
						// Copies the buffered houses into the new community's own list, which
						// stays independent when the buffer is cleared for the next community.
						ro.houseArray.addAll(houseArray);
					}
					roTolist.add(ro);
				}
				return roTolist;
			}
		} catch (JSONException ex) {
		}
		return roTolist;
	}

	
	
	
	
	
	
	public String getCommunitPhone() {
		return communitPhone;
	}

	public void setCommunitPhone(String communitPhone) {
		this.communitPhone = communitPhone;
	}

	public String getCoordx() {
		return coordx;
	}

	public void setCoordx(String coordx) {
		this.coordx = coordx;
	}

	public String getCoordy() {
		return coordy;
	}

	public void setCoordy(String coordy) {
		this.coordy = coordy;
	}

	public ArrayList<HouseArray> getHouseArray() {
		return houseArray;
	}

	/**
	 * Replaces the list reference itself, so the caller's list and this object's list become the
	 * same object.
	 */
	public void setHouseArray(ArrayList<HouseArray> houseArray) {
		this.houseArray = houseArray;
	}

	public String getSmallId() {
		return smallId;
	}

	public void setSmallId(String smallId) {
		this.smallId = smallId;
	}

	public String getSmallName() {
		return smallName;
	}

	public void setSmallName(String smallName) {
		this.smallName = smallName;
	}

	
	
	
	
	public static class HouseArray implements Parcelable {
        private String houseid;  //房屋ID
        private String houseName; //小区房屋details
        private String houseStatus; //小区房屋认证状态

        
        
        
        
        public String getHouseid() {
			return houseid;
		}

		public void setHouseid(String houseid) {
			this.houseid = houseid;
		}

		public String getHouseName() {
			return houseName;
		}

		public void setHouseName(String houseName) {
			this.houseName = houseName;
		}

		public String getHouseStatus() {
			return houseStatus;
		}

		public void setHouseStatus(String houseStatus) {
			this.houseStatus = houseStatus;
		}

		/**
		 * Zero declares that the parcel content includes no file descriptors.
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			//写入你要进行序列话的数据。 与相对应
			dest.writeString(houseid);
			dest.writeString(houseName);
			dest.writeString(houseStatus);
		}

		/**
		 * Android looks up this public static CREATOR field to rebuild HouseArray objects and
		 * arrays from a Parcel.
		 */
		public static final Parcelable.Creator<HouseArray> CREATOR = new Parcelable.Creator<HouseArray>() {
			@Override
			public HouseArray createFromParcel(Parcel in) {
				// Reads the three strings in the same order writeToParcel wrote them; changing one
				// order without the other would swap fields.
				HouseArray house = new HouseArray();
				house.houseid = in.readString();
				house.houseName = in.readString();
				house.houseStatus = in.readString();
				return house;
			}

			@Override
			public HouseArray[] newArray(int size) {
				return new HouseArray[size];
			}
		};

	}
}
