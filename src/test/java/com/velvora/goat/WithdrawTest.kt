/*
 * Tests the withdrawal screens end to end under Robolectric. Each test starts from
 * TestSupport.reset and Screens.start, then earns assets or replaces the withdrawal tiers through
 * RichOXManager. It clicks real views in the shown fragments and polls with waitUntil until
 * LiveData updates reach the UI. The helpers search the whole fragment tree, wait for RecyclerView
 * rows to be laid out, and swap the task list while keeping the mission config. The Calendar
 * provider at the end keeps every insert, so reminder scheduling can be checked against the stored
 * start times.
 */
package com.velvora.goat

import android.Manifest
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.CalendarContract
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.hv.video.gg.R
import com.richox.base.RichOX
import com.richox.strategy.base.bean.StrategyWithdrawRecord
import com.richox.strategy.normal.bean.NormalAssetsInfo
import com.richox.strategy.normal.bean.NormalStrategyConfig
import com.richox.strategy.normal.bean.NormalStrategyWithdrawTask
import com.velvora.goat.TestSupport.await
import com.velvora.goat.TestSupport.waitUntil
import com.velvora.goat.api.RichOXManager
import com.velvora.goat.db.entity.AccountInfo
import com.velvora.goat.ui.HomeFragment
import com.velvora.goat.ui.LoginWechatDialogFragment
import com.velvora.goat.ui.MainActivity
import com.velvora.goat.ui.RequestPermissionDialog
import com.velvora.goat.ui.WebViewFragment
import com.velvora.goat.ui.WithdrawDialog
import com.velvora.goat.ui.WithdrawFragment
import com.velvora.goat.ui.WithdrawGoldItemAdapter
import com.velvora.goat.ui.WithdrawHongbaoItemAdapter
import com.velvora.goat.ui.WithdrawOkDailogFragment
import com.velvora.goat.ui.WithdrawRecordFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.AccountManager
import unnamed.AdConfig
import unnamed.AdManager2
import unnamed.JsonUtil
import unnamed.LoginRepository
import unnamed.TimeUtil

@RunWith(RobolectricTestRunner::class)
class WithdrawTest {
    private lateinit var activity: MainActivity

    /**
     * reset must come before Screens.start, so that the app starts against cleared singletons and
     * unlocked mutexes.
     */
    @Before
    fun setUp() {
        TestSupport.reset()
        Screens.start()
        activity = Screens.activity
    }

    @After
    fun tearDown() = Screens.finish()

    /** The shown fragment of this type, in the activity or nested in another. */
    private inline fun <reified T : Fragment> find(): T? = find(T::class.java, activity.supportFragmentManager)

    /**
     * Searches depth first: each fragment's child manager is searched before its next sibling. A
     * matching fragment that is no longer added is skipped, and its children are searched instead.
     */
    private fun <T : Fragment> find(cls: Class<T>, fm: FragmentManager): T? = fm.fragments.firstNotNullOfOrNull { f ->
        if (cls.isInstance(f) && f.isAdded) cls.cast(f) else find(cls, f.childFragmentManager)
    }

    /**
     * The !! fails the test if clicking the tab did not leave a WithdrawFragment shown.
     */
    private fun withdrawTab(): WithdrawFragment {
        Screens.click(Screens.main(), R.id.tab_withdraw)
        return Screens.shown<WithdrawFragment>()!!
    }

    private fun earn(mission: String, amount: Double, asset: String) {
        // The balance is read first so the wait can compare against before + amount. Exact double
        // equality holds here because the amounts are whole numbers, such as 12000.0.
        val before = RichOXManager.getAssetAmount(asset)
        assertTrue(await { RichOXManager.doMission(mission, amount) }.isSuccess)
        waitUntil { RichOXManager.getAssetAmount(asset) == before + amount }
    }

