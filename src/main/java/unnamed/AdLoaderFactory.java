/*
 * Contract for building an ad view container from a context and a loader configuration.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

public interface AdLoaderFactory {
   @NonNull
   AdViewContainer createLoader(@NonNull Context context, @NonNull AdLoaderConfig config);
}
