/*
 * Hosts an in-app mobile YouTube browser and turns its video pages into downloadable files.
 * MyWebViewClient reports page changes to onChangedPage, which asks JNIHelperEx for the page's
 * content once storage permission is held. onResponseMeta and onResponseStreamData then fill
 * m_StreamMeta and m_ListStreamData, which doDownload offers as a pick list. downloadStreamData
 * hands the chosen stream to FileManager, and onEndDownload records the finished file in
 * DBOpenHelper. Remote config values and a persisted launch counter decide which StartApp ads
 * appear.
 */
package com.renmebex.youtubedown.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.renmebex.youtubedown.JNIHelperEx;
import com.renmebex.youtubedown.LOG;
import com.renmebex.youtubedown.MyApplication;
import com.renmebex.youtubedown.MyWebViewClient;
import com.renmebex.youtubedown.NetworkUtil;
import com.renmebex.youtubedown.R;
import com.renmebex.youtubedown.db.DBOpenHelper;
import com.renmebex.youtubedown.dialog.OnFileManageListener;
import com.renmebex.youtubedown.dialog.OnPageChangeListener;
import com.renmebex.youtubedown.filemanager.FileManager;
import com.renmebex.youtubedown.webview.EmbededWebViewHelper;
import com.jallemex.providers.downloads.DownloadService;
import com.securepreferences.SecurePreferences;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import hugo.weaving.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements OnFileManageListener, OnPageChangeListener {

    private static final String TAG = MainActivity.class.getName();
    private FirebaseRemoteConfig firebaseRemoteConfig = null;
    /**
     * Keys read from FirebaseRemoteConfig in onCreate and onBackPressed to switch ads on or off.
     */
    private static final String CONFIG_KEY_ADS_BANNER = "ads_banner_enable";
    private static final String CONFIG_KEY_BACKPRESS_BANNER = "ads_backpress_enable";
    private static final String CONFIG_KEY_ADS_TIMES = "ads_times_enable";
    private static final String CONFIG_KEY_SPLASH_ADS_TIMES = "ads_splash_times_enable";
    private static final String CONFIG_KEY_SPLASH_BANNER = "ads_splash_enable";

    /**
     * Content ID whose stream data was last requested, or is awaiting a permission answer.
     * onChangedPage compares against it so that staying on the same video does not request the
     * data again.
     */
    String m_sCurrentPageContentID = null;
    private EmbededWebViewHelper m_EmbededWebViewHelper = null;
    private MenuItem m_MenuItemDownload = null;
    /**
     * Metadata of the current video. onResponseMeta replaces the whole object rather than editing
     * it, so objects already stored in m_DownloadStreamMeta keep their own values.
     */
    private StreamMeta m_StreamMeta = new StreamMeta();
    /**
     * Maps each save file name to the metadata it was started with, so onEndDownload can find the
     * right video by file name. It is static, so entries outlive a recreated activity within the
     * same process.
     */
    private static Map<String, StreamMeta> m_DownloadStreamMeta = new HashMap<String, StreamMeta>();
    /**
     * Streams offered for the current video, in dialog order. onResponseStreamData fills it and
     * onChangedPage clears it.
     */
    private List<StreamData> m_ListStreamData = new ArrayList<StreamData>();
    private WebView m_WebView;
    private FirebaseAnalytics mFirebaseAnalytics;

    private static MyWebViewClient	m_MyWebViewClient;

    /**
     * Request codes that tell onRequestPermissionsResult which flow to resume.
     */
    final static int MY_PERMISSIONS_REQUEST_CHANGE_PAGE = 10001;
    final static int MY_PERMISSIONS_REQUEST_DOWNLOAD = 10002;
    public DBOpenHelper m_DBOpenHelper;

    private SecurePreferences securePreferences = null;
    SecurePreferences.Editor secureEditor = null;
    /**
     * Set in onCreate from the launch counter. onBackPressed also reads it.
     */
    boolean showAds = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        MyApplication app = (MyApplication) getApplication();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        setContentView(R.layout.activity_main);


        // Starts the download service before the network check, so it runs even when onCreate
        // returns early.
        Intent intentDownloadService = new Intent(this, DownloadService.class);
        startService(intentDownloadService);

        final android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.app_name_title);

        m_WebView = findViewById(R.id.activity_main_webview);
        m_WebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        m_WebView.getSettings().setSupportMultipleWindows(true);
        m_WebView.getSettings().setJavaScriptEnabled(true);
        // The client gets this activity as both listeners, so page changes and download events
        // come back to onChangedPage and the OnFileManageListener methods.
        m_MyWebViewClient = new MyWebViewClient(m_WebView, this, this);
        m_WebView.setWebViewClient(m_MyWebViewClient);
        m_WebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

               // Always returns false, so every key event still reaches the WebView's own
               // handling.
               if (event.getAction() == KeyEvent.ACTION_DOWN) {
                }
                return false;
            }
        });



        m_WebView.loadUrl("http://www.youtube.com");

        // Runs before the network check, so the native helper and the embedded view exist even
        // when the no-network dialog ends the activity.
        initNDK();

        if (!NetworkUtil.isConnectNetwork(getApplicationContext())) {

            // Cancelling the dialog finishes the activity, but OK only closes it. The return below
            // skips the launch counter and all ad setup.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.alert_message_network_connection_fail)
                    .setPositiveButton(R.string.dialog_button_ok, null)
                    .setCancelable(true)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            MainActivity.this.finish();
                        }
                    })
                    .show();

            return;
        }

        // Ads are shown only once the app has run more often than the remotely configured count
        securePreferences = new SecurePreferences(this);
        secureEditor = securePreferences.edit();
        // Example: the stored count is 0 on the first connected launch, so 1 is saved. With
        // ads_times_enable set to 3, showAds stays false until the fourth connected launch,
        // because 3 < 4.
        long unRunTimes = securePreferences.getLong("runTimes", 0) + 1;
        secureEditor.putLong("runTimes", unRunTimes);
        secureEditor.commit();
        long unEnableTime = firebaseRemoteConfig.getLong(CONFIG_KEY_ADS_TIMES);
        showAds = unEnableTime < unRunTimes;
        // No ads yet. The SDK is initialised with its third argument false, and the splash, auto
        // interstitials and layout banner are all turned off.
        if(showAds == false) {
            StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
            StartAppAd.disableSplash();
            StartAppAd.disableAutoInterstitial();
            Banner startAppBanner = findViewById(R.id.startAppBanner);
            if(startAppBanner!=null) {
                startAppBanner.hideBanner();
            }
        } else {
            StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
            if( unEnableTime>=unRunTimes) {
                if (firebaseRemoteConfig.getBoolean(CONFIG_KEY_SPLASH_BANNER) == false) {
                    StartAppAd.disableSplash();
                }
                StartAppAd.disableAutoInterstitial();
            }

            // Even when ads are on, the banner is hidden unless ads_banner_enable is true.
            if(firebaseRemoteConfig.getBoolean(CONFIG_KEY_ADS_BANNER) == false) {
                Banner startAppBanner = findViewById(R.id.startAppBanner);
                if(startAppBanner!=null) {
                    startAppBanner.hideBanner();
                }
            }
        }
    }


    /**
     * JNIHelperEx is initialised with this activity first. The embedded helper is created only
     * once and is attached to the frame in activity_main.
     */
    private void initNDK() {

        JNIHelperEx.init(this);

        if (m_EmbededWebViewHelper == null) {
            FrameLayout layout = findViewById(R.id.activiy_main_frame);
            m_EmbededWebViewHelper = new EmbededWebViewHelper(layout, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This registration is paired with the one in onPause, so the download-complete receiver
        // listens only while the activity is in the foreground. The two calls must stay balanced
        // or unregisterReceiver will throw.
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(FileManager.getInstance(this).downloadReceiver, intentFilter);

        mFirebaseAnalytics.setCurrentScreen(this, "Main", null /* class override */);
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(FileManager.getInstance(this).downloadReceiver);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {

        // Back steps through WebView history only on an m.youtube.com page other than the root
        // path. From the root path, or from any other host, it leaves the activity, after an
        // optional back-press ad.
        String sURL = m_WebView.getUrl();
        Uri uri = Uri.parse(sURL);

        String sHost = uri.getHost();
        String sPath = uri.getPath();

        if(sHost != null
                && sHost.compareTo("m.youtube.com") == 0
                && sPath!=null
                && sPath.compareTo("/")!=0 ) {

            m_WebView.goBack();

        } else {
            // The ad needs both the launch-count gate and the remote ads_backpress_enable flag.
            if( true == showAds && true== firebaseRemoteConfig.getBoolean(CONFIG_KEY_BACKPRESS_BANNER)) {
                StartAppAd.onBackPressed(this);
            }
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        m_MenuItemDownload = menu.findItem(R.id.action_download);
        // Hidden until onChangedPage sees a page with a content ID. Other methods null-check this
        // field because page changes can arrive before the menu exists.
        m_MenuItemDownload.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Once write permission is held, this shows one dialog row per entry of m_ListStreamData,
     * using its sTagName as the label. Because the rows keep list order, the clicked index maps
     * straight back to the StreamData. An empty list shows nothing. Without permission, it
     * requests the permission under MY_PERMISSIONS_REQUEST_DOWNLOAD, and
     * onRequestPermissionsResult calls doDownload again only if it is granted.
     */
    private void doDownload() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if(permissionCheck == PackageManager.PERMISSION_GRANTED) {

            String [] asItems = new String[m_ListStreamData.size()];
            for(int i=0;i<m_ListStreamData.size();++i) {
                StreamData item = m_ListStreamData.get(i);
                asItems[i] = item.sTagName;
            }

            if( asItems.length > 0 ) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle(m_StreamMeta.sTitle);
                builder.setCancelable(true);
                builder.setItems(asItems, new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StreamData streamData = m_ListStreamData.get(which);
                        downloadStreamData(streamData);
                    }
                });

                builder.show();

            }
        } else{

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                showMessageOKCancel("You need to allow  write to external storage.",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_DOWNLOAD);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        // Cancel simply closes the dialog, and no permission request is made.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }
                );

            } else {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_DOWNLOAD);

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // The ID is cleared before retrying, so onChangedPage sees the current page as new and
        // requests its data. This matters because the rationale path had already stored the ID.
        if (MY_PERMISSIONS_REQUEST_CHANGE_PAGE == requestCode) {
            m_sCurrentPageContentID = null;

            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if(permissionCheck == PackageManager.PERMISSION_GRANTED) {
                onChangedPage();
            }
        } else if( MY_PERMISSIONS_REQUEST_DOWNLOAD == requestCode) {
            // Only the first result is checked, because the download flow requests just one
            // permission.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doDownload();
            }
        }
    }

    @DebugLog
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int nID = item.getItemId();

        if( R.id.action_download == nID ) {

            doDownload();
            return true;
        } else if(R.id.action_down_list == nID ) {
            Intent intentDownloadList = new Intent(this, DownloadListActivity.class);
            this.startActivity(intentDownloadList);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @DebugLog
    @Override
    public void onStartDownload(String sTitle) {
        String sMsg = getResources().getString(R.string.toast_download_start);
        sMsg = String.format(sMsg, sTitle);
        Toast.makeText(this, sMsg, Toast.LENGTH_SHORT).show();

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "yt_title");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, sTitle);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @DebugLog
    @Override
    public void onEndDownload(String sTitle, String sLocalURI) {

        File fileCheck = new File(sLocalURI);
        if (fileCheck.exists()) {
            StreamMeta streamMeta = m_DownloadStreamMeta.get(fileCheck.getName());
            if (streamMeta == null) {
                // started before this process: only the current video is known
                streamMeta = m_StreamMeta;
            }
            // A fresh helper is opened for writing and closed again for each finished download.
            m_DBOpenHelper = new DBOpenHelper(this);
            m_DBOpenHelper.open_writable();
            m_DBOpenHelper.insertColumn(streamMeta.sID, sTitle, streamMeta.sAuthor, String.valueOf(streamMeta.nViewCount), sLocalURI);
            m_DBOpenHelper.close();
        }
    }

    @Override
    public void onChangedPage() {

        // There are three outcomes: with no content ID the menu is hidden and the stored ID
        // cleared; with the same ID as before nothing happens; with a new ID the stream data is
        // requested, or storage permission is asked for first.
        String sContentID = m_MyWebViewClient.getCurrentContentID();

        if( sContentID == null ) {

            if(m_MenuItemDownload != null) {
                m_MenuItemDownload.setVisible(false);
            }

            m_sCurrentPageContentID = null;

        } else if( ( m_sCurrentPageContentID == null )
                || ( m_sCurrentPageContentID.compareTo(sContentID) != 0 ) ) {

            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if(permissionCheck == PackageManager.PERMISSION_GRANTED) {

                // The ID is stored and the old streams are cleared before the request, so a repeat
                // call for the same page does nothing. The animated icon shows progress until
                // onResponseStreamData swaps in the download icon.
                m_sCurrentPageContentID = sContentID;
                m_ListStreamData.clear();

                if(m_MenuItemDownload != null) {
                    m_MenuItemDownload.setVisible(true);

                    m_MenuItemDownload.setIcon(R.drawable.progress_frame_animation);
                    AnimationDrawable progressFrameAnimation = (AnimationDrawable)m_MenuItemDownload.getIcon();

                    progressFrameAnimation.start();
                }

                JNIHelperEx.requestData(m_sCurrentPageContentID);
            } else {

                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    // The ID is stored before the dialog, so further page-change calls for the
                    // same video do not open the dialog again. Cancel clears it, so the next visit
                    // asks again.
                    m_sCurrentPageContentID = sContentID;

                    // Show an explanation to the user *asynchronously* -- don't block
                    // this thread waiting for the user's response! After the user
                    // sees the explanation, try again to request the permission.
                    showMessageOKCancel("You need to allow  write to external storage.",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_REQUEST_CHANGE_PAGE);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                m_sCurrentPageContentID = null;
                            }
                        }
                    );

                } else {

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_CHANGE_PAGE);
                }
            }
        }
    }

    /**
     * Builds a two-button dialog. Each listener runs when its button is pressed.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(MainActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", cancelListener)
                .create()
                .show();
    }

    /**
     * Builds a new StreamMeta for the current video. Slashes in the title become hyphens because
     * the title is used as the start of the save file name; for example, "AC/DC Live" becomes
     * "AC-DC Live". Other characters are kept as they are.
     */
    public void onResponseMeta(String sID, String sTitle, String sAuthor, int nDuration, int nViewCount, int nTimestamp, String sThumbnailImageURL) {
        String str = sTitle.replace('/','-');

        m_StreamMeta = new StreamMeta();
        m_StreamMeta.sID = sID;
        m_StreamMeta.sTitle = str;
        m_StreamMeta.sAuthor = sAuthor;
        m_StreamMeta.nDuration = nDuration;
        m_StreamMeta.nViewCount = nViewCount;
        m_StreamMeta.nTimestamp = nTimestamp;
        m_StreamMeta.sThumbnailImageURL = sThumbnailImageURL;

        LOG.d(TAG, "MainActivity.onResponseMeta(" + sID + ", " + str + ", " + sAuthor + ", "
                + nDuration + ", " + nViewCount + ", " + nTimestamp + ", "
                + sThumbnailImageURL);
    }

    /**
     * The four arrays are read by the same index up to sTag.length, so they must be at least that
     * long. The menu shows the download icon only for a non-empty key with at least one tag;
     * otherwise the item is hidden.
     */
    public void onResponseStreamData(String sKeyID, String [] sTag, String [] sTagName, String [] sStreamingURL, String [] sSignature) {

        if(m_MenuItemDownload != null) {

            if (sKeyID != null && sKeyID.length() > 0
                    && sTag.length > 0) {
                m_MenuItemDownload.setIcon(R.drawable.ic_file_download_white_48dp);
                m_MenuItemDownload.setVisible(true);
            } else {
                m_MenuItemDownload.setVisible(false);
            }
        }

        m_ListStreamData.clear();
        StreamData streamDataMp3 = null;

        for(int i=0;i<sTag.length;++i) {
            StreamData streamData = new StreamData();
            streamData.sTag = sTag[i];
            streamData.sTagName = sTagName[i];
            streamData.sStreamingURL = sStreamingURL[i];
            streamData.sSignature = sSignature[i];

            // Only the first stream tagged "140" or "141" is kept for the extra entry. Example:
            // tags ["18", "141", "140"] give the list 18, 141, 140 and mp3, and the mp3 entry
            // reuses the URL and signature of 141.
            if( streamDataMp3 == null && ( streamData.sTag.compareTo("140")==0 || streamData.sTag.compareTo("141")==0 ) ) {
                streamDataMp3 = streamData;
            }

            m_ListStreamData.add(streamData);
        }

        // Offer an extra mp3 entry based on the first m4a audio stream
        if( streamDataMp3!=null ) {
            StreamData streamData = new StreamData();
            streamData.sTag = "mp3";
            streamData.sTagName = "mp3";
            streamData.sStreamingURL = streamDataMp3.sStreamingURL;
            streamData.sSignature = streamDataMp3.sSignature;
            m_ListStreamData.add(streamData);
        }
    }

    @DebugLog
    public void downloadStreamData(StreamData streamData) {

        String sTag = streamData.sTag;
        String sStreamingURL = streamData.sStreamingURL;
        String sSaveFilename = m_StreamMeta.sTitle;

        if(sTag.compareTo("18")==0) {
            sSaveFilename += "_360p.mp4";
            m_StreamMeta.sType = "mp4(360p)";
        } else if(sTag.compareTo("22")==0) {
            sSaveFilename += "_720p.mp4";
            m_StreamMeta.sType = "mp4(720p)";
        } else if(sTag.compareTo("37")==0) {
            sSaveFilename += "_1080p.mp4";
            m_StreamMeta.sType = "mp4(1080p)";
        } else if(sTag.compareTo("38")==0) {
            sSaveFilename += "_3072p.mp4";
            m_StreamMeta.sType = "mp4(3072p)";
        } else if(sTag.compareTo("43")==0) {
            sSaveFilename += ".webm";
            m_StreamMeta.sType = "webm";
        } else if(sTag.compareTo("171")==0) {
            sSaveFilename += "_48audio.webm";
            m_StreamMeta.sType = "webm";
        } else if(sTag.compareTo("172")==0) {
            sSaveFilename += "_256audio.webm";
            m_StreamMeta.sType = "webm";
        } else if(sTag.compareTo("5")==0) {
            sSaveFilename += ".flv";
            m_StreamMeta.sType = "flv";
        } else if(sTag.compareTo("36")==0) {
            sSaveFilename += ".3gp";
            m_StreamMeta.sType = "3gp";
        } else if(sTag.compareTo("139")==0) {
            sSaveFilename += "_48.m4a";
            m_StreamMeta.sType = "m4a(48)";
        } else if(sTag.compareTo("140")==0) {
            sSaveFilename += "_128.m4a";
            m_StreamMeta.sType = "m4a(128)";
        } else if(sTag.compareTo("141")==0) {
            sSaveFilename += "_256.m4a";
            m_StreamMeta.sType = "m4a(256)";
        } else if(sTag.compareTo("mp3")==0) {
            sSaveFilename += ".mp3";
            m_StreamMeta.sType = "mp3";
        } else {
            sSaveFilename += ".mp4";
            m_StreamMeta.sType = "mp4";
        }

        // The map entry is stored before the download starts, so it is already in place when
        // onEndDownload looks it up by file name. A second download to the same name replaces the
        // earlier entry.
        m_DownloadStreamMeta.put(sSaveFilename, m_StreamMeta);
        // The listener is set again on each download, so start and end callbacks reach the
        // activity instance that began the download.
        FileManager.getInstance(this).setOnFileManageListener(this);
        FileManager.getInstance(this).startDownload(m_StreamMeta, sStreamingURL, sSaveFilename);
    }

    /**
     * One selectable stream. sTagName is the dialog label, and sTag picks the file suffix in
     * downloadStreamData.
     */
    public class StreamData {
        public String sTag = null;
        public String sTagName = null;
        public String sStreamingURL = null;
        public String sSignature = null;

        @Override
        public String toString() {
            return String.format("Tag : %s, Name %s, URL : %s, Signature : %s", sTag, sTagName, sStreamingURL, sSignature);
        }
    }

    /**
     * Metadata of one video. onResponseMeta fills every field except sType, which
     * downloadStreamData sets from the chosen stream's tag. onEndDownload stores sID, sAuthor and
     * nViewCount in the database.
     */
    public class StreamMeta {
        public String sID = null;
        public String sTitle = null;
        public String sAuthor = null;
        public int nDuration = 0;
        public int nViewCount = 0;
        public int nTimestamp = 0;
        public String sThumbnailImageURL = null;

        public String sType = null;
    }

}
