/*
 * Two static Android helpers. mapCameraException turns a camera failure into a small int code,
 * reading the reason of a CameraAccessException and otherwise the exception's type, with a special
 * case on API 28. buildProgressNotification assembles an ongoing progress notification for
 * UploadService: it makes sure the upload channel exists on API 26 and above, looks up optional
 * icon and color resources by name, and attaches a tap action that opens the launch activity plus
 * a stop action sent to the service.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.hardware.camera2.CameraAccessException;
import android.os.Build;
import android.util.Log;

import java.util.Objects;

import com.zaldebex.hairpin.upload.UploadService;

public abstract class UploadNotifications {
    /**
     * Checks run in order, so a CameraAccessException is decided by its reason alone. Codes 4, 5
     * and 9 are never returned here, and 11 covers both unknown reasons and unknown exceptions,
     * each logged with a warning.
     */
    public static int mapCameraException(Exception exception) {
        if (exception instanceof CameraAccessException) {
            CameraAccessException accessException = (CameraAccessException) exception;
            switch (accessException.getReason()) {
                case CameraAccessException.CAMERA_ERROR:
                    return 0;
                case CameraAccessException.CAMERA_IN_USE:
                    return 1;
                case CameraAccessException.MAX_CAMERAS_IN_USE:
                    return 2;
                case CameraAccessException.CAMERA_DISABLED:
                    return 3;
                case CameraAccessException.CAMERA_DISCONNECTED:
                    return 6;
                default:
                    Log.w("", "Unexpected CameraAccessException: " + accessException);
                    return 11;
            }
        } else if (exception instanceof IllegalArgumentException) {
            return 7;
        } else if (exception instanceof SecurityException) {
            return 8;
        }
        // On API 28 a RuntimeException thrown from _enableShutterSound gets its own code
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P && exception instanceof RuntimeException) {
            StackTraceElement[] stackTrace = exception.getStackTrace();
            // An empty stack trace yields a null name, which Objects.equals treats as no match, so
            // the exception falls through to code 11.
            String methodName = stackTrace.length == 0 ? null : stackTrace[0].getMethodName();
            if (Objects.equals(methodName, "_enableShutterSound")) {
                return 10;
            }
        }
        Log.w("", "Unexpected throwable: " + exception);
        return 11; // Unexpected
    }

    /**
     * current and total go straight into setProgress, e.g. 3 of 10 shows a determinate bar at 30
     * percent, while a total of 0 or less makes it indeterminate.
     */
    public static Notification buildProgressNotification(
            ContextWrapper serviceContext,
            String text,
            int current,
            int total) {
        Notification.Builder notificationBuilder;
        Notification notification;

        // Below API 26 there are no channels, so the builder is made without one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notificationBuilder = new Notification.Builder(serviceContext);
        } else {
            // The result is checked with instanceof, so a null or unexpected service skips channel
            // creation while the builder is still made through NotificationChannels.newBuilder.
            Object systemService = serviceContext.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationManager notificationManager;
            if (systemService instanceof NotificationManager) {
                notificationManager = (NotificationManager) systemService;
            } else {
                notificationManager = null;
            }
            // The channel is created only when findUploadChannel returns null, so later calls
            // reuse it.
            if (notificationManager != null && NotificationChannels.findUploadChannel(notificationManager) == null) {
                ApiCompat.verifyChannelApi();
                notificationManager.createNotificationChannel(
                        NotificationChannels.createUploadChannel(UploadService.channelName));
            }
            notificationBuilder = NotificationChannels.newBuilder(serviceContext);
        }

        notificationBuilder.setContentTitle(UploadService.notificationTitle).setContentText(text);
        // getIdentifier returns 0 when no drawable named notification_icon exists, and then the
        // app's own icon is used.
        int iconId = serviceContext.getResources().getIdentifier("notification_icon", "drawable", serviceContext.getPackageName());
        notificationBuilder.setSmallIcon(iconId == 0 ? serviceContext.getApplicationInfo().icon : iconId);
        notificationBuilder.setOngoing(true);
        // No sound, vibration or popup after the first notification
        notificationBuilder.setOnlyAlertOnce(true);
        notificationBuilder.setCategory(Notification.CATEGORY_PROGRESS);

        // Indeterminate progress when the total is unknown
        notificationBuilder.setProgress(total, current, total <= 0);

        // The color is set only when a color resource named notification_icon_color exists.
        int colorId = serviceContext.getResources().getIdentifier("notification_icon_color", "color", serviceContext.getPackageName());
        if (colorId != 0) {
            int color = serviceContext.getColor(colorId);
            notificationBuilder.setColor(color);
        }

        // API 31 and above get the foreground behavior applied by NotificationStyles.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            NotificationStyles.applyForegroundBehavior(notificationBuilder);
        }

        // Tapping the notification opens the app's launch activity
        Intent launchIntent = serviceContext.getPackageManager().getLaunchIntentForPackage(serviceContext.getPackageName());
        // getLaunchIntentForPackage returns null when the package has no launch activity, and then
        // the notification has no tap action.
        if (launchIntent != null) {
            launchIntent.setFlags(536870912); // FLAG_ACTIVITY_SINGLE_TOP
            // FLAG_IMMUTABLE is required for PendingIntents on API 31 and above;
            // FLAG_UPDATE_CURRENT updates a matching existing PendingIntent instead of making
            // another.
            PendingIntent pendingIntent = PendingIntent.getActivity(serviceContext, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.setContentIntent(pendingIntent);
        }

        // Action that stops UploadService
        Intent intent = new Intent(serviceContext, UploadService.class).setAction("com.zaldebex.hairpin.upload.STOP");
        // Pressing the action sends the stop intent to UploadService, built with the same flags as
        // the tap intent.
        PendingIntent stopIntent = PendingIntent.getService(serviceContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The action carries only the stop label, with no icon.
        notificationBuilder.addAction(new Notification.Action.Builder(null, UploadService.stopLabel, stopIntent).build());

        notification = notificationBuilder.build();

        return notification;
    }
}
