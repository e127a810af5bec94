/*
 * Bridges the app's activity to a native library: init stores the activity, caches its files
 * directory and passes its context and asset manager to native code, and requestData hands a
 * content ID to native code. Results come back through two callbacks that run the activity's
 * handlers on the UI thread. init must run first: requestData returns false until it has, and both
 * callbacks use the stored activity.
 */
package com.renmebex.youtubedown;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.renmebex.youtubedown.activities.MainActivity;

public class JNIHelperEx
{
	private static final String TAG = JNIHelperEx.class.getName();
	
	private static Context sContext = null;
	private static MainActivity sActivity = null;
	private static String sFileDirectory;

	/**
	 * Holds at most one trace at a time. The first request made while it is null starts it, and
	 * the stream callback stops and clears it, so repeated requests before a response share one
	 * trace.
	 */
	private static Trace performanceTrace = null;

    static 
    {
        // Loads the native library when the class initializes, before any native method here can
        // be called.
        System.loadLibrary("native-lib");
    }
    private native static void nativeRequestData(String sID);
    private native static void nativeSetContext(Context context, AssetManager assetManager);
    
    
    public JNIHelperEx()
    {

    }
    
    public static void init(MainActivity activity)
    {
    	sActivity = activity;
		sFileDirectory = sActivity.getFilesDir().getAbsolutePath();
	        
    	//
		// store the global context of the entire app.
		//
    	nativeSetContext(sActivity, sActivity.getAssets());
    }

    
    // for debuggging
    public static void onTest()
    {
        LOG.d(TAG, "onTest");
    }

	// 컨텐츠 코드 요청
    public static boolean requestData(String sID)
    {
		if(sActivity == null)	return false;

    	if(performanceTrace == null)
		{
			performanceTrace = FirebasePerformance.getInstance().newTrace("request_data");
			performanceTrace.start();
		}

		// The result is not returned here; it arrives later through the callbacks below.
		nativeRequestData(sID);

		return true;
    }

    public static String getWritablePath()
    {
    	return sFileDirectory;
    }
    
    
    /**
     * Called from JNI cpp code when metadata for video was got
     */
    private static void onResponseMeta(
            String sID,
            String sTitle,
            String sAuthor,
            int nDuration,
            int nViewCount,
            int nTimestamp,
            String sThumbnailImageURL
    )
    {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sActivity.onResponseMeta(sID, sTitle, sAuthor, nDuration, nViewCount, nTimestamp, sThumbnailImageURL);
			}
		});
    }
    
    /**
     * Called from JNI cpp code when streams for video was got
     */
    public static void onResponseStreamData(
    		String sKeyID,
    		String[]  sTag, 
    		String[]  sTagName,
    		String[]  sStreamingURL, 
    		String[]  sSignature
    )
    {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sActivity.onResponseStreamData(sKeyID, sTag, sTagName, sStreamingURL, sSignature);

				if(performanceTrace != null)
				{
					performanceTrace.stop();
					performanceTrace = null;
				}
			}
		});
    }
    
}
