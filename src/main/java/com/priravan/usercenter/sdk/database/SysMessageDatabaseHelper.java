/*
 * SQLiteOpenHelper for the system message table anzhi_masdb, with name and version supplied by
 * SysMessageManager. onCreate builds the table with the same statement that is kept in createSql.
 * onUpgrade does nothing, so a raised version keeps the existing table.
 */
package com.priravan.usercenter.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class SysMessageDatabaseHelper extends SQLiteOpenHelper {
	final SysMessageManager manager;
	final String createSql;

	public SysMessageDatabaseHelper(SysMessageManager manager,
			Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		// The factory argument is ignored; the default cursor factory is always used.
		super(context, name, null, version);
		this.manager = manager;
		createSql = "create table anzhi_masdb(_id integer primary key autoincrement,content VARCHAR, "
				+ " msgId INTEGER, "
				+ "appId CHAR,"
				+ "Msgtime CHAR,"
				+ "UID CHAR,"
				+ " begintime DATA,"
				+ "endtime DATA ,repleaseId CHAR,MsgFlag CHAR)";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table anzhi_masdb(_id integer primary key autoincrement,content VARCHAR, "
				+ " msgId INTEGER, "
				+ "appId CHAR,"
				+ "Msgtime CHAR,"
				+ "UID CHAR,"
				+ " begintime DATA,"
				+ "endtime DATA ,repleaseId CHAR,MsgFlag CHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
