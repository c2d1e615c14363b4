/*
 * Checks for a debugger three ways: the two Android Debug flags, and the kernel's TracerPid in
 * /proc/self/status.
 */
package unnamed;

import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileReader;

/** Tells whether a debugger or tracer is on this process. */
public final class DebugHelper {
    /** The process was set to wait for a debugger. */
    public static boolean isWaitingForDebugger() {
        return Debug.waitingForDebugger();
    }

    public static boolean isDebuggerAttached() {
        return Debug.isDebuggerConnected();
    }

    /** Another process traces this one (a non-zero TracerPid in /proc/self/status). */
    public static boolean isTraced() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("TracerPid:")) {
                    // "TracerPid:" is 10 characters, so substring(10) leaves the pid. For
                    // "TracerPid:\t0", trim gives "0" and the result is false.
                    return !line.substring(10).trim().equals("0");
                }
            }
        } catch (Exception ignored) {
        }
        // A missing line or a read failure also gives false.
        return false;
    }
}
