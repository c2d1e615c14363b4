/*
 * Checks the scheduled notices and the app's services: start-up creates the notification channels
 * and one exact alarm per notice window still ahead, a fired alarm posts and records its notice,
 * and the lock-screen and keep-alive services run. The time of day is set by replacing the default
 * time zone, so the windows in stubs/cloud-config.json fall where each test needs them, and
 * tearDown puts the original zone back. Alarms are told apart by the "time" extra of their pending
 * intents. Started services are drained into started, and shown notices are found in the event
 * table by their window key.
 */
package com.velvora.goat

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.SystemClock
import com.hv.video.gg.R
import com.selretia.keepalive.process.DLaunchService
import com.velvora.goat.TestSupport.app
import com.velvora.goat.TestSupport.await
import com.velvora.goat.TestSupport.waitUntil
import com.velvora.goat.api.notification.NotificationService
import com.velvora.goat.db.AppDataBase
import com.velvora.goat.service.LockScreenService
import com.velvora.goat.ui.MainActivity
import java.util.SimpleTimeZone
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm
import org.robolectric.shadows.ShadowLog
import unnamed.Event
import unnamed.NotificationScheduler
import unnamed.PrefsManager

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    /**
     * Captured when the test instance is made, so tearDown can restore it.
     */
    private val zone = TimeZone.getDefault()
    /**
     * Getters, so each use reads the current shadow.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val notices get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    /**
     * Keeps every service drained so far, since nextStartedService removes each one it returns.
     */
    private val started = mutableListOf<Intent>()

    @Before
    fun setUp() = TestSupport.reset()

    @After
    fun tearDown() = TimeZone.setDefault(zone)

    /** Makes the local time of day hh:mm, so the notice windows of stubs/cloud-config.json lie where the test wants. */
    private fun localTime(hh: Int, mm: Int) {
        val day = 24 * 3600_000L
        // Example: if the UTC time of day is 05:00 and 07:30 is wanted, (7*60+30)*60000 minus
        // 18,000,000 gives 9,000,000 ms, an offset of +2.5 h; floorMod keeps it in 0 until one
        // day.
        var offset = Math.floorMod((hh * 60 + mm) * 60_000L - System.currentTimeMillis() % day, day)
        // Offsets over 12 hours are taken the other way, keeping the zone within half a day of
        // UTC.
        if (offset > day / 2) offset -= day
        TimeZone.setDefault(SimpleTimeZone(offset.toInt(), "test"))
    }

    private fun startedService(cls: Class<out Service>): Intent {
        // Each call removes the service it returns, so the loop drains the queue and stops at
        // null.
        while (true) started += shadowOf(app).nextStartedService ?: break
        // The latest start of that class; last throws if none was started.
        return started.last { it.component?.className == cls.name }
    }

    private fun alarmsFor(time: String): List<ScheduledAlarm> =
        alarms.scheduledAlarms.filter { shadowOf(it.operation).savedIntent.getStringExtra("time") == time }

    /**
     * The latest event under the window's notice key, with 0 passed as the second argument.
     */
    private fun shown(time: String): Event? =
        await { AppDataBase.getDatabase().eventDao().findLatest(Event.KEYS.noticeKey(time), 0) }

    /** Starts the app at 07:30 and fires the alarm of the 08:00 notice. */
    private fun fireMorningNotice() {
        localTime(7, 30)
        TestSupport.startApp()
        waitUntil { alarms.scheduledAlarms.size == 3 }
        alarms.fireAlarm(alarmsFor("08:00~10:00").single())
        // The fired alarm's intent starts NotificationService; the test builds the service from
        // that intent and runs its start command.
        Robolectric.buildService(NotificationService::class.java, startedService(NotificationService::class.java))
            .create().startCommand(0, 1)
    }

    @Test
    fun startCreatesChannelsAndSetsAnExactAlarmForEachNoticeOfTheDay() {
        localTime(7, 30)
        TestSupport.startApp()
        // At 07:30 all three of the day's windows lie ahead, so three alarms are set.
        waitUntil { alarms.scheduledAlarms.size == 3 }
        val channels = app.getSystemService(NotificationManager::class.java)!!.notificationChannels.map { it.id }
        assertTrue(channels.containsAll(listOf("app", "normal")))
        val morning = alarmsFor("08:00~10:00").single()
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, morning.type)
        // From 07:30 the 08:00 alarm is 30 minutes ahead on the elapsed-realtime clock, within a
        // minute.
        assertEquals(SystemClock.elapsedRealtime() + 30 * 60_000.0, morning.triggerAtTime.toDouble(), 60_000.0)
        assertEquals("show", shadowOf(morning.operation).savedIntent.action)
        assertEquals(1, alarmsFor("20:00~22:00").size)
    }

    @Test
    fun noticeWhoseWindowHasPassedGetsNoAlarmAndOneInItsWindowFiresAtOnce() {
        localTime(13, 0)
        TestSupport.startApp()
        // At 13:00 the morning window has passed and the midday one is open, so two alarms: none
        // for 08:00 and the midday one due at once.
        waitUntil { alarms.scheduledAlarms.size == 2 }
        assertTrue(alarmsFor("08:00~10:00").isEmpty())
        assertTrue(alarmsFor("12:00~14:00").single().triggerAtTime <= SystemClock.elapsedRealtime())
    }

    @Test
    fun firedNoticeIsPostedAndRecordedSoTheNextScheduleSkipsIt() {
        fireMorningNotice()
        // The morning notice is posted under id 1004 on the "app" channel.
        val posted = notices.getNotification(1004)
        assertEquals("早安红包", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("app", posted.channelId)
        waitUntil { shown("08:00~10:00") != null }
        val before = alarmsFor("08:00~10:00").size
        // Scheduling again after the morning notice was recorded adds an evening alarm but none
        // for the morning window.
        NotificationScheduler.scheduleAllNotices(app)
        waitUntil { alarmsFor("20:00~22:00").size == 2 }
        assertEquals(before, alarmsFor("08:00~10:00").size)
    }

    @Test
    fun noticeIsNeitherPostedNorRecordedWhenPushIsOff() {
        PrefsManager.getInstance().putBoolean("push_turn_on", false)
        fireMorningNotice()
        // Idles the looper so posted work has run before the absence is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(notices.getNotification(1004))
        assertNull(shown("08:00~10:00"))
    }

    @Test
    fun tappingTheNoticeCancelsItAndOpensMainActivity() {
        fireMorningNotice()
        val tap = shadowOf(notices.getNotification(1004).contentIntent).savedIntent
        Robolectric.buildService(NotificationService::class.java, tap).create().startCommand(0, 2)
        assertNull(notices.getNotification(1004))
        var opened: Intent? = null
        // Drains the started activities and keeps the last one.
        while (true) opened = shadowOf(app).nextStartedActivity ?: break
        assertEquals(MainActivity::class.java.name, opened!!.component!!.className)
        assertEquals("app://main", opened.dataString)
    }

    @Test
    fun lockScreenServiceRunsInTheForegroundWithItsNotification() {
        TestSupport.startApp()
        val service = Robolectric.buildService(LockScreenService::class.java, startedService(LockScreenService::class.java))
            .create().get()
        // Expected in the foreground under id 1005 on the "normal" channel with the
        // notification_layout content view.
        assertEquals(1005, shadowOf(service).lastForegroundNotificationId)
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("normal", notification.channelId)
        assertEquals(R.layout.notification_layout, notification.contentView.layoutId)
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        assertEquals("notify", tap.getStringExtra("from"))
    }

    @Test
    fun keepAliveServicesBindEachOther() {
        // The property is set only around the start and cleared in finally, so it does not reach
        // other tests.
        System.setProperty("robolectric.bindRealServices", "true")
        try {
            TestSupport.startApp()
            Robolectric.buildService(DLaunchService::class.java, startedService(DLaunchService::class.java)).create()
            shadowOf(android.os.Looper.getMainLooper()).idle()
        } finally {
            System.clearProperty("robolectric.bindRealServices")
        }
        // The services log under the XLog tag: a connection to each of the three services and the
        // onCreate of three of them must appear.
        val logs = ShadowLog.getLogsForTag("XLog").map { it.msg }
        for (name in listOf("ResidentService", "DService1", "DService2")) {
            assertTrue(name, logs.any { it.startsWith("onServiceConnected") && it.contains("process.$name}") })
        }
        assertTrue(logs.containsAll(listOf("ResidentService onCreate", "Assist1 onCreate", "Assist2 onCreate")))
    }
}
