// Stand-in for ByteDance AppLog's auto-tracking hooks: with no AppLog to report to they do nothing.
package com.bytedance.applog.tracker;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Tracker {
    public static void onClick(View view) {
    }

    public static void onPageStarted(WebViewClient client, WebView view, String url, Bitmap favicon) {
    }

    public static void onPageFinished(WebViewClient client, WebView view, String url) {
    }

    /** AppLog's WebView hook: loads the page. */
    public static void loadUrl(WebView view, String url) {
        view.loadUrl(url);
    }
}
