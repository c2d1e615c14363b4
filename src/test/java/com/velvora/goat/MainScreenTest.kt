/*
 * Drives the main screen after the splash: tab switching and back handling, the task badge, home
 * balances, the three-stage bubble and its reward dialog, the gift box, the danmaku toggle, the
 * timed reward dialog and the newcomer red packet. Screens holds the started MainActivity and the
 * helpers all tests share, so start() must run before main(), shown() or click(). finish(), run
 * after every test, waits until the record helpers and RichOXManager release their mutexes, so no
 * update carries over into the next test. Balances come from RichOXManager.getAssetAmount, and
 * records from the helpers' synchronous getters run on IO.
 */
package com.velvora.goat

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.bytedance.sdk.dp.DPSdk
import com.hv.video.gg.R
import com.richox.base.RichOX
import com.velvora.goat.TestSupport.await
import com.velvora.goat.TestSupport.waitUntil
import com.velvora.goat.api.RichOXManager
import com.velvora.goat.db.entity.AccountInfo
import com.velvora.goat.ui.CheckFragment
import com.velvora.goat.ui.GoldGetRewardedDialog
import com.velvora.goat.ui.HomeFragment
import com.velvora.goat.ui.MainActivity
import com.velvora.goat.ui.MainFragment
import com.velvora.goat.ui.NewHongbaoGetDialog
import com.velvora.goat.ui.VideoGetRewardedDialog
import com.velvora.goat.ui.WelfarePageFragment
import com.velvora.goat.ui.WithdrawFragment
import com.velvora.goat.utils.AppUserInfoHelper
import com.velvora.goat.utils.TodayInfoHelper
import com.velvora.goat.viewmodel.MainViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.DateUtil
import unnamed.JsonUtil
import unnamed.PrefsManager

/** The main screen as the app shows it after the splash, and what these tests do on it. */
object Screens {
    /**
     * Set by start(); the other helpers read it, so they fail before start() has run.
     */
    lateinit var activity: MainActivity

    /**
     * The main fragment is a child of the nav host; single() throws if there is none or more than
     * one.
     */
    fun main(): MainFragment = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
        .childFragmentManager.fragments.filterIsInstance<MainFragment>().single()

    /**
     * Starts the app and waits for the main screen, with the day's records and the newcomer red packet
     * settled. The visitor signs in first, as the startup worker does during a real splash; the wait
     * for the worker's real-time steps stops the main looper's clock, so the screen's timers stand.
     */
    fun start(): MainFragment {
        // The dialog's static visible flag is reset by reflection, so a true left by an earlier
        // test cannot carry into this one.
        VideoGetRewardedDialog::class.java.getDeclaredField("visible").apply { isAccessible = true }.setBoolean(null, false)
        // A second start within the same test skips signing in, since RichOX is already initiated.
        if (!RichOX.hasInitiated()) {
            assertTrue(await { RichOXManager.initRichOx(TestSupport.app) && RichOXManager.loginVisitor().isSuccess })
        }
        activity = TestSupport.startApp().get()
        // main() throws until the fragment exists, so runCatching turns that into null while
        // waiting.
        waitUntil { runCatching { main().view }.getOrNull() != null }
        // Waits by idling the looper, until today's record is dated today and has_new_redpack is
        // set.
        idleWhile { today()?.timestamp?.let(DateUtil::isToday) != true || user()?.has_new_redpack != true }
        return main()
    }

