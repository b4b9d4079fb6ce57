/*
 * Singleton that records which notice ids have been stored for an app key in the user_notice table
 * and lists them back. Each call opens the shared helper and closes it before returning.
 */
package com.priravan.usercenter.sdk.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class NoticeManager {

	private static NoticeManager instance;

	private NoticeDatabaseHelper helper;

	private NoticeManager(Context context) {
		this.helper = new NoticeDatabaseHelper(context);
	}

	public synchronized static NoticeManager getInstance(Context context) {
		if (instance == null) {
			instance = new NoticeManager(context);
		}
		return instance;
	}

	public void addNotice(String appkey, String noticeId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// There is no uniqueness check: adding the same pair twice stores two rows, and getNotices
		// then returns that id twice.
		db.execSQL(
				"insert into user_notice(appkey,notice_id) values (?,?)",
				new Object[] { appkey, noticeId });
		helper.close();
	}

	public List getNotices(String appkey) {
		SQLiteDatabase db = helper.getReadableDatabase();
		List notices = new ArrayList();
		Cursor cursor = db
				.rawQuery(
						"select notice_id from user_notice where appkey=?",
						new String[] { appkey });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				notices.add(cursor.getString(cursor.getColumnIndex("notice_id")));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		helper.close();
		return notices;
	}

}
