/*
 * Two tables back the store. account holds one row per login name with its token, profile fields
 * and logintime; session is a key/value table for the session token, uid and server id. Every
 * public method is synchronized on the singleton and gets its handle through getDatabase. Writes
 * fail silently after logging, and reads fall back to null or an empty list.
 */
package com.priravan.usercenter.sdk.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.SysUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 本地保存的账号和最近一次会话，存放在 SysUtils.getLocalDataDir() 目录下的 ucenter 数据库中
 * （LogoActivity 从 assets 复制该文件）。目录未设置或文件不存在时读取为空，写入被忽略。
 */
public class LocalUserStore {

	private static final String TAG = "LocalUserStore";
	private static final String TABLE_ACCOUNT = "account";
	private static final String TABLE_SESSION = "session";
	private static final String KEY_SESSION_TOKEN = "sessiontoken";
	private static final String KEY_UID = "uid";
	private static final String KEY_SERVER_ID = "serverid";

	private static LocalUserStore instance;

	private SQLiteDatabase db;
	/**
	 * Path the cached handle was opened from; getDatabase compares it with the current path to
	 * decide whether to reuse the handle.
	 */
	private String dbPath;

	private LocalUserStore() {
	}

	/**
	 * Created lazily under the class lock, so every caller shares one instance and its
	 * synchronized methods take turns using the database.
	 */
	public static synchronized LocalUserStore getInstance() {
		if (instance == null) {
			instance = new LocalUserStore();
		}
		return instance;
	}

	public synchronized void saveSessionToken(String sessionToken) {
		putValue(KEY_SESSION_TOKEN, sessionToken);
	}

	public synchronized String getSessionToken() {
		return getValue(KEY_SESSION_TOKEN);
	}

	public synchronized void saveUid(String uid) {
		putValue(KEY_UID, uid);
	}

	public synchronized String getUid() {
		return getValue(KEY_UID);
	}

	public synchronized void saveServerId(String serverId) {
		putValue(KEY_SERVER_ID, serverId);
	}

	public synchronized String getServerId() {
		return getValue(KEY_SERVER_ID);
	}

	/**
	 * 保存（或更新）登录过的账号
	 */
	public synchronized void saveUserInfo(UserInfo user) {
		ContentValues values = new ContentValues();
		values.put("loginname", user.getLoginName());
		values.put("usertoken", user.getUserToken());
		values.put("uid", user.getUid());
		values.put("nickname", user.getNickname());
		values.put("tel", user.getTel());
		values.put("email", user.getEmail());
		// A login time of 0 or less is replaced by the current time. For example, getLoginTime()
		// returning 0 stores now, so the account sorts as the most recent.
		values.put("logintime", user.getLoginTime() > 0 ? user.getLoginTime() : System.currentTimeMillis());
		// saveAccount skips the write when the login name is null, because that name is both the
		// lookup key and the row's identity.
		saveAccount(user.getLoginName(), values);
	}

	public synchronized void saveUser(String loginName, String userToken) {
		ContentValues values = new ContentValues();
		values.put("loginname", loginName);
		values.put("usertoken", userToken);
		values.put("logintime", System.currentTimeMillis());
		// An existing row keeps its uid, nickname, tel and email, because the update touches only
		// the three columns given here.
		saveAccount(loginName, values);
	}

	/**
	 * 最近登录账号的手机号
	 */
	public synchronized String getTel() {
		UserInfo user = getLastUser();
		return user == null ? null : user.getTel();
	}

	/**
	 * 最近登录的账号，没有时返回 null
	 */
	public synchronized UserInfo getLastUser() {
		// The limit "1" returns at most the newest row by logintime.
		ArrayList<UserInfo> users = queryUsers("1");
		return users.isEmpty() ? null : users.get(0);
	}

	/**
	 * 全部账号，最近登录的在前
	 */
	public synchronized ArrayList<UserInfo> getUserList() {
		return queryUsers(null);
	}

