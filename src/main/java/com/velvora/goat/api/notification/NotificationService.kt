/*
 * Started service driven by two intent actions. "show" builds a notification whose tap is routed
 * back to this service as a "click" intent carrying the nav string. "click" then opens
 * MainActivity with that string parsed as its data URI. Exceptions thrown while handling either
 * action are swallowed. Either way the method returns the base Service result, and binding is
 * refused because onBind returns null.
 */
package com.velvora.goat.api.notification

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import android.util.Log
import com.velvora.goat.db.AppDataBase
import com.velvora.goat.ui.MainActivity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.Event
import unnamed.NotificationHelper
import unnamed.PrefsManager

class NotificationService : Service() {
    override fun onBind(p0: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        Log.d("__Notify", "onCreate")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            when (intent?.action) {
                "show" -> {
                    handleShow(intent ?: return super.onStartCommand(intent, flags, startId))
                }

                "click" -> handleClick(intent ?: return super.onStartCommand(intent, flags, startId))
            }
        } catch (_: Exception) {

        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * All five extras must be present. If any is missing, the method returns without showing,
     * logging or recording anything.
     */
    fun handleShow(intent: Intent) {
        val title = intent.getStringExtra("title") ?: return
        val desc = intent.getStringExtra("desc") ?: return
        val time = intent.getStringExtra("time") ?: return
        val nav = intent.getStringExtra("nav") ?: return
        val type = intent.getStringExtra("type") ?: return
        val clickIntent = Intent(this, NotificationService::class.java).apply {
            action = "click"
            putExtra("nav", nav)
        }
        // The request code is fixed at 1012 and FLAG_UPDATE_CURRENT is set, so every show reuses
        // the same PendingIntent and overwrites its nav extra. A tap on any earlier notification
        // therefore opens the most recent nav.
        val pendingIntent = PendingIntent.getService(
            this,
            1012,
            clickIntent,
            PendingIntent.FLAG_UPDATE_CURRENT,
        )
        // The preference defaults to true when unset. When it is false, no notification, analytics
        // event or DB record is produced.
        if (PrefsManager.getInstance().getBoolean("push_turn_on", true)) {
            Log.d("__Notify", "onStartCommand handleShow $title $desc $type $pendingIntent")
            NotificationHelper.showNotification(this, pendingIntent, title, desc, type, "app")
            Analytics.logEvent("push_show")
            // The DB insert is launched on the main scope and not awaited. It stores an event
            // keyed by the time extra.
            MainScope().launch {
                AppDataBase.getDatabase().eventDao().insert(Event(name = Event.KEYS.noticeKey(time)))
            }
        }
    }

    fun handleClick(intent: Intent) {
        Analytics.logEvent("push_click")
        NotificationHelper.INSTANCE.cancel(this, 1004)
        val nav = intent.getStringExtra("nav")
        val activityIntent = Intent(this, MainActivity::class.java)
        activityIntent.data = Uri.parse(nav)
        // This flag is needed because the activity is started from a Service context, not from an
        // Activity.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(activityIntent)
        Log.d("__Notify", "onStartCommand handleClick $nav")
    }
}
