/*
 * Forwards debug messages unchanged to Android's Log.d under the given tag.
 */
package com.renmebex.youtubedown;

import android.util.Log;

public class LOG
{
    public static void d(String tag, String msg)
    {
        Log.d(tag, msg);
    }
}
