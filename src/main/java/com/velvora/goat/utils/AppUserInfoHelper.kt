/*
 * Keeps one JSON-encoded AccountInfo.AppUserInfo record under the APP_USER_INFO key. It can be
 * read as LiveData or once via a suspend call, and updated per event type. Each update runs in its
 * own coroutine under a shared mutex: it reads the stored JSON, falls back to a default record,
 * applies the change for its type and passes the new JSON to RichOXManager.savePrivacyData.
 */
package com.velvora.goat.utils

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.velvora.goat.db.AppDataBase
import com.velvora.goat.api.RichOXManager
import com.velvora.goat.db.entity.AccountInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import unnamed.AppLogUtil
import unnamed.DateDiffUtil
import unnamed.DateUtil
import unnamed.JsonUtil

object AppUserInfoHelper {

    /**
     * Each update launches its own coroutine, so without this lock two updates could read the same
     * JSON and one increment would be lost.
     */
    private val mutex = Mutex()


    /**
     * Only these fields are set here; any others take the defaults declared by the AppUserInfo
     * constructor.
     */
    private fun createDefaultAppUserInfo(): AccountInfo.AppUserInfo {
        return AccountInfo.AppUserInfo(
            continuous_day = 0, timestamp = 0L
            , has_get_check = ""
            , round_num = 0L, login_day = 0
        )
    }

    /**
     * A null or empty stored string maps to a null value rather than a parse attempt.
     */
    fun getAppUserInfo(): LiveData<AccountInfo.AppUserInfo?> {
        val liveValue: LiveData<String?> = AppDataBase.getDatabase().accountInfoDao()
            .queryLiveData(AccountInfo.AccountInfoKey.APP_USER_INFO.value)
        return Transformations.map(liveValue) { jsonString ->
            var appUserInfo: AccountInfo.AppUserInfo? = null
            if (!TextUtils.isEmpty(jsonString)) {
                Log.d("profit", "AppUserInfoHelper getAppUserInfo = $jsonString")
                appUserInfo = JsonUtil.fromJson(jsonString, AccountInfo.AppUserInfo::class.java)
            }
            appUserInfo
        }
    }

    /**
     * One-shot read; like the LiveData version, it returns null when nothing non-empty is stored.
     */
    suspend fun getAppUserInfoSync(): AccountInfo.AppUserInfo? {
        val jsonString: String? = AppDataBase.getDatabase().accountInfoDao()
            .query(AccountInfo.AccountInfoKey.APP_USER_INFO.value)
        if (!TextUtils.isEmpty(jsonString)) {
            return JsonUtil.fromJson(jsonString, AccountInfo.AppUserInfo::class.java)
        }
        return null
    }

    /**
     * 1=看视频 2=每日转盘 3=连续天数 4=领取新人红包 5=已领取每日签到N次 6=每日签到
     */
    fun updateAppUserInfo(type: Int, check_id: String = "") {
        (MainScope() + Job()).launch {
            // The query, parse, change and save all run under the lock so that updates apply one
            // after another.
            mutex.withLock {
                val appUserInfoJson = AppDataBase.getDatabase().accountInfoDao()
                    .query(AccountInfo.AccountInfoKey.APP_USER_INFO.value)
                var appUserInfo: AccountInfo.AppUserInfo? =
                    JsonUtil.fromJson(appUserInfoJson, AccountInfo.AppUserInfo::class.java)
                if (appUserInfo == null) {
                    appUserInfo = createDefaultAppUserInfo()
                }
                Log.d("profit", "AppUserInfoHelper updateAppUserInfo type = $type")
                Log.d("profit", "AppUserInfoHelper updateAppUserInfo jsonString = $appUserInfoJson")
                // A type outside 1..6 changes nothing, but the record is still serialized and
                // saved.
                when (type) {
                    1 -> {//看视频
                        // Counter is capped, so calls at 100000 leave it unchanged instead of
                        // growing further.
                        if (appUserInfo.look_video < 100000L) {
                            appUserInfo.look_video = appUserInfo.look_video + 1L
                        }
                    }

                    2 -> {//每日转盘
                        if (appUserInfo.round_num < 100000L) {
                            appUserInfo.round_num = appUserInfo.round_num + 1L
                        }
                    }

                    3 -> {//连续天数
                        // A timestamp of 0 means no day has been recorded yet, so the streak
                        // starts at 1.
                        if (appUserInfo.timestamp == 0L) {
                            appUserInfo.continuous_day = 1
                            appUserInfo.timestamp = System.currentTimeMillis()
                        } else if (DateUtil.isToday(appUserInfo.timestamp)) {
                            // Returning from withLock skips the save below, so a second same-day
                            // call persists nothing.
                            return@withLock
                        } else {
                            val diffDays = DateDiffUtil.diffDays(System.currentTimeMillis(), appUserInfo.timestamp)
                            // Exactly one day since the stored timestamp extends the streak, for
                            // example 4 becomes 5.
                            if (diffDays == 1) {
                                appUserInfo.continuous_day++
                                appUserInfo.timestamp = System.currentTimeMillis()
                            } else {
                                // Any gap other than one day starts a new streak at 1 today. For
                                // example, last seen three days ago gives 1.
                                appUserInfo.continuous_day = 1
                                appUserInfo.timestamp = System.currentTimeMillis()
                            }
                        }
                    }

                    4 -> {//领取新人红包
                        appUserInfo.has_new_redpack = true
                    }

                    5 -> {//已领取每日签到N次
                        if (!TextUtils.isEmpty(check_id)) {
                            // Ids build a comma-joined list, so "a" then "b" gives "a,b"; repeated
                            // ids are appended again.
                            if (appUserInfo.has_get_check != null && appUserInfo.has_get_check.length > 0) {
                                appUserInfo.has_get_check = appUserInfo.has_get_check + "," + check_id
                            } else {
                                appUserInfo.has_get_check = check_id
                            }
                        }
                    }

                    6 -> {//每日签到
                        // This branch reads timestamp but never writes it, so its same-day check
                        // depends on the timestamp that type 3 stores.
                        if (appUserInfo.timestamp == 0L) {
                            appUserInfo.login_day = 1
                        } else if (DateUtil.isToday(appUserInfo.timestamp)) {
                            return@withLock
                        } else {
                            appUserInfo.login_day = appUserInfo.login_day + 1
                        }
                    }
                }

                val newAppUserInfoJson = JsonUtil.toJson(appUserInfo)
                Log.d("profit", "AppUserInfoHelper updateAppUserInfo appUserInfoJson = $newAppUserInfoJson")
                val key = AccountInfo.AccountInfoKey.APP_USER_INFO.value
                // A failed save is only logged; there is no retry and the change is not kept
                // elsewhere by this method.
                val success = RichOXManager.savePrivacyData(key, newAppUserInfoJson)
                if (!success) {
                    AppLogUtil.warn("上传服务器今日信息失败")
                }
            }
        }
    }
}
