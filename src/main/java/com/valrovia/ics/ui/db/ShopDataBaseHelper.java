/*
 * Keeps a search history of at most ten strings in a SQLite table, each with the time it was last
 * used in epoch milliseconds. insertData refreshes the time of an existing entry through
 * updateData. For a new entry it first evicts the oldest row when ten are stored, then inserts.
 * selectData returns entries newest first, and deleteData empties the table. The data methods work
 * on a SQLiteDatabase passed in by the caller, and insertData, updateData and deleteData catch and
 * drop their errors.
 */
package com.valrovia.ics.ui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShopDataBaseHelper  extends SQLiteOpenHelper {
	
	public ShopDataBaseHelper(Context context) {
		// Uses the database file shophistory.db at schema version 1. onUpgrade is empty, so
		// raising the version would leave the table unchanged.
		super(context, "shophistory.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try{
			// There is no unique constraint, so only insertData's lookup keeps history strings
			// distinct.
			db.execSQL("CREATE TABLE historys (history VARCHAR2(40),time LONG(20))");
		}catch (Exception e) {
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
	
	public void insertData(String history , SQLiteDatabase db) {
		Cursor cursor;
		try {
			String strq = "select * from historys where history = ?";
			cursor = db.rawQuery(strq, new String[] { history });
		} catch (Exception e) {
			// If the lookup query fails, nothing is inserted or updated.
			return;
		}
		try {
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					updateData(history, new Date() , db);
				} else if (cursor.getCount() == 0) {
					String str = "select * from historys ";
					Cursor cur = db.rawQuery(str, null);
					int count = cur.getCount();
					cur.close();
					// keep at most 10 entries: drop the oldest one
					if (count >= 10) {
						// The subquery picks the smallest time, and every row sharing that time is
						// deleted. Example: with ten stored entries, a new term leaves nine rows
						// after the delete and ten after the insert.
						String sql = "delete from historys where time = (select min(time) from historys)";
						db.execSQL(sql);
					}
					ContentValues values = new ContentValues();
					values.put("history", history);
					values.put("time", new Date().getTime());
					db.insert("historys", null, values);
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			
		}
	}
	
	public List<String> selectData(SQLiteDatabase db) {
		Cursor cursor = db.query("historys", null, null, null, null, null,
				"time desc");
		// Stays null only if the query returned no cursor. An empty table yields an empty list.
		List<String> list = null;
		if(cursor!=null){
			try {
				list = new ArrayList<String>();
				while (cursor.moveToNext()) {
					list.add(cursor.getString(cursor.getColumnIndex("history")));
				}
			} catch (Exception e) {
			} finally {
				cursor.close();
			}
		}
		return list;
	}
	
	public void deleteData(SQLiteDatabase db) {
		try{
			String sql = "delete from historys";
			db.execSQL(sql);
		}catch(Exception e){
			
		}
	}
	
	public void updateData(String history , Date da , SQLiteDatabase db) {
		try{
			String sql = "update historys set time = ? where history = ?";
			// Only the time changes, which moves an existing entry to the front of selectData's
			// order. An unknown history string matches no row and changes nothing.
			db.execSQL(sql, new Object[] { da.getTime(), history });
		}catch (Exception e) {
			
		}
	}
	
}
