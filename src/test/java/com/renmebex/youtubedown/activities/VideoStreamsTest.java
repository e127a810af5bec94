package com.renmebex.youtubedown.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MenuItem;

import com.renmebex.youtubedown.AppHost;
import com.renmebex.youtubedown.R;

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

import youtube.YouTubeStandIn;

@RunWith(RobolectricTestRunner.class)
public class VideoStreamsTest {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Rule
    public TemporaryFolder videos = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private YouTubeStandIn youtube;

    @Before
    public void startYouTube() throws Exception {
        AppHost.video(videos.getRoot(), "vid1", "title=First\nquality.18=medium\nquality.140=128k\n", "18.mp4", "140.m4a");
        AppHost.video(videos.getRoot(), "vid2", "title=Second\nquality.43=medium\n", "43.webm");
        youtube = YouTubeStandIn.start(0, videos.getRoot());
        System.setProperty("youtube.host", youtube.getHost());
    }

    @After
    public void stopYouTube() {
        youtube.stop();
    }

    private static CharSequence[] downloadDialogItems(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_download);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.dismiss();
        return shadowOf(dialog).getItems();
    }

    @Test
    public void aVideoPageOffersEachOfItsStreamsPlusMp3() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MenuItem download = AppHost.menuItem(activity, R.id.action_download);
        assertFalse(download.isVisible());

        AppHost.loadPage(activity, "http://m.youtube.com/watch?v=vid1");
        assertTrue(AppHost.waitUntil(() -> AppHost.streamsIn(activity)));
        assertTrue(download.isVisible());
        assertEquals(R.drawable.ic_file_download_white_48dp, shadowOf(download.getIcon()).getCreatedFromResId());
        assertArrayEquals(new CharSequence[] {"video/mp4 medium", "audio/mp4 128k", "mp3"}, downloadDialogItems(activity));

        AppHost.loadPage(activity, "https://youtu.be/vid2");
        assertTrue(AppHost.waitUntil(() -> AppHost.streamsIn(activity)));
        assertTrue(download.isVisible());
        assertArrayEquals(new CharSequence[] {"video/webm medium"}, downloadDialogItems(activity));
    }

    @Test
    public void pagesWithoutAKnownVideoHideTheDownloadItem() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MenuItem download = AppHost.menuItem(activity, R.id.action_download);

        AppHost.loadPage(activity, "http://m.youtube.com/watch?v=unknown");
        assertTrue(download.isVisible());
        assertTrue(AppHost.waitUntil(() -> !download.isVisible()));

        AppHost.loadPage(activity, "http://m.youtube.com/watch?v=vid1");
        assertTrue(AppHost.waitUntil(() -> AppHost.streamsIn(activity)));
        assertTrue(download.isVisible());
        AppHost.loadPage(activity, "http://m.youtube.com/feed/trending");
        assertFalse(download.isVisible());
    }

    @Test
    public void withoutPermissionItAsksExplainingWhenToldAndOnceGrantedRequestsTheVideo() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MenuItem download = AppHost.menuItem(activity, R.id.action_download);

        AppHost.loadPage(activity, "http://m.youtube.com/watch?v=vid1");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        assertFalse(download.isVisible());

        // Android says to explain first: the request follows the explanation's OK
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        AppHost.loadPage(activity, "http://m.youtube.com/watch?v=vid1");
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertEquals(asked.requestCode, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(asked.requestCode, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(download.isVisible());
        assertTrue(AppHost.waitUntil(() -> AppHost.streamsIn(activity)));
        assertTrue(download.isVisible());
    }
}
