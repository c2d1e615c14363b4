/*
 * Suspends a coroutine while the system permission dialog runs, then resumes with whether every
 * requested permission was granted. Each request registers its own launcher under a fresh key and
 * unregisters it once the result arrives.
 */
package unnamed

import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object PermissionUtil {
    /**
     * Counter that gives each registry key its own suffix, so overlapping requests never share a
     * key.
     */
    private var requests = 0

    /** Asks for the permissions not granted yet; true once all of them are granted. */
    suspend fun requestPermissions(activity: FragmentActivity, permissions: Array<String>): Boolean {
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) return true
        return suspendCancellableCoroutine { cont ->
            var launcher: ActivityResultLauncher<Array<String>>? = null
            // The launcher is registered on the registry with an explicit key, not through
            // registerForActivityResult, which allows registration after the activity has started.
            // The launcher is read inside its own callback, hence the nullable var assigned
            // afterwards.
            launcher = activity.activityResultRegistry.register("permissions_${requests++}", ActivityResultContracts.RequestMultiplePermissions()) { result ->
                launcher?.unregister()
                // An empty result counts as refused, because all() on an empty collection would
                // otherwise give true.
                cont.resume(result.isNotEmpty() && result.values.all { it })
            }
            launcher.launch(permissions)
        }
    }
}
