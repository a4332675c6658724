/*
 * Shares one channel id between the lookup, the channel it creates and the builders, so
 * notifications built here post to that channel.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/** The upload notifications' channel (API 26 and up). */
public final class NotificationChannels {
    private static final String UPLOAD_CHANNEL_ID = "upload";

    public static NotificationChannel findUploadChannel(NotificationManager manager) {
        // Null until a channel with this id has been registered on the manager.
        return manager.getNotificationChannel(UPLOAD_CHANNEL_ID);
    }

    public static NotificationChannel createUploadChannel(String name) {
        // Low importance shows the notification without sound.
        return new NotificationChannel(UPLOAD_CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
    }

    public static Notification.Builder newBuilder(Context context) {
        return new Notification.Builder(context, UPLOAD_CHANNEL_ID);
    }
}
