/*
 * Checks the task tab and the check-in tab of the main screen. Each test starts the app, then
 * seeds either the day record (TODAY_INFO) or the user record (APP_USER_INFO) by storing a
 * modified copy through Screens.store, and only then opens a tab. The tab's list is filled later,
 * so tests poll with waitUntil before reading any rows. rows and row read each list child's labels
 * by id, and toast reads the custom toast's text. Payouts are checked against Screens.hongbao,
 * Screens.gold and the stored records after Screens.watchAd.
 */
package com.velvora.goat

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.hv.video.gg.R
import com.velvora.goat.TestSupport.waitUntil
import com.velvora.goat.db.entity.AccountInfo.AccountInfoKey
import com.velvora.goat.ui.CheckFragment
import com.velvora.goat.ui.CheckRuleDialog
import com.velvora.goat.ui.VideoGetRewardedDialog
import com.velvora.goat.ui.WelfarePageFragment
import com.velvora.goat.viewmodel.MainViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TaskAndCheckTest {
    @Before
    fun setUp() = TestSupport.reset()

    @After
    fun tearDown() = Screens.finish()

    /**
     * Turns the container's children into a plain list in display order; throws if the container
     * is null.
     */
    private fun rows(screen: ViewGroup?) = (0 until screen!!.childCount).map { screen.getChildAt(it) }

    private fun row(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Returns null when no toast has been shown or it lacks the custom text view, so a poll on it
     * simply keeps waiting.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_custom_tv)?.text?.toString()

    private fun taskTab(): WelfarePageFragment {
        Screens.click(Screens.main(), R.id.tab_task)
        return Screens.shown<WelfarePageFragment>()!!
    }

    private fun checkTab(): Pair<CheckFragment, ViewGroup> {
        Screens.click(Screens.main(), R.id.tab_check)
        val check = Screens.shown<CheckFragment>()!!
        val list = check.requireView().findViewById<ViewGroup>(R.id.lAllTask)
        // Returns only once all five day rows exist, so callers can index them directly.
        waitUntil { list.childCount == 5 }
        return check to list
    }

    @Test
    fun taskTabListsTheConfiguredTasksWithTheirProgressAndButtonStates() {
        Screens.start()
        // round_num 1 and round_click_num 5 give the first two rows 1/3 and 5/5, and
        // look_gold_video 3 fills the third. has_get_task "3" marks the third task as already
        // claimed.
        Screens.store(AccountInfoKey.TODAY_INFO, Screens.today()!!.copy(look_video = 7, round_num = 1, round_click_num = 5, look_gold_video = 3, has_get_task = "3"))
        val task = taskTab()
        val list = task.requireView().findViewById<ViewGroup>(R.id.lAllTask)
        // The claimed label on the third row shows that the stored has_get_task has been applied
        // to the rows.
        waitUntil { rows(list).size == 3 && row(rows(list)[2], R.id.tv_bt) == "已领取" }
        assertEquals(listOf("红包转满3次", "领取全部奖励5次", "观看金币视频3次"), rows(list).map { row(it, R.id.tv_title) })
        assertEquals(listOf("去完成", "领取", "已领取"), rows(list).map { row(it, R.id.tv_bt) })
        assertEquals(listOf("1/3", "5/5", "3/3"), rows(list).map { row(it, R.id.tvDayProgress) })
        // A task list loaded again replaces the rows.
        ViewModelProvider(Screens.activity)[MainViewModel::class.java].loadData()
        shadowOf(Looper.getMainLooper()).idle()
        // The count is still 3, not 6, because the reload replaced the rows instead of adding to
        // them.
        assertEquals(3, rows(list).size)
        assertEquals("x0.3元", row(rows(list)[0], R.id.tv_hongbao))
        // 7 of 20 videos gives 7 * 100 / 20 = 35.
        assertEquals(35, task.requireView().findViewById<ProgressBar>(R.id.progressVideo).progress)
        assertEquals("7/20", Screens.text(task, R.id.tvVideoProgress))
        assertEquals("0.30元", Screens.text(task, R.id.tvHongbao))
        waitUntil { task.requireView().findViewById<ViewGroup>(R.id.adContainer).childCount > 0 }
        // A task not reached yet sends the user to the video tab.
        rows(list)[0].findViewById<View>(R.id.tv_bt).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The main screen's child fragments carry their tab id as a numeric tag, so parsing the
        // tag shows which tab is now primary.
        assertEquals(R.id.tab_video, Screens.main().childFragmentManager.primaryNavigationFragment!!.tag!!.toInt())
    }

    @Test
    fun claimingAReachedTaskOpensTheRewardDialogAndPaysAfterItsVideo() {
        Screens.start()
        Screens.store(AccountInfoKey.TODAY_INFO, Screens.today()!!.copy(round_click_num = 5))
        val task = taskTab()
        val list = task.requireView().findViewById<ViewGroup>(R.id.lAllTask)
        waitUntil { rows(list).size == 3 && row(rows(list)[1], R.id.tv_bt) == "领取" }
        rows(list)[1].findViewById<View>(R.id.tv_bt).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The button reads as claimed right after the click, before any video is watched.
        assertEquals("已领取", row(rows(list)[1], R.id.tv_bt))
        val dialog = Screens.shown<VideoGetRewardedDialog>(task)!!
        val before = Screens.hongbao()
        Screens.click(dialog, R.id.rewardImage)
        Screens.watchAd()
        // has_get_task is a comma-separated list of claimed task numbers. Claiming the second task
        // adds "2" and pays 1000 hongbao.
        waitUntil { Screens.hongbao() == before + 1000 && Screens.today()!!.has_get_task.split(",").contains("2") }
        waitUntil { Screens.shown<VideoGetRewardedDialog>(task) == null && row(rows(list)[1], R.id.tv_bt) == "已领取" }
        assertEquals("+1000" to "+300", Screens.text(task, R.id.tvProfitHongbao) to Screens.text(task, R.id.tvProfitGold))
        // Back from another screen, the next reward's images fly on the tab's new view.
        val nav = Screens.main().findNavController()
        nav.navigate(R.id.piggyBankFragment)
        shadowOf(Looper.getMainLooper()).idle()
        nav.popBackStack()
        // Waits for the view that is recreated by popping back, because the flying images are
        // added to that new view.
        waitUntil { task.view != null && task.isResumed }
        val root = task.requireView() as ViewGroup
        val views = root.childCount
        ViewModelProvider(Screens.activity)[MainViewModel::class.java].updateReward(1000.0, 300.0, 2, 0.0)
        // The reward is expected to add exactly ten views to the tab's root.
        waitUntil { root.childCount == views + 10 }
    }

    @Test
    fun watchingAVideoFromTheTaskTabRaisesTheCountAndTheBalanceWithinItsLimits() {
        Screens.start()
        val today = Screens.today()!!
        Screens.store(AccountInfoKey.TODAY_INFO, today.copy(look_video = 20))
        val task = taskTab()
        waitUntil { Screens.text(task, R.id.tvVideoProgress) == "20/20" }
        // The day allows 20 videos.
        Screens.click(task, R.id.layoutWatchVideo)
        // At 20 of 20, the click only shows the daily-limit toast.
        assertEquals("今日观看视频已达上线，请明天再来～", toast())
        Screens.store(AccountInfoKey.TODAY_INFO, today.copy(look_video = 19))
        waitUntil { Screens.text(task, R.id.tvVideoProgress) == "19/20" }
        val before = Screens.gold()
        Screens.click(task, R.id.layoutWatchVideo)
        Screens.watchAd()
        // One video pays 300 gold and moves the count from 19 to 20.
        waitUntil { Screens.gold() == before + 300 && Screens.text(task, R.id.tvVideoProgress) == "20/20" }
        // A minute must pass between two videos.
        Screens.click(task, R.id.layoutWatchVideo)
        // The count also reads 20/20 now, yet the toast expected is the one-minute wait.
        assertEquals("视频正在火速赶来，请1min之后再试", toast())
    }

    @Test
    fun checkTabShowsTheStreakAndTheConfiguredDays() {
        Screens.start()
        // A streak of 2 with has_get_check "1" leaves day 1 claimed and day 2 claimable. The
        // record is stamped with the current time.
        Screens.store(AccountInfoKey.APP_USER_INFO, Screens.user()!!.copy(continuous_day = 2, timestamp = System.currentTimeMillis(), has_get_check = "1"))
        val (check, list) = checkTab()
        waitUntil { Screens.text(check, R.id.tvContinuousDay) == "2" }
        assertEquals(listOf("连续签到1天", "连续签到2天", "连续签到3天", "连续签到5天", "连续签到7天"), rows(list).map { row(it, R.id.tv_title) })
        assertEquals(listOf("已领取", "领取", "3元", "5元", "10元"), rows(list).map { row(it, R.id.tv_bt) })
        // The third day needs a streak of 3, so a streak of 2 shows 2/3.
        assertEquals("2/3", row(rows(list)[2], R.id.tvDayProgress))
        // A list loaded again replaces the rows.
        val days = check.getCheckViewModel().getCheckVideoList()
        val shown = days.value
        check.getCheckViewModel().loadCheckVideoList()
        // The comparison is by identity, so only a newly emitted list ends the wait.
        waitUntil { days.value !== shown }
        // Five rows remain after the reload.
        assertEquals(5, list.childCount)
        // The target is the videos of the first day not reached yet.
        waitUntil { Screens.text(check, R.id.tvVideoTip) == "今日看视频 0/8 次即可签到" }
    }

    @Test
    fun reachingTheDaysVideoTargetAdvancesTheStreakOnceADay() {
        Screens.start()
        val (check, _) = checkTab()
        // A fresh user's first target reads 0/3.
        waitUntil { Screens.text(check, R.id.tvVideoTip) == "今日看视频 0/3 次即可签到" }
        Screens.store(AccountInfoKey.TODAY_INFO, Screens.today()!!.copy(look_total_video = 3))
        // Three videos meet the target, and the streak goes from 0 to 1 without any click.
        waitUntil { Screens.user()!!.continuous_day == 1 && Screens.text(check, R.id.tvContinuousDay) == "1" }
        Screens.store(AccountInfoKey.TODAY_INFO, Screens.today()!!.copy(look_total_video = 5))
        waitUntil { Screens.text(check, R.id.tvVideoTip).startsWith("今日看视频 5/") }
        Screens.finish()
        // Raising the count to 5 on the same day leaves the streak at 1.
        assertEquals(1, Screens.user()!!.continuous_day)
    }

    @Test
    fun claimingAReachedDayPaysItOnceAndRefusesASecondClaim() {
        Screens.start()
        Screens.store(AccountInfoKey.APP_USER_INFO, Screens.user()!!.copy(continuous_day = 2, timestamp = System.currentTimeMillis()))
        val (_, list) = checkTab()
        waitUntil { row(rows(list)[0], R.id.tv_bt) == "领取" }
        val before = Screens.hongbao()
        rows(list)[0].performClick()
        // The first day pays 1 hongbao, and its row turns to claimed.
        waitUntil { Screens.hongbao() == before + 1 && row(rows(list)[0], R.id.tv_bt) == "已领取" }
        rows(list)[0].performClick()
        rows(list)[1].performClick()
        waitUntil { toast() == "请不要重复获取!" }
        // Neither the repeated tap nor a tap on the second reached day pays anything more: the
        // balance stays at +1, and only day "1" is recorded.
        assertEquals(before + 1, Screens.hongbao(), 0.0)
        assertEquals("1", Screens.user()!!.has_get_check)
    }

    @Test
    fun rulesDialogOpensAndCloses() {
        Screens.start()
        val (check, _) = checkTab()
        Screens.click(check, R.id.btnRule)
        // The rules dialog is looked up among the check fragment's shown dialogs, and it must be
        // gone after the close click.
        val dialog = Screens.shown<CheckRuleDialog>(check)!!
        Screens.click(dialog, R.id.ivClose)
        assertNull(Screens.shown<CheckRuleDialog>(check))
    }
}
