/*
 * Holds the two navigation arguments of WebViewFragment in a map keyed by argument name and
 * converts them to and from a Bundle. fromBundle requires url and defaults type to an empty
 * string. Builder sets only url, so args it builds have no type key until toBundle writes the
 * empty default.
 */
package com.velvora.goat.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class WebViewFragmentArgs implements NavArgs {
    /**
     * A key present here marks an argument as supplied; a key mapped to null still counts as
     * present.
     */
    public final HashMap values = new HashMap();

    private WebViewFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    public WebViewFragmentArgs(HashMap argumentsMap) {
        this.values.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static WebViewFragmentArgs fromBundle(@NonNull Bundle bundle) {
        WebViewFragmentArgs __result = new WebViewFragmentArgs();
        // Set before any read so the bundle unparcels its contents with this app's class loader.
        bundle.setClassLoader(WebViewFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("url")) {
            String url;
            // The key may be present with a null value, so getUrl can still return null.
            url = bundle.getString("url");
            __result.values.put("url", url);
        } else {
            throw new IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("type")) {
            String type;
            type = bundle.getString("type");
            __result.values.put("type", type);
        } else {
            __result.values.put("type", "");
        }
        return __result;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public String getUrl() {
        return (String) values.get("url");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getType() {
        return (String) values.get("type");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // url is written only when its key is present; a Builder always puts that key, even with a
        // null value.
        if (values.containsKey("url")) {
            String url = (String) values.get("url");
            __result.putString("url", url);
        }
        if (values.containsKey("type")) {
            String type = (String) values.get("type");
            __result.putString("type", type);
        } else {
            __result.putString("type", "");
        }
        return __result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        WebViewFragmentArgs that = (WebViewFragmentArgs) object;
        // Compares key presence as well as values, so args without a type key are not equal to
        // args whose type is null.
        if (values.containsKey("url") != that.values.containsKey("url")) {
            return false;
        }
        if (getUrl() != null ? !getUrl().equals(that.getUrl()) : that.getUrl() != null) {
            return false;
        }
        if (values.containsKey("type") != that.values.containsKey("type")) {
            return false;
        }
        if (getType() != null ? !getType().equals(that.getType()) : that.getType() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
        result = 31 * result + (getType() != null ? getType().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "WebViewFragmentArgs{"
            + "url=" + getUrl()
            + ", type=" + getType()
            + "}";
    }

    /**
     * build copies this map into new args; because nothing here sets type, those args have no type
     * key and getType returns null.
     */
    public static final class Builder {
        public final HashMap values = new HashMap();

        @SuppressWarnings("unchecked")
        public Builder(@Nullable String url) {
            this.values.put("url", url);
        }

        @NonNull
        public WebViewFragmentArgs build() {
            WebViewFragmentArgs result = new WebViewFragmentArgs(values);
            return result;
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String getType() {
            return (String) values.get("type");
        }
    }
}
