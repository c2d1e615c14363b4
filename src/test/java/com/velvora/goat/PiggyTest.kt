/*
 * Drives the piggy-bank screen and its reward dialogs under Robolectric, checking labels, card
 * images, balances and the screens they lead to. Tests either start the full app through Screens
 * or build a bare FragmentActivity with plainActivity, which first initializes RichOX and signs in
 * a visitor. Dialogs are shown through show, which idles the main looper so their views exist on
 * return. Balances are seeded with fillPiggy and the day's state with today, and because payouts
 * and screen changes land later, each test polls with waitUntil before it asserts. Every test
 * starts from TestSupport.reset and ends with Screens.finish.
 */
package com.velvora.goat

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.hv.video.gg.R
import com.tornerel.ads.core.api.ad.AdActivity
import com.velvora.goat.TestSupport.await
import com.velvora.goat.TestSupport.waitUntil
import com.velvora.goat.api.RichOXManager
import com.velvora.goat.db.entity.AccountInfo.AccountInfoKey.TODAY_INFO
import com.velvora.goat.db.entity.AccountInfo.ToadyInfo
import com.velvora.goat.ui.LoginWechatDialogFragment
import com.velvora.goat.ui.LuckGetDialog
import com.velvora.goat.ui.PiggyBankFragment
import com.velvora.goat.ui.PiggyGetDialog
import com.velvora.goat.ui.PiggyGetFirstDialog
import com.velvora.goat.ui.PiggyGetLuckyBagDialog
import com.velvora.goat.ui.PiggyGetSecendDialog
import com.velvora.goat.ui.WelfarePageFragment
import com.velvora.goat.ui.WithdrawPiggyOkDailogFragment
import com.velvora.goat.viewmodel.MainViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.AdConfig
import unnamed.AdManager2
import unnamed.LoginRepository

@RunWith(RobolectricTestRunner::class)
class PiggyTest {
    @Before
    fun setUp() = TestSupport.reset()

    @After
    fun tearDown() = Screens.finish()

    /**
     * Runs every queued main-thread task, so clicks, fragment transactions and posted updates take
     * effect before the next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun plainActivity(): FragmentActivity {
        // Fails the test unless both RichOX setup and the visitor login succeed. The
        // FragmentActivity built after it has no navigation host, so only dialogs are shown on it.
        assertTrue(await { RichOXManager.initRichOx(TestSupport.app) && RichOXManager.loginVisitor().isSuccess })
        return Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    private fun <T : DialogFragment> show(activity: FragmentActivity, dialog: T): T {
        // A null tag is enough because the tests later find dialogs by type, not by tag.
        dialog.show(activity.supportFragmentManager, null)
        idle()
        return dialog
    }

    private fun mammon() = RichOXManager.getAssetAmount("mammonGold")

    /** Pays gold, a fifth of which fills the piggy bank. */
    private fun fillPiggy(amount: Double) {
        val before = mammon()
        assertTrue(await { RichOXManager.doMission("Ingots", amount * 5) }.isSuccess)
        // Polls until the balance has risen by exactly amount. For example, fillPiggy(3000.0) runs
        // a mission of 15000 and waits for a rise of 3000.
        waitUntil { mammon() == before + amount }
    }

    /**
     * The record is stamped with the current time. mammon_num sets how many cards are collected,
     * and has_mammon_withdraw sets whether a withdrawal is offered.
     */
    private fun today(mammonNum: Int, withdrawable: Boolean) = Screens.store(
        TODAY_INFO, ToadyInfo(timestamp = System.currentTimeMillis(), mammon_num = mammonNum, has_mammon_withdraw = withdrawable)
    )

    /**
     * Throws if the activity has no navigation host, but returns null once no PiggyBankFragment is
     * among its children, which is how the tests notice that the screen has closed.
     */
    private fun piggyBank(): PiggyBankFragment? = Screens.activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
        .childFragmentManager.fragments.filterIsInstance<PiggyBankFragment>().firstOrNull()

