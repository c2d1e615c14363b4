/*
 * Tests parts of the bundled ad SDK under Robolectric with a plain Application. It covers how
 * MixView mediates across line items, impression caps, rewarded and splash callbacks, AdLoader's
 * back-off, VAST reading, the small config helpers, the creative web view, the ad id provider, and
 * SdkCore start-up against a local HTTP server. The test adapter classes below are named by class
 * in each LineItem, so the SDK builds them by reflection. Timeouts and retry delays are hit
 * exactly by advancing the paused main looper one millisecond before and at the deadline.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.View
import com.google.common.util.concurrent.MoreExecutors
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.tornerel.ads.core.api.TorneRelAds
import com.tornerel.ads.core.api.ad.BannerAdView
import com.tornerel.ads.core.api.ad.RewardedVideoAd
import com.tornerel.ads.core.api.listener.AdError
import com.tornerel.ads.core.api.listener.AdListener
import com.tornerel.ads.core.api.listener.newapi.base.BaseRewardedVideoAdListener
import com.tornerel.ads.core.api.model.AdType
import com.tornerel.ads.core.api.model.ILineItem
import com.tornerel.ads.core.api.segment.Segment
import com.tornerel.ads.core.api.stream.AdapterAdParams
import com.tornerel.ads.core.custom.CustomBanner
import com.tornerel.ads.core.custom.CustomRewardedVideo
import com.tornerel.ads.core.internal.adcore.SdkCore
import com.tornerel.ads.core.internal.creative.vast.model.*
import com.tornerel.ads.core.internal.utils.SpUtil
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/** A network banner that loads at once ("ok..."), fails ("fail...") or never answers (else). */
class TestBanner(context: Context, lineItem: ILineItem) : CustomBanner(context, lineItem) {
    /**
     * One view per adapter, returned on every call, lets a test check by identity which adapter's
     * view MixView hands out.
     */
    val view = View(context)
    /**
     * Behaviour depends on the line item's name: ok… loads at once, fail… reports NO_FILL, and
     * anything else never calls back, so only the timeouts decide.
     */
    override fun loadAd() = when {
        mLineItem.name.startsWith("ok") -> notifyAdLoaded()
        mLineItem.name.startsWith("fail") -> notifyAdLoadFailed(AdError.NO_FILL)
        else -> Unit
    }

    override fun innerGetAdView() = view
}

/** A network rewarded video that loads at once and, shown, starts and grants its reward with tId "t-1". */
class TestRewarded(context: Context, lineItem: ILineItem) : CustomRewardedVideo(context, lineItem) {
    override fun loadAd() = notifyAdLoaded()
    override fun show(activity: Activity?) {
        // mTId is set before the callbacks, so the listener can read it from the line item when
        // onRewarded arrives.
        mTId = "t-1"
        mRewardedVideoCallback.onVideoStarted(mLineItem.uniqueId)
        mRewardedVideoCallback.onRewarded(mLineItem.uniqueId, RewardedVideoAd.RewardItem())
    }
}

/**
 * loadAd does nothing, so the test drives loads and all later events itself through the splash's
 * listener.
 */
class TestSplash(context: Context, lineItem: ILineItem) : SplashAd(context, lineItem) {
    override fun loadAd() = Unit
    override fun getAdView() = View(mContext)
}

/**
 * Fails every load synchronously, inside loadAd. setAdListener must be called first, or the !!
 * throws.
 */
class FailingBanner(context: Context) : BannerAdView(context) {
    private var listener: AdListener? = null
    override fun setAdListener(listener: AdListener) {
        this.listener = listener
    }

