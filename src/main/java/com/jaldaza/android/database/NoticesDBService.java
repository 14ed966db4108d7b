package com.jaldaza.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jaldaza.android.bean.Messages;
import com.jaldaza.android.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class NoticesDBService {
	private DataBaseUtils instance;

	public NoticesDBService(Context context) {
		instance = DataBaseUtils.getDataBaseUtils(context);
	}

	/** 存储单独的一条消息通知数据 **/
	public boolean insertSingleNotice(Messages mesg) {
		SQLiteDatabase db = instance.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put("title", mesg.getTitle());
		initialValues.put("uid", mesg.getUid());
		initialValues.put("times", mesg.getTime());
		initialValues.put("contents", mesg.getContents());
		initialValues.put("checks", mesg.isCheck());
		// insert returns the new row id, or -1 on failure, so number > 0 means stored.
		long number = db.insert("ssd_notices",
				"title,uid,times,contents,checks", initialValues);
		// Closes the shared helper's database; the next call reopens it through
		// getWritableDatabase.
		db.close();
		return number > 0 ? true : false;
	}

	/** 更新用户消息通知数据 **/
	public boolean updateNotices(Messages mesg) {
		boolean result = false;
		SQLiteDatabase db = instance.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put("title", mesg.getTitle());
		initialValues.put("uid", mesg.getUid());
		initialValues.put("times", mesg.getTime());
		initialValues.put("contents", mesg.getContents());
		initialValues.put("checks", mesg.isCheck());
		// Matches on uid only, so every notice of that user is overwritten with the same values.
		if (db.update("ssd_notices", initialValues, "uid=" + mesg.getUid(),
				null) > 0) {
			result = true;
		}
		db.close();
		return result;
	}

	/**
	 * Marks as read both unread rows for this user and rows with uid 0, which serve as shared
	 * notices.
	 */
	public void updateAllStatus(long uid) {
		SQLiteDatabase db = instance.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put("checks", true);
		db.update("ssd_notices", initialValues,
				"checks=0 and (uid=0 or uid=?)", new String[] { uid + "" });
		db.close();
	}

	/**
	 * Counts only rows for this uid; shared uid 0 rows are not included here, unlike
	 * fetchAllNotices.
	 */
	public int unReadNoticeCount(long uid) {
		int resCount = 0;
		SQLiteDatabase db = instance.getReadableDatabase();
		try {
			// distinct=true with only the checks column returns at most one row, so the count is 0
			// or 1.
			Cursor mCursor = db.query(true, "ssd_notices",
					new String[] { "checks" }, "checks=? and uid=?",
					new String[] { "0", uid + "" }, null, null, null, null);
			resCount = mCursor.getCount();
		} catch (Exception exceptio) {
			if (null != exceptio) {
				System.out.println(exceptio.getMessage());
			}
		} finally {
			db.close();
		}

		return resCount;
	}

	/** 查询全部的消息通知数据 **/
	public List<Messages> fetchAllNotices(long uid) {
		SQLiteDatabase db = instance.getReadableDatabase();
		List<Messages> resData = new ArrayList<Messages>();
		try {
			// Returns this user's rows plus uid 0 rows, newest id first.
			Cursor mCursor = db.query(true, "ssd_notices", new String[] {
					"title", "times", "contents", "checks" }, "uid=0 or uid=?",
					new String[] { uid + "" }, null, null, "id desc", null);
			while (mCursor.moveToNext()) {
				Messages res = new Messages();
				res.setContents(mCursor.getString(mCursor
						.getColumnIndex("contents")));
				res.setTitle(mCursor.getString(mCursor.getColumnIndex("title")));
				res.setTime(mCursor.getLong(mCursor.getColumnIndex("times")));
				// Any nonzero value counts as read.
				res.setCheck(mCursor.getInt(mCursor.getColumnIndex("checks")) == 0 ? false
						: true);
				resData.add(res);
			}
		} catch (SQLException e) {
			if (null != e) {
				System.out.println(e.getMessage());
			}
		}
		db.close();
		return resData;
	}

	/** 查询某用户的消息通知数据 **/
	public List<Messages> fetchNotices(UserInfo users) {
		SQLiteDatabase db = instance.getReadableDatabase();
		List<Messages> resData = new ArrayList<Messages>();
		try {
			Cursor mCursor = db
					.query(true,
							"ssd_notices",
							new String[] { "uid", "times", "title",
									"contents", "checks" }
							, "uid=" + users.getUid(), null, null, null, null,
							null);

			// Builds only the first matching row, so the list holds at most one notice.
			if (null != mCursor && mCursor.moveToFirst()) {
				Messages res = new Messages();
				res.setUid(mCursor.getLong(mCursor.getColumnIndex("uid")));
				res.setContents(mCursor.getString(mCursor
						.getColumnIndex("contents")));
				res.setTitle(mCursor.getString(mCursor.getColumnIndex("title")));
				res.setTime(mCursor.getLong(mCursor.getColumnIndex("times")));
				res.setCheck(mCursor.getInt(mCursor.getColumnIndex("checks")) == 0 ? false
						: true);
				resData.add(res);
			}
		} catch (SQLException e) {
			if (null != e) {
				System.out.println(e.getMessage());
			}
		}
		db.close();
		return resData;
	}
}
