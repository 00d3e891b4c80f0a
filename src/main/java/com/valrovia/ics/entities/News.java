/*
 * Represents one news item and handles both its JSON parsing and its storage in the local SQLite
 * table named by NEWS_TABLE. toList builds items from the top-level "newsInfo" array. parseResult
 * and paResultCodeByPage forward different key names to the inherited helper. The deprecated
 * database methods each open their own DataBaseHelper, then read, insert or delete rows in that
 * table and close the database.
 */
package com.valrovia.ics.entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valrovia.ics.service.DataBaseHelper;
import com.valrovia.ics.service.JsonParseHelper;
import com.valrovia.ics.service.impl.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News extends JsonParseHelper implements JsonParse{

	/** 新闻ID */
	private String newsId;

	/** 新闻标题 */
	private String newsTitle;

	/** 新闻内容 */
	private String newsContent;

	/** 新闻发布时间 */
	private String newsTime;

	/** 新闻图片 */
	private String newsPic;

	/** 新闻URL */
	private String newsUrl;

	/** 新闻时间戳 */
	private long timeStamp;

	/**
	 * This is the table used by all three database methods. The column names they use must match
	 * the table's columns exactly.
	 */
	public static final String NEWS_TABLE = "News";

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

	@Override
	public List<News> toList(String json) {
		List<News> newsList = new ArrayList<News>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Unlike the other entity parsers, the array sits at the top level under "newsInfo",
			// not inside "result". Some JSON keys differ from the field names: "summary" fills
			// newsContent and "pushDate" fills newsTime.
			JSONArray jsonArray = jsonObject.optJSONArray("newsInfo");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject mark = jsonArray.optJSONObject(i);
					News news = new News();
					news.setNewsId(mark.optString("id"));
					news.setNewsTitle(mark.optString("title").trim());
					news.setNewsContent(mark.optString("summary").trim());
					// optLong returns 0 when "timeStamp" is missing or not a number.
					news.setTimeStamp(mark.optLong("timeStamp"));
					news.setNewsPic(mark.optString("pic"));
					news.setNewsUrl(mark.optString("url"));
					news.setNewsTime(mark.optString("pushDate"));
					newsList.add(news);
				}
			}
		} catch (JSONException e) {
			System.out.println(e.getMessage());
		}
		return newsList;
	}

	@Override
	public ResultCode parseResult(String json) {
		// Uses the four-argument overload, passing null as the third key name.
		return super.parseResult("newsDataCount", "newsTimeStamp", null, json);
	}
	
	public ResultCode paResultCodeByPage(String json) {
		// Passes null for the first key name, so only "pageNo" is named.
		return super.parseResult(null, "pageNo", json);
	}

	/**
	 * 获取数据库中所有的新闻信息
	 * @param mContext
	 * @return
	 */
	@Deprecated
	public ArrayList<News> getNewsList(Context mContext) {
		SQLiteOpenHelper mSQLiteOpenHelper = new DataBaseHelper(mContext);
		SQLiteDatabase mDatabase = mSQLiteOpenHelper.getReadableDatabase();
		ArrayList<News> newslist = new ArrayList<News>();
		// With every argument null, the query selects all rows and columns with no ordering, so
		// items come back in whatever order SQLite returns them.
		Cursor cursor = mDatabase.query(NEWS_TABLE, null, null, null, null,
				null, null);
		News news;
		while (cursor.moveToNext()) {
			news = new News();
			// Each column is looked up by name, so these names must exist in the table for the
			// reads to work.
			news.setNewsId(cursor.getString(cursor.getColumnIndex("newsId")));
			news.setNewsTitle(cursor.getString(cursor
					.getColumnIndex("newsTitle")));
			news.setNewsContent(cursor.getString(cursor
					.getColumnIndex("newsContent")));
			news.setNewsTime(cursor.getString(cursor.getColumnIndex("newsTime")));
			news.setTimeStamp(cursor.getLong(cursor.getColumnIndex("timeStamp")));
			news.setNewsPic(cursor.getString(cursor.getColumnIndex("newsPic")));
			news.setNewsUrl(cursor.getString(cursor.getColumnIndex("newsUrl")));
			newslist.add(news);
		}
		if (cursor.isClosed() == false) {
			cursor.close();
		}
		// The database is closed after every call, so each later call reopens it through a new
		// helper.
		mDatabase.close();
		return newslist;
	}

	/**
	 * 向数据库中插入数据
	 * @param mContext
	 * @param newsList
	 */
	@Deprecated
	public void insertNews(Context mContext, ArrayList<News> newsList) {
		SQLiteOpenHelper mSQLiteOpenHelper = new DataBaseHelper(mContext);
		SQLiteDatabase mDatabase = mSQLiteOpenHelper.getWritableDatabase();
		// All inserts share one transaction. setTransactionSuccessful must come before
		// endTransaction, or every row is rolled back. An empty list commits no rows.
		mDatabase.beginTransaction();
		for (int i = 0; i < newsList.size(); i++) {
			News news = newsList.get(i);
			ContentValues values = new ContentValues();
			values.put("newsId", news.getNewsId());
			values.put("newsTitle", news.getNewsTitle());
			values.put("newsContent", news.getNewsContent());
			values.put("newsTime", news.getNewsTime());
			values.put("timeStamp", news.getTimeStamp());
			values.put("newsPic", news.getNewsPic());
			values.put("newsUrl", news.getNewsUrl());
			mDatabase.insert(NEWS_TABLE, null, values);
		}
		mDatabase.setTransactionSuccessful();
		mDatabase.endTransaction();
		mDatabase.close();
	}

	/**
	 * 清空数据库信息
	 * @param mContext
	 */
	@Deprecated
	public void deleteDataBase(Context mContext) {
		SQLiteOpenHelper mSQLiteOpenHelper = new DataBaseHelper(mContext);
		SQLiteDatabase mDatabase = mSQLiteOpenHelper.getWritableDatabase();
		// A null where-clause deletes every row, while the table itself remains.
		mDatabase.delete(NEWS_TABLE, null, null);
		mDatabase.close();
	}
}
