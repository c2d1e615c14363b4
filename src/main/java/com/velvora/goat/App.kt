/*
 * Holds the process-wide state that the rest of the app reads through App.instance. It builds the
 * Room database and the Repository lazily, on first use. At start it creates the notification
 * channels and tracks the activity that is currently resumed. It also passes the answered
 * first-run permission request on to every registered AppListener. onCreate must run before
 * anything reads instance, getCloudConfig or AppDataBase.getDatabase, because instance is lateinit
 * and throws when read unset.
 */
package com.velvora.goat

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.room.Room
import androidx.work.Configuration
import com.velvora.goat.db.AppDataBase
import unnamed.AppListener
import unnamed.NotificationHelper
import unnamed.Repository

class App : Application(), Configuration.Provider {
    /**
     * A plain list, so a listener registered twice is called twice, and each unregister removes
     * only one entry.
     */
    private val listeners = mutableListOf<AppListener>()
    private var resumedActivity: Activity? = null
    /**
     * The database file app.db is built the first time this property is read, not in onCreate.
     */
    val database by lazy { Room.databaseBuilder(this, AppDataBase::class.java, "app.db").build() }
    private val repository by lazy { Repository() }

    override fun onCreate() {
        super.onCreate()
        // This is set first, so every later lookup through the companion sees this Application.
        instance = this
        NotificationHelper.INSTANCE.createChannels(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                resumedActivity = activity
            }

            override fun onActivityPaused(activity: Activity) {
                // The identity check keeps a pause that arrives after another activity's resume
                // from wiping out that newer activity.
                if (resumedActivity === activity) resumedActivity = null
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /** WorkManager starts on demand with this configuration. */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    fun registerListener(listener: AppListener) {
        listeners.add(listener)
    }

    fun unregisterListener(listener: AppListener) {
        listeners.remove(listener)
    }

    /** Tells the registered listeners that the first-run permission request has been answered. */
    fun onPermissionsRequested() {
        // Listeners are called in the order they were registered.
        listeners.forEach { it.onPermissionsRequested() }
    }

    /** The activity in the foreground, of this app or of an SDK it opened. */
    fun currentActivity(): Activity? = resumedActivity

    /** Whether rewarded ads carry the e-commerce (warning) hint; this build shows the normal one. */
    fun isECommerce(): Boolean = false

    companion object {
        @JvmStatic
        lateinit var instance: App
            private set

        @JvmStatic
        fun getCloudConfig(): Repository = instance.repository
    }
}
