/*
 * Converts dp and sp to pixels using the display metrics of the given context.
 */
package unnamed;

import android.content.Context;

public class DensityUtil {
    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which becomes 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int spToPx(Context context, int sp) {
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }
}
