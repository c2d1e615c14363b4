/*
 * Keeps the context it was made with; baseUrl starts null and is set from outside.
 */
package unnamed;

import android.content.Context;
import android.webkit.WebViewClient;

/** The client of a BridgeWebView, with the base url of its pages. */
public class BridgeWebViewClient extends WebViewClient {
    public final Context context;
    public String baseUrl;

    public BridgeWebViewClient(Context context) {
        this.context = context;
    }
}
