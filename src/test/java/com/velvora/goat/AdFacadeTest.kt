/*
 * Exercises the app's ad wrappers under Robolectric: rewarded video playback through AdManager2,
 * ticket reward claims through TicketWrapper, loading a reward behind a loading view, and the
 * interstitial and native card calls on AdManager. Each test starts from TestSupport.reset(), a
 * fresh FragmentActivity and a RichOX visitor login, because rewards are paid through
 * RichOXManager missions. Ad pages arrive as started activities, which the tests launch with
 * TestSupport.startNextActivity and drive to their end with runUntilFinished. Results come back
 * through callbacks and the account tables, so every check polls with waitUntil instead of
 * asserting at once.
 */
package com.velvora.goat

import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.hv.video.gg.R
import com.richox.base.RichOX
import com.richox.strategy.normal.bean.NormalMissionResult
import com.tornerel.ads.core.api.ad.RewardedVideoAd
import com.tornerel.ads.core.api.model.AdType
import com.tornerel.ads.core.api.model.ILineItem
import com.velvora.goat.TestSupport.await
import com.velvora.goat.TestSupport.waitUntil
import com.velvora.goat.api.RichOXManager
import com.velvora.goat.db.AppDataBase
import com.velvora.goat.db.entity.AccountInfo
import com.velvora.goat.utils.LoadingView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import unnamed.AdCallback
import unnamed.AdConfig
import unnamed.AdManager
import unnamed.AdManager2
import unnamed.JsonUtil
import unnamed.RewardResult
import unnamed.TicketWrapper

