/*
 * Exercises the settings screen of the real MainActivity: logout and login again, the push switch,
 * customer contact, the about page, the two web pages, the update check and account deletion.
 * openSettings must run first, because it sets the lateinit activity and navigates from the main
 * destination to the settings one. nav and screen are getters that read the navigation host on
 * each access, so find and click always act on whichever destination is currently shown. Tests
 * that need a signed-in visitor pass signedIn, which waits for the startup work to finish.
 */
package com.velvora.goat

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.work.WorkManager
import com.hv.video.gg.R
import com.tornerel.ads.core.api.ad.AdActivity
import com.velvora.goat.TestSupport.app
import com.velvora.goat.TestSupport.await
import com.velvora.goat.TestSupport.waitUntil
import com.velvora.goat.api.RichOXManager
import com.velvora.goat.api.notification.NotificationService
import com.velvora.goat.db.AppDataBase
import com.velvora.goat.ui.ConfirmDialogFragment
import com.velvora.goat.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.AccountManager
import unnamed.PrefsManager

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Set only by openSettings; reading it before then throws.
     */
    private lateinit var activity: MainActivity
    private val nav get() = activity.findNavController(R.id.navHostFragment)
    /**
     * Re-read on every access, so after a navigation it points at the new destination's fragment.
     */
    private val screen: Fragment
        get() = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager.primaryNavigationFragment!!

    @Before
    fun setUp() = TestSupport.reset()

    /** Starts the app and opens the settings from the main screen; with signedIn, first lets the startup work sign the visitor in. */
    private fun openSettings(signedIn: Boolean = false) {
        activity = TestSupport.startApp().get()
        waitUntil { nav.currentDestination!!.id == R.id.mainFragment }
        nav.navigate(R.id.settingFragment)
        idle()
        // Waits until the unique "init-worker" work exists and every entry in it has finished. An
        // empty list means the work has not been enqueued yet, so it does not count as done.
        if (signedIn) waitUntil {
            WorkManager.getInstance(app).getWorkInfosForUniqueWork("init-worker").get().let { w -> w.isNotEmpty() && w.all { it.state.isFinished } }
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Throws if the fragment has no view or lacks the id; on defaults to the current screen.
     */
    private fun <T : View> find(id: Int, on: Fragment = screen): T = on.requireView().findViewById<T>(id)!!

    private fun click(id: Int, on: Fragment = screen) {
        find<View>(id, on).performClick()
        idle()
    }

    /**
     * single fails if the confirm dialog is missing or has been added twice.
     */
    private fun confirmDialog() = screen.parentFragmentManager.fragments.filterIsInstance<ConfirmDialogFragment>().single()

    private fun accountRows(): Int = await {
        // The count query runs on Dispatchers.IO rather than the main thread, and use closes the
        // cursor once it has been counted.
        withContext(Dispatchers.IO) { AppDataBase.getDatabase().query("SELECT * FROM account_info", null).use { it.count } }
    }

    private fun toastText() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_custom_tv)!!.text.toString()

    @Test
    fun logoutAsksThenLandsOnLoginFromWhereWechatLoginLeadsToTheMainScreen() {
        openSettings(signedIn = true)
        click(R.id.logout)
        // The title tells the logout prompt apart from the deletion prompt, which uses the same
        // fragment.
        assertEquals(app.getString(R.string.logout_dialog_title), confirmDialog().binding.tvTitle.text)
        confirmDialog().binding.btnConfirm.performClick()
        idle()
        assertEquals(R.id.loginFragment, nav.currentDestination!!.id)
        // Logging out clears the user info before the login screen is used.
        assertNull(RichOXManager.userInfoLiveData.value)
        click(R.id.btnLogin)
        // This second click is on the WeChat login dialog, found by its tag among the login
        // screen's child fragments.
        click(R.id.btnLogin, screen.childFragmentManager.findFragmentByTag("LoginWechatDialogFragment_Tag")!!)
        waitUntil { nav.currentDestination!!.id == R.id.mainFragment }
        waitUntil { AccountManager.isLoggedIn() }
    }

    @Test
    fun pushSwitchIsRememberedAndStopsPushes() {
        openSettings()
        val switch = find<CompoundButton>(R.id.pushSwitch)
        // The switch starts checked because "push_turn_on" defaults to true.
        assertTrue(switch.isChecked)
        switch.performClick()
        assertFalse(PrefsManager.getInstance().getBoolean("push_turn_on", true))
        val notices = shadowOf(app.getSystemService(android.app.NotificationManager::class.java))
        val show = Intent(app, NotificationService::class.java).setAction("show")
            .putExtra("title", "t").putExtra("desc", "d").putExtra("time", "08:00~10:00").putExtra("nav", "app://main").putExtra("type", "1")
        // Each start uses a new start id. While the switch is off, the service posts nothing under
        // notification id 1004.
        Robolectric.buildService(NotificationService::class.java, show).create().startCommand(0, 1)
        assertNull(notices.getNotification(1004))
        click(R.id.aboutUs)
        // Leaving and coming back rebuilds the settings view, so again shows the switch as read
        // back from the stored preference.
        nav.popBackStack()
        idle()
        val again = find<CompoundButton>(R.id.pushSwitch)
        assertFalse(again.isChecked)
        again.performClick()
        Robolectric.buildService(NotificationService::class.java, show).create().startCommand(0, 2)
        assertNotNull(notices.getNotification(1004))
    }

    @Test
    fun contactServiceOpensTheChatForTheUserId() {
        openSettings(signedIn = true)
        val id = RichOXManager.userInfoLiveData.value!!.id
        click(R.id.contactService)
        // The toast text doubles as the failure message, so a mismatch shows what was actually
        // toasted.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("official_$id"))
    }

    @Test
    fun aboutShowsTheVersionAndBackFromAboutAndSettingsShowsAnInterstitial() {
        openSettings()
        click(R.id.aboutUs)
        assertEquals("版本 1.0.0", find<TextView>(R.id.tvVersion).text)
        for (back in listOf(R.id.settingFragment, R.id.mainFragment)) {
            // The toolbar's only ImageButton is its navigation button. Each press should start
            // AdActivity and go back one step: first from about to settings, then from settings to
            // main.
            find<ViewGroup>(R.id.appToolbar).children.filterIsInstance<ImageButton>().single().performClick()
            idle()
            assertEquals(AdActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
            assertEquals(back, nav.currentDestination!!.id)
        }
    }

    @Test
    fun privacyAndAgreementOpenTheirPages() {
        openSettings()
        for ((id, page) in listOf(R.id.privacyPolicy to "privacy.html", R.id.userAgreement to "user_agreement.html")) {
            click(id)
            assertEquals(R.id.webViewFragment, nav.currentDestination!!.id)
            // Each link opens the web view destination with a file URL into the app's asset
            // folder.
            assertEquals("file:///android_asset/$page", nav.currentBackStackEntry!!.arguments!!.getString("url"))
            nav.popBackStack()
            idle()
        }
    }

    @Test
    fun checkUpdateSaysTheAppIsUpToDate() {
        openSettings()
        click(R.id.checkUpdate)
        assertEquals(app.getString(R.string.already_update_hint), toastText())
    }

    @Test
    fun deleteAccountAsksThenRemovesTheAccountData() {
        openSettings(signedIn = true)
        assertTrue(accountRows() > 0)
        click(R.id.deleteAccount)
        assertEquals(app.getString(R.string.del_account_dialog_title), confirmDialog().binding.tvTitle.text)
        // Cancelling leaves both the database rows and the user info untouched.
        confirmDialog().binding.btnCancel.performClick()
        idle()
        assertTrue(accountRows() > 0)
        assertNotNull(RichOXManager.userInfoLiveData.value)
        click(R.id.deleteAccount)
        confirmDialog().binding.btnConfirm.performClick()
        waitUntil { accountRows() == 0 }
        assertNull(RichOXManager.userInfoLiveData.value)
        // With the account gone, a later logout call is expected to fail.
        assertFalse(await { RichOXManager.logout() }.isSuccess)
    }
}
