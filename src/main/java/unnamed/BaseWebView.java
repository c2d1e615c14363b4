/*
 * A WebView with only the context constructor, so it can't be inflated from XML.
 */
package unnamed;

import android.content.Context;
import android.webkit.WebView;

/** The base of the SDK's web views. */
public class BaseWebView extends WebView {
    public BaseWebView(Context context) {
        super(context);
    }
}
