/*
 * Keeps a per-day record of counters and flags, stored as JSON under the TODAY_INFO key, and lets
 * callers observe, read and change it. Reads come from the local account-info table, either as
 * LiveData mapped through JSON parsing or as a one-off suspend query, and an empty value yields
 * null. Every change goes through updateToadyInfo, which launches a coroutine, reads the stored
 * record under a shared mutex, applies one numbered operation and hands the new JSON to
 * RichOXManager.savePrivacyData. On a new day, counters bumped before operation 7 land on the old
 * record and are then dropped by its reset.
 */
package com.velvora.goat.utils

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.velvora.goat.db.AppDataBase
import com.velvora.goat.api.RichOXManager
import com.velvora.goat.db.entity.AccountInfo
import com.velvora.goat.db.entity.AccountInfo.ToadyInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import unnamed.Analytics
import unnamed.AppLogUtil
import unnamed.DateUtil
import unnamed.JsonUtil
import unnamed.PrefsManager

object TodayInfoHelper {
    /**
     * Shared by every updateToadyInfo launch so each read, change and save finishes before the
     * next starts; without it two quick increments could read the same JSON and one would be lost.
     */
    private val mutex = Mutex()

    fun createDefaultTodayInfo(): ToadyInfo {
        // All numbers zero, an empty string and false; used when nothing is stored and as the new
        // record on day rollover.
        return ToadyInfo(0, 0, 0, 0, 0, "", 0L,0,false)
    }

    fun getCurrentTodayInfo(): LiveData<ToadyInfo?> {
        val json = AppDataBase.getDatabase().accountInfoDao().queryLiveData(AccountInfo.AccountInfoKey.TODAY_INFO.value)
        // Every emission of the stored string is parsed again; an empty value maps to null, so
        // observers see null until a record exists.
        return Transformations.map(json) {
            if (TextUtils.isEmpty(it)) {
                null
            } else {
                Log.d("profit", "TodayInfoHelper getCurrentTodayInfo = " + it)
                JsonUtil.fromJson(it, AccountInfo.ToadyInfo::class.java)
            }
        }
    }
    /**
     * One-off suspend read of the same key for callers that need the value now instead of
     * observing it.
     */
    suspend fun getCurrentTodayInfoSync(): ToadyInfo? {
        val json = AppDataBase.getDatabase().accountInfoDao().query(AccountInfo.AccountInfoKey.TODAY_INFO.value)
        return if (TextUtils.isEmpty(json)) {
            null
        } else {
            JsonUtil.fromJson(json, AccountInfo.ToadyInfo::class.java)
        }
    }

    /**
     * type
     * 1: 今日看激励视频次数+1
     * 2: 今日观看视频总数+1
     * 3: 抽轮盘次数+1
     * 4: 点击轮盘次数+1
     * 5: 观看金币广告
     * 6: 获取宝箱记录
     * 7: 跨天数据做处理
     * 8: 清空补签信息
     */
    fun updateToadyInfo(type: Int, task_id: String = "") {
        // Each call starts its own coroutine and returns at once, so the change has not happened
        // yet when the caller continues.
        val scope = MainScope() + Job()
        scope.launch {
            mutex.withLock {
                val json = AppDataBase.getDatabase().accountInfoDao().query(AccountInfo.AccountInfoKey.TODAY_INFO.value)
                // A record that parses to null starts from the default, so any type, even an
                // unmatched number, can create and save a first record.
                var todayInfo: ToadyInfo =
                    JsonUtil.fromJson(json, AccountInfo.ToadyInfo::class.java) ?: createDefaultTodayInfo()

                Log.d("profit", "TodayInfoHelper updateToadyInfo type = " + type)

                when (type) {
                    1 -> todayInfo.look_video += 1
                    2 -> todayInfo.look_total_video += 1
                    3 -> todayInfo.round_num += 1
                    4 -> todayInfo.round_click_num += 1
                    5 -> todayInfo.look_gold_video += 1
                    6 -> {
                        // Builds a comma-joined list: empty then "a" gives "a", then "b" gives
                        // "a,b"; a repeated id is appended again.
                        if (task_id.isNotEmpty()) {
                            todayInfo.has_get_task = if (!todayInfo.has_get_task.isNullOrEmpty()) {
                                todayInfo.has_get_task + "," + task_id
                            } else {
                                task_id
                            }
                        }
                    }
                    7 -> {
                        Log.d("profit", "TodayInfoHelper updateToadyInfo todayInfo.timestamp = " +  todayInfo.timestamp)
                        // 跨天操作
                        if (todayInfo.timestamp == 0L || !DateUtil.isToday(todayInfo.timestamp)) {
                            var showMammonSign = false
                            if (todayInfo.mammon_num >= 5) {
                                showMammonSign = true
                                PrefsManager.getInstance().putBoolean("mammon_withdraw_flag", true)
                            }

                            PrefsManager.getInstance().putBoolean("mammon_finish", false)
                            PrefsManager.getInstance().putInt("toady_luck_num",0)
                            todayInfo = createDefaultTodayInfo()
                            todayInfo.timestamp = System.currentTimeMillis()
                            todayInfo.has_mammon_withdraw = showMammonSign

                        } else {
                            Log.d("profit", "TodayInfoHelper updateToadyInfo isToday")
                            // Same day: leaves without saving, so repeated type 7 calls change
                            // nothing.
                            return@withLock
                        }
                    }
                    8 -> {
                        todayInfo.has_mammon_withdraw = false
                    }
                    9 -> {
                        if (todayInfo.mammon_num < 5) {
                            // Capped at five: 4 becomes 5, logs num "5" and sets mammon_finish; at
                            // 5 nothing changes but the record is still saved.
                            val num = ++todayInfo.mammon_num
                            val hashMap: HashMap<String, String> = HashMap<String, String>()
                            hashMap.put("num", num.toString())
                            Analytics.logEvent("activity_task_num", hashMap)

                            if (num == 5) {
                                PrefsManager.getInstance().putBoolean("mammon_finish", true)
                            }
                        }
                    }
                }
                // Reached by every path except a same-day type 7.
                val todayinfoJson = JsonUtil.toJson(todayInfo)
                Log.d("profit", "TodayInfoHelper updateToadyInfo  todayinfoJson = " +  todayinfoJson)

                val ok = RichOXManager.savePrivacyData(
                    AccountInfo.AccountInfoKey.TODAY_INFO.value,
                    todayinfoJson
                )
                // A failed save is only logged; nothing retries it and the caller is not told.
                if (!ok) {
                    AppLogUtil.e("上传服务器今日信息失败")
                }
            }
        }
    }

}
