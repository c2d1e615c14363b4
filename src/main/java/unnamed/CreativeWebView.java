/*
 * Hosts HTML ad creatives in a WebView with JavaScript turned on. It exposes itself to page
 * scripts under the name CreativeAds, so a loaded page can report success or failure back through
 * the registered load listener. Click handling goes to the HtmlWebViewClient that the constructor
 * creates.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.tornerel.ads.core.api.utils.LogUtil;

/**
 * HTML 创意通用子类 WebView 封装类
 *
 */
public class CreativeWebView extends BaseWebView {
    public CreativeAdHelper.AdLoadListener adLoadListener;
    public final String logTag = "CreativeWebView";
    public HtmlWebViewClient webViewClient;

    public CreativeWebView(final Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        // Page scripts reach onAdLoaded and onAdFailedToLoad through this bridge, and only methods
        // marked with JavascriptInterface are callable from script.
        addJavascriptInterface(this, "CreativeAds");
        webViewClient = new HtmlWebViewClient(context);
        setWebViewClient(webViewClient);
    }

    // HTML 加载接口
    public void loadHtml(String html) {
        loadData(html, "text/html", "utf-8");
    }

    @JavascriptInterface
    public void onAdFailedToLoad(final int errorCode, final String errorMessage) {
        LogUtil.d(logTag, "onAdFailedToLoad: " + "code is " + errorCode + ", message is " + errorMessage);
        // The field is copied to a local before the null check, so a concurrent setAdLoadListener
        // cannot change it between check and call; bridge methods run on a WebView background
        // thread, not the UI thread.
        CreativeAdHelper.AdLoadListener listener = adLoadListener;
        if (listener != null) {
            listener.onFailLoad(errorCode, errorMessage);
        }
    }

    @JavascriptInterface
    public void onAdLoaded() {
        LogUtil.d(logTag, "onAdLoaded");
        CreativeAdHelper.AdLoadListener listener = adLoadListener;
        if (listener != null) {
            listener.onFinishLoad();
        }
    }

    public void setAdClickListener(View.OnClickListener adClickListener) {
        // Relies on the constructor having created webViewClient.
        webViewClient.setClickListener(adClickListener);
    }

    public void setAdLoadListener(CreativeAdHelper.AdLoadListener adLoadListener) {
        this.adLoadListener = adLoadListener;
    }

}