	public synchronized void removeUser(String loginName) {
		SQLiteDatabase database = getDatabase();
		if (database == null) {
			return;
		}
		try {
			database.delete(TABLE_ACCOUNT, "loginname = ?", new String[] { String.valueOf(loginName) });
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}

	/**
	 * 清空用户伪密码
	 */
	public synchronized void clearFakePassword(String loginName) {
		SQLiteDatabase database = getDatabase();
		if (database == null) {
			return;
		}
		try {
			ContentValues values = new ContentValues();
			// Blanks the stored token rather than deleting the row, so the account stays in
			// getUserList.
			values.put("usertoken", "");
			database.update(TABLE_ACCOUNT, values, "loginname = ?", new String[] { String.valueOf(loginName) });
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}

	private void saveAccount(String loginName, ContentValues values) {
		SQLiteDatabase database = getDatabase();
		if (database == null || loginName == null) {
			return;
		}
		try {
			// update returns the number of rows changed; only 0 means the name is new, and that
			// triggers an insert with the same values.
			if (database.update(TABLE_ACCOUNT, values, "loginname = ?", new String[] { loginName }) == 0) {
				database.insert(TABLE_ACCOUNT, null, values);
			}
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}

	private ArrayList<UserInfo> queryUsers(String limit) {
		ArrayList<UserInfo> users = new ArrayList<UserInfo>();
		SQLiteDatabase database = getDatabase();
		if (database == null) {
			return users;
		}
		Cursor c = null;
		try {
			// Null columns select all columns, logintime DESC puts the latest login first, and a
			// null limit returns every row.
			c = database.query(TABLE_ACCOUNT, null, null, null, null, null, "logintime DESC", limit);
			// An exception on any row ends the loop, and the catch keeps the rows already added.
			while (c.moveToNext()) {
				UserInfo user = new UserInfo();
				user.setLoginName(c.getString(c.getColumnIndex("loginname")));
				user.setUserToken(c.getString(c.getColumnIndex("usertoken")));
				user.setUid(c.getString(c.getColumnIndex("uid")));
				user.setNickname(c.getString(c.getColumnIndex("nickname")));
				user.setTel(c.getString(c.getColumnIndex("tel")));
				user.setEmail(c.getString(c.getColumnIndex("email")));
				user.setLoginTime(c.getLong(c.getColumnIndex("logintime")));
				users.add(user);
			}
		} catch (Exception e) {
			Logger.error(TAG, e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return users;
	}

	private void putValue(String key, String value) {
		SQLiteDatabase database = getDatabase();
		if (database == null) {
			return;
		}
		try {
			ContentValues values = new ContentValues();
			values.put("key", key);
			values.put("value", value);
			// CONFLICT_REPLACE overwrites an existing row only when the table's schema makes key
			// unique.
			database.insertWithOnConflict(TABLE_SESSION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}

	private String getValue(String key) {
		SQLiteDatabase database = getDatabase();
		if (database == null) {
			return null;
		}
		Cursor c = null;
		try {
			c = database.query(TABLE_SESSION, new String[] { "value" }, "key = ?", new String[] { key },
					null, null, null);
			return c.moveToFirst() ? c.getString(0) : null;
		} catch (Exception e) {
			Logger.error(TAG, e);
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * 打开 SysUtils.getLocalDataDir() + "/ucenter"；目录改变时重新打开。文件不存在时不创建，
	 * 以免挡住 LogoActivity 从 assets 的复制。
	 */
	private SQLiteDatabase getDatabase() {
		String dir = SysUtils.getLocalDataDir();
		String path = dir == null ? null : dir + "/ucenter";
		// Reuse requires an open handle, a known path, the same path as last time and a file that
		// still exists, so deleting the file forces a reopen attempt.
		if (db != null && db.isOpen() && path != null && path.equals(dbPath) && new File(path).exists()) {
			return db;
		}
		if (db != null) {
			try {
				db.close();
			} catch (Exception e) {
				Logger.error(TAG, e);
			}
			db = null;
			dbPath = null;
		}
		// No directory or no file yields null, which every caller treats as nothing to read and
		// nothing to write.
		if (path == null || !new File(path).exists()) {
			return null;
		}
		try {
			// Reached only for an existing file, so this opens rather than creates; on failure db
			// stays null and null is returned.
			db = SQLiteDatabase.openOrCreateDatabase(path, null);
			dbPath = path;
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
		return db;
	}
}
