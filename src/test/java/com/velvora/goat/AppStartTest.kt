/*
 * Follows the launch path of MainActivity: the first-run permission request, the splash with its
 * progress bar and splash ad, and navigation to the main fragment, plus a restore in which the
 * recreated activity goes back to the splash. The current destination is read from the nav
 * controller of navHostFragment. The "app_permission_requested" preference is what separates a
 * first start from a later one.
 */
package com.velvora.goat

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.findNavController
import com.hv.video.gg.R
import com.velvora.goat.TestSupport.waitUntil
import com.velvora.goat.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.PrefsManager

/**
 * The start: MainActivity as the manifest's launcher, the splash, then the main screen. The first
 * test prints what the main screen shows (README's start command).
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Before
    fun setUp() = TestSupport.reset()

    /**
     * Returns null while the nav graph has no current destination.
     */
    private fun destination(activity: MainActivity) = activity.findNavController(R.id.navHostFragment).currentDestination?.id

    @Test
    fun firstStartAsksThePermissionsOnceThenRunsTheSplashToTheMainScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The last request holds both the permission list and the request code that the answer
        // must echo.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(TestSupport.PERMISSIONS.toList(), request.requestedPermissions.toList())
        // IntArray(7) is all zeros, which is PERMISSION_GRANTED in each of the seven slots.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(7))
        // The answered request is persisted, so later starts skip it.
        waitUntil { PrefsManager.getInstance().getBoolean("app_permission_requested", false) }
        val progress = activity.findViewById<android.widget.ProgressBar>(R.id.progressBar)!!
        // The splash progress bar runs to 100 before the ad and the navigation are checked.
        waitUntil { progress.progress == 100 }
        // The splash ad shows in its container, then closes.
        waitUntil { activity.findViewById<ViewGroup>(R.id.adContainer)?.childCount == 1 }
        waitUntil { destination(activity) == R.id.mainFragment }
        println("Main screen shows: " + texts(activity.window.decorView).joinToString(" | "))
    }

    @Test
    fun aLaterStartSkipsThePermissionRequest() {
        // Presetting the flag makes this a later start.
        PrefsManager.getInstance().putBoolean("app_permission_requested", true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNull(shadowOf(activity).lastRequestedPermission)
        waitUntil { destination(activity) == R.id.mainFragment }
    }

    @Test
    fun aRestoredLaunchGoesBackToTheSplash() {
        val controller = TestSupport.startApp()
        waitUntil { destination(controller.get()) == R.id.mainFragment }
        val state = Bundle()
        // The state is saved before teardown, so the restored activity below is built from this
        // bundle.
        controller.saveInstanceState(state).pause().stop().destroy()
        val restored = Robolectric.buildActivity(MainActivity::class.java).setup(state).get()
        // Even with saved state, the restored activity is expected at the splash and not at the
        // main fragment.
        assertEquals(R.id.splashFragment, destination(restored))
        assertTrue(restored.supportFragmentManager.fragments.isNotEmpty())
        // The destroyed activity's listener is gone from the app; the new one's stands.
        val listeners = App::class.java.getDeclaredField("listeners").apply { isAccessible = true }.get(App.instance) as List<*>
        assertEquals(1, listeners.size)
    }

    /**
     * Collects the non-blank texts of visible TextViews depth first in child order; the visibility
     * check comes first, so a hidden group drops its whole subtree.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
