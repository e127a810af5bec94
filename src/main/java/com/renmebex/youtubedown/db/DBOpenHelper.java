/*
 * Owns the SQLite database of recorded downloads, with the table schema taken from
 * DataBases.CreateDB. Callers first call open_writable, which stores the database handle. They
 * then use insertColumn to add one row per downloaded file, or getAllColumns to read every row.
 * Both of those methods use the stored handle, so they depend on open_writable having run first.
 */
package com.renmebex.youtubedown.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "downloadlist.db";
	private static final int DATABASE_VERSION = 1;
	private SQLiteDatabase mDB;

	public DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DataBases.CreateDB._CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public DBOpenHelper open_writable() {
		mDB = getWritableDatabase();
		return this;
	}

	/**
	 * Stores the values exactly as given, including the caller's _id string; it returns the SQLite
	 * row id, or -1 if the insert fails.
	 */
	public long insertColumn(String id, String title, String author, String viewCount, String localUri) {
		ContentValues values = new ContentValues();
		values.put(DataBases.CreateDB._ID, id);
		values.put(DataBases.CreateDB.TITLE, title);
		values.put(DataBases.CreateDB.AUTHOR, author);
		values.put(DataBases.CreateDB.VIEWCOUNT, viewCount);
		values.put(DataBases.CreateDB.LOCAL_URI, localUri);
		return mDB.insert(DataBases.CreateDB._TABLENAME, null, values);
	}

	public Cursor getAllColumns() {
		// Returns every row and column in the table's stored order, with no sort.
		return mDB.query(DataBases.CreateDB._TABLENAME, null, null, null, null, null, null);
	}
}
