/*
 * Holds one news item and moves it between a JSON response, a SQLite cache table and Android
 * parcels. toList turns the "result.newsArray" part of a response into items and tags each with
 * the caller's category id. insertBusinessInfo stores a list in one transaction,
 * getNewsListInfoList reads back one category, and clearTableData deletes one category. Each
 * database method builds its own DataBaseHelper and closes the database before it returns.
 * writeToParcel and CREATOR must read and write the fields in the same order.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListInfo extends JsonParseHelper implements Parcelable {
	/**
	 * Table name used by the insert and delete statements; the select in getNewsListInfoList
	 * spells the same name literally, so a rename must change both.
	 */
	public static final String NEWSLISTINFO = "NewsListInfo";
	private String newsId;
	private String newsTitle;
	private String newsContent;
	private String newsTime;
	private String newsPic;
	private String newsUrl;
	private String newsType;
	/**
	 * Stored by insertBusinessInfo and carried through parcels, but toList and getNewsListInfoList
	 * never set it, so items from them hold 0.
	 */
	private long timeStamp;
	
	public String getNewsType() {
		return newsType;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	public String getNewsId() {
		return newsId;
	}
	
	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}
	
	public String getNewsTitle() {
		return newsTitle;
	}
	
	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}
	
	public String getNewsContent() {
		return newsContent;
	}
	
	public void setNewsContent(String newsContent) {
		this.newsContent = newsContent;
	}
	
	public String getNewsTime() {
		return newsTime;
	}
	
	public void setNewsTime(String newsTime) {
		this.newsTime = newsTime;
	}
	
	public long getTimeStamp() {
		return timeStamp;
	}
	
	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getNewsPic() {
		return newsPic;
	}

	public void setNewsPic(String newsPic) {
		this.newsPic = newsPic;
	}

	public String getNewsUrl() {
		return newsUrl;
	}

	public void setNewsUrl(String newsUrl) {
		this.newsUrl = newsUrl;
	}

	
	/**
	 * 将新闻列表转为List
	 */
	public List<NewsListInfo> toList(String jsonstr, String typeId) {
		// Returned on every path, so callers get an empty list, never null, when there is no
		// "result" object, no "newsArray", or the text is not JSON.
		List<NewsListInfo> roTolist = new ArrayList<NewsListInfo>();
		try {
			JSONObject jsons = new JSONObject(jsonstr);
			// optJSONObject gives null when "result" is missing or is not an object, and the null
			// check then ends parsing with an empty list.
			JSONObject contentJson = jsons.optJSONObject("result");
			if(contentJson==null || contentJson.equals("")
					|| contentJson.equals("null")){
				return roTolist;
			}
			JSONArray jsonssArray = contentJson.optJSONArray("newsArray");
			if(jsonssArray!=null){
			    for(int i=0;i<jsonssArray.length();i++){
			    	JSONObject mark = jsonssArray.optJSONObject(i);
			    	NewsListInfo ro = new NewsListInfo();
			    	ro.setNewsId(mark.optString("newid"));
			    	// Title and intro are trimmed; id, url, picture and time are kept as received,
			    	// and optString gives "" for any missing key.
			    	ro.setNewsTitle(mark.optString("title").trim());
			    	ro.setNewsContent(mark.optString("Intro").trim());
			    	ro.setNewsUrl(mark.optString("contentUrl"));
			    	ro.setNewsPic(mark.optString("test_house_image"));
			    	ro.setNewsTime(mark.optString("infoTime"));
			    	// The category is not in the JSON; each item gets the caller's typeId so
			    	// getNewsListInfoList and clearTableData can select it later.
			    	ro.setNewsType(typeId);
			    	roTolist.add(ro);
			    }
			    return roTolist;
			}
		} catch (JSONException e) {
			// Items added before the failing element stay in the list that is returned below.
			System.out.println(e.getMessage());
		}
		return roTolist;
	}
	
	//SQLlite  查询新闻分类信息列表
	public ArrayList<NewsListInfo> getNewsListInfoList(Context mContext, String typeId) {
		// A fresh helper is made on each call and the database is closed at the end, so no
		// connection is held between calls.
		SQLiteOpenHelper mSQLiteOpenHelper = new DataBaseHelper(mContext);
		SQLiteDatabase mDatabase = mSQLiteOpenHelper.getReadableDatabase();
		
		ArrayList<NewsListInfo> newsListInfoList = new ArrayList<NewsListInfo>();
		
		// The category is bound as a ? argument rather than joined into the SQL text.
		String sql = "select * from NewsListInfo where newsType = ? ";
		Cursor cursor = mDatabase.rawQuery(sql, new String[] { typeId });
		while (cursor.moveToNext()) {
			NewsListInfo business = new NewsListInfo();
			// Columns are looked up by name, so the table's column order does not matter here.
			business.setNewsId(cursor.getString(cursor
					.getColumnIndex("newsId")));
			business.setNewsTime(cursor.getString(cursor
					.getColumnIndex("newsTime")));
			business.setNewsContent(cursor.getString(cursor
					.getColumnIndex("newsContent")));
			business.setNewsPic(cursor.getString(cursor
					.getColumnIndex("newsPic")));
			business.setNewsTitle(cursor.getString(cursor
					.getColumnIndex("newsTitle")));
			business.setNewsUrl(cursor.getString(cursor
					.getColumnIndex("newsUrl")));
			business.setNewsType(cursor.getString(cursor
					.getColumnIndex("newsType")));
			newsListInfoList.add(business);
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		mDatabase.close();
		return newsListInfoList;
	}
	
	//插入 新闻分类列表
	public void insertBusinessInfo(Context mContext,
			List<NewsListInfo> tempBusinessInfos) {
		SQLiteOpenHelper mSQLiteOpenHelper = new DataBaseHelper(mContext);
		SQLiteDatabase mDatabase = mSQLiteOpenHelper.getWritableDatabase();
		// All rows go in under one transaction; setTransactionSuccessful before endTransaction
		// commits them, and without it endTransaction rolls every insert back. Existing rows of
		// the category are not removed here; clearTableData does that.
		mDatabase.beginTransaction();
		for (int i = 0; i < tempBusinessInfos.size(); i++) {
			NewsListInfo business = tempBusinessInfos.get(i);
			ContentValues values = new ContentValues();
			values.put("newsId", business.getNewsId());
			values.put("newsContent", business.getNewsContent());
			values.put("newsPic", business.getNewsPic());
			values.put("newsTime", business.getNewsTime());
			values.put("newsTitle", business.getNewsTitle());
			values.put("newsType", business.getNewsType());
			values.put("newsUrl", business.getNewsUrl());
			values.put("timeStamp", business.getTimeStamp());
			mDatabase.insert(NEWSLISTINFO, null, values);
		}
		mDatabase.setTransactionSuccessful();
		mDatabase.endTransaction();
		mDatabase.close();
		
	}

	//清除数据库表中指定分类的新闻
	public static void clearTableData(Context mContext, String typeID){
		SQLiteOpenHelper mSQLiteOpenHelper = new DataBaseHelper(mContext);
		SQLiteDatabase mDatabase = mSQLiteOpenHelper.getWritableDatabase();
		
		String delSql = "delete from "+NEWSLISTINFO+" where newsType = ?";
		mDatabase.execSQL(delSql, new Object[] { typeID });
		mDatabase.close();
	}
	
	/**
	 * Reads content, id, pic, time, title, type, url, then the long timeStamp, the exact order
	 * writeToParcel writes them.
	 */
	public static final Creator<NewsListInfo> CREATOR = new Creator<NewsListInfo>(){

		@Override
		public NewsListInfo createFromParcel(Parcel source) {
			NewsListInfo businessInfo = new NewsListInfo();
			businessInfo.setNewsContent(source.readString());
			businessInfo.setNewsId(source.readString());
			businessInfo.setNewsPic(source.readString());
			businessInfo.setNewsTime(source.readString());
			businessInfo.setNewsTitle(source.readString());
			businessInfo.setNewsType(source.readString());
			businessInfo.setNewsUrl(source.readString());
			businessInfo.setTimeStamp(source.readLong());
			return businessInfo;
		}

		@Override
		public NewsListInfo[] newArray(int size) {
			return new NewsListInfo[size];
		}
		
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any change to this order must be mirrored in CREATOR.createFromParcel, or fields land in
		// the wrong setters.
		dest.writeString(newsContent);
		dest.writeString(newsId);
		dest.writeString(newsPic);
		dest.writeString(newsTime);
		dest.writeString(newsTitle);
		dest.writeString(newsType);
		dest.writeString(newsUrl);
		dest.writeLong(timeStamp);
	}
	
	 /**
	  * Hands the raw response to the inherited three-argument parseResult with no first key and
	  * "pageNo" as the second; what it extracts is decided there.
	  */
	 public ResultCode paResultCodeByPage(String jsonstr) {
		    ResultCode rc = super.parseResult(null, "pageNo", jsonstr);
		    return rc;
	    }

	
}
