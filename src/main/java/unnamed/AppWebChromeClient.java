package unnamed;

import android.webkit.WebChromeClient;

/**
 * The app's web pages' chrome client (progress and title), for screens to extend.
 */
public class AppWebChromeClient extends WebChromeClient {
}
