/*
 * Drives the splash screen: on creation it either asks once for a fixed permission set or goes
 * straight to initAppData, and both routes depend on InitGate before the view model's splash flow
 * starts. The view model's progressData then updates a bar, thumb and label, and its adLoaded
 * value picks the next screen: login, or a splash ad followed by main. Every exit runs through
 * findNavController, so navigation happens only while this fragment is attached.
 */
package com.velvora.goat.ui

import android.Manifest
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import com.velvora.goat.App
import com.velvora.goat.databinding.SplashFragmentBinding
import com.velvora.goat.viewmodel.SplashViewModel
import com.hv.video.gg.R
import com.tornerel.ads.core.api.listener.newapi.SplashAdListener
import com.tornerel.ads.core.api.model.ILineItem
import kotlinx.coroutines.delay
import unnamed.Analytics
import unnamed.AppStarter
import unnamed.InitGate
import unnamed.PrefsManager

class SplashFragment : BaseNavFragment() {
    private val viewModel by viewModels<SplashViewModel>()
    private var binding: SplashFragmentBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The prompt appears only while the "app_permission_requested" flag is unset;
        // onPermissionResult sets it whatever the user grants, so later launches go directly to
        // initAppData.
        InitGate.check(requireActivity()) {
            if (!PrefsManager.getInstance().getBoolean("app_permission_requested", false)) {
                permissionLauncher.launch(permissions)
            } else {
                initAppData()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is held in a nullable field and cleared in onDestroyView, so late updates
        // can detect the missing view and skip it.
        return SplashFragmentBinding.inflate(inflater, container, false).also { binding = it }
            .root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun setupView(view: View) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Analytics.logEvent("splash_show")

        // The adLoaded value is read as a logged-in flag: true leads to the splash ad, false to
        // the login screen.
        viewModel.adLoaded.observe(viewLifecycleOwner) { loggedIn ->
            handleLoginResult(loggedIn)
        }
        viewModel.progressData.observe(viewLifecycleOwner) { value ->
            updateProgress(value)
        }
    }

    private val permissions = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_NETWORK_STATE,
        Manifest.permission.INTERNET,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    /**
     * Registered as a property initializer, so it exists before onCreate calls launch on it.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            onPermissionResult(permissions)
        }

    private fun handleLoginResult(loggedIn: Boolean) {
        Analytics.logEvent("splash_splashFlow")
        if (loggedIn) {
            Analytics.logEvent("splash_to_ad")
            showSplashAd2Main()
        } else {
            Analytics.logEvent("splash_to_login")
            findNavController().navigate(
                R.id.loginFragment,
                null,
                navOptions {
                    popUpTo(R.id.splashFragment) { inclusive = true } // 清除所有 Splash 实例
                }
            )
        }
    }

    private fun updateProgress(value: Int) {
        val b = binding ?: return
        // The bar and label stay invisible at zero or below and appear once progress is positive.
        b.progressBar.visibility = if (value > 0) View.VISIBLE else View.INVISIBLE
        b.progressText.visibility = if (value > 0) View.VISIBLE else View.INVISIBLE
        // The thumb offset is width × value / 100; for example, 50 on a 400 px bar moves it 200
        // px, and a bar not yet laid out has width 0 and leaves it at 0.
        b.progressBar.progress = value
        // 按进度使用 translationX 移动 View
        b.progressThumb.translationX = (b.progressBar.width * value / 100f)
        b.progressText.text = "进度%d%%".format(value)
    }

    private fun onPermissionResult(permissions: Map<String, Boolean>) {
        // The grant map is ignored; only the fact that a request happened is stored.
        PrefsManager.getInstance().putBoolean("app_permission_requested", true)
        App.instance.onPermissionsRequested()
        initAppData()
    }

    private fun initAppData() {
        // Returns without action until the gate reports passed, so neither the flow nor AppStarter
        // runs before that.
        if (!InitGate.isPassed()) {
            return
        }
        viewModel.startSplashFlow()
        AppStarter.start(App.instance)
    }

    private fun showSplashAd2Main() {
        Log.d("RichOXManage", "showSplashAd2Main")

        val ad = viewModel.splashAd
        // With no ad or one that is not ready, the user goes straight to main.
        if (ad?.isReady != true) {
            startMain()
            return
        }
        // 如果1秒未开始展示广告，则直接跳转首页
        val timeout = lifecycleScope.launchWhenResumed {
            // launchWhenResumed suspends this coroutine while the fragment is not resumed, so the
            // delay completes only in a resumed state.
            delay(1000)
            startMain()
        }

        lifecycleScope.launchWhenResumed {
            // Runs only once resumed, when the view and binding exist.
            ad.setContainer(binding!!.adContainer)
            ad.setADListener(object : SplashAdListener() {
                override fun onAdClosed(item: ILineItem) {
                    super.onAdClosed(item)
                    Analytics.logEvent("splash_ad_close")
                    Log.d("RichOXManage", "splash_ad_close")
                    startMain()
                }

                override fun onAdShown(item: ILineItem) {
                    super.onAdShown(item)
                    Log.d("RichOXManage", "onAdShown")
                    // After the ad shows, the timer can no longer fire, and only onAdClosed leads
                    // to main.
                    timeout.cancel()
                }
            })
            ad.showAd()
            Log.d("RichOXManage", "showAd")
        }
    }

    /**
     * Reached from the no-ad path, the timeout and the ad close; the navigation itself waits until
     * the fragment is resumed.
     */
    private fun startMain() {
        Analytics.logEvent("splash_startMain")
        Log.d("RichOXManage", "splash_startMain")
        lifecycleScope.launchWhenResumed {
            Analytics.logEvent("splash_startMain_1")
            // getBackStackEntry throws when the destination is absent, and runCatching turns that
            // into null.
            val nav = findNavController()
            // 判断 mainFragment 是否已经在 backstack
            val mainEntry = runCatching { nav.getBackStackEntry(R.id.mainFragment) }.getOrNull()

            if (mainEntry != null) {
                // 只有当 mainFragment 已经在 backstack 时才 popBackStack
                Analytics.logEvent("splash_pop_main")
                // Pops the top entry and returns to the existing main entry, rather than adding a
                // second one.
                nav.popBackStack()
            } else {
                // 其他情况正常 navigate，并清空 splashFragment
                val navOptions = navOptions {
                    popUpTo(R.id.splashFragment) { inclusive = true }
                }
                Analytics.logEvent("splash_enter_main")
                findNavController().navigate(R.id.mainFragment, null, navOptions)
            }
        }
    }
}
