/*
 * Reads province, city and zone lists from a prebuilt SQLite file in the app's data directory.
 * getProvinces returns names and sort values. getCities and getZones filter by the numeric parent
 * id passed in. Each query opens the file afresh through getDatabase and closes only its cursor.
 * Every lookup returns null, not an empty array, when no rows match.
 */
package com.priravan.usercenter.sdk.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.priravan.usercenter.sdk.util.Logger;

/**
 * 区域信息
 * 
 * 
 */
public class RegionDatabase {

	private Context context;

	public RegionDatabase(Context context) {
		this.context = context;
	}

	public final String[][] getProvinces() {
		String[][] info = null;
		Cursor cursor = getDatabase().rawQuery(
				"select * from " + "T_Province", null);
		if (cursor != null && cursor.getCount() > 0) {
			try {
				int count = cursor.getCount();
				cursor.moveToFirst();
				// Each row becomes {ProName, ProSort} in cursor order; for example, two provinces
				// give a 2x2 array.
				info = new String[count][2];
				for (int i = 0; i < count; i++) {
					info[i][0] = cursor.getString(cursor.getColumnIndex("ProName"));
					info[i][1] = cursor.getString(cursor.getColumnIndex("ProSort"));
					cursor.moveToNext();
				}
			} catch(Exception e) {
				// If a row fails to read, the exception is logged and the partly filled array is
				// returned with its later entries still null.
				Logger.error("", e);
			} finally {
				cursor.close();
			}
		}
		return info;
	}

	public final String[][] getCities(int provinceID) {
		String[][] info = null;
		Cursor cursor = getDatabase().rawQuery(
				"select * from T_City where ProID = "+provinceID, null);
		if (cursor != null && cursor.getCount() > 0) {
			try {
				int count = cursor.getCount();
				cursor.moveToFirst();
				// Rows become {CityName, CitySort} pairs, filled the same way as provinces.
				info = new String[count][2];
				for (int i = 0; i < count; i++) {
					info[i][0] = cursor.getString(cursor.getColumnIndex("CityName"));
					info[i][1] = cursor.getString(cursor.getColumnIndex("CitySort"));
					cursor.moveToNext();
				}
			} catch(Exception e) {
				Logger.error("", e);
			} finally {
				cursor.close();
			}
		}
		return info;
	}

	public final String[] getZones(int cityID) {
		String[] info = null;
		Cursor cursor = getDatabase()
				.rawQuery("select * from T_Zone where CityID = "+cityID, null);
		if (cursor != null && cursor.getCount() > 0) {
			try {
				int count = cursor.getCount();
				cursor.moveToFirst();
				// Zones carry only a name, so this is a flat array with one entry per row.
				info = new String[count];
				for (int i = 0; i < count; i++) {
					info[i] = cursor.getString(cursor.getColumnIndex("ZoneName"));
					cursor.moveToNext();
				}
			} catch(Exception e) {
				Logger.error("", e);
			} finally {
				cursor.close();
			}
		}
		return info;
	}

	private SQLiteDatabase getDatabase() {
		SQLiteDatabase db = null;
		String path = "/data"
				+ Environment.getDataDirectory().getAbsolutePath() + "/"
				+ context.getPackageName() + "/anChina_Province_city_zone";
		try {
			Logger.debug("CityTable", "Environment.getDataDirectory().getAbsolutePath() " + Environment.getDataDirectory().getAbsolutePath());
			// openOrCreateDatabase creates the file if it is absent; any open failure is logged
			// and null is returned.
			db = SQLiteDatabase.openOrCreateDatabase(path, null);
		} catch (Exception e) {
			Logger.error("", e);
		}
		return db;
	}

}
