package com.renmebex.youtubedown;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Does the host's part for the app under Robolectric: pages, the services it starts, the main looper. */
public final class AppHost {

    /** The WebView loads the page and tells its client as the page's resource loads. */
    public static void loadPage(Activity activity, String url) {
        WebView webView = activity.findViewById(R.id.activity_main_webview);
        webView.loadUrl(url);
        // Robolectric's WebView only records the url, so the client's onLoadResource is called
        // here directly.
        shadowOf(webView).getWebViewClient().onLoadResource(webView, url);
    }

    /** Runs each service that the app has started since the last call. */
    public static void runStartedServices() {
        // Robolectric records startService calls without running them; the loop also drains
        // services that these runs start.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            try {
                Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                // create, then one onStartCommand with startId 1; DownloadService then does its
                // work on its own worker thread.
                Robolectric.buildService(service, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs started services and the main looper until the condition holds; false after 10 s. */
    public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The 20 ms sleep lets worker threads progress; the condition is checked after the looper
        // idles, so posted callbacks have run.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
        }
        return false;
    }

    public static MenuItem menuItem(Activity activity, int id) {
        return shadowOf(activity).getOptionsMenu().findItem(id);
    }

    /** The video's streams are in once the download item stops showing its progress animation. */
    public static boolean streamsIn(Activity activity) {
        MenuItem download = menuItem(activity, R.id.action_download);
        // A hidden item also counts as done, for pages with no video.
        return !download.isVisible() || !(download.getIcon() instanceof AnimationDrawable);
    }

    /** Writes a video for the YouTube stand-in: its facts, and one file per stream holding "<id>/<file>". */
    public static void video(File folder, String id, String facts, String... streams) throws IOException {
        File video = new File(folder, id);
        video.mkdirs();
        Files.writeString(new File(video, "video.properties").toPath(), facts);
        for (String stream : streams) {
            Files.writeString(new File(video, stream).toPath(), id + "/" + stream);
        }
    }
}
