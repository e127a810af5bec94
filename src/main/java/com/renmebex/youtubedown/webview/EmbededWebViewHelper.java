package com.renmebex.youtubedown.webview;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class EmbededWebViewHelper
{
    private WebView mWebView;

    public EmbededWebViewHelper(FrameLayout layout, Context context)
    {
        // an embedded WebView, kept out of sight behind the page the user browses
        mWebView = new WebView(context);
        // GONE takes no space in the layout, yet the WebView can still load pages.
        mWebView.setVisibility(View.GONE);
        layout.addView(mWebView);
    }
}
