/*
 * Tracks a user level that advances by counting days on which the app is entered, stored as JSON
 * under the USER_LEVEL key. getCurrentLevel exposes the locally stored value as LiveData, null
 * while empty, and updateLevelInfoWhenEnterApp adds at most one progress step per calendar day,
 * raising the level when progress reaches the current level length and saving the result through
 * RichOXManager.
 */
package com.velvora.goat.utils

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.velvora.goat.db.AppDataBase
import com.velvora.goat.api.RichOXManager
import com.velvora.goat.db.entity.AccountInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import unnamed.AppLogUtil
import unnamed.DateUtil
import unnamed.JsonUtil
import kotlin.math.pow

object UserLevelHelper {
    fun createDefaultLevel(): AccountInfo.Level {
        return AccountInfo.Level(0, 0, 1, 0, 0)
    }

    fun getCurrentLevel(): LiveData<AccountInfo.Level?> {
        val level_str = AppDataBase.getDatabase().accountInfoDao().queryLiveData(AccountInfo.AccountInfoKey.USER_LEVEL.value)
        return Transformations.map(level_str) {
            if (TextUtils.isEmpty(it)) {
                null
            } else {
                JsonUtil.fromJson(it, AccountInfo.Level::class.java)
            }
        }
    }

    fun updateLevelInfoWhenEnterApp() {
        val scope = MainScope() + Job()
        scope.launch {
            val level_str = AppDataBase.getDatabase().accountInfoDao().query(AccountInfo.AccountInfoKey.USER_LEVEL.value)
            val dbLevel: AccountInfo.Level =
                JsonUtil.fromJson(level_str, AccountInfo.Level::class.java) ?: createDefaultLevel()

            // The stored timestamp marks the last counted day; a second entry on the same day
            // returns before anything changes or is saved.
            if (DateUtil.isToday(dbLevel.timestamp)) {
                AppLogUtil.i("今日已统计过,不再统计")
                return@launch
            }

            // add progress
            dbLevel.cur_progress += 1
            dbLevel.timestamp = System.currentTimeMillis()
            // Example: level 4 with length 1 and progress 0 reaches 1, so level becomes 5,
            // progress resets and length becomes 5; level 20 gets 30, then 10 + 2^(level-20) gives
            // 12 at 21 and 14 at 22.
            if (dbLevel.cur_progress >= dbLevel.level_length) {
                // upper then level
                dbLevel.level = dbLevel.level + 1
                dbLevel.cur_progress = 0
                dbLevel.level_length = when (dbLevel.level) {
                    in 1..4 -> 1
                    in 5..7 -> 5
                    in 8..10 -> 10
                    in 11..20 -> 30
                    else -> {
                        10 + (2.0.pow((dbLevel.level - 20).toDouble())).toInt()
                    }
                }
            }
            val ok = RichOXManager.savePrivacyData(
                AccountInfo.AccountInfoKey.USER_LEVEL.value,
                JsonUtil.toJson(dbLevel)
            )
            // A failed save is only logged; nothing here retries it.
            if (!ok) {
                AppLogUtil.e("上传服务器等级信息失败")
            }
        }

    }

}
