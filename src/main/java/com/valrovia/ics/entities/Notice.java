/*
 * Holds one notice and moves it between a JSON response, the SQLite table named by NOTICE_TABLE
 * and Android parcels. toList reads the "noticeInfo" array, and parseResult and paResultCodeByPage
 * pass the raw response to inherited parsers with fixed key names. insertNotice stores notices in
 * one transaction, getNoticeList reads them newest first, getnoticeTimeStamp reports the largest
 * stored timeStamp, and deleteDataBase empties the table. Each database method opens its own
 * helper and closes the database before returning.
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

public class Notice extends JsonParseHelper implements JsonParse, Parcelable {
	public Notice() {
	}

	/**
	 * Used only by CREATOR; its argument order matches the order writeToParcel writes the fields.
	 */
	private Notice(String noticeId, String noticeTitle, String noticeContent,
			String noticeTime, long timeStamp) {
		super();
		this.noticeId = noticeId;
		this.noticeTitle = noticeTitle;
		this.noticeContent = noticeContent;
		this.noticeTime = noticeTime;
		this.timeStamp = timeStamp;
	}
	private String noticeId;
	private String noticeTitle;
	private String noticeContent;
	private String noticeTime;
	private long timeStamp;
	public String getNoticeId() {
		return noticeId;
	}
	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}
	public String getNoticeTitle() {
		return noticeTitle;
	}
	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}
	public String getNoticeContent() {
		return noticeContent;
	}
	public void setNoticeContent(String noticeContent) {
		this.noticeContent = noticeContent;
	}
	public String getNoticeTime() {
		return noticeTime;
	}
	public void setNoticeTime(String noticeTime) {
		this.noticeTime = noticeTime;
	}
	public long getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
	/**
	 * 将通知公告信息转为List
	 */
	@Override
	public List<Notice> toList(String jsonstr) {
		List<Notice> noticesList = new ArrayList<Notice>();
		try {
			JSONObject jsons = new JSONObject(jsonstr);
			JSONArray jsonssArray = jsons.optJSONArray("noticeInfo");
			// The null check sits in the loop condition, so a missing "noticeInfo" array simply
			// gives zero passes and an empty list.
			for (int i = 0; jsonssArray != null && i < jsonssArray.length(); i++) {
				JSONObject mark = jsonssArray.optJSONObject(i);
				Notice ro = new Notice();
				ro.setNoticeId(mark.optString("id"));
				// The title is read from the key spelled "titile" in the response.
				ro.setNoticeTitle(mark.optString("titile").trim());
				ro.setNoticeTime(mark.optString("publishtime").trim());
				ro.setNoticeContent(mark.optString("content").trim());
				// optLong gives 0 when "timeStamp" is missing or not numeric.
				ro.setTimeStamp(mark.optLong("timeStamp"));
				noticesList.add(ro);
			}
			return noticesList;
		} catch (JSONException e) {
			System.out.println(e.getMessage());
		}
		return noticesList;
	}

	/**
	 * 接收request 的结果字符，并解析出来本次请求返回的结果数和时间戳信息
	 */
	@Override
	public ResultCode parseResult(String jsonstr) {
		// Uses the inherited four-argument parseResult with the count key, the timestamp key and
		// no third key.
		return super.parseResult("noticeDataCount", "noticeTimeStamp", null,
				jsonstr);
	}

	/**
	 * 解析返回结果中的页码信息
	 */
	public ResultCode paResultCodeByPage(String jsonstr) {
		return super.parseResult(null, "pageNo", jsonstr);
	}

	// SQLlite 获取查询通知公告列表信息列表
	public ArrayList<Notice> getNoticeList(Context mContext) {
		SQLiteOpenHelper mSQLiteOpenHelper = new DataBaseHelper(mContext);
		SQLiteDatabase mDatabase = mSQLiteOpenHelper.getReadableDatabase();
		ArrayList<Notice> notices = new ArrayList<Notice>();

		// Null columns and null selection mean all columns of all rows; "timeStamp DESC" puts the
		// newest notice first.
		Cursor cursor = mDatabase.query(NOTICE_TABLE, null, null, null, null,
				null, "timeStamp DESC");

		while (cursor.moveToNext()) {
			Notice notice = new Notice();
			notice.setNoticeId(cursor.getString(cursor
					.getColumnIndex("noticeId")));
			notice.setNoticeTitle(cursor.getString(cursor
					.getColumnIndex("noticeTitle")));
			notice.setNoticeContent(cursor.getString(cursor
					.getColumnIndex("noticeContent")));
			notice.setNoticeTime(cursor.getString(cursor
					.getColumnIndex("noticeTime")));
			notice.setTimeStamp(cursor.getLong(cursor
					.getColumnIndex("timeStamp")));
			notices.add(notice);
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		mDatabase.close();
		return notices;
	}

	// 插入 通知公告
	public void insertNotice(Context mContext, ArrayList<Notice> notices) {
		SQLiteOpenHelper mSQLiteOpenHelper = new DataBaseHelper(mContext);
		SQLiteDatabase mDatabase = mSQLiteOpenHelper.getWritableDatabase();
		// One transaction for the whole list; rows commit only because setTransactionSuccessful is
		// called before endTransaction.
		mDatabase.beginTransaction();
		for (int i = 0; i < notices.size(); i++) {
			Notice notice = notices.get(i);
			ContentValues values = new ContentValues();
			values.put("noticeId", notice.getNoticeId());
			values.put("noticeTitle", notice.getNoticeTitle());
			values.put("noticeContent", notice.getNoticeContent());
			values.put("noticeTime", notice.getNoticeTime());
			values.put("timeStamp", notice.getTimeStamp());
			mDatabase.insert(NOTICE_TABLE, null, values);
		}
		mDatabase.setTransactionSuccessful();
		mDatabase.endTransaction();
		mDatabase.close();

	}

	//获取最大的timestap标识
	public long getnoticeTimeStamp(Context mContext) {

		SQLiteOpenHelper mSQLiteOpenHelper = new DataBaseHelper(mContext);
		SQLiteDatabase mDatabase = mSQLiteOpenHelper.getWritableDatabase();
		long noticeTimestamp = 0;

		// MAX always yields exactly one row, so moveToNext succeeds even on an empty table; its
		// value is then NULL.
		String sql = "select MAX(timeStamp) from Notice";
		Cursor cursor = mDatabase.rawQuery(sql, null);
		if (cursor.moveToNext()) {
			// the only result column is MAX(timeStamp)
			noticeTimestamp = cursor.getLong(0);
		}
		cursor.close();
		mDatabase.close();

		return noticeTimestamp;
	}

	// 删除数据库中的通知公告
	public void deleteDataBase(Context mContext) {
		SQLiteOpenHelper mSQLiteOpenHelper = new DataBaseHelper(mContext);
		SQLiteDatabase mDatabase = mSQLiteOpenHelper.getWritableDatabase();
		// A null where clause deletes every row in the table.
		mDatabase.delete(NOTICE_TABLE, null, null);
		mDatabase.close();
	}
	
	@Override
	public String toString() {
		return this.noticeContent.toString();
	}

	/**
	 * Shared by query, insert and delete; the MAX query in getnoticeTimeStamp spells "Notice"
	 * literally.
	 */
	public static final String NOTICE_TABLE = "Notice";

	public static final Parcelable.Creator<Notice> CREATOR = new Parcelable.Creator<Notice>() {
		@Override
		public Notice createFromParcel(Parcel source) {
			// 读取时注意参数的对应关系
			return new Notice(source.readString(), source.readString(), source
					.readString(), source.readString(), source.readLong());

		}

		@Override
		public Notice[] newArray(int size) {
			return new Notice[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 写出时注意各个参数的顺序
		dest.writeString(noticeId);
		// Must stay in step with the private constructor's parameter order used by CREATOR.
		dest.writeString(noticeTitle);
		dest.writeString(noticeContent);
		dest.writeString(noticeTime);
		dest.writeLong(timeStamp);
		
	}
}
