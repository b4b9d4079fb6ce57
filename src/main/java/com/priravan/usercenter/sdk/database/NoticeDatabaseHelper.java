/*
 * Opens the ucenter_notice database at schema version 3 and creates both its tables on first use.
 * user_notice is read and written by NoticeManager; user_gift_bag is used by GiftBagManager.
 */
package com.priravan.usercenter.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.priravan.usercenter.sdk.util.Logger;

class NoticeDatabaseHelper extends SQLiteOpenHelper {

	public NoticeDatabaseHelper(Context context) {
		super(context, "ucenter_notice", null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.debug("DBHelper","---oncreate---");
		db.execSQL("create table "+"  user_notice("
				+ "_id integer PRIMARY KEY AUTOINCREMENT,"
				+ " appkey TEXT NOT　NULL,"
				+ "notice_id  TEXT NOT NULL)");
      db.execSQL("create table "+" user_gift_bag("
				+ "_id integer PRIMARY KEY AUTOINCREMENT,"
				+ " uid TEXT NOT　NULL,"
				+ "gift_id  TEXT NOT NULL,"
				+ "gift_name text not null,"
				+ "gift_desc text not null,"
				+ "gift_key text not null,"
				+ "obtain_time text not null)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrades only log, so the existing tables are left as they are.
		Logger.debug("DBHelper","---onUpgrade---");
		
	}
	
}
