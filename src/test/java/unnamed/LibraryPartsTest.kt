/*
 * Runs Robolectric tests over helpers in this package: task progress and its JSON parsing, a
 * doubling retry backoff, a disk image cache, image post-processing, flow and coroutine helpers, a
 * Retrofit call adapter factory, device checks, string lookup, device-id polling and an SQLite
 * table helper. Calls that answer through callbacks are driven by await, which idles the shadowed
 * main looper until a callback has handed over a value. That callback must arrive on the main
 * thread. Task progress builds up across calls on TaskProgressManager.INSTANCE, so the expected
 * numbers in the first test depend on the order of its calls.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import java.io.ByteArrayInputStream
import java.io.File
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.time.Duration
import kotlin.coroutines.EmptyCoroutineContext

/** The library parts under unnamed that the app does not reach (issue 12). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LibraryPartsTest {
    /**
     * A getter rather than a stored value, so each access reads the application of the current
     * Robolectric environment.
     */
    private val ctx: Context get() = RuntimeEnvironment.getApplication()

    /** Starts a call and idles the main looper until its callback has run there. */
    private fun await(start: ((Any) -> Unit) -> Unit): Any {
        // Null here means "not called yet", so a callback that handed over null would only time
        // out. The helpers below always pass a non-null value: a progress object, a boxed status
        // or a code-and-message pair.
        var result: Any? = null
        start {
            // Checks that the callback runs on the main looper's thread, not on the thread that
            // did the work.
            assertSame(Looper.getMainLooper(), Looper.myLooper())
            result = it
        }
        // The wall-clock limit is five seconds. Each round runs whatever has been posted to the
        // main looper, then sleeps 5 ms so that work on other threads gets time to post its
        // result.
        val end = System.currentTimeMillis() + 5000
        while (result == null) {
            assertTrue("no callback", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return result!!
    }

    /**
     * Turns both outcomes into one value. A failure becomes Pair(code, message), so tests can
     * compare it with `code to message`.
     */
    private fun progress(done: (Any) -> Unit) = object : ProgressCallback {
        override fun onSuccess(progress: TaskProgress) = done(progress)
        override fun onFailed(code: Int, message: String) = done(code to message)
    }

    private fun task(done: (Any) -> Unit) = object : TaskCallback {
        // Only the status of the result is kept, which is why task results compare equal to a
        // plain Int.
        override fun onSuccess(result: StepStatus) = done(result.status)
        override fun onFailed(code: Int, message: String) = done(code to message)
    }

    @Test
    fun taskProgressIsReportedAndQueriedThroughLuckyCat() {
        val tpm = TaskProgressManager.INSTANCE
        // On a fresh query, current is 0 and the steps are 3, 5 and 10. Target is 3, the first
        // step not yet reached. finalStep is the last step's value, and nothing is rewarded yet.
        var p = await { tpm.queryProgress("watch_video", progress(it)) } as TaskProgress
        assertEquals(listOf(3, 5, 10), p.steps.map { it.stepValue })
        assertEquals(listOf(0, 3, 10, false, 0), listOf(p.current, p.target, p.finalStep, p.completed, p.rewardedAmount))

        // Reporting 4 raises current from 0 to 4. Step 3 is now reached (status 2), step 5 becomes
        // the target, and the one rewarded step counts as 100 gold.
        p = await { tpm.reportProgress("watch_video", 4, progress(it)) } as TaskProgress
        assertEquals(listOf(4, 5, 1, 100, "gold"), listOf(p.current, p.target, p.countWithStatus2, p.rewardedAmount, p.rewardType))
        assertEquals(listOf(2, 0, 0), p.steps.map { it.status })

        // Reporting another 6 makes 10, which reaches every step. All three are rewarded, target
        // stays at the last step (10), and rewardedAmount adds up to 600.
        p = await { tpm.reportProgress("watch_video", 6, progress(it)) } as TaskProgress
        assertEquals(listOf(10, 10, true, 3, 600), listOf(p.current, p.target, p.completed, p.countWithStatus2, p.rewardedAmount))
        // Once every step is reached, fetching the task gives status 2.
        assertEquals(2, await { tpm.fetchProgress("watch_video", task(it)) })

        // A task with a single step can be reported done, and it answers status 2.
        assertEquals(2, await { tpm.reportTaskDone("daily_sign", task(it)) })
        // a task with more than one step is not a done-task
        assertEquals(-100 to "response illegal", await { tpm.reportTaskDone("watch_video", task(it)) })
        // An unknown key fails with code 10001 and names the key, for queries and fetches alike.
        assertEquals(10001 to "task not found: nope", await { tpm.queryProgress("nope", progress(it)) })
        assertEquals(10001 to "task not found: nope", await { tpm.fetchProgress("nope", task(it)) })
    }

    @Test
    fun progressParsingSortsStepsAndCountsStatuses() {
        val tpm = TaskProgressManager.INSTANCE
        // Parsing gives null when the top-level step_value is missing or when there are no reward
        // steps.
        assertNull(tpm.parseProgress(JSONObject("""{"reward_steps":[{"step_value":1}]}""")))
        assertNull(tpm.parseProgress(JSONObject("""{"step_value":1,"reward_steps":[]}""")))
        // The steps arrive unsorted. Their statuses come from each step's step_status, not from
        // comparing them with current (2).
        val p = tpm.parseProgress(JSONObject("""{"step_value":2,"reward_steps":[
            {"step_value":4,"step_status":0,"reward_type":"b"},
            {"step_value":1,"step_status":1,"reward_amount":7,"reward_type":"a"},
            {"step_value":2,"step_status":2,"reward_amount":9}]}"""))!!
        // The steps come back sorted by step_value.
        assertEquals(listOf(1, 2, 4), p.steps.map { it.stepValue })
        // Target 4 is the first step above current 2, and there is one step of each status.
        // rewardedAmount is 9, the amount of the only status-2 step, while rewardType is "a".
        assertEquals(listOf(4, 4, 3, 1, 1, 1, 9, "a"),
            listOf(p.target, p.finalStep, p.stepCount, p.countWithStatus2, p.countWithStatus1, p.countWithStatus0, p.rewardedAmount, p.rewardType))
    }

    @Test
    fun backoffDoublesItsDelayAndGivesUpOnTheSecondRetry() {
        // The delay starts at 5000 ms, and each advance doubles it. The second advance still
        // doubles it to 20000 but also throws RetryException, so a caller gets exactly one retry.
        val policy = BackoffPolicy()
        assertEquals(5000, policy.delay)
        policy.advance()
        assertEquals(10000, policy.delay)
        assertThrows(RetryException::class.java) { policy.advance() }
        assertEquals(20000, policy.delay)
    }

    @Test
    fun diskCacheStoresAndReadsImages() {
        val dir = File(ctx.cacheDir, "images")
        // The file name comes from the key's length, so "a" is stored as img1, "bb" as img2 and
        // "ccc" would be img3.
        val cache = object : DiskImageCache(dir, null, FileNameGenerator { "img" + it.length }) {}
        val bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        assertTrue(cache.putBitmap("a", bitmap))
        val file = cache.getFile("a")
        val back = BitmapFactory.decodeFile(file.path)
        assertEquals(listOf(3, 2), listOf(back.width, back.height))
        // The write goes through a .tmp file, and that file must be gone once the write succeeds.
        assertFalse(File(file.path + ".tmp").exists())

        val bytes = ByteArray(100) { it.toByte() }
        assertTrue(cache.putStream("bb", ByteArrayInputStream(bytes), null))
        assertArrayEquals(bytes, cache.getFile("bb").readBytes())
        // a listener that stops the copy leaves no file
        assertFalse(cache.putStream("ccc", ByteArrayInputStream(bytes)) { _, _ -> false })
        assertEquals(listOf("img1", "img2"), dir.list()!!.sorted())
        cache.clear()
        assertEquals(0, dir.list()!!.size)
    }

    @Test
    fun postProcessedImageIsShownAtOnceOrThroughTheHandler() {
        val red = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        val blue = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
        // With sync true, run sets the drawable at once. With false, it only posts to the handler,
        // so the view stays empty until the main looper is idled.
        for (sync in listOf(true, false)) {
            val view = ImageView(ctx)
            // The post-processor swaps red for blue, so finding blue in the view proves that
            // processing ran.
            val info = LoadingInfo("k", view, LoadingInfo.Options({ if (it === red) blue else null }, sync))
            PostProcessTask(ImageEngine(), red, info, Handler(Looper.getMainLooper())).run()
            assertEquals(sync, view.drawable != null)
            shadowOf(Looper.getMainLooper()).idle()
            assertSame(blue, (view.drawable as android.graphics.drawable.BitmapDrawable).bitmap)
        }
    }

    @Test
    fun coroutineCopiesTransformAndCollectAsTheLibraryDoes() = runBlocking {
        val source = flowOf(1, 2, 3)
        // Each value emits "a", waits 50 ms, then emits "b". transformLatest cancels the running
        // block when the next value arrives, so only the last value, 3, gets its "b".
        val transform: suspend FlowCollector<String>.(Int) -> Unit = { emit("a$it"); delay(50); emit("b$it") }
        val expected = source.transformLatest(transform).toList()
        assertEquals(listOf("a1", "a2", "a3", "b3"), expected)
        // The package's ChannelFlowTransformLatest must give the same list, both in place and when
        // moved to Dispatchers.Default with flowOn.
        assertEquals(expected, ChannelFlowTransformLatest(transform, source).toList())
        assertEquals(expected, ChannelFlowTransformLatest(transform, source).flowOn(Dispatchers.Default).toList())

        assertEquals(listOf(1, 2, 3), ChannelFlowImpl(source, EmptyCoroutineContext, -3, BufferOverflow.SUSPEND).toList())
        assertEquals(listOf(1, 2, 3), ChannelFlowImpl<Int>(source, null, 0, null, 14, null).buffer(1).toList())

        val flow = object : AbstractFlow<Int>() {
            override suspend fun collectSafely(collector: FlowCollector<Int>) = collector.emit(7)
        }
        // Emitting from collectSafely in the collector's own context passes the value straight
        // through.
        assertEquals(listOf(7), flow.toList())
        // emitting from another context breaks the flow's invariant
        val escaping = object : AbstractFlow<Int>() {
            override suspend fun collectSafely(collector: FlowCollector<Int>) = withContext(Dispatchers.Default) { collector.emit(1) }
        }
        assertThrows(IllegalStateException::class.java) { runBlocking { escaping.toList() } }

        val name = Thread.currentThread().name
        // Inside a context that holds CoroutineId(7) and the name "job", the thread name gets "
        // @job#7" appended. The next line checks that the old name comes back afterwards.
        val inside = withContext(CoroutineId(7) + CoroutineName("job")) { Thread.currentThread().name }
        assertEquals("$name @job#7", inside)
        assertEquals(name, Thread.currentThread().name)
        // Two ids with the same number give the same hash.
        assertEquals(CoroutineId(7).hashCode(), CoroutineId(7).hashCode())
    }

    /**
     * Holds both the call and the body type the adapter worked out, so the test can check each
     * one.
     */
    class Box<T>(val call: Call<T>, val type: Type)
    interface Api {
        @GET("items")
        fun items(): Box<ResponseBody>
    }

    @Test
    fun callAdapterFactoryPlugsIntoRetrofit() {
        val factory = object : CallAdapter.Factory() {
            override fun get(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
                // Returning null for any type other than Box tells Retrofit that this factory does
                // not handle it.
                if (getRawType(type) != Box::class.java) return null
                // For Box<ResponseBody>, this is ResponseBody, which becomes the response type
                // Retrofit converts to.
                val body = getParameterUpperBound(0, type as ParameterizedType)
                return object : CallAdapter<Any, Box<Any>> {
                    override fun getResponseType() = body
                    override fun adapt(call: Call<Any>) = Box(call, body)
                }
            }
        }
        val api = Retrofit.Builder().baseUrl("http://localhost/").addCallAdapterFactory(factory).build().create(Api::class.java)
        val box = api.items()
        assertEquals(ResponseBody::class.java, box.type)
        // The relative path "items" from @GET is resolved against the base URL.
        assertEquals("http://localhost/items", box.call.request().url().toString())
    }

    @Test
    fun deviceChecksReturnTheirValues() {
        assertFalse(DeviceInfo.isProxySet(ctx))
        assertFalse(DeviceInfo.isHooked(ctx))
        assertFalse(DeviceInfo.isTampered(ctx))
        assertFalse(DeviceInfo.isEmulator(ctx))
        assertFalse(DeviceInfo.isVpnActive())
        assertFalse(DeviceInfo.hasSensors(ctx))
        assertEquals(-2, DeviceInfo.getActiveSimCount(ctx))
        assertTrue(DeviceInfo.getCpuAbis().endsWith(","))
        assertNotNull(DeviceInfo.getNetworkOperator(ctx))
        // Both root checks must agree in this environment.
        assertEquals(DeviceInfo.isRooted(), RootChecker.isRooted())
        DeviceInfo.isEnvironmentUnsafe(ctx)
        DeviceInfo.getSha1Signature(ctx)
        DeviceInfo.getUserAgent(ctx)
    }

    @Test
    fun stringLookupGivesWhatItsBlankSourcesGive() {
        for (cipher in listOf(false, true)) {
            // useCipher is a setting on a shared instance, so it is set back to false after the
            // loop to keep it from leaking into other tests.
            StringConfig.getInstance().useCipher = cipher
            // getString1 to getString21 are looked up by reflection and called as static methods.
            // Each must give an empty string, with and without the cipher.
            for (i in 1..21) assertEquals("", StringLookup::class.java.getMethod("getString$i").invoke(null))
        }
        StringConfig.getInstance().useCipher = false
    }

    @Test
    fun deviceIdIsPolledUntilKnownAndSqlTableCreatesAndInserts() {
        val info = DeviceState.getDeviceInfo()
        // The task schedules itself on the main handler, and each 1000 ms of idling reaches its
        // next run.
        val task = DeviceIdTask(Handler(Looper.getMainLooper()), 0, 1000)
        task.run()
        // A device id of "0" is not stored, so polling goes on.
        info.deviceId = "0"
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertNull(DeviceState.getDeviceIdStore().deviceId)
        // A real id is stored, and then no further run is scheduled.
        info.deviceId = "42"
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals("42", DeviceState.getDeviceIdStore().deviceId)
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).nextScheduledTaskTime) // polling stopped

        val table = object : SqlTable<String>("logs") {
            override fun toValues(entry: String) = android.content.ContentValues().apply { put("msg", entry) }
            override fun columns() = hashMapOf("msg" to "TEXT")
        }
        // Passing null to create gives an in-memory database.
        val db = SQLiteDatabase.create(null)
        table.createTable(db)
        // Creating the table a second time does not throw.
        table.createTable(db) // already there: reported, not thrown
        table.insert(db, "hello")
        // With no database, insert writes nothing and does not throw, so the query below finds
        // only "hello".
        table.insert(null, "lost")
        db.rawQuery("SELECT msg FROM logs", null).use { assertTrue(it.moveToFirst()); assertEquals("hello", it.getString(0)); assertEquals(1, it.count) }
    }
}
