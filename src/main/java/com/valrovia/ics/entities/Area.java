/*
 * Reads community areas from the local HotArea table. Both public searches hand query a SQL string
 * and one bound argument. query opens a readable database, maps each row to an Area, and closes
 * the cursor and the database before returning. Rows whose parentId is the literal city are
 * top-level communities. Every other row is a smaller area belonging to one of them.
 */
package com.valrovia.ics.entities;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrovia.ics.service.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地区域：小区及其所属社区，查自本地 HotArea 表（顶级社区的 parentId 为 "city"）。
 */
public class Area {

	private String areaId = "";
	private String areaName = "";
	private String parentId = "";

	/** 小区（非顶级的区域）中名称含关键字的；关键字为空时返回全部小区。 */
	public List<Area> searchSmallyInfo(String keyword, Context context) {
		// The keyword is a bound argument wrapped in %, so keyword 园 becomes %园% and matches any
		// name containing it.
		return query(context, "select areaId, areaName, parentId from " + HotArea.HOT_AREA_TABLE
				+ " where parentId <> 'city' and areaName like ?", "%" + keyword + "%");
	}

	/** 小区所属的社区；本地没有时返回空的 Area。 */
	public Area searchCommityBySmally(Context context, String parentId) {
		List<Area> list = query(context, "select areaId, areaName, parentId from "
				+ HotArea.HOT_AREA_TABLE + " where areaId = ?", parentId == null ? "" : parentId);
		return list.isEmpty() ? new Area() : list.get(0);
	}

	private static List<Area> query(Context context, String sql, String arg) {
		List<Area> areas = new ArrayList<Area>();
		SQLiteDatabase db = new DataBaseHelper(context).getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] { arg });
		while (cursor.moveToNext()) {
			Area area = new Area();
			area.areaId = cursor.getString(0);
			area.areaName = cursor.getString(1);
			area.parentId = cursor.getString(2);
			areas.add(area);
		}
		cursor.close();
		db.close();
		return areas;
	}

	public String getAreaId() {
		return areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getParentId() {
		return parentId;
	}
}
