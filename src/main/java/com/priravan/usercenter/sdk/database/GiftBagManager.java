/*
 * Process-wide store of the gift bags a user has obtained, kept in the user_gift_bag table of the
 * notice database. Inserts notify registered GiftBagObserver listeners; deletions do not. Every
 * operation opens the database through the shared helper and closes the helper before returning,
 * so no connection is held between calls.
 */
package com.priravan.usercenter.sdk.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.usercenter.sdk.item.GameGiftBag;
import com.priravan.usercenter.sdk.item.ObtainGiftbagInfo;
import com.priravan.usercenter.sdk.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GiftBagManager {

	/**
	 * Created lazily by getInstance; the first Context passed is the one the helper keeps.
	 */
	private static GiftBagManager instance;

	private NoticeDatabaseHelper helper;
	
	/**
	 * Raw list of GiftBagObserver; add and remove lock on it, so the same observer is never
	 * registered twice.
	 */
	private List observers = new ArrayList();

	private GiftBagManager(Context context) {
		this.helper = new NoticeDatabaseHelper(context);
		
	}

	public synchronized static GiftBagManager getInstance(Context context) {
		if (instance == null) {
			instance = new GiftBagManager(context);
		}
		return instance;
	}

	public void addGiftBag(String uid,GameGiftBag giftBag) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(
				"insert into user_gift_bag(uid,gift_id,gift_name,gift_desc,gift_key,obtain_time) values (?,?,?,?,?,?)",
				new Object[] { uid,giftBag.getGiftId(), giftBag.getActivityName(),
						giftBag.getDesc(), giftBag.getGiftKey(), giftBag.getObtainTime() });
		// Observers are called synchronously on the inserting thread, after the row is written and
		// before the helper closes.
		notifyObservers();
		close();
	}
	

	public List getGiftBags(String uid) {
		Logger.debug("GIftBagTable", "uid"+uid);
		SQLiteDatabase db = helper.getReadableDatabase();
		List gifts = new ArrayList();
		// Newest first: rows are ordered by descending autoincrement id, so the last inserted gift
		// comes first. Only gift id, name, key and description are copied; uid and obtain_time
		// stay in the table.
		Cursor cursor = db.rawQuery("select * from user_gift_bag where uid=? order by  _id desc",
				new String[] { uid });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ObtainGiftbagInfo obtainGiftbagInfo = new ObtainGiftbagInfo();
				obtainGiftbagInfo.setGid(cursor.getString(cursor.getColumnIndex("gift_id")));
				obtainGiftbagInfo.setGiftName(cursor.getString(cursor.getColumnIndex("gift_name")));
				obtainGiftbagInfo.setGiftKey(cursor.getString(cursor.getColumnIndex("gift_key")));
				obtainGiftbagInfo.setGiftDesc(cursor.getString(cursor.getColumnIndex("gift_desc")));
				gifts.add(obtainGiftbagInfo);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		close();
		return gifts;
	}
	public void close() {
		helper.close();
	}

	public void deleteGiftBag(String giftId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Matches on gift_id alone, so the same gift stored for several users is removed for all
		// of them.
		db.delete("user_gift_bag", "gift_id=?", new String[]{giftId});
		close();
	}

	
	public void addObserver(GiftBagObserver observer) {
		synchronized (observers) {
			if (!observers.contains(observer)) {
				observers.add(observer);
			}
		}
	}

	public void removeObserver(GiftBagObserver observer) {
		synchronized (observers) {
			if (observers.contains(observer)) {
				observers.remove(observer);
			}
		}
	}
	/**
	 * Iterates without the observers lock, on the thread that called addGiftBag.
	 */
	private void notifyObservers() {

		for (Iterator iterator = observers.iterator(); iterator.hasNext();) {
			GiftBagObserver observer = (GiftBagObserver) iterator.next();
			observer.onGiftBagChanged();
		}
	}
}
