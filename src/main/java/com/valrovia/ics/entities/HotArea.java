/*
 * Models an area record and keeps a local copy of the area hierarchy in the HotArea SQLite table.
 * toList parses the area array from JSON, insertArea stores the parsed list in one transaction,
 * and the query methods read it back by parent id, by name or as a row count. Top-level areas
 * arrive with an empty parent id and are stored under the parent id city, so they are read back
 * with getAreaList(context, "city"). Each database method opens its own DataBaseHelper connection
 * and closes it before returning.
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

/**
 * 首页热点城市model类
 */
public class HotArea extends JsonParseHelper implements JsonParse {

	// 一级地址表
	public static final String HOT_AREA_TABLE = "HotArea";

	//地址ID号
	private String areaId;
	// 地址名称
	private String areaName;
	// 地址父级id
	private String parentId;

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	@Override
	public ResultCode parseResult(String json) {
		// Freshness is checked through the inherited timestamp parser, keyed on areaTimeStamp.
		return super.parseResultByTimeStamp("areaTimeStamp", json);
	}

	@Override
	public List<HotArea> toList(String json) {
		List<HotArea> hotAreas = new ArrayList<HotArea>();
		try {
			JSONObject myJsonObject = new JSONObject(json);
			JSONArray jsonArray = myJsonObject.getJSONArray("area");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				HotArea hotArea = new HotArea();
				// JSON keys are lowercase (areaid, areaname, parentid) while the table columns are
				// camel case; optString stores an empty string for a missing key, which insertArea
				// then turns into city.
				hotArea.setAreaId((jsonObject.optString("areaid")));
				hotArea.setAreaName((jsonObject.optString("areaname")));
				hotArea.setParentId(jsonObject.optString("parentid"));
				hotAreas.add(hotArea);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return hotAreas;
		}
		return hotAreas;
	}

	/**
	 * 功 能:获取数据库热点地址信息列表
	 * 
	 * @return ArrayList<HotArea>
	 */
	public ArrayList<HotArea> getAreaList(Context mcontext, String areaparentId) {
		SQLiteOpenHelper mSQLiteOpenHelper = new DataBaseHelper(mcontext);
		SQLiteDatabase mDatabase = mSQLiteOpenHelper.getReadableDatabase();
		ArrayList<HotArea> areaList = new ArrayList<HotArea>();
		String sql = "select * from " + HotArea.HOT_AREA_TABLE
				+ " where parentId = ? ";
		// The parent id is bound as a query argument rather than concatenated into the SQL.
		Cursor cursor = mDatabase.rawQuery(sql, new String[] { areaparentId });
		while (cursor.moveToNext()) {
			HotArea hotArea = new HotArea();
			hotArea.setAreaId(cursor.getString(cursor.getColumnIndex("areaId")));
			hotArea.setAreaName(cursor.getString(cursor
					.getColumnIndex("areaName")));
			hotArea.setParentId(cursor.getString(cursor
					.getColumnIndex("parentId")));
			areaList.add(hotArea);
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		mDatabase.close();
		return areaList;
	}

	/**
	 * 功 能:获取热点城市列表的条数
	 * 
	 * @return int
	 */
	public int getDatabaseCount(Context mcontext) {
		SQLiteOpenHelper mSQLiteOpenHelper = new DataBaseHelper(mcontext);
		SQLiteDatabase mDatabase = mSQLiteOpenHelper.getReadableDatabase();
		// Counts by selecting every row and asking the cursor for its size; the count is also
		// printed before being returned.
		String countQuery = "select * from " + HotArea.HOT_AREA_TABLE;
		Cursor cursor = mDatabase.rawQuery(countQuery, null);
		System.out.println(cursor.getCount());
		int count = cursor.getCount();
		cursor.close();
		mDatabase.close();
		return count;
	}

	/**
	 * 功 能:将解析出的热点城市列表插入到数据库中
	 * 
	 * @param areaList
	 */
	public void insertArea(Context mContext, ArrayList<HotArea> areaList) {
		// 初始化数据库
		SQLiteOpenHelper mSQLiteOpenHelper = new DataBaseHelper(mContext);
		SQLiteDatabase mDatabase = mSQLiteOpenHelper.getWritableDatabase();
		// All inserts share one transaction: setTransactionSuccessful before endTransaction
		// commits them together, and without it endTransaction rolls every row back.
		mDatabase.beginTransaction();
		for (int i = 0; i < areaList.size(); i++) {
			HotArea hotArea = areaList.get(i);
			ContentValues cv = new ContentValues();
			cv.put("areaId", hotArea.getAreaId());
			cv.put("areaName", hotArea.getAreaName());
			/**
			 * 如果父级ID为空则代表为城市ID
			 */
			if (hotArea.getParentId().equals("")) {
				cv.put("parentId", "city");
			} else {
				cv.put("parentId", hotArea.getParentId());
			}
			mDatabase.insert(HotArea.HOT_AREA_TABLE, null, cv);
		}
		mDatabase.setTransactionSuccessful();
		mDatabase.endTransaction();
		mDatabase.close();
	}

	/**
	 * 功 能:根据地址名称查询对应的地址ID号
	 * 
	 * @return String
	 */
	public String getAreaIdByAreaName(Context mcontext, String areaName) {
		String areaId = "";
		SQLiteOpenHelper mSQLiteOpenHelper = new DataBaseHelper(mcontext);
		SQLiteDatabase mDatabase = mSQLiteOpenHelper.getReadableDatabase();
		String sql = "select areaId from HotArea where areaName = ?";
		Cursor cursor = mDatabase.rawQuery(sql,
				new String[] { String.valueOf(areaName) });
		// If several rows share the name, the last one read wins; if none match, the empty string
		// set above is returned.
		while (cursor.moveToNext()) {
			areaId = cursor.getString(cursor.getColumnIndex("areaId"));
		}
		cursor.close();
		mDatabase.close();
		return areaId;
	}

	/**
	 * 
	 * 功 能:检查地址表中是否已有数据
	 * 
	 * @return boolean
	 */
	public boolean isEmptyWithAreaDatabase(Context mcontext) {
		boolean tag = false;
		SQLiteOpenHelper mSQLiteOpenHelper = new DataBaseHelper(mcontext);
		SQLiteDatabase mDatabase = mSQLiteOpenHelper.getWritableDatabase();
		Cursor cursor = mDatabase.query("HotArea", null, null, null, null,
				null, null, null);
		// Returns true when the table holds at least one row and false when it has none; both
		// branches close the cursor and the database.
		if (cursor.getCount() > 0) {
			tag = true;
			cursor.close();
			mDatabase.close();
		} else {
			tag = false;
			cursor.close();
			mDatabase.close();
		}
		return tag;
	}

	/**
	 * 
	 * 功 能:删除地址数据表的数据
	 */
	public void clearAreaTableData(Context mContext) {
		// 初始化DataBaseHelper
		SQLiteOpenHelper mSQLiteOpenHelper = new DataBaseHelper(mContext);
		SQLiteDatabase mDatabase = mSQLiteOpenHelper.getWritableDatabase();
		String delsql = "delete from " + HotArea.HOT_AREA_TABLE + ";";
		// If the table has an AUTOINCREMENT key, zeroing its sqlite_sequence entry makes new keys
		// restart from 1 after the delete.
		String restsql = "update sqlite_sequence set seq=0 where name='"
				+ HotArea.HOT_AREA_TABLE + "'";
		mDatabase.execSQL(delsql);
		mDatabase.execSQL(restsql);
		mDatabase.close();
	}
}