@RunWith(RobolectricTestRunner::class)
class AdFacadeTest {
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        // reset runs before the activity is built and the SDK is signed in, so each test starts
        // from the state TestSupport sets up and not from what the previous test left.
        TestSupport.reset()
        activity = org.robolectric.Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // await blocks until each suspend call returns, so the SDK is initialised and a visitor
        // logged in before any test body runs.
        assertTrue(await { RichOXManager.initRichOx(TestSupport.app) })
        assertTrue(await { RichOXManager.loginVisitor() }.isSuccess)
    }

    /**
     * Reads the latest toast through its custom view's toast_custom_tv and throws if no such toast
     * has been shown.
     */
    private fun lastToast(): String =
        ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_custom_tv)!!.text.toString()

    @Test
    fun rewardVideoPaysTheTicketMissionAndCountsTheVideo() {
        // Both callbacks record into locals that waitUntil polls, because playRewardVideo reports
        // asynchronously.
        var reward: RewardResult? = null
        var closed = false
        AdManager2.INSTANCE.playRewardVideo(activity, object : AdCallback {
            override fun onReward(result: RewardResult, prizeAmount: Double) {
                reward = result
            }

            override fun onAdClosed(lineItem: ILineItem?, rewarded: Boolean) {
                // closed holds the rewarded flag, so the wait below only ends on a close that
                // reports a reward.
                closed = rewarded
            }
        }, "Ingots", true, AdConfig.getGlobalRewardVideo())
        // playRewardVideo asks for the ad page as an activity; the test waits until one is queued
        // and then launches it itself.
        waitUntil { org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null }
        val ad = TestSupport.startNextActivity(activity)
        // The hint shows over the ad page while a rewarded video plays.
        val hint = (ad.get().window.decorView as FrameLayout).getChildAt(1) as TextView
        assertEquals("看完视频即可获得奖励", hint.text)
        // Running the ad page to its end is what brings the reward and the close callback.
        TestSupport.runUntilFinished(ad)
        waitUntil { reward != null && closed }
        assertTrue(reward!!.isSuccess)
        // The "Ingots" mission pays 300 of the gold asset.
        assertEquals("gold", reward!!.result!!.assetName)
        assertEquals(300.0, reward!!.result!!.deltaAmount, 0.0)
        // The watched video is counted in two stored records: today's info reaches
        // look_total_video 1 and the user info reaches look_video 1, each re-read and parsed from
        // JSON on every poll.
        waitUntil {
            val info = JsonUtil.fromJson(await { AppDataBase.getDatabase().accountInfoDao().query(AccountInfo.AccountInfoKey.TODAY_INFO.value) }, AccountInfo.ToadyInfo::class.java)
            info?.look_total_video == 1
        }
        waitUntil {
            val info = JsonUtil.fromJson(await { AppDataBase.getDatabase().accountInfoDao().query(AccountInfo.AccountInfoKey.APP_USER_INFO.value) }, AccountInfo.AppUserInfo::class.java)
            info?.look_video == 1L
        }
    }

    @Test
    fun aTicketClaimedTwiceGetsTheDuplicateToast() {
        val results = mutableListOf<RewardResult>()
        // onRewarded claims the ticket named by the line item's getTId for the "Ingots" mission
        // and reports each result to onReward.
        val wrapper = TicketWrapper(object : AdCallback {
            override fun onReward(result: RewardResult, prizeAmount: Double) {
                results.add(result)
            }
        }, "Ingots", true)
        // A minimal line item with a fixed ticket id and the rewarded-video type.
        val lineItem = object : ILineItem {
            override fun getTId() = "ticket-42"
            override fun getAdType() = AdType.RewardedVideo
        }
        wrapper.onRewarded(lineItem, RewardedVideoAd.RewardItem())
        waitUntil { results.size == 1 }
        // A second claim of the same ticket is still reported, but with code 5405 and a toast.
        wrapper.onRewarded(lineItem, RewardedVideoAd.RewardItem())
        waitUntil { results.size == 2 }
        assertEquals(5405, results[1].code)
        assertEquals("请不要重复获取!", lastToast())
        // With no piggy bank the reward is still reported.
        val banks = RichOX.config().remove("piggyBanks")
        // The removed piggyBanks entry is put back in finally, so a failure here does not leave
        // the shared config changed for later tests.
        try {
            // Delegating to lineItem keeps its ad type while giving a new ticket id, so this claim
            // is not a duplicate.
            wrapper.onRewarded(object : ILineItem by lineItem {
                override fun getTId() = "ticket-43"
            }, RewardedVideoAd.RewardItem())
            waitUntil { results.size == 3 }
            assertTrue(results[2].isSuccess)
        } finally {
            RichOX.config().put("piggyBanks", banks)
        }
    }

    @Test
    fun loadWithLoadingShowsTheLoadingViewThenResumesTrue() {
        var loaded: Boolean? = null
        // loadRewardWithLoading is a suspend call; the test expects true, a ready reward
        // afterwards, and the "loading_view" fragment removed once loading ends.
        TestSupport.await {
            loaded = AdManager2.INSTANCE.loadRewardWithLoading(activity)
        }
        assertEquals(true, loaded)
        assertTrue(AdManager2.INSTANCE.isRewardReady(activity, AdConfig.getGlobalRewardVideo()))
        waitUntil { activity.supportFragmentManager.findFragmentByTag("loading_view") == null }
    }

    @Test
    fun interstitialShowsWhenReadyAndNativeCardFillsItsContainer() {
        AdManager.loadInterstitial(activity, AdConfig.getInterstitialId(), false)
        // Loading is asynchronous, so readiness is polled before the interstitial is shown.
        waitUntil { AdManager.isInterstitialAdReady(AdConfig.getInterstitialId()) }
        AdManager.showInterstitial(activity, AdConfig.getInterstitialId())
        // Showing starts the ad activity; running it to its end closes the ad.
        TestSupport.runUntilFinished(TestSupport.startNextActivity(activity))
        // A shown interstitial is loaded again for the next time.
        waitUntil { AdManager.isInterstitialAdReady(AdConfig.getInterstitialId()) }

        // A bare container shows that loadNativeCard adds exactly one child to the container it is
        // given.
        val container = FrameLayout(activity)
        AdManager.loadNativeCard(activity, AdConfig.nativeId(), 3, container)
        waitUntil { container.childCount == 1 }
        assertNotNull(container.getChildAt(0))
    }
}
