/*
 * Keeps link navigation inside the given WebView, tracks whether a load is still running or was
 * redirected, tells the listener about each loaded resource, and reads a video ID out of the
 * current URL.
 */
package com.renmebex.youtubedown;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renmebex.youtubedown.dialog.OnPageChangeListener;

public class MyWebViewClient extends WebViewClient 
{
    /**
     * Cleared when a page starts or a URL is overridden, and set again only by a finish that was
     * not redirected.
     */
    boolean loadingFinished = true;
    boolean redirect = false;
    
    private WebView mainWebView;
    private Context mContext = null;
    
    private OnPageChangeListener mListener = null;
    
    public MyWebViewClient(WebView webView, Context context, OnPageChangeListener listener)
    {
        mainWebView = webView;
        mContext = context;
        mListener = listener;
    }

    @Override
    public void onLoadResource(WebView view, String url) 
    {
        super.onLoadResource(view, url);
        // Fires for every resource a page loads, so the listener runs many times per page.
        mListener.onChangedPage();
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) 
    {
        // A new URL that arrives before the previous load has finished counts as a redirect.
        if (!loadingFinished)
        {
            redirect = true;
        }
        loadingFinished = false;
        mainWebView.loadUrl(urlNewString);

        // Returning true tells WebView the client handled the URL, since it was already loaded
        // above.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        loadingFinished = false;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        if (!redirect) 
        {
            loadingFinished = true;
        }

        if (loadingFinished && !redirect) 
        {

        }
        else 
        {
            // A redirected finish only clears the flag, so the following finish marks loading
            // complete.
            redirect = false;
        }
    }

    
    public String getCurrentContentID()
    {
        String sUrl = mainWebView.getUrl();
        String sId = null;

        // no page loaded yet
        if(sUrl == null)	return null;

        Uri data = Uri.parse(sUrl);
        if(data != null)
        {
            String scheme = data.getScheme();    // "http"
            String host = data.getHost();        // "youtu.be", "youtube.com", ...
            if(host != null)
            {
                // Query parameters
                if(	true == host.equalsIgnoreCase("www.youtube.com") ||
                    true == host.equalsIgnoreCase("m.youtube.com")
                )
                {
                    sId = data.getQueryParameter("v");
                }
                else if(true == host.equalsIgnoreCase("youtu.be"))
                {
                    sId = data.getLastPathSegment();
                }
            }
        }

        return sId;
    }

    public String getCurrentPageString()
    {
    	String temp = mainWebView.getUrl();
    	if(temp == null)	temp = "http://youtube.com";
    	return temp;
    }
}