    private fun rows(list: RecyclerView): List<View> {
        // Waits until every adapter item has a laid-out child, so index i is adapter position i.
        // An empty adapter never passes and the wait times out.
        waitUntil { list.adapter!!.itemCount > 0 && list.childCount == list.adapter!!.itemCount }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private inline fun <reified T : View> View.v(id: Int): T = findViewById<T>(id)!!

    private fun View.text(id: Int) = v<TextView>(id).text.toString()

    private fun config(vararg tasks: NormalStrategyWithdrawTask) {
        // Needs the strategy config to be loaded already, otherwise !! throws. Only the withdrawal
        // task list is replaced.
        val old = RichOXManager.strategyConfigLiveData.value!!
        RichOXManager.strategyConfigLiveData.value = NormalStrategyConfig(old.missionTaskInfo, tasks.toList())
    }

    private fun okDialog() = find<WithdrawOkDailogFragment>()

    @Test
    fun goldWithdrawalLogsInFirstThenDeductsShowsTheAmountAndRecordsIt() {
        // 12000 gold is enough for the second tier, which the last assertions show costs 10000
        // gold and pays 1.0.
        earn("Ingots", 12000.0, "gold")
        val gold = Screens.gold()
        val root = withdrawTab().requireView()
        waitUntil { root.text(R.id.goldAmount) == gold.toInt().toString() }
        // The earned text divides gold by 10000 and shows two decimals, so 12000 gold reads as
        // 1.20.
        assertEquals(String.format("已赚 %.2f 元", gold / 10000), root.text(R.id.rmbEarned))
        assertEquals("ID: ${RichOXManager.userInfoLiveData.value!!.id}", root.text(R.id.userId))
        assertTrue(root.text(R.id.userLevel).matches(Regex("\\d+级")))
        rows(root.v(R.id.withdrawItemList))[1].v<View>(R.id.itemLayout).performClick()
        root.v<View>(R.id.withdrawButton).performClick()
        // The user is not logged in yet, so the withdraw click opens the login dialog first. After
        // the login button, the withdrawal goes on without a second click.
        waitUntil { find<LoginWechatDialogFragment>()?.view != null }
        find<LoginWechatDialogFragment>()!!.requireView().v<View>(R.id.btnLogin).performClick()
        waitUntil { okDialog()?.view != null }
        assertNull(find<LoginWechatDialogFragment>())
        assertEquals("1.0", okDialog()!!.requireView().text(R.id.tvMoney))
        waitUntil { Screens.gold() == gold - 10000 }
        assertEquals(1.0, RichOXManager.assetsInfoLiveData.value!!.withdrawRecords.single().cashAmount, 0.0)
    }

    @Test
    fun goldWithdrawalIsRefusedWithoutATierAgreementOrEnoughGold() {
        // Logging in first keeps the login dialog out of the path, so only the screen's own checks
        // can refuse.
        assertTrue(await { LoginRepository.login() }.isSuccess)
        val root = withdrawTab().requireView()
        val button = root.v<View>(R.id.withdrawButton)
        val check = root.v<View>(R.id.agreementCheck)
        val toasts = ShadowToast.shownToastCount()
        // No tier is selected yet, so this click only raises one toast.
        button.performClick()
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        rows(root.v(R.id.withdrawItemList))[1].v<View>(R.id.itemLayout).performClick()
        // The agreement check starts out selected, so this click clears it and the next attempt is
        // refused for the agreement.
        check.performClick()
        assertFalse(check.isSelected)
        button.performClick()
        assertEquals(toasts + 2, ShadowToast.shownToastCount())
        check.performClick()
        // With a tier selected and the agreement ticked, the third toast comes from the missing
        // gold, since this test earned none.
        button.performClick()
        assertEquals(toasts + 3, ShadowToast.shownToastCount())
        assertNull(find<LoginWechatDialogFragment>())
        assertNull(okDialog())
    }

    @Test
    fun goldTiersShowTheUsesLeftAndIgnoreUsedUpOnes() {
        // The last field is the uses left: a has 0, b has 2 and c has 1. The hongbao tier is left
        // out of the gold list, so three rows are shown.
        config(
            NormalStrategyWithdrawTask("a", 1.0, "gold", 10000.0, 0),
            NormalStrategyWithdrawTask("b", 5.0, "gold", 50000.0, 2),
            NormalStrategyWithdrawTask("c", 10.0, "gold", 100000.0, 1),
            NormalStrategyWithdrawTask("h", 0.3, "hongbao", 30000.0, 1)
        )
        val list = withdrawTab().requireView().v<RecyclerView>(R.id.withdrawItemList)
        val rows = rows(list)
        assertEquals(3, rows.size)
        // No uses left shows the next-day tip, two uses show the remaining count, and a single use
        // shows no tip at all.
        assertEquals("明日可提", rows[0].text(R.id.tipText))
        assertEquals("今日剩余2次", rows[1].text(R.id.tipText))
        assertEquals(View.INVISIBLE, rows[2].v<View>(R.id.tipText).visibility)
        assertEquals("10", rows[2].text(R.id.amountText))
        val adapter = list.adapter as WithdrawGoldItemAdapter
        // A used-up tier cannot be selected, so the adapter keeps selectedItem null until a tier
        // with uses left is clicked.
        rows[0].v<View>(R.id.itemLayout).performClick()
        assertNull(adapter.selectedItem)
        rows[1].v<View>(R.id.itemLayout).performClick()
        assertEquals("b", adapter.selectedItem!!.task.id)
    }

    @Test
    fun wechatLoginFromTheTabHidesItsButton() {
        val button = withdrawTab().requireView().v<View>(R.id.loginWechat)
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        // The button hides once the login finishes, which can take several looper passes.
        waitUntil { button.visibility == View.GONE }
        assertTrue(AccountManager.isLoggedIn())
    }

    @Test
    fun loginWaitsForTheAgreementAndAFailureToastsAndKeepsTheDialog() {
        // Clearing initiated is what makes the later bind attempt fail, which this test needs in
        // order to see the failure toast.
        RichOX::class.java.getDeclaredField("initiated").apply { isAccessible = true }.set(null, false)
        LoginWechatDialogFragment.show(activity.supportFragmentManager, 1)
        waitUntil { find<LoginWechatDialogFragment>()?.view != null }
        val dialog = find<LoginWechatDialogFragment>()!!.requireView()
        // The agreement icon starts out ticked, so this first click unticks it and the login is
        // refused with the agreement toast.
        dialog.v<View>(R.id.ivAgree).performClick()
        dialog.v<View>(R.id.btnLogin).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "请先同意《隐私政策》与《用户协议》" }
        dialog.v<View>(R.id.ivAgree).performClick()
        dialog.v<View>(R.id.btnLogin).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "绑定失败" }
        // After a failed bind the dialog stays shown, so the user can try again.
        assertTrue(find<LoginWechatDialogFragment>() != null)
    }

    @Test
    fun hongbaoDialogWithdrawsOnlyAfterTheVideoIsWatched() {
        // 30000 hongbao is exactly the cost of the 0.3 tier, as the final wait confirms.
        earn("CircleRedS1", 30000.0, "hongbao")
        assertTrue(await { LoginRepository.login() }.isSuccess)
        // A reward video must be ready before the dialog opens, because the withdraw button plays
        // it instead of withdrawing at once.
        AdManager2.INSTANCE.loadRewardVideo(activity, AdConfig.getGlobalRewardVideo())
        waitUntil { AdManager2.INSTANCE.isRewardReady(activity, AdConfig.getGlobalRewardVideo()) }
        WithdrawDialog.show(manager = activity.supportFragmentManager)
        waitUntil { find<WithdrawDialog>()?.view != null }
        val root = find<WithdrawDialog>()!!.requireView()
        rows(root.v(R.id.recyclerView))
        waitUntil { root.text(R.id.tvCondition) == "0.3元提现条件：" }
        val before = Screens.hongbao()
        root.v<View>(R.id.btnWithdraw).performClick()
        val ad = TestSupport.startNextActivity(activity)
        waitUntil { ad.get().isFinishing }
        // Nothing is deducted while the video page runs. The deduction and the ok dialog only
        // follow once that page has been destroyed.
        assertEquals(before, Screens.hongbao(), 0.0)
        ad.pause().stop().destroy()
        waitUntil { okDialog()?.view != null }
        assertEquals("0.3", okDialog()!!.requireView().text(R.id.tvMoney))
        waitUntil { Screens.hongbao() == before - 30000 }
    }

    @Test
    fun hongbaoHintCountsLoginDaysAndSkipsAUsedUpFirstTier() {
        // Stores three login days in the privacy data, and the hint below reads this count.
        val info = AccountInfo.AppUserInfo(login_day = 3)
        assertTrue(await { RichOXManager.savePrivacyData(AccountInfo.AccountInfoKey.APP_USER_INFO.value, JsonUtil.toJson(info)) })
        // h1 has no uses left, so the dialog selects h2. Its condition of 5 login days against the
        // stored 3 gives a progress of 3 / 5 = 60.
        config(NormalStrategyWithdrawTask("h1", 0.3, "hongbao", 30000.0, 0), NormalStrategyWithdrawTask("h2", 1000.0, "hongbao", 1.0E8, 1))
        WithdrawDialog.show(manager = activity.supportFragmentManager)
        waitUntil { find<WithdrawDialog>()?.view != null }
        val root = find<WithdrawDialog>()!!.requireView()
        val adapter = root.v<RecyclerView>(R.id.recyclerView).adapter as WithdrawHongbaoItemAdapter
        rows(root.v(R.id.recyclerView))
        assertEquals("h2", adapter.selectedItem!!.task.id)
        waitUntil { root.text(R.id.tvCondition) == "1000元提现条件：" }
        waitUntil { root.v<android.widget.ProgressBar>(R.id.progressBar).progress == 60 }
        assertEquals("需累计登录 5 天，已登录 3 天", root.text(R.id.tvHintSub))
        assertEquals("3/5", root.text(R.id.tvProgressTip))
    }

    private fun tapOk(): RequestPermissionDialog {
        // Shows the ok dialog directly with the amount 1.0, then waits until the dialog has closed
        // and the permission dialog is up in its place.
        WithdrawOkDailogFragment.Companion().show(activity.supportFragmentManager, "ok", "1.0")
        waitUntil { okDialog()?.view != null }
        okDialog()!!.requireView().v<View>(R.id.btnOk).performClick()
        waitUntil { find<RequestPermissionDialog>()?.view != null && okDialog() == null }
        return find<RequestPermissionDialog>()!!
    }

    @Test
    fun okWithNotificationsOffOpensTheNotificationSettings() {
        // With notifications off, confirming leads to the app's notification settings page instead
        // of the calendar path.
        shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        tapOk().requireView().v<View>(R.id.tvConfirm).performClick()
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun okWithoutCalendarAccessAsksItAndSchedulesTwoReminders() {
        // Robolectric grants the app all that its manifest asks: make calendar access missing.
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).apply {
            // Dropping WRITE_CALENDAR from the requested list means Robolectric no longer treats
            // it as granted, so the app has to ask for it.
            requestedPermissions = requestedPermissions!!.filter { it != Manifest.permission.WRITE_CALENDAR }.toTypedArray()
        }
        // Registers the Calendar class under the calendar authority, so the app's inserts end up
        // in calendar.inserted.
        val calendar = Robolectric.setupContentProvider(Calendar::class.java, CalendarContract.AUTHORITY)
        tapOk().requireView().v<View>(R.id.tvConfirm).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        shadowOf(TestSupport.app).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
        // Feeds the result back as the system would. The code 0 is PERMISSION_GRANTED for both
        // permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0, 0))
        // Only inserts into the events table count, matched by path. Reminder rows or other tables
        // under the same authority are filtered out.
        fun starts() = calendar.inserted.filter { it.first.path == CalendarContract.Events.CONTENT_URI.path }
            .map { it.second.getAsLong(CalendarContract.Events.DTSTART) }
        waitUntil { starts().size == 2 }
        val next = TimeUtil.nextTime(System.currentTimeMillis())
        // Two events are expected, in insert order: TimeUtil.nextTime's result plus 10 hours and
        // plus 19 hours.
        assertEquals(listOf(next + 10 * 3600_000L, next + 19 * 3600_000L), starts())
    }

    @Test
    fun recordsScreenShowsTheEmptyViewThenTheRecordsWithTheirStatus() {
        withdrawTab().requireView().v<View>(R.id.withdrawRecord).performClick()
        waitUntil { find<WithdrawRecordFragment>()?.view != null }
        val root = find<WithdrawRecordFragment>()!!.requireView()
        assertEquals(View.VISIBLE, root.v<View>(R.id.llRecordEmpty).visibility)
        // Status values 1, 4, 100 and 3 are given in that order. 1 and 4 both show the first text,
        // 100 the success text and 3 the failure text.
        val records = listOf(1, 4, 100, 3).map { StrategyWithdrawRecord(0.3, "2026-01-0$it", it) }
        RichOXManager.assetsInfoLiveData.value = NormalAssetsInfo(emptyList(), records)
        val rows = rows(root.v(R.id.rvRecords))
        assertEquals(listOf("审核中", "审核中", "提现成功，可去微信钱包查看", "提现失败"), rows.map { it.text(R.id.tvStatus) })
        // rows[1] is the record built from the value 4.
        assertEquals("2026-01-04", rows[1].text(R.id.tvDate))
        assertEquals(View.GONE, root.v<View>(R.id.llRecordEmpty).visibility)
    }

    @Test
    fun emptyRecordsButtonGoesToTheVideoTab() {
        withdrawTab().requireView().v<View>(R.id.withdrawRecord).performClick()
        waitUntil { find<WithdrawRecordFragment>()?.view != null }
        find<WithdrawRecordFragment>()!!.requireView().v<View>(R.id.btnGoVideo).performClick()
        // The !! throws until HomeFragment is shown. runCatching turns that into false, so the
        // wait keeps polling.
        waitUntil { runCatching { Screens.shown<HomeFragment>()!!.isVisible }.getOrDefault(false) }
    }

    @Test
    fun agreementLinkOpensTheWebPageWithItsUrlAndTitle() {
        val agreement = withdrawTab().requireView().v<TextView>(R.id.agreement)
        (agreement.text as Spanned).getSpans(0, 13, ClickableSpan::class.java).single().onClick(agreement)
        waitUntil { find<WebViewFragment>()?.view != null }
        val page = find<WebViewFragment>()!!
        val webView = page.binding.webView
        assertEquals("https://agreements.example/app/withdraw_agreement.html", shadowOf(webView).lastLoadedUrl)
        // The chrome client is called directly, as the WebView would call it while loading, to
        // check that progress and title reach the page's views.
        shadowOf(webView).webChromeClient!!.onProgressChanged(webView, 40)
        assertEquals(40, page.binding.progressBar.progress)
        shadowOf(webView).webChromeClient!!.onReceivedTitle(webView, "结算协议")
        waitUntil { page.binding.titleBar.title == "结算协议" }
    }
}

/** The device's calendar, keeping what is put in it. */
class Calendar : ContentProvider() {
    /**
     * Keeps every insert, with its uri and values, in arrival order.
     */
    val inserted = mutableListOf<Pair<Uri, ContentValues>>()

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        inserted += uri to values!!
        // Returned ids count up from 1 in insert order.
        return ContentUris.withAppendedId(uri, inserted.size.toLong())
    }

    /**
     * Every operation except insert does nothing: query gives no cursor, and update and delete
     * report zero rows.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
}