    private fun lastToast(): String =
        ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_custom_tv)!!.text.toString()

    /**
     * Stays null until the success dialog is added to fm, so polling on it waits for the
     * withdrawal to finish.
     */
    private fun successMoney(fm: androidx.fragment.app.FragmentManager): String? =
        fm.fragments.filterIsInstance<WithdrawPiggyOkDailogFragment>().firstOrNull()?.let { Screens.text(it, R.id.tvMoney) }

    @Test
    fun piggyDialogOpensThePiggyBankWithTheCollectedCards() {
        Screens.start()
        today(3, false)
        val dialog = show(Screens.activity, PiggyGetDialog().apply { type = 0 })
        assertEquals("去看看", Screens.text(dialog, R.id.earnNow))
        Screens.click(dialog, R.id.earnNow)
        // Both conditions are needed: the bank screen must have a view, and the dialog must have
        // dismissed itself on the way.
        waitUntil { piggyBank()?.view != null && !dialog.isAdded }
        val piggy = piggyBank()!!
        waitUntil { Screens.text(piggy, R.id.tvWithdraw) == "已集3/5张，去看视频" }
        val cards = listOf(R.id.ivCard1, R.id.ivCard2, R.id.ivCard3, R.id.ivCard4, R.id.ivCard5)
            .map { piggy.requireView().findViewById<ImageView>(it).drawable != null }
        assertEquals(listOf(true, true, true, false, false), cards)
        // The tip stays hidden because today was stored with has_mammon_withdraw false.
        assertEquals(View.GONE, piggy.requireView().findViewById<View>(R.id.ivWithdrawTip).visibility)
        // The daily task button goes back to the main screen on its task tab.
        Screens.click(piggy, R.id.btnDailyTask)
        waitUntil { Screens.main().childFragmentManager.primaryNavigationFragment is WelfarePageFragment }
        assertTrue(Screens.main().requireView().findViewById<View>(R.id.tab_task).isSelected)
    }

    @Test
    fun piggyBankWithdrawsOnceThenSaysComeBackTomorrow() {
        Screens.start()
        assertTrue(await { LoginRepository.login() }.isSuccess)
        fillPiggy(3000.0)
        today(5, true)
        Screens.main().findNavController().navigate(R.id.piggyBankFragment)
        waitUntil { piggyBank()?.view != null }
        val piggy = piggyBank()!!
        waitUntil { Screens.text(piggy, R.id.tvWithdraw) == "立即提现" }
        assertEquals(View.VISIBLE, piggy.requireView().findViewById<View>(R.id.ivWithdrawTip).visibility)
        Screens.click(piggy, R.id.tvWithdraw)
        // The whole 3000 balance is spent: 0.3 is paid out and mammon ends at 0.
        waitUntil { successMoney(piggy.childFragmentManager) == "+0.3" }
        waitUntil { Screens.text(piggy, R.id.tvWithdraw) == "明天再来" }
        assertEquals(0.0, mammon(), 0.0)
        assertFalse(Screens.today()!!.has_mammon_withdraw)
        // The tomorrow button asks for nothing, and the tip is gone.
        assertFalse(piggy.requireView().findViewById<View>(R.id.tvWithdraw).hasOnClickListeners())
        assertEquals(View.GONE, piggy.requireView().findViewById<View>(R.id.ivWithdrawTip).visibility)
        // Back shows the interstitial on the way out.
        waitUntil { unnamed.AdManager.isInterstitialAdReady(AdConfig.getInterstitialId()) }
        // Drains the activities started earlier, so the next one read after the back click is the
        // one that click started.
        while (shadowOf(Screens.activity).nextStartedActivity != null) continue
        Screens.click(piggy, R.id.btnBack)
        assertEquals(AdActivity::class.java.name, shadowOf(Screens.activity).nextStartedActivity.component!!.className)
        waitUntil { piggyBank() == null }
    }

    @Test
    fun piggyDialogWithdrawsByBalanceRangeAfterLoginAndIgnoresASecondTap() {
        val activity = plainActivity()
        today(5, true)
        fillPiggy(5000.0)
        // Not bound to WeChat: the login dialog comes first, and the withdrawal follows the login.
        val first = show(activity, PiggyGetDialog().apply { type = 1 })
        Screens.click(first, R.id.earnNow)
        // single also checks that exactly one login dialog was added.
        val login = activity.supportFragmentManager.fragments.filterIsInstance<LoginWechatDialogFragment>().single()
        Screens.click(login, R.id.btnLogin)
        // 5000 and more: the 0.5 yuan withdrawal.
        waitUntil { successMoney(activity.supportFragmentManager) == "+0.5" && !first.isAdded }
        assertEquals(0.0, mammon(), 0.0)
        // has_mammon_withdraw turns false after one withdrawal.
        waitUntil { Screens.today()?.has_mammon_withdraw == false }
        // The success dialog is dismissed so that the next round's successMoney reads only that
        // round's result.
        activity.supportFragmentManager.fragments.filterIsInstance<WithdrawPiggyOkDailogFragment>().single().dismiss()
        idle()

        // 3000 to 4999: the 0.3 yuan one; a tap while it runs only asks to wait.
        fillPiggy(4000.0)
        val second = show(activity, PiggyGetDialog().apply { type = 1 })
        val button = second.requireView().findViewById<View>(R.id.earnNow)
        // Both clicks run without idling in between, so the first withdrawal is still in flight
        // when the second click arrives.
        button.performClick()
        button.performClick()
        assertEquals("正在提现，请提现完成后点击～", lastToast())
        waitUntil { successMoney(activity.supportFragmentManager) == "+0.3" }
        assertEquals(1000.0, mammon(), 0.0)
    }

    /**
     * Shown with its fields, the dialog closes on cancel; shown again, its video pays the ticket's gold
     * and then the bubble's mission: at stage 3, CircleRedClickS3 pays its 3000 red packet.
     */
    private fun <T : DialogFragment> videoPays(make: () -> T, watch: Int, cancel: Int, from: Int): T {
        val activity = plainActivity()
        val viewModel = ViewModelProvider(activity)[MainViewModel::class.java]
        viewModel.startBubbleCountDown(3000L)
        // Stage 3 must be reached before any dialog is shown, because the bubble stage picks which
        // mission the video pays.
        waitUntil { viewModel.bubbleStage() == 3 }
        val hongbao = RichOXManager.getAssetAmount("hongbao")
        val closed = show(activity, make())
        // This first instance is shown before any reward video is loaded, and it is only
        // cancelled.
        Screens.click(closed, cancel)
        assertFalse(closed.isAdded)

        AdManager2.INSTANCE.loadRewardVideo(activity, AdConfig.getIntervalGlobalRewardVideo())
        // The video must be ready so that the watch click starts the ad activity that
        // startNextActivity picks up.
        waitUntil { AdManager2.INSTANCE.isRewardReady(activity, AdConfig.getIntervalGlobalRewardVideo()) }
        val dialog = show(activity, make())
        Screens.click(dialog, watch)
        val ad = TestSupport.startNextActivity(activity)
        // Waits for the ad activity to finish on its own.
        waitUntil { ad.get().isFinishing }
        waitUntil { RichOXManager.getAssetAmount("hongbao") == hongbao + 3000 && !dialog.isAdded }
        // Moves the finished ad activity through pause, stop and destroy before the profit is
        // read.
        ad.pause().stop().destroy()
        val profit = viewModel.profitDialog().value!!
        // from is the level or index the dialog was made with: 7 for the first dialog and the
        // lucky bag, and 0 for the second dialog, where the test sets no such field.
        assertEquals(listOf(from, 3000.0, 300.0), listOf(profit.from, profit.hongbao, profit.gold))
        // A third, fresh instance is returned so that callers can check how it lays out its
        // fields.
        return show(activity, make())
    }

    @Test
    fun firstPiggyDialogPaysItsMissionOrClosesOnCancel() {
        videoPays({ PiggyGetFirstDialog().apply { rewardLevel = 7 } }, R.id.tvWatch, R.id.tvClose, 7)
    }

    @Test
    fun secondPiggyDialogPaysItsMissionOrClosesOnCancel() {
        videoPays({ PiggyGetSecendDialog() }, R.id.tvGet, R.id.tvCancel, 0)
    }

    @Test
    fun luckyBagDialogShowsItsAmountsAndPaysItsMissionOrClosesOnCancel() {
        val bag = videoPays({ PiggyGetLuckyBagDialog().apply { rewardIndex = 7; ingotAmount = 12.9 } }, R.id.watchVideoContainer, R.id.cancel, 7)
        // 12.9 is shown as 12: the fraction is dropped, not rounded up.
        assertEquals("12", Screens.text(bag, R.id.ingotAmount))
        assertEquals(View.GONE, bag.requireView().findViewById<View>(R.id.coinParentView).visibility)
    }

    @Test
    fun luckDialogShowsItsAmountAndCloses() {
        val activity = plainActivity()
        val dialog = show(activity, LuckGetDialog().apply { amount = 12.9 })
        // The same truncation applies: 12.9 becomes +12.
        assertEquals("+12", Screens.text(dialog, R.id.tvAmount))
        Screens.click(dialog, R.id.ivClose)
        assertFalse(dialog.isAdded)
    }
}
