/*
 * Runs a staged startup sequence in a background coroutine worker. It first retries
 * RichOXManager.initRichOx until it returns true, then retries DataInitializer.initData until it
 * reports success. Only after both loops exit does it run asset init, the KV-to-DB sync, Modoo
 * init and the level and today-info updates, each once. Two-second pauses separate the stages, and
 * success is the only result it returns.
 */
package com.velvora.goat.api

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.velvora.goat.utils.TodayInfoHelper
import com.velvora.goat.utils.UserLevelHelper
import com.we.modoo.ModooHelper
import kotlinx.coroutines.delay
import unnamed.DataInitializer

class InitWorker(val context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    override suspend fun doWork(): ListenableWorker.Result {
        // 检查并重试 RichOX init 直到成功
        var richOxReady = false
        // Neither loop has an attempt limit, so the worker does not move on until the call
        // succeeds. The delay also runs after the successful attempt.
        while (!richOxReady) {
            Log.d(TAG, "init RichOX start")
            richOxReady = RichOXManager.initRichOx(context)
            delay(2000)
        }
        Log.d(TAG, "init RichOX end")
        // 检查并重试 loginVisitor 直到成功
        var loggedIn = false
        while (!loggedIn) {
            Log.d(TAG, "loginVisitor start")
            loggedIn = DataInitializer.initData().isSuccess()
            delay(2000)
        }
        Log.d(TAG, "loginVisitor end")
        Log.d(TAG, "initData start")
        Log.d(TAG, "initAssets start")
        // These calls run once each, in this order, with no check on their outcome.
        RichOXManager.initAssets()
        Log.d(TAG, "syncKVData2DB start")
        RichOXManager.syncKVData2DB()
        ModooHelper.init(context)
        delay(2000)
        Log.d(TAG, "initData end")
        Log.d(TAG, "updateData start")
        UserLevelHelper.updateLevelInfoWhenEnterApp()
        TodayInfoHelper.updateToadyInfo(7)
        delay(2000)
        Log.d(TAG, "updateData end")
        Log.d(TAG, "success!")
        return ListenableWorker.Result.success()
    }

    companion object {
        private const val TAG = "InitWorker"
    }
}
