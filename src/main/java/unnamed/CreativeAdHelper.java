/*
 * load picks one handling result from the url's scheme and opens the url with an ACTION_VIEW
 * intent only if config allows that result. It then tells the callback whether the url opened. The
 * Builder defaults to allowing both results with no callback.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.EnumSet;
import java.util.Set;

/** Opens the link of a clicked creative, in the browser or in the app it names, as the config allows. */
public class CreativeAdHelper {
    /**
     * Every result is allowed by default, and builders share this one EnumSet instance.
     */
    public static final Set<UrlHandlingCallback.UrlHandlingResult> DEFAULT_CONFIG =
            EnumSet.allOf(UrlHandlingCallback.UrlHandlingResult.class);
    public final Set<UrlHandlingCallback.UrlHandlingResult> config;
    public final UrlHandlingCallback callback;

    public CreativeAdHelper(Set<UrlHandlingCallback.UrlHandlingResult> config, UrlHandlingCallback callback) {
        this.config = config;
        this.callback = callback;
    }

    public void load(Context context, String url) {
        Uri uri = Uri.parse(url);
        // The scheme is compared as written, so http and https go to the browser while any other
        // scheme, such as a custom app scheme, counts as OPEN_APP; an upper-case HTTPS also counts
        // as OPEN_APP.
        boolean web = "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
        UrlHandlingCallback.UrlHandlingResult result = web
                ? UrlHandlingCallback.UrlHandlingResult.OPEN_IN_BROWSER : UrlHandlingCallback.UrlHandlingResult.OPEN_APP;
        boolean opened = false;
        if (config.contains(result)) {
            try {
                // NEW_TASK lets a non-Activity context start the activity; a missing handler
                // throws ActivityNotFoundException, caught below, which leaves opened false.
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                opened = true;
            } catch (Exception | Error ignore) {
            }
        }
        // With no callback the outcome goes unreported; a result the config disallows is reported
        // as failed, not skipped.
        if (callback == null) return;
        if (opened) {
            callback.urlHandlingSucceeded(url, result);
        } else {
            callback.urlHandlingFailed(url, result);
        }
    }

    public interface AdLoadListener {
        void onFailLoad(int errorCode, String errorMessage);

        void onFinishLoad();
    }

    public interface UrlHandlingCallback {
        void urlHandlingSucceeded(@NonNull String url, @NonNull UrlHandlingResult result);

        void urlHandlingFailed(@NonNull String url, @NonNull UrlHandlingResult result);

        enum UrlHandlingResult {OPEN_IN_BROWSER, OPEN_APP}
    }

    public static class Builder {
        private Set<UrlHandlingCallback.UrlHandlingResult> config = DEFAULT_CONFIG;
        private UrlHandlingCallback callback;

        public Builder setConfig(Set<UrlHandlingCallback.UrlHandlingResult> config) {
            this.config = config;
            return this;
        }

        public Builder setCallback(UrlHandlingCallback callback) {
            this.callback = callback;
            return this;
        }

        public CreativeAdHelper build() {
            return new CreativeAdHelper(config, callback);
        }
    }
}
