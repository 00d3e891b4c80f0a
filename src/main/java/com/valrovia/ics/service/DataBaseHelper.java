/*
 * Creates the app's local SQLite tables from a list of compact table specs. onCreate turns each
 * spec into a CREATE TABLE statement with an added auto-increment _id key, and onUpgrade simply
 * runs onCreate again.
 */
package com.valrovia.ics.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用本地数据库：缓存的列表、默认小区与预约记录。
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "community.db";
	public static final int DB_VERSION = 1;

	/**
	 * Each spec is the table name followed directly by its column list in parentheses, and
	 * onCreate relies on the first ( to split the name from the columns.
	 */
	private static final String[] TABLES = {
			"Notice(noticeId TEXT, noticeTitle TEXT, noticeContent TEXT, noticeTime TEXT, timeStamp INTEGER)",
			"News(newsId TEXT, newsTitle TEXT, newsContent TEXT, newsTime TEXT, timeStamp INTEGER, newsPic TEXT, newsUrl TEXT)",
			"NewsListInfo(newsId TEXT, newsContent TEXT, newsPic TEXT, newsTime TEXT, newsTitle TEXT, newsType TEXT, newsUrl TEXT, timeStamp INTEGER)",
			"GoodsDetails(goodsID TEXT, goodsName TEXT, goodsPrice TEXT, goodsDes TEXT, goodsUrl TEXT, isHotSell INTEGER, businessId TEXT)",
			"Business(businessesID TEXT, businessesName TEXT, businessesAddress TEXT, businessesPhone TEXT, businessesDistance TEXT, businessesTime TEXT, businessesURL TEXT, businessesInclude TEXT, businessesTakeout INTEGER, businessesTakeoutPrice TEXT, businessesTakeoutLimit TEXT, businessesIs24Hour INTEGER, businessesType TEXT)",
			"HotArea(areaId TEXT, areaName TEXT, parentId TEXT)",
			"UserService(serviceID TEXT, serviceName TEXT, serviceContent TEXT, servicePrice TEXT, servicePhoneNumber TEXT, serviceIs24Hours INTEGER, serviceIsvisiting INTEGER, serviceTime TEXT, serviceArea TEXT, serviceOfferName TEXT, serviceOfferType TEXT, serviceOfferAddress TEXT, serviceTypeId TEXT)",
			"rseek(userId TEXT, rseekname TEXT)",
			"smallinfo(smallID TEXT, smallName TEXT, coordx TEXT, coordy TEXT, shequID TEXT, shequName TEXT, shequPhone TEXT)" };

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String table : TABLES) {
			int paren = table.indexOf('(');
			// For HotArea(areaId TEXT, areaName TEXT, parentId TEXT) this yields CREATE TABLE IF
			// NOT EXISTS HotArea (_id INTEGER PRIMARY KEY AUTOINCREMENT, areaId TEXT, areaName
			// TEXT, parentId TEXT). The spec's own closing parenthesis ends the statement.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + table.substring(0, paren)
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ table.substring(paren + 1));
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Because every statement uses IF NOT EXISTS, an upgrade only adds tables that are absent,
		// and tables that already exist keep their old columns.
		onCreate(db);
	}
}
