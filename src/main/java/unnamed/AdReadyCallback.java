/*
 * Single-method callback that receives a non-null AdItem.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface AdReadyCallback {
    void onAdReady(@NonNull AdItem ad);
}
