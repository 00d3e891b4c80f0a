/*
 * Creates and upgrades the local SQLite database that holds received push messages in one messages
 * table. MyReceiver writes rows through this helper, and PullMessage reads and deletes them
 * through it.
 */
package com.valrovia.ics.ui.activity.smsmessage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opened with this class's version 2 by PullMessage and both push receivers.
 */
public class MessageSqliteOpenHelper extends SQLiteOpenHelper {
	public final static String DB_NAME = "pullmessage.db";
	/**
	 * Schema version passed to SQLiteOpenHelper; a database stored at a lower version is passed to
	 * onUpgrade when it is next opened.
	 */
	public final static int version = 2;

	public MessageSqliteOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public MessageSqliteOpenHelper(Context context) {
		super(context, DB_NAME, null, version);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// New databases get the pushurl column here, so the alter in onUpgrade is needed only for
		// databases created before it.
		db.execSQL("CREATE TABLE messages (" + "_id integer primary key autoincrement, title VARCHAR2(20),"
				+  "time VARCHAR2(20),userId VARCHAR2(20),sender VARCHAR2(20), message VARCHAR2(80),pushurl VARCHAR)");
		System.out.println("数据库已经创建");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Adds pushurl when the target is version 2; PullMessage.getDatas selects pushurl, so that
		// query relies on this column being present.
		if(newVersion==version){
			db.execSQL("alter table messages add column pushurl VARCHAR");
		}
		System.out.println("数据库已经升级");
	}

}
