/*
 * Describes one user service offered in a community and moves it between three forms: the server's
 * JSON reply, rows of the local UserService SQLite table, and an Android Parcel. toList builds
 * instances from the "serviceInfo" array. insertUserService caches them in the table,
 * getUserServiceList reads back the rows of one service type, and clearTableData empties the
 * table. The two booleans are held as 1/0 integers in the table and as bytes in the parcel. All
 * three paths carry the same thirteen fields, so an item keeps its values through each round trip.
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

public class UserService extends JsonParseHelper implements JsonParse,Parcelable{
	//用户服务DB表名
	final public static String USERSERVICE_TABLE="UserService";
	private String serviceID;
	private String serviceName;
	private String serviceContent;
	private String servicePrice;
	private String servicePhoneNumber;
	private String serviceTime;
	/**
	 * Stored in the table as 1 for true and 0 for false, and read back as true only for 1.
	 */
	private boolean serviceIs24Hours;
	private boolean serviceIsvisiting;
	private String serviceArea;
	private String serviceOfferName;
	private String serviceOfferType;
	private String serviceOfferAddress;
	private String serviceTypeId;
	
	public String getServiceID() {
		return serviceID;
	}
	public void setServiceID(String serviceID) {
		this.serviceID = serviceID;
	}
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	public String getServiceContent() {
		return serviceContent;
	}
	public void setServiceContent(String serviceContent) {
		this.serviceContent = serviceContent;
	}
	public String getServicePrice() {
		return servicePrice;
	}
	public void setServicePrice(String servicePrice) {
		this.servicePrice = servicePrice;
	}
	public String getServicePhoneNumber() {
		return servicePhoneNumber;
	}
	public void setServicePhoneNumber(String servicePhoneNumber) {
		this.servicePhoneNumber = servicePhoneNumber;
	}
	public String getServiceTime() {
		return serviceTime;
	}
	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}
	
	public boolean isServiceIs24Hours() {
		return serviceIs24Hours;
	}
	public void setServiceIs24Hours(boolean serviceIs24Hours) {
		this.serviceIs24Hours = serviceIs24Hours;
	}
	public boolean isServiceIsvisiting() {
		return serviceIsvisiting;
	}
	public void setServiceIsvisiting(boolean serviceIsvisiting) {
		this.serviceIsvisiting = serviceIsvisiting;
	}
	public String getServiceArea() {
		return serviceArea;
	}
	public void setServiceArea(String serviceArea) {
		this.serviceArea = serviceArea;
	}
	public String getServiceOfferName() {
		return serviceOfferName;
	}
	public void setServiceOfferName(String serviceOfferName) {
		this.serviceOfferName = serviceOfferName;
	}
	public String getServiceOfferType() {
		return serviceOfferType;
	}
	public void setServiceOfferType(String serviceOfferType) {
		this.serviceOfferType = serviceOfferType;
	}
	public String getServiceOfferAddress() {
		return serviceOfferAddress;
	}
	public void setServiceOfferAddress(String serviceOfferAddress) {
		this.serviceOfferAddress = serviceOfferAddress;
	}
	public String getServiceTypeId() {
		return serviceTypeId;
	}
	public void setServiceTypeId(String serviceTypeId) {
		this.serviceTypeId = serviceTypeId;
	}
	@Override
	public ResultCode parseResult(String json) {
		// Passes the key names "dataCount" and "pageNo" along with the reply to the shared helper
		// in JsonParseHelper.
		return super.parseResult("dataCount", "pageNo", json);
	}
	/*用户服务转list*/
	@Override
	public List<UserService> toList(String json) {
		// The list is returned even when empty. A reply without a "serviceInfo" array returns it
		// at once, and malformed JSON, which only the JSONObject constructor below can reject,
		// leaves it empty after the catch.
		List<UserService> userServiceList=new ArrayList<UserService>();
		try {
			JSONObject object=new JSONObject(json);
			JSONArray jsonArray=object.optJSONArray("serviceInfo");
			if(jsonArray==null)
				return userServiceList;
			for(int i=0;i<jsonArray.length();i++){
				// Each element is read as an object; missing string keys become "" and missing
				// boolean keys become false.
				JSONObject mark=jsonArray.optJSONObject(i);
				UserService infoItem=new UserService();
				// serviceId is the only string kept untrimmed; every other text field has
				// surrounding whitespace stripped, e.g. " 8:00-18:00 " is stored as "8:00-18:00".
				infoItem.setServiceID(mark.optString("serviceId"));
				infoItem.setServiceName(mark.optString("serviceName").trim());
				infoItem.setServiceContent(mark.optString("serviceContent").trim());
				infoItem.setServicePrice(mark.optString("servicePrice").trim());
				infoItem.setServicePhoneNumber(mark.optString("servicePhoneNumber").trim());
				infoItem.setServiceTime(mark.optString("serviceTime").trim());
				infoItem.setServiceArea(mark.optString("serviceArea").trim());
				infoItem.setServiceOfferName(mark.optString("serviceOfferName").trim());
				infoItem.setServiceOfferType(mark.optString("serviceOfferType").trim());
				infoItem.setServiceOfferAddress(mark.optString("serviceOfferAddress").trim());
				infoItem.setServiceTypeId(mark.optString("serviceTypeId").trim());
				// The JSON keys differ from the field names: "is24hourservice" feeds
				// serviceIs24Hours and "ishomeservice" feeds serviceIsvisiting.
				infoItem.setServiceIs24Hours(mark.optBoolean("is24hourservice"));
				infoItem.setServiceIsvisiting(mark.optBoolean("ishomeservice"));
				userServiceList.add(infoItem);
			}
		} 
		catch (JSONException e) {
			System.out.println(e.getMessage());
		}
		return userServiceList;
	}
	
	/**
	 * Opens a new DataBaseHelper on every call and returns one UserService per cached row whose
	 * serviceTypeId equals the argument, in the order the query yields them. No match gives an
	 * empty list.
	 */
	public ArrayList<UserService> getUserServiceList(Context mContext,String serviceTypeId)
	{
		SQLiteOpenHelper mSQLiteOpenHelper=new DataBaseHelper(mContext);
		SQLiteDatabase mDatabase=mSQLiteOpenHelper.getReadableDatabase();
		ArrayList<UserService> serviceList=new ArrayList<UserService>();
		// The type id is bound as a ? parameter instead of being joined into the SQL text, so its
		// characters are not read as SQL.
		String sql="select * from "+UserService.USERSERVICE_TABLE+" where serviceTypeId = ? ";
		Cursor cursor=mDatabase.rawQuery(sql,new String[]{serviceTypeId});
		while(cursor.moveToNext()){
			UserService serviceInfo=new UserService();
			serviceInfo.setServiceID(cursor.getString(cursor.getColumnIndex("serviceID")));
			serviceInfo.setServiceName(cursor.getString(cursor.getColumnIndex("serviceName")));
			serviceInfo.setServiceContent(cursor.getString(cursor.getColumnIndex("serviceContent")));
			serviceInfo.setServicePrice(cursor.getString(cursor.getColumnIndex("servicePrice")));
			serviceInfo.setServicePhoneNumber(cursor.getString(cursor.getColumnIndex("servicePhoneNumber")));
			serviceInfo.setServiceTime(cursor.getString(cursor.getColumnIndex("serviceTime")));
			serviceInfo.setServiceArea(cursor.getString(cursor.getColumnIndex("serviceArea")));
			// Integer flags become booleans by comparing with 1, so only 1 maps to true; 0 or any
			// other number maps to false.
			if(cursor.getInt(cursor.getColumnIndex("serviceIs24Hours"))==1)
				serviceInfo.setServiceIs24Hours(true);
			else
				serviceInfo.setServiceIs24Hours(false);
			if(cursor.getInt(cursor.getColumnIndex("serviceIsvisiting"))==1)
				serviceInfo.setServiceIsvisiting(true);
			else
				serviceInfo.setServiceIsvisiting(false);
			serviceInfo.setServiceOfferName(cursor.getString(cursor.getColumnIndex("serviceOfferName")));
			serviceInfo.setServiceOfferType(cursor.getString(cursor.getColumnIndex("serviceOfferType")));
			serviceInfo.setServiceOfferAddress(cursor.getString(cursor.getColumnIndex("serviceOfferAddress")));
			serviceInfo.setServiceTypeId(cursor.getString(cursor.getColumnIndex("serviceTypeId")));
			serviceList.add(serviceInfo);
		}
		// The cursor and database are closed only after every row has been copied into the list,
		// which stays usable afterwards.
		if(!cursor.isClosed())
		{
			cursor.close();
		}
		mDatabase.close();
		return serviceList;
	}
	/**
	 * Adds one row per list element in list order, each through its own insert call. Nothing here
	 * removes earlier rows, so replacing the cache means calling clearTableData first. An empty
	 * list only opens and closes the database.
	 */
	public void insertUserService(Context mContext,ArrayList<UserService> userServiceList)
	{
		SQLiteOpenHelper mSQLiteOpenHelper=new DataBaseHelper(mContext);
		SQLiteDatabase mDatabase=mSQLiteOpenHelper.getWritableDatabase();
		for(int i=0;i<userServiceList.size();i++){
			UserService userService=userServiceList.get(i);
			ContentValues values=new ContentValues();
			values.put("serviceID", userService.getServiceID());
			values.put("serviceName", userService.getServiceName());
			values.put("serviceContent", userService.getServiceContent());
			values.put("servicePrice", userService.getServicePrice());
			values.put("servicePhoneNumber", userService.getServicePhoneNumber());
			// Booleans are written as 1 or 0, the same encoding getUserServiceList decodes.
			if(userService.isServiceIs24Hours())
				values.put("serviceIs24Hours", 1);
			else
				values.put("serviceIs24Hours", 0);
			if(userService.isServiceIsvisiting())
				values.put("serviceIsvisiting", 1);
			else
				values.put("serviceIsvisiting", 0);
			values.put("serviceTime", userService.getServiceTime());
			values.put("serviceArea", userService.getServiceArea());
			values.put("serviceOfferName", userService.getServiceOfferName());
			values.put("serviceOfferType", userService.getServiceOfferType());
			values.put("serviceOfferAddress", userService.getServiceOfferAddress());
			values.put("serviceTypeId", userService.getServiceTypeId());
			// Column names used here must stay in step with those read back in getUserServiceList.
			mDatabase.insert(UserService.USERSERVICE_TABLE, null, values);
		}
		mDatabase.close();
	}
	//清空缓存
	public void clearTableData(Context mContext){
		SQLiteOpenHelper mSQLiteOpenHelper=new DataBaseHelper(mContext);
		SQLiteDatabase mDatabase=mSQLiteOpenHelper.getWritableDatabase();
		// Deletes every cached row, then resets the table's counter in sqlite_sequence. If the
		// table uses AUTOINCREMENT, the next inserted row id starts again at 1.
		String delSql="delete from UserService;";
		String resetSql="update sqlite_sequence set seq=0 where name='UserService'";
		mDatabase.execSQL(delSql);
		mDatabase.execSQL(resetSql);
		mDatabase.close();
	}
	@Override
	public int describeContents() {
		// Returns 0 because the parcel carries only strings and bytes, no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes six strings, two flag bytes and five more strings. createFromParcel reads them
		// back in exactly this order, so any added field must go in the same place in both.
		dest.writeString(serviceID);
		dest.writeString(serviceName);
		dest.writeString(serviceContent);
		dest.writeString(servicePrice);
		dest.writeString(servicePhoneNumber);
		dest.writeString(serviceTime);
		// 与 createFromParcel 中的 readByte 对应
		dest.writeByte((byte) (serviceIs24Hours ? 1 : 0));
		dest.writeByte((byte) (serviceIsvisiting ? 1 : 0));
		dest.writeString(serviceArea);
		dest.writeString(serviceOfferName);
		dest.writeString(serviceOfferType);
		dest.writeString(serviceOfferAddress);
		dest.writeString(serviceTypeId);
	}
	public static final Parcelable.Creator<UserService> CREATOR = new Parcelable.Creator<UserService>() {
		@Override
		public UserService[] newArray(int size) {
			return new UserService[size];
		}
		@Override
		public UserService createFromParcel(Parcel source) {
			// Rebuilds an instance by reading the values in the order writeToParcel wrote them.
			UserService service = new UserService();
			service.setServiceID(source.readString());
			service.setServiceName(source.readString());
			service.setServiceContent(source.readString());
			service.setServicePrice(source.readString());
			service.setServicePhoneNumber(source.readString());
			service.setServiceTime(source.readString());
			// A byte of 1 restores true; writeToParcel writes only 1 or 0.
			service.setServiceIs24Hours(source.readByte()==1);
			service.setServiceIsvisiting(source.readByte()==1);
			service.setServiceArea(source.readString());
			service.setServiceOfferName(source.readString());
			service.setServiceOfferType(source.readString());
			service.setServiceOfferAddress(source.readString());
			service.setServiceTypeId(source.readString());
			return service;
		}
	};
}
