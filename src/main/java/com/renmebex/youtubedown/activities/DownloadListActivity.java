/*
 * Shows every video recorded in the app's download-list database as a list row with a thumbnail,
 * title, author and view count. onCreate reads all rows through DBOpenHelper into DownloadListData
 * objects, then closes the cursor and the database. Only after that does it hand the finished list
 * to DownloadListAdapter. The list is built once, so downloads recorded later appear only when the
 * activity is created again.
 */
package com.renmebex.youtubedown.activities;

import android.app.Activity;
import android.database.Cursor;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ListView;

import com.renmebex.youtubedown.R;
import com.renmebex.youtubedown.db.DBOpenHelper;
import com.renmebex.youtubedown.db.DataBases;
import com.renmebex.youtubedown.downloadlist.DownloadListAdapter;
import com.renmebex.youtubedown.downloadlist.DownloadListData;

import java.util.ArrayList;

public class DownloadListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_list);

        ArrayList<DownloadListData> listData = new ArrayList<DownloadListData>();

        DBOpenHelper dbOpenHelper = new DBOpenHelper(this);
        // open_writable must run before getAllColumns, which reads through the database handle
        // that open_writable stores.
        dbOpenHelper.open_writable();
        Cursor cursor = dbOpenHelper.getAllColumns();
        while (cursor.moveToNext()) {
            String sLocalURI = cursor.getString(cursor.getColumnIndex(DataBases.CreateDB.LOCAL_URI));

            DownloadListData data = new DownloadListData();
            // The thumbnail is made from the saved video at its recorded path;
            // createVideoThumbnail may return null for a missing or unreadable file, and the row
            // then shows no image.
            data.setData(ThumbnailUtils.createVideoThumbnail(sLocalURI, MediaStore.Images.Thumbnails.MINI_KIND),
                    cursor.getString(cursor.getColumnIndex(DataBases.CreateDB.TITLE)),
                    cursor.getString(cursor.getColumnIndex(DataBases.CreateDB.AUTHOR)),
                    cursor.getString(cursor.getColumnIndex(DataBases.CreateDB.VIEWCOUNT)));
            listData.add(data);
        }
        // Both are closed before the adapter is set, because the adapter works only from the
        // copied list.
        cursor.close();
        dbOpenHelper.close();

        ListView listView = findViewById(R.id.download_list);
        listView.setAdapter(new DownloadListAdapter(this, listData));
    }
}
