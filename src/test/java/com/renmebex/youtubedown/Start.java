/*
 * Runs the app end to end under Robolectric and prints what a user would see, driven by two system
 * properties: url picks the page and stream picks the dialog item to download. It grants storage,
 * builds MainActivity, loads the page, waits for the streams, then prints the title and whether
 * the download item shows. It stops early if the item is hidden or no stream is given. Otherwise
 * it clicks the chosen stream, waits for another toast or a failed download, and opens the
 * download list to print each recorded row.
 */
package com.renmebex.youtubedown;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jallemex.providers.DownloadManager;
import com.renmebex.youtubedown.activities.DownloadListActivity;
import com.renmebex.youtubedown.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host, Robolectric, and prints its screen (see README):
 * -Durl=<page> the page to open, -Dstream=<n> the stream to download from the download dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        String url = System.getProperty("url", "http://www.youtube.com");
        String stream = System.getProperty("stream");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs any services MainActivity started during setup before the page loads.
        AppHost.runStartedServices();
        AppHost.loadPage(activity, url);
        // The result is not checked: after 10 s the run continues and prints whatever state the
        // screen is in.
        AppHost.waitUntil(() -> AppHost.streamsIn(activity));

        System.out.println("title: " + activity.getActionBar().getTitle());
        System.out.println("page: " + url);
        boolean downloadShown = AppHost.menuItem(activity, R.id.action_download).isVisible();
        System.out.println("download item shown: " + downloadShown);
        // A hidden download item means no dialog to open, so nothing more is printed.
        if (!downloadShown) return;

        shadowOf(activity).clickMenuItem(R.id.action_download);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        System.out.println("download dialog: " + shadowOf(dialog).getTitle());
        for (int i = 0; i < items.length; i++) {
            System.out.println("  [" + i + "] " + items[i]);
        }
        if (stream == null) return;

        // The stream property is the dialog item's index; a value that is not a number throws
        // NumberFormatException.
        shadowOf(dialog).clickOnItem(Integer.parseInt(stream));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        DownloadManager downloadManager = new DownloadManager(activity.getContentResolver(), activity.getPackageName());
        // The first toast is the start message, so a count above 1 means a later toast arrived; a
        // failed download is caught through the provider instead.
        AppHost.waitUntil(() -> {
            try (Cursor failed = downloadManager.query(new DownloadManager.Query()
                    .setFilterByStatus(DownloadManager.STATUS_FAILED))) {
                return ShadowToast.shownToastCount() > 1 || failed.getCount() > 0;
            }
        });
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.action_down_list);
        // Under Robolectric the menu click only records the intent; building the activity from it
        // runs onCreate, which fills the list.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ListView list = Robolectric.buildActivity(DownloadListActivity.class, intent).setup().get()
                .findViewById(R.id.download_list);
        ListAdapter adapter = list.getAdapter();
        System.out.println("download list: " + adapter.getCount() + " item(s)");
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row for each item.
            View row = adapter.getView(i, null, list);
            System.out.println("  " + text(row, R.id.item_title) + " | " + text(row, R.id.item_author)
                    + " | " + text(row, R.id.item_viewcount) + " views");
        }
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
