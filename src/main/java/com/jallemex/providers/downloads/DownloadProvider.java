/*
 * Keeps downloads in one SQLite table and exposes that table as a content provider. query, update
 * and delete pass their selection straight to the table and ignore the URI, so the selection
 * strings do all the filtering. insert forces the row's status to pending and then starts
 * DownloadService. The service reads pending rows back through this provider and writes each
 * outcome with update.
 */
package com.jallemex.providers.downloads;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import com.jallemex.providers.DownloadManager;

/**
 * The app's download provider: one SQLite table of downloads. Inserting a download starts
 * {@link DownloadService}, which fetches it.
 */
public class DownloadProvider extends ContentProvider {
	public static final Uri CONTENT_URI = Uri.parse("content://com.jallemex.downloads/my_downloads");
	/** where the file is to be saved */
	public static final String COLUMN_DATA = "_data";
	/** the package that is told when the download completes */
	public static final String COLUMN_NOTIFICATION_PACKAGE = "notificationpackage";

	private static final String TABLE = "downloads";
	private SQLiteOpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		// Version 1 with an empty onUpgrade: this helper creates the table once and never alters
		// it.
		mOpenHelper = new SQLiteOpenHelper(getContext(), "downloads.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// The column names come from DownloadManager, so its queries and the service's
				// reads match this schema; AUTOINCREMENT keeps ids rising, which the newest-first
				// sort depends on.
				db.execSQL("CREATE TABLE " + TABLE + "("
						+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ DownloadManager.COLUMN_URI + " TEXT, "
						+ DownloadManager.COLUMN_TITLE + " TEXT, "
						+ DownloadManager.COLUMN_DESCRIPTION + " TEXT, "
						+ COLUMN_DATA + " TEXT, "
						+ COLUMN_NOTIFICATION_PACKAGE + " TEXT, "
						+ DownloadManager.COLUMN_STATUS + " INTEGER, "
						+ DownloadManager.COLUMN_TOTAL_SIZE_BYTES + " INTEGER, "
						+ DownloadManager.COLUMN_LOCAL_URI + " TEXT);");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The uri is not consulted; a null projection returns every column.
		return mOpenHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/download";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Replaces any status the caller supplied, so a new row always matches the service's
		// pending query; note that this writes into the caller's ContentValues.
		values.put(DownloadManager.COLUMN_STATUS, DownloadManager.STATUS_PENDING);
		// SQLiteDatabase.insert returns -1 when the row cannot be written, and that value is what
		// gets appended to the returned URI.
		long id = mOpenHelper.getWritableDatabase().insert(TABLE, null, values);
		// The service starts after the row is committed, so its pending query already sees the new
		// row.
		getContext().startService(new Intent(getContext(), DownloadService.class));
		return ContentUris.withAppendedId(CONTENT_URI, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mOpenHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mOpenHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
	}
}
