/*
 * Once remote config is loaded, schedules one exact wake-up alarm per remote notice. A notice is
 * scheduled only if its window has not ended today and no event is recorded for it since midnight.
 * Each "start~end" time becomes an offset from local midnight. When an alarm fires, it starts
 * NotificationService with the notice's fields and the action "show". Each alarm takes a fresh
 * request code from a process-wide counter, so pending intents made in one process don't share
 * codes.
 */
package unnamed

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import android.util.Log
import androidx.core.app.AlarmManagerCompat
import com.velvora.goat.api.notification.NotificationService
import com.velvora.goat.db.AppDataBase
import com.velvora.goat.model.NoticeBean
import com.velvora.goat.utils.RemoteConfig
import java.util.Calendar
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object NotificationScheduler {

    /**
     * The counter starts at 0 in each process, so the first alarm uses code 1.
     */
    private val requestCodes = AtomicInteger()

    //时间为 19:20 不带时区
    private fun parseTimeOfDay(time: String): Long {
        // Input is expected as "HH:mm"; "07:05" gives 7×3,600,000 + 5×60,000 = 25,500,000 ms.
        // Fewer than two parts or non-numbers throw, and the caller's catch logs the error.
        val (hour, minute) = time.split(":").let { (hour, minute) ->
            hour.toLong() to minute.toLong()
        }
        return TimeUnit.HOURS.toMillis(hour) + TimeUnit.MINUTES.toMillis(minute)
    }


    fun scheduleAllNotices(context: Context) {
        RemoteConfig.launchWhenLoaded {
            val configList = RemoteConfig.getNoticeList() ?: run {
                Log.d("__Notify", "no config list")
                return@launchWhenLoaded
            }
            val calendar = Calendar.getInstance()
            val current = calendar.timeInMillis

            // Clearing the time fields makes startOfDay local midnight today, and all notice times
            // are added to it.
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            val startOfDay = calendar.timeInMillis //取当天开始时间
            configList.forEach { bean ->
                try {
                    Log.d("__Notify", "handle ${bean}")
                    // A time without "~" throws here, and the catch below skips that notice.
                    val (start, end) = bean.time.split("~")
                    // Notices are dropped once today's end has passed; those before their start or
                    // inside their window go on.
                    if (current > startOfDay + parseTimeOfDay(end)) {
                        Log.d("__Notify", "expired!")
                        return@forEach //return 返回 forEach 进入下一次
                    }
                    // Any event found for this notice's key, with startOfDay as the bound, counts
                    // as already shown today.
                    AppDataBase.getDatabase().eventDao()
                        .findLatest(Event.KEYS.noticeKey(bean.time), startOfDay)?.let {
                            Log.d("__Notify", "already shown!")
                            return@forEach
                        }
                    // For a 09:00~10:00 window checked at 09:30, the trigger lies 30 minutes back,
                    // so the delay passed on is -1,800,000 ms.
                    scheduleNotice(
                        context = context,
                        bean = bean,
                        startOfDay + parseTimeOfDay(start),
                    )
                } catch (e: Exception) {
                    Log.e("__Notify", "parse error", e)
                }
            }
        }
    }


    private fun setAlarm(context: Context, intent: Intent, triggerAtMillis: Long) {
        Log.d("__Notify", "triggerAtMillis ${triggerAtMillis}")
        val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarmIntent: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PendingIntent.getService(
                context,
                requestCodes.incrementAndGet(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        } else {
            PendingIntent.getService(
                context,
                requestCodes.incrementAndGet(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        // ELAPSED_REALTIME_WAKEUP counts from boot, so the delay is added to elapsedRealtime(); a
        // delay of 3,600,000 fires in an hour and wakes the device.
        AlarmManagerCompat.setExact(
            alarmMgr,
            AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + triggerAtMillis,
            alarmIntent
        )
    }

    private fun scheduleNotice(
        context: Context,
        bean: NoticeBean,
        triggerTime: Long
    ) {
        // These extras and the "show" action are what the service receives when the alarm fires.
        val intent = Intent(context, NotificationService::class.java).apply {
            putExtra("time", bean.time)
            putExtra("title", bean.title)
            putExtra("desc", bean.desc)
            putExtra("type", bean.type)
            putExtra("nav", bean.nav)
            action = "show"
        }
        // The wall-clock trigger is turned into a delay because setAlarm schedules against elapsed
        // realtime.
        setAlarm(context, intent, triggerTime - System.currentTimeMillis())
    }
}
