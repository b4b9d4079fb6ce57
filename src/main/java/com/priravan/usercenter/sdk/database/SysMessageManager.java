/*
 * Stores system messages per user in the sysmsglist_ucenter database and reads, marks and deletes
 * them. saveMessages writes MsgInfo rows, and getMessages lists one user's messages by newest
 * begintime. markMessagesRead sets MsgFlag to 0 for chosen ids, and the delete methods remove one
 * message or all of a user's. Each method closes the database it opened before returning; errors
 * inside each try block are logged, not rethrown.
 */
package com.priravan.usercenter.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.usercenter.sdk.item.MsgInfo;
import com.priravan.usercenter.sdk.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SysMessageManager {

	private static SysMessageManager instance;
	private Context context;
	private SysMessageDatabaseHelper helper;

	/**
	 * The constructor is public, so besides the getInstance singleton, callers may create extra
	 * managers, each with its own helper.
	 */
	public SysMessageManager(Context context) {
		this.context = context;
		this.helper = new SysMessageDatabaseHelper(this, this.context,
				"sysmsglist_ucenter", null, 1);
	}

	public synchronized static SysMessageManager getInstance(Context context) {
		if (instance == null) {
			instance = new SysMessageManager(context);
		}
		return instance;
	}

	public void saveMessages(List list) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// One ContentValues is reused: it is cleared after each insert so no field carries over to
		// the next message.
		ContentValues values = new ContentValues();
		try {
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				MsgInfo msg = (MsgInfo) iterator.next();
				values.put("content", msg.getContent());
				values.put("MsgFlag", msg.getMsgflag());
				values.put("msgId", msg.getMsgId());
				values.put("endTime", msg.getEndTime());
				values.put("UID", msg.getUid());
				values.put("appId", msg.getAppId());
				values.put("begintime", msg.getBeginTime());
				values.put("repleaseId", msg.getRepleaseId());
				db.insert("anzhi_masdb", null, values);
				values.clear();
			}
		} catch (Exception e) {
			Logger.debug("devtag", "sysmsg=======================" + e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public List getMessages(String uid) {
		List list = new ArrayList();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// An unavailable database yields an empty list; the finally block still runs.
			if (db == null) {
				return list;
			}
			cursor = db.query("anzhi_masdb", new String[] { "content",
					"beginTime", "uid", "msgId", "msgflag" }, "uid=?",
					new String[] { uid }, null, null, "begintime desc");
			// Each row yields a MsgInfo with content, begin time, id and flag set, in descending
			// begintime order.
			while (cursor.moveToNext()) {
				MsgInfo msgInfo = new MsgInfo();
				String content = cursor.getString(cursor
						.getColumnIndex("content"));
				String msgId = cursor.getString(cursor
						.getColumnIndex("msgId"));
				String beginTime = cursor.getString(cursor
						.getColumnIndex("begintime"));
				cursor.getString(cursor
						.getColumnIndex("UID"));
				String msgFlag = cursor.getString(cursor
						.getColumnIndex("MsgFlag"));
				msgInfo.setContent(content);
				msgInfo.setBeginTime(beginTime);
				msgInfo.setMsgId(msgId);
				msgInfo.setMsgflag(msgFlag);
				list.add(msgInfo);
			}
		} catch (Exception e) {
			Logger.error("", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	// 标记为已读
	public void markMessagesRead(String uid, String[] msgIds) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// Each id gets its own update; an empty array changes nothing, and an id not stored
			// for this uid matches no row.
			for (int i = 0; i < msgIds.length; i++) {
				ContentValues values = new ContentValues();
				values.put("MsgFlag", 0);
				db.update("anzhi_masdb", values, "uid=? and  MsgId=? ",
						new String[] { uid, msgIds[i] });
			}
		} catch (Exception e) {
			Logger.error("", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public void deleteMessage(String msgId, String uid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// Both id and uid must match, so a message id shared by users is removed only for this
			// one.
			db.delete("anzhi_masdb", "msgId=? and UID=?", new String[] { msgId, uid });
		} catch (Exception e) {
			Logger.error("", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		
	}

	public void deleteMessagesByUid(String uid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// Removes every message for the user at once, read or not.
			db.delete("anzhi_masdb", "UID=?", new String[] { uid });
		} catch (Exception e) {
			Logger.error("", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		
	}
}
