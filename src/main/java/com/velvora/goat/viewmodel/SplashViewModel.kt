/*
 * Runs the splash screen. startSplashFlow enqueues a unique init worker, starts a time-based
 * progress counter and launches an ad load capped at TIMEOUT. A third coroutine waits for that
 * load, or for a fixed delay on first open, and then waits for DpHolder to be ready. It then stops
 * the counter, publishes 100 and posts true to adLoaded whether or not an ad loaded; only splashAd
 * being non-null shows that the load succeeded.
 */
package com.velvora.goat.viewmodel

import android.app.Application
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.work.BackoffPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.velvora.goat.api.InitWorker
import com.velvora.goat.ui.MainActivity
import com.velvora.goat.utils.RemoteConfig
import com.tornerel.ads.core.api.TorneRelAdLoader
import com.tornerel.ads.core.api.ad.SplashAd
import com.tornerel.ads.core.api.listener.AdError
import com.tornerel.ads.core.api.listener.newapi.SplashAdListener
import com.tornerel.ads.core.api.model.ILineItem
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume
import unnamed.AdConfig
import unnamed.Analytics
import unnamed.DpHolder
import unnamed.PrefsManager

class SplashViewModel(app : Application) : AndroidViewModel(app) {

    val adLoaded: MutableLiveData<Boolean> = MutableLiveData()

    var splashAd : SplashAd? = null

    /**
     * Starts at 0, so the progress loop's value!! never sees null.
     */
    val progressData : MutableLiveData<Int> = MutableLiveData(0)

    /**
     * Suspends until the listener reports success or failure, and returns false at once if there
     * is no current activity. Exceptions from resuming, such as from a second callback, are
     * swallowed.
     */
    suspend fun loadAd(): Boolean {
        val activity = MainActivity.getCurrentActivity() ?: return false

        return suspendCancellableCoroutine<Boolean> { continuation ->
            val splashAd = TorneRelAdLoader.getSplashAd(activity, AdConfig.getSplashId())
            splashAd.setADListener(object : SplashAdListener() {
                override fun onAdLoaded(p0: ILineItem?) {
                    super.onAdLoaded(p0)
                    try {
                        Log.d("RichOXManage", "onAdLoaded");
                        // Set only on a successful load, so splashAd stays null when loading fails or
                        // times out.
                        this@SplashViewModel.splashAd = splashAd
                        continuation.resume(true) // 返回成功广告
                    } catch (_: Exception) {}
                }

                override fun onAdFailedToLoad(p0: AdError?) {
                    super.onAdFailedToLoad(p0)
                    try {
                        Log.d("RichOXManage", "onAdFailedToLoad $p0")
                        continuation.resume(false) // 返回失败
                    } catch (_: Exception) {}
                }

            })
            splashAd.loadAdOnly() // 发起广告加载
        }
    }

    fun enqueueInitWorker() {
        val workManager = WorkManager.getInstance(getApplication<Application>())


                Analytics.logEvent("startSplashFlow_start_1")
            // REPLACE cancels any unfinished work with the same name, so repeated calls keep only
            // the newest request. The backoff delay is in seconds.
            val initWorker = OneTimeWorkRequest.Builder(InitWorker::class.java).setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.SECONDS).build()
            workManager.enqueueUniqueWork("init-worker", ExistingWorkPolicy.REPLACE, initWorker)
    }


    fun startSplashFlow(){
        Analytics.logEvent("splash_start")
        enqueueInitWorker()
        val progressJob = viewModelScope.launch {
            val startTime = SystemClock.elapsedRealtime()
            var count = 0L
            // count is elapsed real milliseconds, so progress follows wall time over TIMEOUT + 200
            // = 5200 ms; at 2600 ms it is 100*2600/5200 = 50. The check never lets the value go
            // down.
            while (count < TIMEOUT + 200) {
                var progress = (100* count / (TIMEOUT+200)).toInt()
                if (progress >= this@SplashViewModel.progressData.value!!) this@SplashViewModel.progressData.value = progress
                delay(100)
                count = SystemClock.elapsedRealtime() - startTime
            }
        }
        Analytics.logEvent("startSplashFlow_start_2")
        val loadAdJob = viewModelScope.launch {
            // On timeout this job is cancelled with a CancellationException, which doesn't fail
            // the scope, so joining it returns after at most TIMEOUT.
            withTimeout(TIMEOUT)  {
                loadAd()
            }
        }

        Analytics.logEvent("startSplashFlow_start_3")


        viewModelScope.launch {
            if (RemoteConfig.getSplashAdConfig()) {
                Log.d("RichOXManage", "loadAd Job joins")
                loadAdJob.join()
                Log.d("RichOXManage", "loadAd Job end")
            } else if (PrefsManager.getInstance().getBoolean("first_open", true)) {
                Log.d("RichOXManage", "no loadAd FIRST_OPEN")
                PrefsManager.getInstance().putBoolean("first_open", false)
                delay(3000)
            } else {
                Log.d("RichOXManage", "loadAd Job joins")
                loadAdJob.join()
                Log.d("RichOXManage", "loadAd Job end")
            }

            var i = 0
            // Polls every 100 ms until DpHolder reports ready.
            while (!DpHolder.getInstance()!!.isReady) {
                Log.d("RichOXManage", "DPHolder ${++i}")
                delay(100)
            }
            // Stopping the loop first means none of its writes can land after the final 100.
            progressJob.cancelAndJoin()
            Log.d("RichOXManage", "progress cancel")
            progressData.postValue(100)
            Analytics.logEvent("startSplashFlow_start_4")
            adLoaded.postValue(true)
            Log.d("RichOXManage", "startSplashFlow success")

        }

    }

    companion object {
        private const val TIMEOUT = 5000L
    }

}
