/*
 * Returns whatever App.getInstance holds at the moment of each call.
 */
package unnamed;

import android.content.Context;

import com.velvora.goat.App;

/**
 * The application context, for code that has no context of its own.
 */
public class AppContextHolder {
    public static Context get() {
        return App.getInstance();
    }
}