    /** Runs what is due on the main looper, its clock standing, while the condition holds. */
    fun idleWhile(condition: () -> Boolean) {
        // A 30-second real-time limit; check throws if it passes with the condition still true.
        val end = System.currentTimeMillis() + 30_000
        while (condition()) {
            check(System.currentTimeMillis() < end) { "not settled in time" }
            // Only tasks already due run; the main looper's clock does not advance, so delayed
            // timers on it stay pending.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Lets the record updates under way finish, so that none holds its lock into the next test. */
    fun finish() {
        // The helpers' mutex fields are private and read by reflection; RichOXManager exposes its
        // own.
        val locks = listOf(TodayInfoHelper, AppUserInfoHelper).map { helper ->
            helper.javaClass.getDeclaredField("mutex").apply { isAccessible = true }.get(helper) as Mutex
        } + RichOXManager.mutex
        idleWhile { locks.any { it.isLocked } }
    }

    /**
     * Returns the first child fragment of type T under parent, or null.
     */
    inline fun <reified T : Fragment> shown(parent: Fragment = main()): T? =
        parent.childFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    /**
     * The looper is idled after the click, so the work it posted has run before the caller checks.
     */
    fun click(parent: Fragment, id: Int) {
        parent.requireView().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun text(parent: Fragment, id: Int): String = parent.requireView().findViewById<TextView>(id).text.toString()

    /**
     * runBlocking on IO keeps these database reads off the main thread.
     */
    fun today(): AccountInfo.ToadyInfo? = runBlocking(Dispatchers.IO) { TodayInfoHelper.getCurrentTodayInfoSync() }

    fun user(): AccountInfo.AppUserInfo? = runBlocking(Dispatchers.IO) { AppUserInfoHelper.getAppUserInfoSync() }

    fun store(key: AccountInfo.AccountInfoKey, value: Any) =
        assertTrue(await { RichOXManager.savePrivacyData(key.value, JsonUtil.toJson(value)) })

    fun hongbao() = RichOXManager.getAssetAmount("hongbao")

    fun gold() = RichOXManager.getAssetAmount("gold")

    /** Lets the rewarded video that the app asked for play to its end. */
    fun watchAd() {
        // Waits until the app has asked to start the ad page, then launches it.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        TestSupport.startNextActivity(activity)
    }
}

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @Before
    fun setUp() = TestSupport.reset()

    @After
    fun tearDown() = Screens.finish()

    @Test
    fun fourTabsSwitchKeepTheCheckedTabAndDoubleBackGoesHome() {
        val main = Screens.start()
        val tabs = main.requireView().findViewById<ViewGroup>(R.id.tabContainer)
        assertEquals(4, tabs.childCount)
        for ((tab, screen) in listOf(R.id.tab_task to WelfarePageFragment::class.java, R.id.tab_check to CheckFragment::class.java,
            R.id.tab_withdraw to WithdrawFragment::class.java, R.id.tab_video to HomeFragment::class.java)) {
            // Each tab click must make its screen the primary navigation fragment, leave only that
            // tab selected and only one child fragment visible.
            Screens.click(main, tab)
            assertTrue(screen.isInstance(main.childFragmentManager.primaryNavigationFragment))
            assertEquals(listOf(tab), (0 until tabs.childCount).map { tabs.getChildAt(it) }.filter { it.isSelected }.map { it.id })
            assertEquals(1, main.childFragmentManager.fragments.count { it.isVisible })
        }
        Screens.click(main, R.id.tab_check)
        // The checked tab is saved under "CHECKED_TAB_ID" when state is saved.
        assertEquals(R.id.tab_check, Bundle().also { main.onSaveInstanceState(it) }.getInt("CHECKED_TAB_ID"))

        // Drains the queued started activities, so the checks below see only what the back presses
        // start.
        while (shadowOf(Screens.activity).nextStartedActivity != null) continue
        Screens.activity.onBackPressed()
        // The first back press starts nothing; the second starts an intent with CATEGORY_HOME.
        assertEquals(null, shadowOf(Screens.activity).nextStartedActivity)
        Screens.activity.onBackPressed()
        assertTrue(shadowOf(Screens.activity).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun taskBadgeCountsReachedTasksNotYetClaimed() {
        val main = Screens.start()
        val badge = main.requireView().findViewById<TextView>(R.id.tvTaskBadge)
        // The copies below keep the stored day's other fields.
        val today = Screens.today()!!
        // Tasks: 1 needs 3 rounds, 2 needs 5 round clicks, 3 needs 3 gold videos.
        Screens.store(AccountInfo.AccountInfoKey.TODAY_INFO, today.copy(round_num = 3, round_click_num = 4, look_gold_video = 3, has_get_task = "3"))
        // Example: round_num 3 and look_gold_video 3 reach tasks 1 and 3, 4 round clicks fall
        // short of task 2, and task 3 is already in has_get_task, so the badge shows 1; with "3,1"
        // both reached tasks are claimed and the badge hides.
        waitUntil { badge.visibility == View.VISIBLE && badge.text == "1" }
        Screens.store(AccountInfo.AccountInfoKey.TODAY_INFO, today.copy(round_num = 3, look_gold_video = 3, has_get_task = "3,1"))
        waitUntil { badge.visibility == View.GONE }
    }

    @Test
    fun homeShowsTheFeedAndTheBalancesFromRichOx() {
        Screens.start()
        val home = Screens.shown<HomeFragment>()!!
        // The feed is the DPSdk feed fragment placed in fragment_view.
        assertTrue(Screens.activity.supportFragmentManager.findFragmentById(R.id.fragment_view) is DPSdk.FeedFragment)
        assertTrue(await { RichOXManager.doMission("CircleRedS2", 45678.0) }.isSuccess)
        // The header shows hongbao divided by 100000 with two decimals and a suffix; a balance of
        // 75678 would show as 0.76.
        waitUntil { Screens.text(home, R.id.tvHongbao) == String.format("%.2f元", Screens.hongbao() / 100000) }
        // At least, since the balance may already hold earlier payouts such as the newcomer
        // packet.
        assertTrue(Screens.hongbao() >= 45678.0)
        assertTrue(await { RichOXManager.doCustomRulesMission("Ingots", "t1", true) }.isSuccess)
        // Gold shows as a whole number, truncated by toLong.
        waitUntil { Screens.text(home, R.id.tvGold) == Screens.gold().toLong().toString() }
    }

    @Test
    fun bubbleFillsInThreeStagesAndItsDialogPaysTheRedPacket() {
        Screens.start()
        val home = Screens.shown<HomeFragment>()!!
        val bubble = home.requireView().findViewById<View>(R.id.lottieBubble)
        waitUntil { Screens.text(home, R.id.tvProgress) == "1/3" }
        assertFalse(bubble.hasOnClickListeners())
        // Each finished stage is paid as a round and counted.
        waitUntil(60_000) { bubble.hasOnClickListeners() && Screens.today()!!.round_num == 3 }
        assertEquals("3/3", Screens.text(home, R.id.tvProgress))
        val before = Screens.hongbao()
        bubble.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = Screens.shown<VideoGetRewardedDialog>(home)!!
        // The dialog shows +3000, while cancelling pays 300 to hongbao, the amount the header then
        // shows as +300.
        assertEquals("+3000", Screens.text(dialog, R.id.rewardAmountText))
        Screens.click(dialog, R.id.cancelText)
        waitUntil { Screens.hongbao() == before + 300 && Screens.shown<VideoGetRewardedDialog>(home) == null }
        // The red packet flies into the header, then an interstitial shows.
        assertEquals("+300", Screens.text(home, R.id.tv_profit))
        // Polls for a started activity whose class name ends in AdActivity.
        waitUntil { shadowOf(Screens.activity).peekNextStartedActivity()?.component?.className?.endsWith("AdActivity") == true }
        // The bubble starts again.
        waitUntil { Screens.text(home, R.id.tvProgress) == "0/3" }
    }

    @Test
    fun aBubbleStageStartedAgainWhileHomeIsAwayReportsNothingOnItsReturn() {
        Screens.start()
        // The activity's own view model instance, shared through its ViewModelStore.
        val viewModel = ViewModelProvider(Screens.activity)[MainViewModel::class.java]
        var crash: Throwable? = null
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        // Exceptions uncaught on this thread are stored in crash instead of ending the run; the
        // old handler is restored in finally.
        thread.setUncaughtExceptionHandler { _, e -> crash = e }
        try {
            Screens.click(Screens.main(), R.id.tab_task)
            // A 3-second countdown reaches stage 1, then a 45-second one restarts the bubble while
            // the task tab is showing and home is away.
            viewModel.startBubbleCountDown(3000L)
            waitUntil { viewModel.bubbleStage() == 1 }
            viewModel.startBubbleCountDown(45000L)
            val rounds = Screens.today()!!.round_num
            Screens.click(Screens.main(), R.id.tab_video)
            // finish waits for pending record updates, so a round paid on the return would show in
            // round_num.
            Screens.finish()
            assertNull(crash)
            assertEquals(rounds, Screens.today()!!.round_num)
        } finally {
            thread.uncaughtExceptionHandler = handler
        }
    }

    @Test
    fun giftBoxOpensTheIngotsDialogWhoseVideoPaysGold() {
        Screens.start()
        val home = Screens.shown<HomeFragment>()!!
        val gift = home.requireView().findViewById<View>(R.id.ivGift)
        // The box starts hidden.
        assertEquals(View.GONE, gift.visibility)
        // Up to 70 seconds for the box to appear; its timer then reads 00:59.
        waitUntil(70_000) { gift.visibility == View.VISIBLE }
        assertEquals("00:59", Screens.text(home, R.id.tvGiftTime))
        gift.performClick()
        waitUntil { Screens.shown<GoldGetRewardedDialog>(home) != null }
        val dialog = Screens.shown<GoldGetRewardedDialog>(home)!!
        assertTrue(Screens.text(dialog, R.id.tvCountdown).endsWith("后消失"))
        val before = Screens.gold()
        // Watching the video pays 300 gold and counts one gold video.
        Screens.click(dialog, R.id.ivWatch)
        Screens.watchAd()
        waitUntil { Screens.gold() == before + 300 && Screens.shown<GoldGetRewardedDialog>(home) == null }
        assertEquals(1, Screens.today()!!.look_gold_video)
        // The box closed, its countdown started again.
        waitUntil { gift.visibility == View.GONE }
    }

    @Test
    fun danmakuToggleHidesAndShowsTheDanmakuAndIsRemembered() {
        Screens.start()
        // var because the second start builds a new activity and a new home fragment.
        var home = Screens.shown<HomeFragment>()!!
        val danmaku = home.requireView().findViewById<View>(R.id.danmaku_parent_container)
        assertEquals(View.VISIBLE, danmaku.visibility)
        Screens.click(home, R.id.ivPop)
        assertEquals(View.GONE, danmaku.visibility)
        // The hidden state is stored as pop_show false and read on the next start.
        assertFalse(PrefsManager.getInstance().getBoolean("pop_show", true))
        Screens.start()
        home = Screens.shown<HomeFragment>()!!
        val again = home.requireView().findViewById<View>(R.id.danmaku_parent_container)
        // After the second start the danmaku comes back hidden, as the preference says.
        waitUntil { again.visibility == View.GONE }
        Screens.click(home, R.id.ivPop)
        assertEquals(View.VISIBLE, again.visibility)
        assertTrue(PrefsManager.getInstance().getBoolean("pop_show", false))
    }

    @Test
    fun timedRewardDialogAppearsTenSecondsAfterTheCountdownWhenARewardWasShown() {
        val main = Screens.start()
        val viewModel = ViewModelProvider(Screens.activity)[MainViewModel::class.java]
        // With the flag set, canShowRewardDialog turns true after the countdown and the dialog
        // follows about ten seconds later on the uptime clock; the check allows 100 ms either way.
        viewModel.setNoIgnoreProfitDialog(true)
        waitUntil { viewModel.canShowRewardDialog.value == true }
        val flagged = SystemClock.uptimeMillis()
        waitUntil { Screens.shown<VideoGetRewardedDialog>(main) != null }
        val waited = SystemClock.uptimeMillis() - flagged
        assertTrue("$waited", waited in 9_900..10_100)
        // Every 4th "only reward" (ad_interval_num) plays the video; the dialog's end starts the countdown again.
        PrefsManager.getInstance().putLong("click_only_reward_main", 3L)
        val before = Screens.hongbao()
        Screens.click(Screens.shown<VideoGetRewardedDialog>(main)!!, R.id.cancelText)
        Screens.watchAd()
        waitUntil { Screens.hongbao() == before + viewModel.rewardAmount && Screens.shown<VideoGetRewardedDialog>(main) == null }
        // After the dialog closes, the flag is false again until the next countdown.
        assertEquals(false, viewModel.canShowRewardDialog.value)
    }

    @Test
    fun newcomerRedPacketSwitchesToTheWithdrawTab() {
        val main = Screens.start()
        val dialog = Screens.shown<NewHongbaoGetDialog>(Screens.shown<HomeFragment>()!!)!!
        // The newcomer packet pays 30000 hongbao before the dialog's withdraw button is used.
        waitUntil { Screens.hongbao() == 30000.0 }
        Screens.click(dialog, R.id.ivWithdraw)
        assertTrue(main.childFragmentManager.primaryNavigationFragment is WithdrawFragment)
        assertTrue(main.requireView().findViewById<View>(R.id.tab_withdraw).isSelected)
        // The click also sets has_guide_withdraw.
        assertTrue(PrefsManager.getInstance().getBoolean("has_guide_withdraw", false))
    }

    @Test
    fun bubbleStagesSetTheRewardOfEachThird() {
        // A view model built directly on the app, with no activity or screen.
        val viewModel = MainViewModel(TestSupport.app)
        viewModel.startBubbleCountDown(30000L)
        val counts = mutableListOf<Int>()
        // observeForever records every stage count, including the first 0.
        viewModel.bubbleCount().observeForever { counts += it }
        // With a 30000 ms countdown, progress 10 ends the first third: stage 1, each stage lasting
        // 10.0.
        waitUntil { viewModel.bubbleProgress().value == 10 }
        assertEquals(listOf(0, 1), counts)
        assertEquals(1 to 10.0, viewModel.bubbleStage() to viewModel.bubbleDuration())
        waitUntil { viewModel.bubbleProgress().value == 30 }
        assertEquals(listOf(0, 1, 2, 3), counts)
        // After stage 3 the reward has type 3, amount 3000.0 and count 300.
        assertEquals(Triple(3, 3000.0, 300), Triple(viewModel.rewardType, viewModel.rewardAmount, viewModel.rewardCount))
    }
}