    override fun loadAd() = listener!!.onAdFailedToLoad(AdError.NO_FILL)
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdSdkPartsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())
    private val core get() = TorneRelAds.getDefault() as SdkCore

    /**
     * Counts every load and keeps only the last error.
     */
    private class Outcome : AdListener {
        var loaded = 0
        var error: AdError? = null
        override fun onAdLoaded() {
            loaded++
        }

        override fun onAdFailedToLoad(error: AdError) {
            this.error = error
        }
    }

    private fun idle(ms: Long) = looper.idleFor(Duration.ofMillis(ms))

    /**
     * Polls in real time, idling the looper between checks, for work on background threads. Gives
     * up after 10 s.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
            looper.idle()
        }
    }

    /**
     * Every line item defaults to ad unit "unit", the Banner type and TestBanner. requestTimeOut
     * 5000 is the per-item limit the first test runs into.
     */
    private fun item(name: String, unit: String = "unit", cls: String = TestBanner::class.java.name) = LineItem().apply {
        id = name
        this.name = name
        adUnitId = unit
        adType = AdType.Banner
        adapterClass = cls
        requestTimeOut = 5000
    }

    /**
     * core.context must be set before loading. parallel is how many line items may load at once,
     * and one idle delivers synchronous loads and failures before returning.
     */
    private fun mixView(parallel: Int, vararg items: LineItem): Pair<MixView, Outcome> {
        core.context = app
        val view = MixView(app)
        val outcome = Outcome()
        view.mAdUnit = AdUnit().apply { id = "unit"; lineItems += items; loadMode.parallelCount = parallel }
        view.mAdListener = outcome
        view.loadAd()
        looper.idle()
        return view to outcome
    }

    /**
     * Adapters are keyed by the unit id, an underscore and the line item id, for example unit_ok3.
     */
    private fun MixView.adapter(name: String) = mMediator.adapterMap["unit_$name"] as TestBanner

    @Test
    fun unitLoadsInParallelUpToItsCountAndTakesTheFirstReadyLineItemInOrder() {
        val (view, outcome) = mixView(2, item("slow1"), item("slow2"), item("ok3"))
        // With parallel 2 only the first two line items start, and ok3 waits for a free slot.
        assertEquals(setOf("unit_slow1", "unit_slow2"), view.mMediator.adapterMap.keys)
        // At 4999 ms neither slow item has timed out, so no third adapter exists yet.
        idle(4999)
        assertEquals(2, view.mMediator.adapterMap.size)
        idle(1) // both time out: the third starts and is taken
        assertEquals(1, outcome.loaded)
        // getAdView hands back the ready adapter's view and passes the scene id on to that
        // adapter.
        assertSame(view.adapter("ok3").view, view.getAdView(null, "scene", null))
        assertEquals("scene", view.adapter("ok3").mSceneId)

        val (later, laterOutcome) = mixView(2, item("late1"), item("ok2"))
        assertEquals(0, laterOutcome.loaded) // ok2 is ready, but late1 ranks first and still loads
        later.adapter("late1").notifyAdLoaded()
        looper.idle()
        assertEquals(1, laterOutcome.loaded)
        // Once the higher-ranked item loads, it is the one kept as ready, not the earlier-loaded
        // ok2.
        assertSame(later.adapter("late1"), later.readyAdapter)
    }

    @Test
    fun unitFailsWithItsMessages() {
        // If the adapter class cannot be loaded, no line item starts at all.
        assertTrue(mixView(1, item("x", cls = "no.Such")).second.error.toString().contains("No LineItem Started"))
        // A single NO_FILL with nothing left to try surfaces as INTERNAL_ERROR, not as the
        // adapter's own error.
        assertEquals(AdError.INTERNAL_ERROR().toString(), mixView(1, item("fail1")).second.error.toString())
        val (_, outcome) = mixView(1, item("slow"))
        // Nothing is reported until the unit-level limit of 30000 ms, even though the single
        // item's 5000 ms request timeout passed long before.
        idle(29999)
        assertNull(outcome.error)
        idle(1)
        assertTrue(outcome.error.toString().contains("AdUnit Level Max Time Out"))
    }

    @Test
    fun capsRefuseWithinTheSameHourAndMinute() {
        // Waiting past the top of the minute keeps the show and the checks within one minute, so
        // MinuteCapPolicy cannot reset in between.
        if (Calendar.getInstance().get(Calendar.SECOND) >= 58) Thread.sleep(2500)
        // key_count 1 with key_type h allows one impression an hour. The test expects both the
        // hour and the minute policy to refuse after one show.
        val capped = item("okCap").apply { impCap = KeyConfig.fromJson(JSONObject("""{"key_enable":1,"key_count":1,"key_type":"h"}""")) }
        assertTrue(HourCapPolicy().isAvailable(capped) && MinuteCapPolicy().isAvailable(capped))
        val (view, outcome) = mixView(1, capped)
        assertNotNull(view.getAdView(null, "scene", null)) // shown once
        assertFalse(HourCapPolicy().isAvailable(capped))
        assertFalse(MinuteCapPolicy().isAvailable(capped))
        view.loadAd() // over its cap of one an hour: no adapter is made
        assertTrue(outcome.error.toString().contains("No LineItem Started"))
    }

    @Test
    fun rewardedUnitPlaysTheReadyVideoAndRelaysTheUnitsRewardWithTheTId() {
        core.context = app
        val manager = RewardedVideoAdManager(app)
        val unitReward = RewardedVideoAd.RewardItem()
        // The reward item is set on the unit, so the test can see that this object, not the
        // adapter's new RewardItem, reaches onRewarded.
        manager.mAdUnit = AdUnit().apply {
            id = "rv"
            rewardItem = unitReward
            lineItems += item("rv1", "rv", TestRewarded::class.java.name).apply { adType = AdType.RewardedVideo }
        }
        val got = mutableListOf<Any?>()
        manager.mNewAdListener = object : BaseRewardedVideoAdListener() {
            override fun onVideoStarted(item: ILineItem?) {
                got += "started"
            }

            override fun onRewarded(item: ILineItem?, reward: RewardedVideoAd.RewardItem?) {
                got.addAll(listOf(item?.tId, reward))
            }
        }
        manager.loadAd()
        looper.idle()
        manager.show(null, "scene")
        assertEquals(listOf("started", "t-1", unitReward), got)
        // Showing consumes the ready adapter.
        assertNull(manager.readyAdapter)
    }

    @Test
    fun splashAdReportsShownSkippedAndClosedOncePerLoad() {
        val events = mutableListOf<String>()
        val splash = TestSplash(app, item("sp1"))
        splash.mInnerAdListener = object : AdEventListener {
            override fun onAdLoaded(id: String) { events += "loaded" }
            override fun onAdFailedToLoad(id: String, error: AdError) { events += "failed" }
            override fun onAdShown(id: String) { events += "shown" }
            override fun onAdClicked(id: String) { events += "clicked" }
            override fun onAdClosed(id: String) { events += "closed" }
            override fun onAdSkipped(id: String) { events += "skipped $id" }
        }
        val network = splash.listener
        // Each of the two loads is followed by every event twice. Per load, shown, skipped and
        // closed are reported only once while clicked comes every time, and innerLoadAd starts the
        // count again.
        repeat(2) {
            splash.innerLoadAd()
            network.onAdLoaded()
            repeat(2) { network.onAdShown(); network.onAdClicked(); network.onAdSkipped(); network.onAdClosed() }
        }
        val once = listOf("loaded", "shown", "clicked", "skipped unit_sp1", "closed", "clicked")
        assertEquals(once + once, events)
    }

    @Test
    fun adLoaderRetriesOnItsBackOffScheduleThenKeepsOneAdReady() {
        var fail = true
        var created = 0
        var loaded = 0
        val loader = AdLoader()
        // A direct executor runs the load work on the test thread, so creation counts change
        // exactly when the looper fires a retry.
        loader.executor = MoreExecutors.newDirectExecutorService()
        loader.adProvider = object : AdProvider() {
            override fun createAd(context: Context, params: AdapterAdParams): AdSource? {
                created++
                return if (fail) FailingBanner(context) else super.createAd(context, params)
            }
        }
        loader.setListener { loaded++ }
        loader.start(app, AdapterAdParams("unit", AdType.Banner))
        // Each retry comes exactly its delay after the previous attempt: 3 s, 5 s, 25 s, 60 s,
        // then 300 s. One millisecond early, nothing is created.
        for (delay in longArrayOf(3000, 5000, 25000, 60000, 300000)) {
            val before = created
            idle(delay - 1)
            assertEquals(before, created)
            idle(1)
            assertEquals(before + 1, created)
        }
        idle(3600000)
        // One first attempt plus five retries makes 6, and a further hour brings no more.
        assertEquals(6, created) // the schedule has ended
        fail = false
        // Polling with nothing ready returns null, and after one looper pass a new load, which now
        // succeeds, has run.
        assertNull(loader.pollReadyAd())
        looper.idle()
        assertEquals(1, loaded)
        assertEquals(7, created)
        assertTrue(loader.pollReadyAd()!!.innerIsReady())
        looper.idle()
        // Taking the ready ad makes the loader load one more to replace it.
        assertEquals(8, created) // taken, and one more is loaded
    }

    @Test
    fun adLoaderAsksAgainAfterItsSourceMadeNoAd() {
        var created = 0
        val loader = AdLoader()
        loader.executor = MoreExecutors.newDirectExecutorService()
        loader.adProvider = object : AdProvider() {
            // The first createAd returns null. A poll plus one looper pass is then enough for a
            // second call.
            override fun createAd(context: Context, params: AdapterAdParams): AdSource? =
                if (created++ == 0) null else super.createAd(context, params)
        }
        loader.start(app, AdapterAdParams("unit", AdType.Banner))
        assertNull(loader.pollReadyAd())
        looper.idle()
        assertEquals(2, created)
    }

    @Test
    fun vastAdInfoReadsTheFirstInlineLinear() {
        val lin = Linear().apply {
            // Skip offset and duration are kept as their raw strings.
            skipoffset = "00:00:05"
            duration = "00:00:30"
            trackingEvents = TrackingEvents()
            // The null click-tracking entry is dropped, and the others keep their order.
            videoClicks = VideoClicks().apply { clickTracking.addAll(listOf(ClickTracking("c1"), null, ClickTracking("c2"))) }
            // The test expects the 320x480 mp4 to be chosen over the 1920x1080 mp4 and the flv.
            mediaFiles.mediaFile.addAll(listOf(MediaFile("flv", "video/x-flv", 320, 470), MediaFile("big", "video/mp4", 1920, 1080),
                MediaFile("fit", "video/mp4", 320, 480)))
        }
        val inLine = InLine().apply { impression.addAll(listOf("i1", "i2")); creatives.creative.add(Creative().apply { linear.add(lin) }) }
        val vast = VAST().apply { ad.add(Ad().also { it.inLine = inLine }) }
        val info = VastAdInfo.fromVast(app, vast)
        assertEquals(listOf("i1", "i2"), info.impressions)
        assertEquals("00:00:05" to "00:00:30", info.skipOffset to info.duration)
        assertSame(lin.trackingEvents, info.trackingEvents)
        assertEquals(listOf("c1", "c2"), info.clickTrackings)
        assertEquals("fit", info.mediaFile.value)
    }

    @Test
    fun keyConfigTierTimeUnitNamesAndAdResult() {
        fun key(json: String) = KeyConfig.fromJson(JSONObject(json))
        // key_enable 1 is on and 2 reads as off. key_type h, m and d print as Hour, Min and Day,
        // and anything else as Unknown.
        val cap = key("""{"key_enable":1,"key_count":3,"key_type":"h"}""")
        assertTrue(cap.isEnabled)
        assertEquals(3, cap.getCount())
        assertEquals("Enable: true, 3Hour", cap.toString())
        assertEquals("Enable: true, 2Min", key("""{"key_enable":1,"key_count":2,"key_type":"m"}""").toString())
        assertEquals("Enable: true, 1Day", key("""{"key_enable":1,"key_count":1,"key_type":"d"}""").toString())
        assertEquals("Enable: true, 1Unknown", key("""{"key_enable":1,"key_count":1,"key_type":"w"}""").toString())
        assertEquals("Enable: false", key("""{"key_enable":2,"key_count":3,"key_type":"d"}""").toString())
        // A null JSON object gives a disabled config rather than an exception.
        assertFalse(KeyConfig.fromJson(null).isEnabled)

        // precedes holds for TIER_2 with itself and for TIER_9 with itself, but not for TIER_3
        // with itself. next() stays at TIER_3 and maps TIER_10 to TIER_10_PAIRED.
        assertTrue(Tier.TIER_2.precedes(Tier.TIER_3) && Tier.TIER_2.precedes(Tier.TIER_2) && Tier.TIER_9.precedes(Tier.TIER_9))
        assertFalse(Tier.TIER_3.precedes(Tier.TIER_3) || Tier.TIER_4.precedes(Tier.TIER_3))
        assertSame(Tier.TIER_3, Tier.TIER_2.next())
        assertSame(Tier.TIER_3, Tier.TIER_3.next())
        assertSame(Tier.TIER_10_PAIRED, Tier.TIER_10.next())

        // A code of 2 builds a result whose status is -1.
        assertEquals(-1, AdResult.newBuilder().setCode(2).build().status)
    }

    @Test
    fun creativeWebViewBridgeReportsLoadAndFailAndHandsClicksOn() {
        val web = CreativeWebView(app)
        val got = mutableListOf<String>()
        web.setAdLoadListener(object : CreativeAdHelper.AdLoadListener {
            override fun onFailLoad(errorCode: Int, errorMessage: String?) {
                got += "fail $errorCode $errorMessage"
            }

            override fun onFinishLoad() {
                got += "loaded"
            }
        })
        // The bridge methods are called directly, as the loaded page would call them.
        web.onAdLoaded()
        web.onAdFailedToLoad(3, "no fill")
        var clicks = 0
        web.setAdClickListener { clicks++ }
        // Any navigation counts as a click: the click listener fires, an activity is started with
        // the URL as its data, and true keeps the web view from loading it.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/landing"))
        assertEquals(listOf("loaded", "fail 3 no fill"), got)
        assertEquals(1, clicks)
        assertEquals("https://example.com/landing", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun adIdProviderCallsBackWithTheCachedThenTheFreshId() {
        // Clearing the cache means the first load has to fetch the id before its callback.
        AdIdProvider.cachedAdId = null
        val got = CopyOnWriteArrayList<String?>()
        AdIdProvider.loadAdId(app) { got += it }
        waitFor { got.size == 1 }
        val id = got[0]!!
        assertEquals(id, AdIdProvider.readAdId(app))
        AdIdProvider.loadAdId(app) { got += it }
        assertTrue(got.size >= 2) // the cached id, at once; the fresh one may come before this line
        waitFor { got.size == 3 }
        // The cached and the fresh callbacks both carry the same id.
        assertEquals(listOf(id, id, id), got)
    }

    private fun HttpExchange.answer(body: String?) {
        val bytes = body?.toByteArray() ?: ByteArray(0)
        // An empty body sends content length -1, which HttpServer takes as no body. A null body
        // answers 500.
        sendResponseHeaders(if (body == null) 500 else 200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        responseBody.write(bytes)
        close()
    }

    @Test
    fun sdkCoreInitsOncePerProcessFetchesTheGlobalWithRetryAndSendsItsEvents() {
        val globals = AtomicInteger()
        val events = CopyOnWriteArrayList<JSONObject>()
        // Port 0 lets the system pick a free port, which base then reads back.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val base = "http://127.0.0.1:${server.address.port}"
        server.createContext("/global") {
            // The first request gets a 500. Later ones return a global config with the events URL,
            // pr_limited set and a retry_delay of 600000 ms.
            it.answer(if (globals.incrementAndGet() == 1) null else """{"event_url":"$base/events","pr_limited":true,"retry_delay":600000}""")
        }
        server.createContext("/events") {
            val batch = JSONArray(it.requestBody.readBytes().decodeToString())
            for (i in 0 until batch.length()) events += batch.getJSONObject(i)
            it.answer("")
        }
        server.start()
        try {
            val periodic = CountDownLatch(1)
            // The latch falls once the scheduler runs its pending tasks, which init is expected to
            // start within 5 s.
            TaskScheduler.getInstance().pending += Runnable { periodic.countDown() }
            core.setTestServer("$base/global")
            core.setSegment(Segment("ch1"))
            core.init(app, "app-id")
            assertTrue(periodic.await(5, TimeUnit.SECONDS))
            // init stores a first launch time and a uuid in the default preferences.
            val firstLaunch = SpUtil.getDefault().getLong("first_launch_time")
            assertTrue(firstLaunch > 0 && SpUtil.getDefault().getString("uuid") != null)

            waitFor { core.failureReported } // the first request failed: retried after two minutes
            assertNull(core.global)
            // 119000 ms of looper time is one second short of the two-minute retry, and the next
            // second sends the second request.
            idle(119000)
            assertEquals(1, globals.get())
            idle(1000)
            waitFor { core.global != null }
            assertEquals(2, globals.get())
            waitFor { events.any { it.optInt("neid") == 1002 } } // the waiting events went out once the global named the URL
            val launch = events.single { it.optInt("neid") == 1000 }
            // Launch event 1000 carries eid 100 and the channel from the segment set before init.
            assertEquals(100 to "ch1", launch.getInt("eid") to launch.getString("ch"))
            assertEquals(1, events.count { it.optInt("neid") == 1001 })
            assertEquals(-1, events.single { it.optInt("neid") == 1002 }.getInt("res"))

            // A second init in the same process, even with another app id, fetches nothing more
            // and keeps the stored first launch time.
            core.init(app, "app-id-2")
            // The real sleep gives any background request time to arrive before the fetch count is
            // checked.
            Thread.sleep(200)
            looper.idle()
            assertEquals(2, globals.get())
            assertEquals(firstLaunch, SpUtil.getDefault().getLong("first_launch_time"))
            assertTrue(core.checkPrEnable())
            core.setPersonalRecommend(false) // honoured since the global limits personal recommendation
            assertFalse(core.checkPrEnable())
            core.release()
        } finally {
            // The server is stopped even when an assertion fails, so its port and thread do not
            // outlive the test.
            server.stop(0)
        }
    }
}
