package com.priravan.usercenter.sdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

/** The device's media store, as a camera intent with a file output and a gallery pick need it: one image, at path (none while path is null). */
public class MediaStoreStandIn extends ContentProvider {
	/**
	 * Set by tests. While it is set, a query must name exactly one column, since MatrixCursor
	 * rejects a row of a different width.
	 */
	String path;

	public boolean onCreate() {
		return true;
	}

	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/1"));
		return out;
	}

	public Cursor query(Uri uri, String[] columns, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(columns);
		if (path != null)
			cursor.addRow(new Object[] { path });
		return cursor;
	}

	public Uri insert(Uri uri, ContentValues values) {
		return Uri.withAppendedPath(uri, "1");
	}

	public String getType(Uri uri) {
		return null;
	}

	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
