package com.renmebex.youtubedown.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;

import com.jallemex.providers.DownloadManager;
import com.renmebex.youtubedown.AppHost;
import com.renmebex.youtubedown.R;
import com.renmebex.youtubedown.db.DBOpenHelper;
import com.renmebex.youtubedown.db.DataBases;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import youtube.YouTubeStandIn;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Rule
    public TemporaryFolder videos = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private YouTubeStandIn youtube;
    private MainActivity activity;

    @Before
    public void openAVideoPage() throws Exception {
        // The title contains a slash; the asserts below expect it to come back as "A-B clip" in
        // the dialog title, the toasts and the saved file name.
        AppHost.video(videos.getRoot(), "vid1", "title=A/B clip\nauthor=Someone\nview_count=4321\nquality.18=medium\n", "18.mp4", "22.mp4");
        youtube = YouTubeStandIn.start(0, videos.getRoot());
        // Set before MainActivity is built, so the activity created below already sees this host.
        System.setProperty("youtube.host", youtube.getHost());

        shadowOf(app).grantPermissions(STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the services started by setup, so later calls run only the ones a download
        // starts.
        AppHost.runStartedServices();
        AppHost.loadPage(activity, "http://m.youtube.com/watch?v=vid1");
        assertTrue(AppHost.waitUntil(() -> AppHost.streamsIn(activity)));
    }

    @After
    public void stopYouTube() {
        youtube.stop();
    }

    @Test
    public void choosingAStreamSavesItAndRecordsTheVideo() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_download);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog title is the video title with the slash turned into a dash.
        assertEquals("A-B clip", shadowOf(dialog).getTitle());

        shadowOf(dialog).clickOnItem(0);
        // The start toast is already shown when the click returns, before any service runs; the
        // completion toast needs waitUntil, which runs the queued DownloadService.
        assertEquals(app.getString(R.string.toast_download_start, "A-B clip"), ShadowToast.getTextOfLatestToast());
        String complete = app.getString(R.string.toast_download_complete, "A-B clip");
        assertTrue(AppHost.waitUntil(() -> ShadowToast.showedToast(complete)));

        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "YTDownload/A-B clip_360p.mp4");
        assertEquals("vid1/18.mp4", Files.readString(saved.toPath()));
        DBOpenHelper db = new DBOpenHelper(app);
        try (Cursor row = db.open_writable().getAllColumns()) {
            // Exactly one record for the one finished download; _ID holds the video id "vid1", not
            // a number.
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("vid1", row.getString(row.getColumnIndex(DataBases.CreateDB._ID)));
            assertEquals("A-B clip", row.getString(row.getColumnIndex(DataBases.CreateDB.TITLE)));
            assertEquals("Someone", row.getString(row.getColumnIndex(DataBases.CreateDB.AUTHOR)));
            assertEquals("4321", row.getString(row.getColumnIndex(DataBases.CreateDB.VIEWCOUNT)));
            assertEquals(saved.getAbsolutePath(), row.getString(row.getColumnIndex(DataBases.CreateDB.LOCAL_URI)));
        }
        db.close();
    }

    @Test
    public void eachDownloadRecordsItsOwnFileAndVideoAfterAnotherVideoOpens() throws Exception {
        // Queues downloads of streams 0 and 1 from the same vid1 dialog; the service starts are
        // recorded but not run, since runStartedServices is not called here.
        for (int stream = 0; stream < 2; stream++) {
            shadowOf(activity).clickMenuItem(R.id.action_download);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(stream);
        }
        // the user opens another video before the downloads run
        AppHost.video(videos.getRoot(), "vid2", "title=Other\nauthor=Else\nview_count=7\n", "18.mp4");
        AppHost.loadPage(activity, "http://m.youtube.com/watch?v=vid2");
        // The main looper is idled by hand rather than with waitUntil, because waitUntil would
        // also run the queued download services before vid2 opens; the wait is capped at 500 tries
        // of 20 ms.
        for (int i = 0; i < 500 && !AppHost.streamsIn(activity); i++, Thread.sleep(20)) shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.streamsIn(activity));

        // both downloads end before the app hears of the first
        AppHost.runStartedServices();
        DownloadManager downloads = new DownloadManager(app.getContentResolver(), app.getPackageName());
        DownloadManager.Query saved = new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Polls until both provider rows are successful, capped at 500 tries of 20 ms; the count
        // itself is not asserted, the toast count below is.
        for (int i = 0, ended = 0; i < 500 && ended < 2; i++, Thread.sleep(20)) {
            try (Cursor cursor = downloads.query(saved)) {
                ended = cursor.getCount();
            }
        }
        // Two start toasts and two completion toasts make four.
        assertTrue(AppHost.waitUntil(() -> ShadowToast.shownToastCount() == 4));

        Set<String> files = new HashSet<>();
        DBOpenHelper db = new DBOpenHelper(app);
        try (Cursor rows = db.open_writable().getAllColumns()) {
            while (rows.moveToNext()) {
                // Every row must still carry vid1's facts, even though vid2 was the open page when
                // the downloads ended.
                assertEquals("vid1", rows.getString(rows.getColumnIndex(DataBases.CreateDB._ID)));
                assertEquals("Someone", rows.getString(rows.getColumnIndex(DataBases.CreateDB.AUTHOR)));
                assertEquals("4321", rows.getString(rows.getColumnIndex(DataBases.CreateDB.VIEWCOUNT)));
                files.add(new File(rows.getString(rows.getColumnIndex(DataBases.CreateDB.LOCAL_URI))).getName());
            }
        }
        db.close();
        // The set holds each row's file name, so this checks one row per stream: 18.mp4 saved as
        // the 360p file and 22.mp4 as the 720p file.
        assertEquals(Set.of("A-B clip_360p.mp4", "A-B clip_720p.mp4"), files);
    }

    @Test
    public void downloadAsksForStorageFirstAndAStreamThatCannotBeServedFails() throws Exception {
        // With storage denied, the download click must ask for the permission instead of showing
        // the dialog.
        shadowOf(app).denyPermissions(STORAGE);
        shadowOf(activity).clickMenuItem(R.id.action_download);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The request must name the storage permission as its first requested permission.
        assertEquals(STORAGE[0], asked.requestedPermissions[0]);

        shadowOf(app).grantPermissions(STORAGE);
        // Delivers the granted result; the stream dialog must be showing after it.
        activity.onRequestPermissionsResult(asked.requestCode, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        // the stand-in loses the 720p stream: that download fails
        assertTrue(new File(videos.getRoot(), "vid1/22.mp4").delete());
        // Item 1 is the 720p stream; with its file gone the download cannot complete, and its row
        // should end as STATUS_FAILED.
        shadowOf(dialog).clickOnItem(1);
        DownloadManager downloads = new DownloadManager(app.getContentResolver(), app.getPackageName());
        DownloadManager.Query failed = new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_FAILED);
        // Waits for exactly one failed row, which means the service's pass over this download has
        // ended.
        assertTrue(AppHost.waitUntil(() -> {
            try (Cursor ended = downloads.query(failed)) {
                return ended.getCount() == 1;
            }
        }));

        File lost = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "YTDownload/A-B clip_720p.mp4");
        // DownloadService deletes the file after a failed fetch, so nothing remains at the 720p
        // path.
        assertFalse(lost.exists());
        // No completion toast for the failed download.
        assertFalse(ShadowToast.showedToast(app.getString(R.string.toast_download_complete, "A-B clip")));
        DBOpenHelper db = new DBOpenHelper(app);
        try (Cursor rows = db.open_writable().getAllColumns()) {
            // A failed download adds no record to the list database.
            assertEquals(0, rows.getCount());
        }
        db.close();
    }
}
