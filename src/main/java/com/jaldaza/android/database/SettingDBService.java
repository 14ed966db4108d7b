/*
 * Reads and writes per-user settings rows in ssd_settings through the shared DataBaseUtils helper.
 * The constructor seeds a default row with uid 0 when the table is empty. Rows are found by uid:
 * modifyUserInfo updates a matching row, addUserInfo updates or inserts one, and querySettings
 * maps a row into a Setting. Each method opens the database and closes it again before returning.
 */
package com.jaldaza.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldaza.android.bean.Setting;

/**
 * 系统设置
 */
public class SettingDBService {
	private DataBaseUtils instance;

	/**
	 * The table check runs on every construction, but the seed row is inserted only when the table
	 * has no rows at all.
	 */
	public SettingDBService(Context context) {
		instance = DataBaseUtils.getDataBaseUtils(context);
		if (!isExist()) {
			initSettingData();
		}
	}

	/**
	 * True if ssd_settings holds at least one row, whatever its uid.
	 */
	private boolean isExist() {
		boolean result = false;
		String sql = "select * from ssd_settings";
		SQLiteDatabase db = instance.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToNext()) {
			result = true;
		}
		cursor.close();
		db.close();
		return result;
	}

	/**
	 * Public, so calling it again adds another uid 0 row. The "8" and "22" strings go into integer
	 * columns and are stored as the numbers 8 and 22 through SQLite's column affinity.
	 */
	public void initSettingData() {
		SQLiteDatabase db = instance.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put("uid", 0);
		initialValues.put("gestrueSwitch", false);
		initialValues.put("pushBegin", "8");
		initialValues.put("pushEnd", "22");
		initialValues.put("firstLaunch", true);
		db.insert("ssd_settings", "uid,gestrueSwitch,pushBegin,pushEnd,firstLaunch",
				initialValues);
		db.close();
	}

	/**
	 * Returns the id of the first row whose uid equals setInfo's uid, or -1 when there is none.
	 * The callers use -1 to decide between updating and doing nothing or inserting.
	 */
	private int indexOfUsers(Setting setInfo) {
		int res = -1;
		SQLiteDatabase db = instance.getReadableDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put("uid", setInfo.getUid());
		Cursor cursor = db.query("ssd_settings", new String[] { "id" },
				"uid = ?", new String[] { setInfo.getUid() + "" }, null, null,
				null, null);
		if (cursor.moveToNext()) {
			res = cursor.getInt(cursor.getColumnIndex("id"));
		}
		cursor.close();
		db.close();
		return res;
	}

	/**
	 * Writes every field except uid and index to the row with the given id. Booleans are stored as
	 * 1 or 0 so that querySettings' zero test reads them back.
	 */
	private void modifyUserInfo(int index, Setting setInfo) {
		SQLiteDatabase db = instance.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put("gestrueSwitch",setInfo.isGestrueSwitch() ? 1 : 0);
		initialValues.put("pushBegin", setInfo.getPushBegin());
		initialValues.put("pushEnd", setInfo.getPushEnd());
		initialValues.put("firstLaunch", setInfo.isShowFirstLaunch() ? 1 : 0);
		initialValues.put("gestruePWD",setInfo.getGestruePWD());
		db.update("ssd_settings", initialValues, "id=?",new String[]{index+""});
		db.close();
	}

	/** 更新用户信息 **/
	public void modifyUserInfo(Setting setInfo) {
		// When the uid has no row, nothing is written and no error is raised.
		int index = indexOfUsers(setInfo);
		if (index >= 0) {
			modifyUserInfo(index, setInfo);
		}
	}

	/** 新增用户配置信息 **/
	public void addUserInfo(Setting setInfo) {
		int index = indexOfUsers(setInfo);
		if (index >= 0) {
			modifyUserInfo(index, setInfo);
		} else {
			SQLiteDatabase db = instance.getWritableDatabase();
			ContentValues initialValues = new ContentValues();
			initialValues.put("uid", setInfo.getUid());
			initialValues.put("gestrueSwitch", 0);
			initialValues.put("pushBegin", "8");
			initialValues.put("pushEnd", "22");
			initialValues.put("firstLaunch", 1);
			// The row's gestruePWD column is left out, so it stays null until an update writes
			// one.
			db.insert("ssd_settings", null, initialValues);
			db.close();
		}
	}

	/** 查询某用户的配置信息 **/
	public Setting querySettings(long uid) {
		Setting res = null;
		SQLiteDatabase db = instance.getReadableDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put("uid", uid);
		Cursor cursor = db.query("ssd_settings", new String[] {"id,uid,pushBegin,pushEnd,gestrueSwitch,firstLaunch,gestruePWD" },
				"uid = ?", new String[] { uid + "" }, null, null, null, null);
		if (cursor.moveToNext()) {
			res = new Setting();
			res.setIndex(cursor.getInt(cursor.getColumnIndex("id")));
			res.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
			res.setPushBegin(cursor.getLong(cursor.getColumnIndex("pushBegin")));
			res.setPushEnd(cursor.getLong(cursor.getColumnIndex("pushEnd")));
			// Any nonzero stored value reads as true. Only 0 gives false.
			res.setGestrueSwitch(cursor.getInt(cursor
					.getColumnIndex("gestrueSwitch")) == 0 ? false : true);
			res.setShowFirstLaunch(cursor.getInt(cursor
					.getColumnIndex("firstLaunch")) == 0 ? false : true);
			// Null when no password has been written for this row.
			res.setGestruePWD(cursor.getString(cursor
					.getColumnIndex("gestruePWD")));
		}
		cursor.close();
		db.close();
		return res;
	}
}
