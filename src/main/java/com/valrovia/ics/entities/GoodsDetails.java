/*
 * Models one goods item and moves it between three forms: JSON from the server, rows in the local
 * GoodsDetails SQLite table, and an Android Parcel. toList builds instances from a JSON goodsInfo
 * array, insertGoods writes such a list to the table, getGoodsList reads every row back, and
 * clearTableData empties the table. Each database method opens its own DataBaseHelper connection
 * and closes it before returning, so no connection is shared between calls. The hot-sell flag is a
 * boolean in memory, 1 or 0 in the table and a single byte in the parcel.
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

/**
 * 商品信息实体类
 */
public class GoodsDetails extends JsonParseHelper implements JsonParse,Parcelable{
	//商品编号
	private String goodsID;
	//商品名称
	private String goodsName;
	//商品价格
	private String goodsPrice;
	//商品简介
	private String goodsDes;
	//商品列表图片的URL地址
	private String goodsUrl;
	//商品是否为促销商品
	private boolean isHotSell;
	
	//商品所属卖家的ID号
	private String businessId;
	
	//商品信息表
	public static final String GOODSDETAILS_TABLE = "GoodsDetails";
	
	/**
	 * Leaves businessId null; toList, getGoodsList and createFromParcel use the no-argument
	 * constructor and fill every field, businessId included.
	 */
	public GoodsDetails(String goodsID, String goodsName, String goodsPrice,
			String goodsDes, String goodsUrl,boolean isHotSell) {
		this.goodsID = goodsID;
		this.goodsName = goodsName;
		this.goodsPrice = goodsPrice;
		this.goodsDes = goodsDes;
		this.goodsUrl = goodsUrl;
		this.isHotSell = isHotSell;
	}
	
	public GoodsDetails(){
		
	}

	public String getGoodsID() {
		return goodsID;
	}

	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getGoodsDes() {
		return goodsDes;
	}

	public void setGoodsDes(String goodsDes) {
		this.goodsDes = goodsDes;
	}

	public String getGoodsUrl() {
		return goodsUrl;
	}

	public void setGoodsUrl(String goodsUrl) {
		this.goodsUrl = goodsUrl;
	}
	
	public boolean isHotSell() {
		return isHotSell;
	}

	public void setHotSell(boolean isHotSell) {
		this.isHotSell = isHotSell;
	}

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	@Override
	public ResultCode parseResult(String json) {
		// Delegates to the inherited parser, naming dataCount and pageNo as the keys to read from
		// the response.
		return super.parseResult("dataCount", "pageNo", json);
	}
	
	@Override
	public List<GoodsDetails> toList(String json) {
		// Created before parsing so that a missing goodsInfo array or a JSONException both yield
		// an empty list rather than null.
		List<GoodsDetails>  goodsList = new ArrayList<GoodsDetails>();
		try {
			JSONObject contentJson = new JSONObject(json);
			JSONArray jsonArray = contentJson.optJSONArray("goodsInfo");
			if(jsonArray == null){
				return goodsList;
			}
			for(int i = 0;i<jsonArray.length();i++){
				JSONObject mark = jsonArray.optJSONObject(i);
				GoodsDetails goods = new GoodsDetails();
				// goodsID is kept as received while the other string fields are trimmed; optString
				// gives an empty string for a missing key, so trim() always has a string to work
				// on.
				goods.setGoodsID(mark.optString("goodsID"));
				goods.setGoodsName(mark.optString("goodsName").trim());
				goods.setGoodsPrice(mark.optString("goodsPrice").trim());
				goods.setGoodsDes(mark.optString("goodsDes").trim());
				goods.setGoodsUrl(mark.optString("goodsUrl").trim());
				// optBoolean falls back to false when isHotSell is missing or not a boolean.
				goods.setHotSell(mark.optBoolean("isHotSell"));
				goods.setBusinessId(mark.optString("businessId").trim());
				goodsList.add(goods);
			}
			return goodsList;
		} catch (JSONException e) {
			System.out.println(e.getMessage());
			return goodsList;
		}
	}
	
