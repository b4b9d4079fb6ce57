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
	String path;

	public boolean onCreate() {
		return true;
	}

	public Bundle call(String m, String a, Bundle b) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/1"));
		return out;
	}

	public Cursor query(Uri u, String[] columns, String s, String[] a, String o) {
		MatrixCursor c = new MatrixCursor(columns);
		if (path != null)
			c.addRow(new Object[] { path });
		return c;
	}

	public Uri insert(Uri u, ContentValues v) {
		return Uri.withAppendedPath(u, "1");
	}

	public String getType(Uri u) {
		return null;
	}

	public int delete(Uri u, String s, String[] a) {
		return 0;
	}

	public int update(Uri u, ContentValues v, String s, String[] a) {
		return 0;
	}
}
