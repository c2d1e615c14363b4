/*
 * Reads named keys from the app's cloud config and turns each into a typed value with a fallback.
 * The string getters return null when the fetched value is empty or the fetch throws. The notice
 * list is parsed from JSON. The splash flag falls back to true and the ad interval to 4.
 * launchWhenLoaded waits for the cloud config table's count LiveData before running its block.
 */
package com.velvora.goat.utils

import android.text.TextUtils
import androidx.lifecycle.Observer
import com.velvora.goat.App
import com.velvora.goat.db.AppDataBase
import com.velvora.goat.model.NoticeBean
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import org.json.JSONObject
import unnamed.JsonUtil

object RemoteConfig {
    /**
     * takeIf turns an empty string into null, so callers only need a null check.
     */
    suspend fun getHomeConfig(): String? = try {
        App.getCloudConfig().fetchCloudConfig("home_config")
            .takeIf { !TextUtils.isEmpty(it) }
    } catch (e: Exception) {
        null
    }

    suspend fun getLockConfig(): String? = try {
        App.getCloudConfig().fetchCloudConfig("lock_config")
            .takeIf { !TextUtils.isEmpty(it) }
    } catch (e: Exception) {
        null
    }

    suspend fun getTaskList(): String? = try {
        App.getCloudConfig().fetchCloudConfig("task_welfare_list")
            .takeIf { !TextUtils.isEmpty(it) }
    } catch (e: Exception) {
        null
    }

    suspend fun getCheckList(): String? = try {
        App.getCloudConfig().fetchCloudConfig("check_list")
            .takeIf { !TextUtils.isEmpty(it) }
    } catch (e: Exception) {
        null
    }

    suspend fun getNoticeList(): List<NoticeBean>? = try {
        // Reads the value as a JSON array of NoticeBean; any exception gives null rather than an
        // empty list.
        JsonUtil.fromJson(App.getCloudConfig().fetchCloudConfig("notice_list"), Array<NoticeBean>::class.java)?.toList()
    } catch (e: Exception) {
        null
    }

    suspend fun getHongbaoValueList(): String? = try {
        App.getCloudConfig().fetchCloudConfig("hongbao_value_list")
            .takeIf { !TextUtils.isEmpty(it) }
    } catch (e: Exception) {
        null
    }

    suspend fun getSplashAdConfig(): Boolean = try {
        val configStr = App.getCloudConfig().fetchCloudConfig("splash_ad_config")
        // A missing "enable" field reads as true, so {"enable":false} is the only kind of value
        // that gives false.
        JSONObject(configStr).optBoolean("enable", true)
    } catch (e: Exception) {
        true
    }

    suspend fun getAdIntervalNum(): Int = try {
        App.getCloudConfig().fetchCloudConfig("ad_interval_num")
            ?.toInt() ?: 4
    } catch (e: Throwable) {
        4
    }

    // Runs the block once, as soon as the count has delivered its first value.
    fun launchWhenLoaded(block: suspend () -> Unit) {
        val config = AppDataBase.getDatabase().cloudConfigDao()
        val count = config.getCount()

        count.observeForever(object : Observer<Int> {
            override fun onChanged(value: Int?) {
                // Removing the observer in its first callback stops later count changes from
                // running the block again.
                count.removeObserver(this)

                (MainScope() + SupervisorJob())
                    .launch { block() }
            }
        })
    }
}
