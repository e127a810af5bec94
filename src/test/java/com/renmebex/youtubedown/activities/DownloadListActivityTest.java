package com.renmebex.youtubedown.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renmebex.youtubedown.AppHost;
import com.renmebex.youtubedown.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import youtube.YouTubeStandIn;

@RunWith(RobolectricTestRunner.class)
public class DownloadListActivityTest {

    @Rule
    public TemporaryFolder videos = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    private ListView openDownloadList(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_down_list);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Confirms that the menu item starts this activity before the test builds it from the
        // intent.
        assertEquals(DownloadListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DownloadListActivity.class, intent).setup().get().findViewById(R.id.download_list);
    }

    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.item_title)).getText() + "|" + ((TextView) row.findViewById(R.id.item_author)).getText()
                + "|" + ((TextView) row.findViewById(R.id.item_viewcount)).getText();
    }

    @Test
    public void theListShowsEachRecordedDownload() throws Exception {
        AppHost.video(videos.getRoot(), "vid1", "title=First\nauthor=Ann\nview_count=10\n", "18.mp4");
        AppHost.video(videos.getRoot(), "vid2", "title=Second\nauthor=Bob\nview_count=20\n", "140.m4a");
        YouTubeStandIn youtube = YouTubeStandIn.start(0, videos.getRoot());
        System.setProperty("youtube.host", youtube.getHost());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        for (String[] video : new String[][] {{"vid1", "First"}, {"vid2", "Second"}}) {
            AppHost.loadPage(activity, "http://m.youtube.com/watch?v=" + video[0]);
            assertTrue(AppHost.waitUntil(() -> AppHost.streamsIn(activity)));
            shadowOf(activity).clickMenuItem(R.id.action_download);
            // Item 0 is the first stream listed for each video.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            String complete = app.getString(R.string.toast_download_complete, video[1]);
            // Each download finishes before the next page loads, which fixes the row order the
            // asserts below expect.
            assertTrue(AppHost.waitUntil(() -> ShadowToast.showedToast(complete)));
        }
        // Stopped before the list opens, because the list reads only the local database and the
        // saved files.
        youtube.stop();

        ListView list = openDownloadList(activity);
        // The row values come from the facts written by AppHost.video, e.g. view_count=10 shows as
        // "10".
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("First|Ann|10", row(list, 0));
        assertEquals("Second|Bob|20", row(list, 1));
    }

    @Test
    public void withNoDownloadTheListOpensEmpty() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No download was made in this test, so the list database has no rows.
        assertEquals(0, openDownloadList(activity).getAdapter().getCount());
    }
}
