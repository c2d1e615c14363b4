/*
 * Reports page start and finish to the Tracker and hands every URL navigation to CreativeAdHelper
 * instead of letting the WebView load it. When the helper reports that it handled the URL, the
 * registered click listener fires, so the hosting view can treat the navigation as a click.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.bytedance.applog.tracker.Tracker;
import com.tornerel.ads.core.api.utils.LogUtil;

public class HtmlWebViewClient extends WebViewClient {

    public final String tag = "HtmlWebViewClient";
    public final Context context;
    public View.OnClickListener clickListener;

    public HtmlWebViewClient(Context context) {
        this.context = context;
    }

    /**
     * May be null or set after the client is attached; the callback reads the field only at the
     * moment handling succeeds.
     */
    public void setClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        Tracker.onPageStarted(this, webView, url, bitmap);
        super.onPageStarted(webView, url, bitmap);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        Tracker.onPageFinished(this, webView, url);
        super.onPageFinished(webView, url);
       LogUtil.d(tag,"onPageFinished");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        LogUtil.d("Creative", "shouldOverrideUrlLoading: " + url);
        final CreativeAdHelper.UrlHandlingCallback callback = new CreativeAdHelper.UrlHandlingCallback() {
            @Override
            public void urlHandlingSucceeded(@NonNull String url, @NonNull UrlHandlingResult urlHandlingResult) {
                if(clickListener != null){
                    // onClick receives null as its view, so listeners must not rely on their
                    // argument.
                    clickListener.onClick(null);
                }
            }

            @Override
            public void urlHandlingFailed(@NonNull String url, @NonNull UrlHandlingResult urlHandlingResult) {
            }
        };
        CreativeAdHelper.Builder builder = new CreativeAdHelper.Builder();
        // Returning true stops the WebView from loading the URL itself; a handling failure is
        // ignored and triggers no listener.
        builder.setConfig(CreativeAdHelper.DEFAULT_CONFIG).setCallback(callback).build().load(this.context, url);
        return true;
    }

}
