/*
 * Fetches downloads over HTTP in the background. Each start queues one pass on a single shared
 * worker thread. Each pass queries the provider for pending rows in id order, saves each URL to
 * the row's _data path, and writes back the size, local path and status. Because the worker is
 * static and single-threaded, passes from repeated starts run one after another, never at the same
 * time, even across service instances. Only successful downloads are broadcast, to the package
 * stored in the row, with the row id as an extra.
 */
package com.jallemex.providers.downloads;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.BaseColumns;

import com.jallemex.providers.DownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each time it is started, fetches every pending download of {@link DownloadProvider} on a worker
 * thread, records how it ended, and broadcasts each one that succeeded.
 */
public class DownloadService extends Service {
	/**
	 * Static, so every instance of the service shares this one queue.
	 */
	private static final ExecutorService sWorker = Executors.newSingleThreadExecutor();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Network and disk work run on the worker thread; onStartCommand only queues the runnable
		// and returns at once.
		sWorker.execute(new Runnable() {
			@Override
			public void run() {
				downloadPending();
			}
		});
		// If the process is killed the service is not restarted, and rows stay pending until the
		// service is started again.
		return START_NOT_STICKY;
	}

	private void downloadPending() {
		ContentResolver resolver = getContentResolver();
		Cursor cursor = resolver.query(DownloadProvider.CONTENT_URI, null,
				DownloadManager.COLUMN_STATUS + " = " + DownloadManager.STATUS_PENDING, null, BaseColumns._ID);
		while (cursor.moveToNext()) {
			long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
			String sURI = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
			File file = new File(cursor.getString(cursor.getColumnIndex(DownloadProvider.COLUMN_DATA)));

			ContentValues values = new ContentValues();
			// Starts as success and changes only if fetch throws an IOException.
			int status = DownloadManager.STATUS_SUCCESSFUL;
			try {
				values.put(DownloadManager.COLUMN_TOTAL_SIZE_BYTES, fetch(sURI, file));
				values.put(DownloadManager.COLUMN_LOCAL_URI, file.getAbsolutePath());
			} catch (IOException e) {
				// Removes any partly written file; a failed row gets a status but no size or local
				// path.
				file.delete();
				status = DownloadManager.STATUS_FAILED;
			}
			values.put(DownloadManager.COLUMN_STATUS, status);
			// The row is updated before the broadcast, so a receiver that queries by the id
			// already sees the final status.
			resolver.update(DownloadProvider.CONTENT_URI, values, BaseColumns._ID + " = " + id, null);

			if (status == DownloadManager.STATUS_SUCCESSFUL) {
				Intent intent = new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);
				// Setting the package limits the broadcast to the app whose package was stored
				// when the download was enqueued.
				intent.setPackage(cursor.getString(cursor.getColumnIndex(DownloadProvider.COLUMN_NOTIFICATION_PACKAGE)));
				intent.putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id);
				sendBroadcast(intent);
			}
		}
		cursor.close();
	}

	/** Saves what the URL serves into the file; returns its size. */
	private static long fetch(String sURI, File file) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(sURI).openConnection();
		try {
			// Any response other than 200 throws before the file is opened, and downloadPending
			// then records the row as failed.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + sURI);
			}
			// Creates missing parent folders; the mkdirs result is not checked, and a folder that
			// cannot be made surfaces as an IOException from FileOutputStream.
			file.getParentFile().mkdirs();
			long size = 0;
			byte[] buffer = new byte[8192];
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				// size counts the bytes actually written, e.g. reads of 8192 and 100 bytes give
				// 8292; read returns -1 at end of stream, which ends the loop.
				for (int n; (n = in.read(buffer)) > 0; size += n) {
					out.write(buffer, 0, n);
				}
			}
			return size;
		} finally {
			// Runs on success and on every exception, releasing the connection.
			connection.disconnect();
		}
	}
}
