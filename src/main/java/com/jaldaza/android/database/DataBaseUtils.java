/*
 * SQLiteOpenHelper subclass for the local database file. It hands out one shared instance through
 * getDataBaseUtils and, on the first open of the file, creates two tables: ssd_notices and
 * ssd_settings.
 */
package com.jaldaza.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper是一个辅助类，用来管理数据库的创建和版本，它提供两个方面的功能：
 * 第一，getReadableDatabase() 、 getWritableDatabase()可以获得SQLiteDatabase对象，通过该对象可以对数据库进行操作
 * 第二，提供了onCreate()和onUpgrade()两个回调函数，允许我们在创建和升级数据库时，进行自己的操作
 */

public class DataBaseUtils extends SQLiteOpenHelper {
	/** 数据名称 **/
	private static final String dbName = "songshudai.db";
	/** 版本号 **/
	private static final int VERSON = 1;
	/** 单例模式 **/
	private static DataBaseUtils instance = null;

	/**
	 * Lazy singleton: the first Context passed is the one the helper keeps, and any later context
	 * argument is ignored.
	 */
	public static DataBaseUtils getDataBaseUtils(Context context) {
		if (null == instance) {
			instance = new DataBaseUtils(context);
		}
		return instance;
	}

	/**
	 * Public, so calling it directly creates a second helper over the same file instead of the
	 * shared one.
	 */
	public DataBaseUtils(Context context) {
		super(context, dbName, null, VERSON);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS ssd_notices (id integer primary key autoincrement,uid integer,times integer,contents text,title text,checks integer)");
		// Because id is an integer primary key, SQLite assigns it when an insert leaves it out, as
		// the inserts in SettingDBService do.
		db.execSQL("CREATE TABLE IF NOT EXISTS ssd_settings (id integer primary key,gestrueSwitch integer,gestruePWD text,uid integer,pushBegin integer,pushEnd integer,firstLaunch integer)");
	}

	/**
	 * With VERSON at 1 this is not called. Raising the version would run it and leave both tables
	 * as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
