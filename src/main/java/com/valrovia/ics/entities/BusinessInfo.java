/*
 * Holds one business record and moves it between three forms: a JSON response parsed by toList,
 * rows of the Business SQLite table that are read by type, written in bulk or cleared, and an
 * Android Parcel. Each database method builds its own DataBaseHelper and closes the database
 * before returning, so the methods share no state beyond the table itself. Both booleans become
 * 1/0 integers in the table and 1/0 bytes in the Parcel. The Parcel write order and read order
 * must stay identical field for field.
 */
package com.valrovia.ics.entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Parcel;
import android.os.Parcelable;

import com.valrovia.ics.service.DataBaseHelper;
import com.valrovia.ics.service.JsonParseHelper;
import com.valrovia.ics.service.impl.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessInfo extends JsonParseHelper implements JsonParse, Parcelable {
	/**
	 * Concatenated into every SQL string and passed to insert, so the read, insert and clear
	 * methods all address this one table.
	 */
	public static final String BUSINESS_TABLE = "Business";

	private String businessesID;
	private String businessesURL;
	private String businessesName;
	private String businessesAddress;
	private String businessesPhone;
	private String businessesDistance;
	private String businessesTime;
	private String businessesInclude;
	/**
	 * Primitive, so a new entity reads false until set.
	 */
	private boolean businessesTakeout;
	private String businessesTakeoutPrice;
	private String businessesTakeoutLimit;
	/**
	 * Boxed, so a new entity holds null until set; insertBusinessInfo and writeToParcel unbox it
	 * and throw NullPointerException on null. toList, getBusinessList and the Parcel constructor
	 * always set it.
	 */
	private Boolean businessesIs24Hour;
	private String businessesType;


	public String getBusinessesID() {
		return businessesID;
	}
	public void setBusinessesID(String businessesID) {
		this.businessesID = businessesID;
	}
	public String getBusinessesURL() {
		return businessesURL;
	}
	public void setBusinessesURL(String businessesURL) {
		this.businessesURL = businessesURL;
	}
	public String getBusinessesName() {
		return businessesName;
	}
	public void setBusinessesName(String businessesName) {
		this.businessesName = businessesName;
	}
	public String getBusinessesAddress() {
		return businessesAddress;
	}
	public void setBusinessesAddress(String businessesAddress) {
		this.businessesAddress = businessesAddress;
	}
	public String getBusinessesPhone() {
		return businessesPhone;
	}
	public void setBusinessesPhone(String businessesPhone) {
		this.businessesPhone = businessesPhone;
	}
	public String getBusinessesDistance() {
		return businessesDistance;
	}
	public void setBusinessesDistance(String businessesDistance) {
		this.businessesDistance = businessesDistance;
	}
	public String getBusinessesTime() {
		return businessesTime;
	}
	public void setBusinessesTime(String businessesTime) {
		this.businessesTime = businessesTime;
	}
	public String getBusinessesInclude() {
		return businessesInclude;
	}
	public void setBusinessesInclude(String businessesInclude) {
		this.businessesInclude = businessesInclude;
	}
	public boolean isBusinessesTakeout() {
		return businessesTakeout;
	}
	public void setBusinessesTakeout(boolean businessesTakeout) {
		this.businessesTakeout = businessesTakeout;
	}
	public String getBusinessesTakeoutPrice() {
		return businessesTakeoutPrice;
	}
	public void setBusinessesTakeoutPrice(String businessesTakeoutPrice) {
		this.businessesTakeoutPrice = businessesTakeoutPrice;
	}
	public String getBusinessesTakeoutLimit() {
		return businessesTakeoutLimit;
	}
	public void setBusinessesTakeoutLimit(String businessesTakeoutLimit) {
		this.businessesTakeoutLimit = businessesTakeoutLimit;
	}
	public Boolean getBusinessesIs24Hour() {
		return businessesIs24Hour;
	}
	public void setBusinessesIs24Hour(Boolean businessesIs24Hour) {
		this.businessesIs24Hour = businessesIs24Hour;
	}
	public String getBusinessesType() {
		return businessesType;
	}
	public void setBusinessesType(String businessesType) {
		this.businessesType = businessesType;
	}
	/**
	 * Delegates to the inherited parser and names "dataCount" and "pageNo" as the keys it reads;
	 * what it extracts from them is decided there.
	 */
	@Override
	public ResultCode parseResult(String jsonContent) {
		return super.parseResult(
				"dataCount", 
				"pageNo",
				jsonContent);
	}
	/**
	 * Reads the "businessInfo" array into new entities. The opt getters turn missing keys into
	 * empty strings and missing booleans into false. Malformed JSON, a missing array or a
	 * non-object element is printed and gives an empty list.
	 */
	@Override
	public List<BusinessInfo> toList(String json) {
		List<BusinessInfo> businessList = new ArrayList<BusinessInfo>();
		try {
			JSONObject subObject = new JSONObject(json);
			
			String tempValue = null;
			
			// getJSONArray rather than optJSONArray, so a missing "businessInfo" key throws and
			// lands in the catch.
			JSONArray jsonssArray = subObject.getJSONArray("businessInfo");
			for(int i = 0; i < jsonssArray.length(); i++){
				JSONObject mark =  jsonssArray.getJSONObject(i);
				BusinessInfo infoItem = new BusinessInfo();
				
				// The id is the only string stored untrimmed; every other string is trimmed, so "
				// Cafe " is stored as "Cafe".
				tempValue = mark.optString("id");
				infoItem.setBusinessesID(tempValue);
				tempValue = mark.optString("shopname").trim();
				infoItem.setBusinessesName(tempValue);
				tempValue = mark.optString("address").trim();
				infoItem.setBusinessesAddress(tempValue);
				// The "businesserdesc" value is stored in the distance field.
				tempValue = mark.optString("businesserdesc").trim();
				infoItem.setBusinessesDistance(tempValue);
				tempValue = mark.optString("scopebusines").trim();
				infoItem.setBusinessesInclude(tempValue);
				tempValue = mark.optString("telphone").trim();
				infoItem.setBusinessesPhone(tempValue);
				tempValue = mark.optString("shoptime").trim();
				infoItem.setBusinessesTime(tempValue);
				tempValue = mark.optString("image").trim();
				infoItem.setBusinessesURL(tempValue);
				// Stored as businessesType, the column getBusinessList filters on.
				tempValue = mark.optString("typeId").trim();
				infoItem.setBusinessesType(tempValue);
				
				boolean  ofTakeout = mark.optBoolean("takeout");
				infoItem.setBusinessesTakeout(ofTakeout);
				
				tempValue = mark.optString("takeoutPrice").trim();
				infoItem.setBusinessesTakeoutPrice(tempValue);
				tempValue = mark.optString("takeoutLimit").trim();
				infoItem.setBusinessesTakeoutLimit(tempValue);
				
				boolean isAllDayValue = mark.optBoolean("is24Hours");
				infoItem.setBusinessesIs24Hour(isAllDayValue);
				
				businessList.add(infoItem);
			}
		} catch (JSONException e) {
			System.out.println(e.getMessage());
			// Elements parsed before the failing one are already in the list; clearing drops them
			// so the caller never gets a partial result.
			businessList.clear();
		}
		return businessList;
	}
	
	/**
	 * Returns every stored business whose businessesType equals typeId, in the order SQLite yields
	 * the rows; no match gives an empty list.
	 */
	public ArrayList<BusinessInfo> getBusinessList(Context mContext, String typeId){
		// A fresh helper on each call; the database is closed at the end of this method, so
		// nothing is held between calls.
		SQLiteOpenHelper mSQLiteOpenHelper = new DataBaseHelper(mContext);
		SQLiteDatabase mDatabase = mSQLiteOpenHelper.getReadableDatabase();
		
		ArrayList<BusinessInfo> businessList = new ArrayList<BusinessInfo>();
		
		String sql = "select * from " + BUSINESS_TABLE 
				+ " where businessesType = ? ";
		// typeId is bound to the ? placeholder rather than concatenated, so quotes inside it stay
		// part of the value.
		Cursor cursor = mDatabase.rawQuery(sql, new String[]{typeId});
		
		while(cursor.moveToNext()){
			BusinessInfo business = new BusinessInfo();
			// Columns are looked up by name on each row, so only the names written in
			// insertBusinessInfo matter, not the column order.
			business.setBusinessesID(cursor.getString(
					cursor.getColumnIndex("businessesID")));
			business.setBusinessesName(cursor.getString(
					cursor.getColumnIndex("businessesName")));
			business.setBusinessesAddress(cursor.getString(
					cursor.getColumnIndex("businessesAddress")));
			business.setBusinessesPhone(cursor.getString(
					cursor.getColumnIndex("businessesPhone")));
			business.setBusinessesDistance(cursor.getString(
					cursor.getColumnIndex("businessesDistance")));
			business.setBusinessesTime(cursor.getString(
					cursor.getColumnIndex("businessesTime")));
			business.setBusinessesURL(cursor.getString(
					cursor.getColumnIndex("businessesURL")));
			business.setBusinessesInclude(cursor.getString(
					cursor.getColumnIndex("businessesInclude")));
			// Stored as an integer: exactly 1 gives true, and 0 or any other value gives false.
			if(cursor.getInt(cursor.getColumnIndex("businessesTakeout")) == 1){
				business.setBusinessesTakeout(true);
			}
			else{
				business.setBusinessesTakeout(false);
			}
			business.setBusinessesTakeoutPrice(cursor.getString(
					cursor.getColumnIndex("businessesTakeoutPrice")));
			business.setBusinessesTakeoutLimit(cursor.getString(
					cursor.getColumnIndex("businessesTakeoutLimit")));
			if(cursor.getInt(cursor.getColumnIndex("businessesIs24Hour")) == 1){
				business.setBusinessesIs24Hour(true);
			}
			else{
				business.setBusinessesIs24Hour(false);
			}
			business.setBusinessesType(cursor.getString(
					cursor.getColumnIndex("businessesType")));  
			businessList.add(business);
		}

		// The cursor is closed before the database that produced it.
		if(!cursor.isClosed()){
			cursor.close();
		}
		mDatabase.close();
		return businessList;
	}
	/**
	 * Inserts every item as a new row in one transaction; existing rows are kept, and removing
	 * them is the separate clearTableData call.
	 */
	public void insertBusinessInfo(Context mContext, List<BusinessInfo> tempBusinessInfos){
		SQLiteOpenHelper mSQLiteOpenHelper = new DataBaseHelper(mContext);
		SQLiteDatabase mDatabase = mSQLiteOpenHelper.getWritableDatabase();
		// One transaction makes the whole batch a single commit instead of one per insert.
		mDatabase.beginTransaction();
			
		for (int i = 0; i < tempBusinessInfos.size(); i++) {
			BusinessInfo business = tempBusinessInfos.get(i);
			ContentValues values = new ContentValues();
			values.put("businessesID", business.getBusinessesID());
			values.put("businessesName", business.getBusinessesName());
			values.put("businessesAddress", business.getBusinessesAddress());
			values.put("businessesPhone", business.getBusinessesPhone());
			values.put("businessesDistance", business.getBusinessesDistance());
			values.put("businessesTime", business.getBusinessesTime());
			values.put("businessesURL", business.getBusinessesURL());
			values.put("businessesInclude", business.getBusinessesInclude());
			// Encoded as 1/0 to match the == 1 test in getBusinessList.
			if(business.isBusinessesTakeout()){
				values.put("businessesTakeout", 1);
			}
			else{
				values.put("businessesTakeout", 0);
			}
			values.put("businessesTakeoutPrice", business.getBusinessesTakeoutPrice());
			values.put("businessesTakeoutLimit", business.getBusinessesTakeoutLimit());
			// Unboxes the Boolean, so every item must have the 24-hour flag set or this line
			// throws NullPointerException.
			if(business.getBusinessesIs24Hour()){
				values.put("businessesIs24Hour", 1);
			}
			else{
				values.put("businessesIs24Hour", 0);
			}
			values.put("businessesType", business.getBusinessesType());
			mDatabase.insert(BUSINESS_TABLE, null, values);
		}
		
		// Marks the batch for commit, and endTransaction then commits it; without this call
		// endTransaction rolls back every insert made in the loop.
		mDatabase.setTransactionSuccessful();
		mDatabase.endTransaction();
		mDatabase.close();
	}
	
	/**
	 * Deletes every row, then sets the table's sqlite_sequence counter to 0, which makes an
	 * AUTOINCREMENT key start again at 1 on the next insert.
	 */
	public void clearTableData(Context mContext){
		SQLiteOpenHelper mSQLiteOpenHelper = new DataBaseHelper(mContext);
		SQLiteDatabase mDatabase = mSQLiteOpenHelper.getWritableDatabase();
		String delSql = "delete from " + BUSINESS_TABLE + ";"; 
		String resetSql= "update sqlite_sequence set seq=0 where name='" + BUSINESS_TABLE + "'";
		mDatabase.execSQL(delSql);
		mDatabase.execSQL(resetSql);
		mDatabase.close();
	}

	@Override
	public int describeContents() {
		// 0 means no file descriptors are written into the Parcel.
		return 0;
	}
	/**
	 * The write order must match the private Parcel constructor read for read; swapping two writes
	 * silently swaps those fields on the receiving side.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(businessesID);
		dest.writeString(businessesURL);
		dest.writeString(businessesName);
		dest.writeString(businessesAddress);
		dest.writeString(businessesPhone);
		dest.writeString(businessesDistance);
		dest.writeString(businessesTime);
		dest.writeString(businessesInclude);
		
		// Written as one byte, 1 or 0, because the constructor reads it back with readByte() == 1.
		dest.writeByte((byte) (businessesTakeout ? 1 : 0));
		
		dest.writeString(businessesTakeoutPrice);
		dest.writeString(businessesTakeoutLimit);
		
		dest.writeByte((byte) (businessesIs24Hour ? 1 : 0));
		
		dest.writeString(businessesType);
	}
	/**
	 * Android looks up this public static field named CREATOR to rebuild a BusinessInfo from a
	 * Parcel; createFromParcel calls the private constructor and newArray sizes typed arrays.
	 */
	public static final Parcelable.Creator<BusinessInfo> CREATOR 
		= new Parcelable.Creator<BusinessInfo>() {  
		@Override
		public BusinessInfo createFromParcel(Parcel in) {  
            return new BusinessInfo(in);  
        }  
		@Override
		public BusinessInfo[] newArray(int size) {
			return new BusinessInfo[size];
		}  
	};
	
	/**
	 * Reads in exactly the writeToParcel order; both bytes come back as non-null booleans, so a
	 * copy rebuilt from a Parcel never holds a null 24-hour flag.
	 */
	private BusinessInfo(Parcel src){
		businessesID = src.readString();
		businessesURL = src.readString();
		businessesName = src.readString();
		businessesAddress = src.readString();
		businessesPhone = src.readString();
		businessesDistance = src.readString();
		businessesTime = src.readString();
		businessesInclude = src.readString();
		
		businessesTakeout = src.readByte() == 1;
		
		businessesTakeoutPrice = src.readString();
		businessesTakeoutLimit = src.readString();
		
		businessesIs24Hour = src.readByte() == 1;
		
		businessesType = src.readString();
	}
	
	/**
	 * Used by toList and getBusinessList to build each entity before its setters fill it.
	 */
	public BusinessInfo(){
		super();
	}
}
