/*
 * Sets up notification channels and posts or cancels notifications through
 * NotificationManagerCompat. Call createChannels before posting, because on Android 8 and later a
 * notification whose channel does not exist is not shown. The Intrinsics checks throw at once when
 * a required argument is null. The methods keep no state, so INSTANCE and the static methods can
 * be used from any context.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.hv.video.gg.R;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationHelper {

    public static final NotificationHelper INSTANCE = new NotificationHelper();

    /**
     * Removes the notification posted under this id. showNotification always uses id 1004, so pass
     * 1004 to take that one down.
     */
    public final void cancel(final Context context, final int notificationId) {
        Intrinsics.checkNotNullParameter(context, "context");
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        Intrinsics.checkNotNullExpressionValue(notificationManager, "from(context)");
        notificationManager.cancel(notificationId);
    }

    /**
     * Creates the "app" and "normal" channels, both at high importance. Creating an id that
     * already exists does not reset the sound, light or vibration settings the user has changed.
     */
    public final void createChannels(final Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        Intrinsics.checkNotNullExpressionValue(notificationManager, "from(context)");

        NotificationChannelCompat appChannel =  new NotificationChannelCompat.Builder("app", NotificationManagerCompat.IMPORTANCE_HIGH)
            .setName("应用通知")
            .setDescription("重要通知，建议打开")
                .setShowBadge(true)
                .build();
        Intrinsics.checkNotNullExpressionValue(appChannel, "Builder(CHANNEL_ID_APP, …rue)\n            .build()");
        notificationManager.createNotificationChannel(appChannel);

        // This channel is also at high importance, but its lights, vibration and sound are turned
        // off, so notifications on it arrive silently.
        NotificationChannelCompat normalChannel =  new NotificationChannelCompat.Builder("normal", NotificationManagerCompat.IMPORTANCE_HIGH)
                .setName("常驻通知")
                .setLightsEnabled(false)
                .setVibrationEnabled(false)
                .setSound(null, null)
                .setDescription("建议打开")
                .build();
        Intrinsics.checkNotNullExpressionValue(normalChannel, "Builder(\n            CHA…打开\")\n            .build()");
        notificationManager.createNotificationChannel(normalChannel);
    }

    /**
     * Runs the service in the foreground with a custom-layout notification. Android needs the
     * notification that startForeground receives, and calling it again with the same id replaces
     * the one shown. Only DEFAULT_SOUND is set among the defaults, and pendingIntent may be null
     * because it is not checked.
     */
    public static final void showForeground(final Service service, final String channel, final RemoteViews remoteViews, final PendingIntent pendingIntent, int id) {
        Intrinsics.checkNotNullParameter(service, "service");
        Intrinsics.checkNotNullParameter(channel, "channel");
        Intrinsics.checkNotNullParameter(remoteViews, "remoteViews");

        Notification notification = new NotificationCompat
                .Builder(service, channel)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContent(remoteViews)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND)
                .build();
        Intrinsics.checkNotNullExpressionValue(notification, "Builder(service, channel…s(1)\n            .build()");

        // The service must call this soon after it starts in the foreground. If the channel is
        // missing on Android 8 and later, the notification cannot be shown.
        service.startForeground(id, notification);
    }


    /**
     * Posts a standard title-and-text notification. The parameter named service can be any
     * Context, and type is checked for null but not used otherwise.
     */
    public static final void showNotification(final Context service, final PendingIntent pendingIntent, final CharSequence title, final CharSequence content, final CharSequence type, final String channel) {
        Intrinsics.checkNotNullParameter(service, "service");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(content, "message");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(channel, "channel");


            Log.d("__Notify", "sendNotification !" + "remoteViews");
            Notification notification = new NotificationCompat
                    .Builder(service, channel)
                    .setContentTitle(title)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build();
            Intrinsics.checkNotNullExpressionValue(notification, "Builder(service, channel…ent)\n            .build()");

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(service);
            // The fixed id 1004 means each call replaces the notification from the call before, so
            // only one is shown at a time.
            notificationManager.notify(1004, notification);


    }


}
