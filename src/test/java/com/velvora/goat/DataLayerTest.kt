/*
 * Checks the data layer behind RichOXManager and the helper objects: startup registration,
 * missions and their delta records, withdrawals, and the daily, streak and level records kept as
 * JSON under AccountInfo keys. Records are seeded through savePrivacyData and read back from the
 * accountInfo table of AppDataBase. Writes land asynchronously, so waitForStored polls the table,
 * parsing each value, until a condition holds. Tests that seed records call signIn first, which
 * initialises the SDK, logs in a visitor and loads the assets. Days are faked by storing
 * timestamps one or more days in the past, not by moving the clock.
 */
package com.velvora.goat

import com.velvora.goat.TestSupport.await
import com.velvora.goat.TestSupport.waitUntil
import com.velvora.goat.api.RichOXManager
import com.velvora.goat.db.AppDataBase
import com.velvora.goat.db.entity.AccountInfo
import com.velvora.goat.utils.AppUserInfoHelper
import com.velvora.goat.utils.TodayInfoHelper
import com.velvora.goat.utils.UserLevelHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.DateUtil
import unnamed.JsonUtil

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    /**
     * One day in milliseconds, 86,400,000, used to backdate stored timestamps.
     */
    private val day = 24 * 60 * 60 * 1000L

    @Before
    fun setUp() = TestSupport.reset()

    private fun signIn() {
        assertTrue(await { RichOXManager.initRichOx(TestSupport.app) })
        assertTrue(await { RichOXManager.loginVisitor() }.isSuccess)
        assertTrue(await { RichOXManager.initAssets() })
    }

    /**
     * Returns the raw JSON stored under the key, or null when nothing is stored.
     */
    private fun stored(key: AccountInfo.AccountInfoKey): String? =
        await { AppDataBase.getDatabase().accountInfoDao().query(key.value) }

    /**
     * Each poll re-reads and re-parses, and the value that met the condition is returned; while
     * parsing gives null the condition is not consulted and polling goes on.
     */
    private fun <T> waitForStored(key: AccountInfo.AccountInfoKey, type: Class<T>, condition: (T) -> Boolean): T {
        var value: T? = null
        waitUntil { value = JsonUtil.fromJson(stored(key), type); value?.let(condition) == true }
        return value!!
    }

    @Test
    fun startupWorkerRegistersVisitorAndLoadsConfigAndAssets() {
        TestSupport.startApp()
        // The startup worker runs on its own; the test waits for both a user id and a non-empty
        // asset list in the LiveData.
        waitUntil {
            RichOXManager.userInfoLiveData.value?.id != null &&
                RichOXManager.assetsInfoLiveData.value?.assetStockList?.isNotEmpty() == true
        }
        assertNotNull(RichOXManager.strategyConfigLiveData.value)
        // Startup also writes a today record dated today and a level record at level 1.
        waitForStored(AccountInfo.AccountInfoKey.TODAY_INFO, AccountInfo.ToadyInfo::class.java) { DateUtil.isToday(it.timestamp) }
        waitForStored(AccountInfo.AccountInfoKey.USER_LEVEL, AccountInfo.Level::class.java) { it.level == 1 }
    }

    @Test
    fun missionPaysItsValueRecordsTheDeltaAndRefusesRepeats() {
        signIn()
        val before = RichOXManager.getAssetAmount("hongbao")
        // doMission pays the amount passed, so the delta equals it: 120.0 here.
        val result = await { RichOXManager.doMission("CircleRedS1", 120.0) }
        assertTrue(result.isSuccess)
        assertEquals(120.0, result.result!!.deltaAmount, 0.0)
        // The local balance catches up asynchronously, to the earlier amount plus 120.
        waitUntil { RichOXManager.getAssetAmount("hongbao") == before + 120 }
        waitUntil {
            await {
                withContext(Dispatchers.IO) {
                    // Raw SQL on IO reads the first delta_amount_record row for hongbao; use
                    // closes the cursor.
                    AppDataBase.getDatabase().query("SELECT deltaAmount FROM delta_amount_record WHERE assetPluginName = ?", arrayOf("hongbao"))
                        .use { it.moveToFirst() && it.getDouble(0) == 120.0 }
                }
            }
        }
        // The same ticket twice, and a once-a-day mission twice.
        assertTrue(await { RichOXManager.doCustomRulesMission("Ingots", "ticket-1", true) }.isSuccess)
        // A repeated ticket gets 5405, while a second same-day Clockin gets 5406, the same code a
        // second same-day withdrawal gets below.
        assertEquals(5405, await { RichOXManager.doCustomRulesMission("Ingots", "ticket-1", true) }.code)
        assertTrue(await { RichOXManager.doCustomRulesMissionSimple("Clockin", true) }.isSuccess)
        assertEquals(5406, await { RichOXManager.doCustomRulesMissionSimple("Clockin", true) }.code)
    }

    @Test
    fun withdrawalChecksBalanceAndDailyCountThenDeductsAndRecords() {
        signIn()
        assertTrue(await { RichOXManager.loginWechat("tester", "auth") }.isSuccess)
        // With no gold yet, the withdrawal is refused with 5414.
        assertEquals(5414, await { RichOXManager.requestWXWithdrawById("GoldWithdraw2") }.code)
        // Example: with 12000 gold, one GoldWithdraw2 leaves 2000, so it costs 10000 gold and
        // records a cash amount of 1.0.
        assertTrue(await { RichOXManager.doMission("Ingots", 12000.0) }.isSuccess)
        waitUntil { RichOXManager.getAssetAmount("gold") == 12000.0 }
        assertTrue(await { RichOXManager.requestWXWithdrawById("GoldWithdraw2") }.isSuccess)
        waitUntil { RichOXManager.getAssetAmount("gold") == 2000.0 }
        assertEquals(1.0, RichOXManager.assetsInfoLiveData.value!!.withdrawRecords.single().cashAmount, 0.0)
        assertEquals(5406, await { RichOXManager.requestWXWithdrawById("GoldWithdraw2") }.code)
    }

    @Test
    fun todayInfoRollsOverOnANewDayOnly() {
        signIn()
        // A record dated one day back, with look_video 9 and mammon_num 5.
        val yesterday = AccountInfo.ToadyInfo(look_video = 9, mammon_num = 5, timestamp = System.currentTimeMillis() - day)
        assertTrue(await { RichOXManager.savePrivacyData(AccountInfo.AccountInfoKey.TODAY_INFO.value, JsonUtil.toJson(yesterday)) })
        // The stored day is not today, so this update starts the record over: look_video back to 0
        // and has_mammon_withdraw true.
        TodayInfoHelper.updateToadyInfo(7)
        val fresh = waitForStored(AccountInfo.AccountInfoKey.TODAY_INFO, AccountInfo.ToadyInfo::class.java) { DateUtil.isToday(it.timestamp) }
        assertEquals(0, fresh.look_video)
        assertTrue(fresh.has_mammon_withdraw)
        // Of these three updates only the one with 1 counts a video, so look_video ends at 1; the
        // last sets has_get_task to "7".
        TodayInfoHelper.updateToadyInfo(1)
        TodayInfoHelper.updateToadyInfo(7)
        TodayInfoHelper.updateToadyInfo(6, "7")
        val counted = waitForStored(AccountInfo.AccountInfoKey.TODAY_INFO, AccountInfo.ToadyInfo::class.java) { it.has_get_task == "7" }
        assertEquals(1, counted.look_video)
    }

    @Test
    fun streakGrowsOnTheNextDayAndStartsAgainAfterAGap() {
        signIn()
        val key = AccountInfo.AccountInfoKey.APP_USER_INFO
        // Seeds a user record with the given streak and last-seen time, runs the update with 3,
        // and waits until the timestamp changes, which shows the update was written.
        fun streakAfter(lastSeen: Long, days: Int): AccountInfo.AppUserInfo {
            val info = AccountInfo.AppUserInfo(continuous_day = days, timestamp = lastSeen)
            assertTrue(await { RichOXManager.savePrivacyData(key.value, JsonUtil.toJson(info)) })
            AppUserInfoHelper.updateAppUserInfo(3)
            return waitForStored(key, AccountInfo.AppUserInfo::class.java) { it.timestamp != lastSeen }
        }
        // Last seen yesterday with a streak of 3 gives 4; last seen three days back starts over at
        // 1 with today's timestamp.
        assertEquals(4, streakAfter(System.currentTimeMillis() - day, 3).continuous_day)
        val broken = streakAfter(System.currentTimeMillis() - 3 * day, 3)
        assertEquals(1, broken.continuous_day)
        assertTrue(DateUtil.isToday(broken.timestamp))
    }

    @Test
    fun levelRisesOncePerDayWithTheLengthOfItsBand() {
        signIn()
        val key = AccountInfo.AccountInfoKey.USER_LEVEL
        // Seeds a level record from yesterday with level_length 1 and no progress, enters the app
        // once, and waits for the level to rise by one.
        fun levelUpFrom(level: Int): AccountInfo.Level {
            val start = AccountInfo.Level(level = level, level_length = 1, cur_progress = 0, timestamp = System.currentTimeMillis() - day)
            assertTrue(await { RichOXManager.savePrivacyData(key.value, JsonUtil.toJson(start)) })
            UserLevelHelper.updateLevelInfoWhenEnterApp()
            return waitForStored(key, AccountInfo.Level::class.java) { it.level == level + 1 }
        }
        // The new level_length follows the band of the new level: rising from 4 gives 5, from 19
        // gives 30, from 20 gives 12.
        assertEquals(5, levelUpFrom(4).level_length)
        assertEquals(30, levelUpFrom(19).level_length)
        assertEquals(12, levelUpFrom(20).level_length)
        // A second entry on the same day adds no progress.
        UserLevelHelper.updateLevelInfoWhenEnterApp()
        // The sleep leaves time for any write from the second entry before the stored progress is
        // read.
        Thread.sleep(200)
        waitUntil { true }
        // cur_progress stays 0 after the same-day entry.
        assertEquals(0, JsonUtil.fromJson(stored(key), AccountInfo.Level::class.java)!!.cur_progress)
    }

    @Test
    fun accountDataComesBackFromTheServerAfterALocalLoss() {
        signIn()
        val info = AccountInfo.AppUserInfo(login_day = 6)
        assertTrue(await { RichOXManager.savePrivacyData(AccountInfo.AccountInfoKey.APP_USER_INFO.value, JsonUtil.toJson(info)) })
        // Clearing all tables on IO drops the local copy, so the value can only come back through
        // syncKVData2DB.
        await { withContext(Dispatchers.IO) { AppDataBase.getDatabase().clearAllTables() } }
        assertFalse(stored(AccountInfo.AccountInfoKey.APP_USER_INFO) != null)
        assertTrue(await { RichOXManager.syncKVData2DB() })
        // login_day 6 comes back as it was saved.
        assertEquals(6, waitForStored(AccountInfo.AccountInfoKey.APP_USER_INFO, AccountInfo.AppUserInfo::class.java) { true }.login_day)
    }
}
