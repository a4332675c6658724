package unnamed;

import android.app.Notification;

public final class NotificationStyles {
    /** Shows a foreground service's notification at once (API 31 and up). */
    public static void applyForegroundBehavior(Notification.Builder builder) {
        builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
    }
}
