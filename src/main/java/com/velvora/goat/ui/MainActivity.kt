/*
 * Hosts the navigation graph and acts as the app's main screen. Before super.onCreate it strips
 * saved fragment state, so a re-created activity restores no fragments; it then restarts
 * navigation at the splash destination. A back press on the main destination needs a second press
 * within one second, which sends the user to the launcher. While alive, it registers an
 * AppListener with App and publishes itself through a static accessor, and onDestroy undoes both.
 */
package com.velvora.goat.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.velvora.goat.App
import com.velvora.goat.databinding.ActivityMainBinding
import com.velvora.goat.utils.base.BaseActivity
import com.hv.video.gg.R
import unnamed.AppInitializer
import unnamed.AppListener
import unnamed.ToastUtil
import unnamed.WindowHelper

class MainActivity : BaseActivity() {

    private lateinit var appListener: AppListener
    private var navController: NavController? = null
    private var binding: ActivityMainBinding? = null
    /**
     * Messages posted through the AppListener arrive here on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper()) { msg -> handleMessage(msg) }
    private val mAppOnCreateCalls: Set<*> = LinkedHashSet<Any>()
    /**
     * Starts at 0, so the first press on the main screen always exceeds the window and only shows
     * the toast.
     */
    private var lastBackPressTime: Long = 0

    /**
     * No cases are handled, and returning true marks every message as consumed.
     */
    private fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
        }
        return true
    }

    override fun onBackPressed() {
        val currentDestinationId = this.navController?.currentDestination?.id
        if (currentDestinationId == R.id.mainFragment) {
            val currentTime = System.currentTimeMillis()
            // Example: press at t=0 shows the toast; press at t=600 ms has a gap of 600, which is
            // within 1000, so it goes home; a press at t=1500 instead resets the timer and toasts
            // again.
            if (currentTime - this.lastBackPressTime > 1000) {
                this.lastBackPressTime = currentTime
                ToastUtil.showToast("再按一次退出")
            } else {
                // The HOME intent moves the task to the background through the launcher rather
                // than finishing this activity.
                val homeIntent = Intent("android.intent.action.MAIN")
                homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                homeIntent.addCategory("android.intent.category.HOME")
                startActivity(homeIntent)
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        // Drop saved fragment state so fragments are not restored
        if (bundle != null) {
            try {
                Log.d("RichOXManage", "savedInstanceState = $bundle")
                // Fragment state can also sit inside the saved-state registry's bundle, so it is
                // removed there too. A wrong type makes the cast throw, and the catch logs it.
                val savedState = bundle.get("androidx.lifecycle.BundlableSavedStateRegistry.key")
                if (savedState != null) {
                    Log.d("RichOXManage", "savedInstanceState bundle = $savedState")
                    (savedState as Bundle).remove("android:support:fragments")
                }
                bundle.remove("android:support:fragments")
                Log.d("RichOXManage", "after savedInstanceState = $bundle")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The removals above must happen before this call, because super.onCreate is where
        // fragments would be restored.
        super.onCreate(bundle)
        currentActivity = this
        appListener = AppListener(handler)
        App.instance.registerListener(appListener)
        ActivityMainBinding.inflate(layoutInflater).also {
            this.binding = it
            setContentView(it.root)
        }
        AppInitializer.start()
        setupWindow()
        // The flag passes whether the activity is being re-created, which triggers the splash
        // redirect.
        setupNavController(bundle != null)
    }

    private fun setupNavController(restored: Boolean) {
        (this.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController.apply {
            navController = this
            // Restart from the splash screen after state restoration
            if (restored) {
                this.navigate(R.id.splashFragment)
            }
            this.addOnDestinationChangedListener { controller, destination, arguments ->
            }
        }
    }

    private fun setupWindow() {
        // Relies on onCreate having set binding before this call.
        WindowHelper.setup(this.binding!!.root, false)
        WindowHelper.setupBars(this)
        this.window.decorView.setOnSystemUiVisibilityChangeListener { visibility ->
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared without checking that this instance is the stored one, so destroying an older
        // instance also nulls a newer one.
        currentActivity = null
        App.instance.unregisterListener(appListener)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var currentActivity: Activity? = null

        fun getCurrentActivity(): Activity? {
            return currentActivity
        }
    }
}
