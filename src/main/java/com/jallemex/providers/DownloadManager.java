/*
 * Gives the app a small download API over the DownloadProvider table. enqueue turns a Request into
 * a row, and inserting that row also starts the fetching service. query turns a Query into a SQL
 * selection over the same table. The status values are separate bits (1, 8, 16), so one mask can
 * match several statuses. Request and Query are builders whose setters return this for chaining,
 * and a Request needs its destination set before enqueue, which reads that destination's absolute
 * path.
 */
package com.jallemex.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;

import com.jallemex.providers.downloads.DownloadProvider;

import java.io.File;

/**
 * The app's own download manager: downloads are stored in {@link DownloadProvider} and fetched by
 * {@link com.jallemex.providers.downloads.DownloadService}.
 */
public class DownloadManager {
	/**
	 * Each status is its own bit, so a mask such as STATUS_SUCCESSFUL | STATUS_FAILED (8 + 16 =
	 * 24) matches either one.
	 */
	public static final int STATUS_PENDING = 1;
	public static final int STATUS_SUCCESSFUL = 8;
	public static final int STATUS_FAILED = 16;

	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_URI = "uri";
	public static final String COLUMN_LOCAL_URI = "local_uri";
	public static final String COLUMN_TOTAL_SIZE_BYTES = "total_size";
	/**
	 * Same key as the platform manager's extra; DownloadService puts the row id under that key in
	 * its completion broadcast.
	 */
	public static final String EXTRA_DOWNLOAD_ID = android.app.DownloadManager.EXTRA_DOWNLOAD_ID;

	private final ContentResolver mResolver;
	/**
	 * Stored in every enqueued row as the package that receives the completion broadcast.
	 */
	private final String mPackageName;

	public DownloadManager(ContentResolver resolver, String packageName) {
		mResolver = resolver;
		mPackageName = packageName;
	}

	/** Stores the download in the provider, which starts the service; returns the download's id. */
	public long enqueue(Request request) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_URI, request.mUri.toString());
		values.put(COLUMN_TITLE, request.mTitle);
		values.put(COLUMN_DESCRIPTION, request.mDescription);
		values.put(DownloadProvider.COLUMN_DATA, request.mDestination.getAbsolutePath());
		values.put(DownloadProvider.COLUMN_NOTIFICATION_PACKAGE, mPackageName);
		// The provider forces the status to pending and starts the service; the id is parsed back
		// from the returned content URI, which ends in the new row id.
		return ContentUris.parseId(mResolver.insert(DownloadProvider.CONTENT_URI, values));
	}

	/** The downloads whose status is one of the query's (and whose id is the query's, if set), newest first. */
	public Cursor query(Query query) {
		// A mask of 0 means no status filter; otherwise a bitwise AND keeps rows whose status bit
		// is in the mask, e.g. flags 16 gives "(status & 16) != 0", which only failed rows
		// satisfy.
		String selection = query.mStatusFlags == 0 ? null : "(" + COLUMN_STATUS + " & " + query.mStatusFlags + ") != 0";
		if (query.mId != -1) {
			// An id of -1 means no id filter; with both filters the clauses are joined by AND, and
			// with only an id the selection is just "_id = <id>".
			selection = (selection == null ? "" : selection + " AND ") + BaseColumns._ID + " = " + query.mId;
		}
		// Descending _id lists the most recently enqueued download first, since the provider's ids
		// autoincrement.
		return mResolver.query(DownloadProvider.CONTENT_URI, null, selection, null, BaseColumns._ID + " DESC");
	}

	public static class Request {
		private final Uri mUri;
		private String mTitle;
		private String mDescription;
		private File mDestination;

		public Request(Uri uri) {
			mUri = uri;
		}

		public Request setTitle(CharSequence title) {
			mTitle = title.toString();
			return this;
		}

		public Request setDescription(CharSequence description) {
			mDescription = description.toString();
			return this;
		}

		public Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			mDestination = new File(Environment.getExternalStoragePublicDirectory(dirType), subPath);
			return this;
		}
	}

	public static class Query {
		/**
		 * 0 and -1 are the "no filter" values that query() checks for.
		 */
		private int mStatusFlags = 0;
		private long mId = -1;

		public Query setFilterById(long id) {
			mId = id;
			return this;
		}

		public Query setFilterByStatus(int flags) {
			mStatusFlags = flags;
			return this;
		}
	}
}
