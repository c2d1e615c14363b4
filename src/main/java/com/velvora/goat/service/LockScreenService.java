/*
 * Runs a started service that puts up a foreground notification built from the notification_layout
 * RemoteViews, both when it is created and on every start command. Tapping the notification opens
 * the app's launch activity with the extra from=notify, and binding is refused by returning null.
 */
package com.velvora.goat.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

import com.hv.video.gg.R;

import unnamed.NotificationHelper;

public class LockScreenService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        showNotification();
    }

    public final void showNotification() {
        // Below API 26 nothing is shown, so the service runs there without a foreground
        // notification.
        if (Build.VERSION.SDK_INT >= 26) {
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout);
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.putExtra("from", "notify");
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 11452, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationHelper.showForeground(this, "normal", remoteViews, pendingIntent, 1005);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showNotification();
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and onStartCommand again and re-shows the notification.
        return START_STICKY;
    }
}
