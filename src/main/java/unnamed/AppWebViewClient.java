/*
 * buildUrl passes any non-null url through unchanged and puts a blank page in place of null only,
 * so it neither checks nor rewrites addresses.
 */
package unnamed;

import android.webkit.WebViewClient;

/**
 * The app's web pages' client; pages load in the WebView itself.
 */
public class AppWebViewClient extends WebViewClient {
    public static final String TAG = "AppWebViewClient";

    /** The address to load for a url: the url itself, and a blank page for none. */
    public static String buildUrl(String url) {
        return url == null ? "about:blank" : url;
    }
}
