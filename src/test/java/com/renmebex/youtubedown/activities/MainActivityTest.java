package com.renmebex.youtubedown.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.jallemex.providers.downloads.DownloadService;
import com.renmebex.youtubedown.JNIHelperEx;
import com.renmebex.youtubedown.MyApplication;
import com.renmebex.youtubedown.NetworkUtil;
import com.renmebex.youtubedown.R;
import com.securepreferences.SecurePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startShowsTheTitleLoadsYouTubeStartsTheServiceCountsRunsAndHidesTheBanner() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(app.getString(R.string.app_name_title), activity.getActionBar().getTitle());
        assertEquals("http://www.youtube.com", ((WebView) activity.findViewById(R.id.activity_main_webview)).getUrl());
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(View.GONE, activity.findViewById(R.id.startAppBanner).getVisibility());
        assertEquals(1, new SecurePreferences(app).getLong("runTimes", 0));

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(2, new SecurePreferences(app).getLong("runTimes", 0));
    }

    @Test
    public void withoutNetworkAnAlertShowsAndCancellingItFinishes() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.alert_message_network_connection_fail), shadowOf(alert).getMessage());
        assertFalse(activity.isFinishing());
        alert.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesBackOnAMobileYouTubePageAndFinishesElsewhere() {
        for (String url : new String[] {"http://m.youtube.com/watch?v=abc", "http://m.youtube.com/", "http://www.youtube.com/watch?v=abc"}) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            WebView webView = activity.findViewById(R.id.activity_main_webview);
            shadowOf(webView).setCanGoBack(true);
            webView.loadUrl(url);

            activity.onBackPressed();

            boolean goesBack = url.equals("http://m.youtube.com/watch?v=abc");
            assertEquals(url, goesBack ? 1 : 0, shadowOf(webView).getGoBackInvocations());
            assertEquals(url, !goesBack, activity.isFinishing());
        }
    }

    @Test
    public void theHelpersWorkAsWritten() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertFalse(NetworkUtil.isConnectNetwork(app));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtil.isConnectNetwork(app));
        assertFalse(NetworkUtil.isMobileConnect(app));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtil.isMobileConnect(app));

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        shadowOf(info).setMacAddress("12:34:56:78:9a:bc");
        shadowOf(wifi).setConnectionInfo(info);
        assertEquals("12:34:56:78:9a:bc", NetworkUtil.getMacAddress(app));
        shadowOf(info).setMacAddress(null);
        shadowOf(wifi).setConnectionInfo(info);
        assertEquals("00.00.00.00.00.00", NetworkUtil.getMacAddress(app));

        MyApplication application = (MyApplication) app;
        assertNotNull(application.getDefaultTracker());
        assertSame(application.getDefaultTracker(), application.getDefaultTracker());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(activity.getFilesDir().getAbsolutePath(), JNIHelperEx.getWritablePath());
    }
}
