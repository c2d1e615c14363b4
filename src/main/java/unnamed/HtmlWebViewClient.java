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

    public HtmlWebViewClient(Context content) {
        this.context = content;
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        Tracker.onPageStarted(this, webView, str, bitmap);
        super.onPageStarted(webView, str, bitmap);
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        Tracker.onPageFinished(this, webView, str);
        super.onPageFinished(webView, str);
       LogUtil.d(tag,"onPageFinished");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        LogUtil.d("Creative", "shouldOverrideUrlLoading: " + str);
        final CreativeAdHelper.UrlHandlingCallback callback = new CreativeAdHelper.UrlHandlingCallback() {
            @Override
            public void urlHandlingSucceeded(@NonNull String str, @NonNull UrlHandlingResult urlHandlingResult) {
                if(clickListener != null){
                    clickListener.onClick(null);
                }
            }

            @Override
            public void urlHandlingFailed(@NonNull String str, @NonNull UrlHandlingResult urlHandlingResult) {
            }
        };
        CreativeAdHelper.Builder builder = new CreativeAdHelper.Builder();
        builder.setConfig(CreativeAdHelper.DEFAULT_CONFIG).setCallback(callback).build().load(this.context, str);
        return true;
    }

}