	/**
	 * 功  能:获取商品详情列表
	 * @param mContext
	 * @return ArrayList<GoodsDetails>
	 */
	public ArrayList<GoodsDetails> getGoodsList(Context mContext) {
		//初始化DataBaseHelper
		SQLiteOpenHelper mSQLiteOpenHelper = new DataBaseHelper(mContext);
		SQLiteDatabase mDatabase = mSQLiteOpenHelper.getReadableDatabase();
		ArrayList<GoodsDetails> goodsList = new ArrayList<GoodsDetails>();
		// No ORDER BY clause, so the list follows whatever row order SQLite returns; an empty
		// table gives an empty list.
		String sql = "select * from " + GoodsDetails.GOODSDETAILS_TABLE;
		Cursor cursor = mDatabase.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			GoodsDetails goodsInfo = new GoodsDetails();
			goodsInfo.setGoodsID(cursor.getString(cursor.getColumnIndex("goodsID")));
			goodsInfo.setGoodsName(cursor.getString(cursor.getColumnIndex("goodsName")));
			goodsInfo.setGoodsPrice(cursor.getString(cursor.getColumnIndex("goodsPrice")));
			goodsInfo.setGoodsDes(cursor.getString(cursor.getColumnIndex("goodsDes")));
			goodsInfo.setGoodsUrl(cursor.getString(cursor.getColumnIndex("goodsUrl")));
			// The column holds an integer flag: exactly 1 becomes true, and any other value, e.g.
			// 0 or 2, becomes false.
			int tag = cursor.getInt(cursor.getColumnIndex("isHotSell"));
			if(tag==1){
				goodsInfo.setHotSell(true);
			}else{
				goodsInfo.setHotSell(false);
			}
			goodsInfo.setBusinessId(cursor.getString(cursor.getColumnIndex("businessId")));
			goodsList.add(goodsInfo);
		}
		// The returned list holds plain objects copied out of the cursor, so the cursor and
		// database can both be closed before returning.
		if (!cursor.isClosed()) {
			cursor.close();
		}
		mDatabase.close();
		return goodsList;
	}
	
	/**
	 * 功  能:将商品详情的列表插入数据库
	 * @param mContext
	 * @param list
	 */
	public void insertGoods(Context mContext,ArrayList<GoodsDetails> list) {
		// 初始化DataBaseHelper
		SQLiteOpenHelper mSQLiteOpenHelper = new DataBaseHelper(mContext);
		SQLiteDatabase mDatabase = mSQLiteOpenHelper.getWritableDatabase();
		// Rows are inserted one at a time outside a transaction, so each insert commits on its
		// own; an empty list just opens and closes the database.
		for(int i=0;i<list.size();i++){
			GoodsDetails goods = list.get(i);
			ContentValues cv = new ContentValues();
			cv.put("goodsID", goods.getGoodsID());
			cv.put("goodsName", goods.getGoodsName());
			cv.put("goodsPrice", goods.getGoodsPrice());
			cv.put("goodsDes", goods.getGoodsDes());
			cv.put("goodsUrl", goods.getGoodsUrl());
			// Stored as 1 or 0 to match the read in getGoodsList, where only 1 means true.
			if(goods.isHotSell()){
				cv.put("isHotSell", 1);
			}else{
				cv.put("isHotSell", 0);
			}
			cv.put("businessId", goods.getBusinessId());
			mDatabase.insert(GoodsDetails.GOODSDETAILS_TABLE, null, cv);
		}
		mDatabase.close();
	}
    
    
    /**
	 * 清空商品信息表的数据
	 */
	public void clearTableData(Context mContext){
		// 初始化DataBaseHelper
		SQLiteOpenHelper mSQLiteOpenHelper = new DataBaseHelper(mContext);
		SQLiteDatabase mDatabase = mSQLiteOpenHelper.getWritableDatabase();
		String delsql = "delete from "+GoodsDetails.GOODSDETAILS_TABLE+";";
		// sqlite_sequence is SQLite's table of AUTOINCREMENT counters; if this table uses such a
		// key, setting its seq to 0 makes keys restart from 1 after the delete.
		String restsql ="update sqlite_sequence set seq=0 where name='"+GoodsDetails.GOODSDETAILS_TABLE+"'";
		mDatabase.execSQL(delsql);
		mDatabase.execSQL(restsql);
		mDatabase.close();
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is the parcel format: createFromParcel must read the same seven values in
		// this exact order, so a field added here must be added there at the same position.
		dest.writeString(goodsID);
		dest.writeString(goodsName);
		dest.writeString(goodsPrice);
		dest.writeString(goodsDes);
		dest.writeString(goodsUrl);
		// A boolean is written as one byte, 1 for true and 0 for false.
		dest.writeByte((byte) (isHotSell ? 1 : 0));
		dest.writeString(businessId);
	}  
	
	
	/**
	 * Required by the Parcelable contract to rebuild instances, and arrays of them, from a Parcel.
	 */
	public static final Creator<GoodsDetails> CREATOR = new Creator<GoodsDetails>() {  
        
        @Override  
        public GoodsDetails[] newArray(int size) {  
            return new GoodsDetails[size];  
        }  
          
        @Override  
        public GoodsDetails createFromParcel(Parcel source) {
        	// Fields are assigned directly, which this nested class may do because it lives inside
        	// GoodsDetails; the local variable shares the class name.
        	GoodsDetails GoodsDetails=new GoodsDetails();
        	GoodsDetails.goodsID=source.readString();
        	GoodsDetails.goodsName=source.readString();
        	GoodsDetails.goodsPrice=source.readString();
        	GoodsDetails.goodsDes=source.readString();
        	GoodsDetails.goodsUrl=source.readString();
        	byte data=source.readByte();
        	// Only a byte equal to 1 restores true, matching the 1 or 0 written by writeToParcel.
        	GoodsDetails.isHotSell=data==1?true:false;
        	GoodsDetails.businessId=source.readString();
        	return GoodsDetails;
        }  
    };
}
