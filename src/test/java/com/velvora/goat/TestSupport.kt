/*
 * Gives the Robolectric tests one way to drive the app. waitUntil advances the main looper's clock
 * in 100 ms steps while a little real time passes, so both posted work and background threads get
 * to run, and await uses it to finish a suspending call. The JVM keeps statics, singletons,
 * mutexes and LiveData values from the previous test, so reset must run before each test starts
 * the app. After that, startApp, startNextActivity and runUntilFinished open screens and tear down
 * the pages that close themselves.
 */
package com.velvora.goat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.work.impl.WorkManagerImpl
import com.richox.base.RichOX
import com.richox.strategy.normal.bean.NormalAssetsInfo
import com.tornerel.ads.core.api.TorneRelAdLoader
import com.velvora.goat.api.RichOXManager
import com.velvora.goat.ui.MainActivity
import com.velvora.goat.utils.AppUserInfoHelper
import com.velvora.goat.utils.TodayInfoHelper
import java.time.Duration
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import unnamed.DpHolder

/** Drives the app in Robolectric: its main looper, its background threads and its singletons. */
object TestSupport {
    /**
     * The cast throws ClassCastException if the test runs with an application class other than
     * App.
     */
    val app: App get() = RuntimeEnvironment.getApplication() as App

    /** Runs the main looper, 100 ms of its clock at a time, until the condition holds. */
    fun waitUntil(timeoutMs: Long = 30_000, condition: () -> Boolean) {
        // The deadline is in wall-clock time, not looper time. Each pass moves the looper 100 ms
        // but takes only a few real milliseconds, so the default 30 s lets far more than 30 s of
        // delayed main-thread work come due.
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Gives background threads a moment of real time to post their results before the
            // condition is checked again.
            Thread.sleep(2)
        }
    }

    /** Runs a suspending call on the main thread, as the app's screens do, and returns its result. */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun <T> await(block: suspend () -> T): T {
        // MainScope dispatches on the main looper, so the block only makes progress while
        // waitUntil idles that looper.
        val result = MainScope().async { block() }
        waitUntil { result.isCompleted }
        // getCompleted rethrows the block's exception if it failed, so a failing call fails the
        // test here rather than returning.
        return result.getCompleted()
    }

    /** Clears what outlives one test in this JVM: the SDK stand-ins' and the app's process-wide state. */
    fun reset() {
        // A startup worker that the last test left running would go on into this one.
        (getStatic(WorkManagerImpl::class.java, "sDefaultInstance") as WorkManagerImpl?)?.cancelAllWork()?.result?.get(5, TimeUnit.SECONDS)
        // Puts RichOX.initiated back to false, as it would be in a fresh process, so the next app
        // start goes through its initialisation again.
        setStatic(RichOX::class.java, "initiated", false)
        // Both instance fields are nulled so that WorkManager can be set up again for this test's
        // application. The cancel above must come first, because it needs the old instance.
        setStatic(WorkManagerImpl::class.java, "sDefaultInstance", null)
        setStatic(WorkManagerImpl::class.java, "sDelegatedInstance", null)
        // Both fields are static maps on TorneRelAdLoader. Emptying them drops every entry the
        // previous test left there.
        for (name in listOf("rewardedAds", "interstitialAds")) {
            (getStatic(TorneRelAdLoader::class.java, name) as MutableMap<*, *>).clear()
        }
        // Resets the private ready and widget fields of the DpHolder singleton by reflection,
        // because the instance itself is never replaced.
        DpHolder.getInstance().let { holder ->
            DpHolder::class.java.getDeclaredField("ready").apply { isAccessible = true }.setBoolean(holder, false)
            DpHolder::class.java.getDeclaredField("widget").apply { isAccessible = true }.set(holder, null)
        }
        // A coroutine cut off by the end of a test may still hold one of these locks.
        for (holder in listOf(RichOXManager, TodayInfoHelper, AppUserInfoHelper)) {
            // Each of these objects keeps a Mutex in a private field named mutex. The cast throws
            // if one of them has none.
            val mutex = holder.javaClass.getDeclaredField("mutex").apply { isAccessible = true }.get(holder) as Mutex
            // If a lock were left held, the next call that takes it would suspend forever and
            // waitUntil would time out.
            if (mutex.isLocked) mutex.unlock()
        }
        RichOXManager.strategyConfigLiveData.value = null
        // The asset info is reset to an empty NormalAssetsInfo rather than null, while the other
        // three LiveData values go back to null.
        RichOXManager.assetsInfoLiveData.value = NormalAssetsInfo()
        RichOXManager.userInfoLiveData.value = null
        RichOXManager.piggyBankLiveData.value = null
    }

    /** Starts the app as its launcher does, with the first-run permissions already answered. */
    fun startApp(): ActivityController<MainActivity> {
        // Granting PERMISSIONS first means the launch runs as if the first-run permission
        // questions had already been answered.
        shadowOf(app).grantPermissions(*PERMISSIONS)
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // fully shown.
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /** Starts the activity that the given one asked for last (an ad page, say). */
    fun startNextActivity(from: Activity): ActivityController<out Activity> {
        // nextStartedActivity removes the intent from the shadow's queue, so a second call returns
        // the one after it. The !! below needs an explicit intent.
        val intent: Intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /** Lets a self-closing page (an ad) run until it finishes, then destroys it as Android would. */
    fun runUntilFinished(page: ActivityController<out Activity>) {
        waitUntil { page.get().isFinishing }
        // Once finish() has been called, this runs the rest of the lifecycle, which Robolectric
        // does not run by itself.
        page.pause().stop().destroy()
    }

    /**
     * startApp grants these, and reset never revokes them, so they stay granted for the rest of
     * the JVM.
     */
    val PERMISSIONS = arrayOf(
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE,
        Manifest.permission.INTERNET, Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    private fun getStatic(cls: Class<*>, name: String): Any? =
        cls.getDeclaredField(name).apply { isAccessible = true }.get(null)

    private fun setStatic(cls: Class<*>, name: String, value: Any?) {
        cls.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
    }
}
