/*
 * Guesses an emulator from static Build fields.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

/** Tells an emulator from a device by its build properties. */
public final class EmulatorDetector {
    public static boolean detect(Context context) {
        // Any single match is enough to return true.
        return Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu") || Build.PRODUCT.contains("sdk");
    }
}
