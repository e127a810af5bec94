/*
 * Queues media downloads through one shared DownloadManager and reports their start and successful
 * end to a single registered listener. startDownload builds a packed description, clears any old
 * file of the same name under Downloads/YTDownload, enqueues the request, then calls
 * onStartDownload. downloadReceiver looks up a finished download by id and, on success, calls
 * onEndDownload and shows a toast.
 */
package com.renmebex.youtubedown.filemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.renmebex.youtubedown.MyApplication;
import com.renmebex.youtubedown.R;
import com.renmebex.youtubedown.activities.MainActivity;
import com.renmebex.youtubedown.dialog.OnFileManageListener;
import com.jallemex.providers.DownloadManager;

import java.io.File;
import java.util.List;

public class FileManager {
	private Context mContext = null;
	private static volatile FileManager singletonInstance = null;
	private DownloadManager mDownloadManager = null;
	
	private Uri downloadUri = null;
	private List<String> pathSegments = null;
	private long id = -1;
	
	private OnFileManageListener mListener = null;
	
	private FileManager(Context context) {
		this.mContext = context;
		
		mDownloadManager = new DownloadManager(mContext.getContentResolver(), mContext.getPackageName());
	}
	
	/**
	 * Double-checked locking on the volatile field builds the instance once; only the first
	 * caller's context is kept, and later contexts are ignored.
	 */
	public static FileManager getInstance(Context context)  {
		if(singletonInstance == null) {
			synchronized(FileManager.class) {
				if(singletonInstance == null) {
					singletonInstance = new FileManager(context);
				}
			}
		}
		
		return singletonInstance;
	}
	
	public void setOnFileManageListener(OnFileManageListener listener) {
		mListener = listener;
	}
	
	/**
	 * Duration seconds are split into h:m:s. For example, 3725 gives 5 s, then 62 min left, then 2
	 * min and 1 h, so "01:02:05"; 125 gives "02:05" because the hour part is dropped at zero.
	 */
	public void startDownload(MainActivity.StreamMeta streamMeta, String sSourceURL, String sSaveFilename) {
		int nTemp = streamMeta.nDuration;
		int nSecond = nTemp % 60;
		nTemp /= 60;
		int nMinute = nTemp % 60;
		nTemp /= 60;
		int nHour = nTemp % 24;
		String sDuration;
		if ( nHour > 0 ) {
			sDuration = String.format("%02d:%02d:%02d", nHour, nMinute, nSecond);
		} else {
			sDuration = String.format("%02d:%02d", nMinute, nSecond);
		}
		// Author, duration, id, thumbnail URL and type are packed into the description with "||||"
		// separators, so a reader must split on that token in this order.
		String sDescription = String.format("%s||||%s||||%s||||%s||||%s", streamMeta.sAuthor, 
				sDuration, streamMeta.sID, streamMeta.sThumbnailImageURL, streamMeta.sType);
		
		downloadUri = Uri.parse(sSourceURL);

		DownloadManager.Request request = new DownloadManager.Request(downloadUri);
		
		request.setTitle(streamMeta.sTitle);
		
		if(sDescription != null) {
			request.setDescription(sDescription);
		}
		
		File fileFolder = new File(Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DOWNLOADS + "/YTDownload");
		if(fileFolder.exists() == false) {
			fileFolder.mkdirs();
		}
		File file = new File(fileFolder, sSaveFilename);
		// Any file already at the target path is deleted before queuing, so a repeat download of
		// the same name replaces it.
		if( true == file.exists() ) {
			file.delete();
		}

		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "YTDownload/" + sSaveFilename);
		
		// The returned id is kept in the field, and the listener hears about the start only after
		// the request is queued.
		id = mDownloadManager.enqueue(request);
		
		if(mListener != null) {
			mListener.onStartDownload(streamMeta.sTitle);
		}
	}
	
	/**
	 * Does nothing until registered with a Context; it handles each broadcast that carries
	 * EXTRA_DOWNLOAD_ID.
	 */
	public final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();

            // A missing id extra falls back to -1, and the status filter means only a successful
            // download can produce a row.
            query.setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor cursor = mDownloadManager.query(query);
            
            if(cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(columnIndex);
                
                String sTitle = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
                String sURI = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
                String sLocalURI = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                String sTotalSize = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                // 다운로드 성공 시 아래 코드 실행
                if(status == DownloadManager.STATUS_SUCCESSFUL && mListener != null) {
                	mListener.onEndDownload(sTitle, sLocalURI);
                	String sMsg = context.getResources().getString(R.string.toast_download_complete);
                	sMsg = String.format(sMsg, sTitle);
                	
                	Toast.makeText(MyApplication.getContext(), sMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
