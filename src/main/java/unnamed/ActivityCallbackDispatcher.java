/*
 * One shared instance receives each lifecycle step of the app's activities, but every method body
 * is empty, so these calls change nothing and reach no one.
 */
package unnamed;

import android.app.Activity;

/** Where the SDK's own ad activities would hear of the app's activities; none of them is here. */
public class ActivityCallbackDispatcher {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final ActivityCallbackDispatcher INSTANCE = new ActivityCallbackDispatcher();

    public static ActivityCallbackDispatcher getInstance() {
        return INSTANCE;
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onBackPressed(Activity activity) {
    }
}
