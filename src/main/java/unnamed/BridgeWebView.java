/*
 * A WebView that makes its own BridgeWebViewClient, gives it the view's base URL and installs it
 * as the client. Built with only a context, the base URL is empty.
 */
package unnamed;

import android.content.Context;

public final class BridgeWebView extends BaseWebView
{

    public String baseUrl;
    public BridgeWebViewClient webViewClient;

    public BridgeWebView(Context context) {
        this (context, "");
    }

    public BridgeWebView(Context context, String baseUrl) {
        super(context);
        this.baseUrl = baseUrl;

        webViewClient = new BridgeWebViewClient (context);
        // The client gets the URL string once, here; assigning baseUrl on the view later does not
        // update the client.
        webViewClient.baseUrl = this.baseUrl;

        setWebViewClient(webViewClient);
    }
}
