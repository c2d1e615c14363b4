/*
 * Finds the current process's name. It first matches this pid among the running app processes,
 * then falls back to Application.getProcessName on API 28 and up, and otherwise returns an empty
 * string.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public class ProcessUtil {
    public static String getCurrentProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) return info.processName;
            }
        }
        String name = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
        // Never returns null, so callers can call equals on the result directly.
        return name == null ? "" : name;
    }
}
