/*
 * Runs one of four ride-notice operations, chosen by caseId, on an Object array of arguments.
 * Cases 0 and 1 find the ride's foreground notification among the active ones, rebuild it with a
 * single broadcast action aimed at RideNoticeReceiver and post it again under the same tag and id;
 * each returns whether such a notification was found. Case 2 clears the stored sharing stop time
 * when it equals the argument, and every other caseId returns that stored time as a double. All
 * cases reach the platform through the React context held by RideNoticeModule.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.zaldebex.hairpin.ridenotice.RideNoticeReceiver;
import com.facebook.react.bridge.ReactContext;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RideNoticeAction implements Function1 {
    /**
     * Selects the branch in invoke: 0, 1 and 2 are the listed cases, and any other value reads the
     * stop time.
     */
    public final int caseId;
    public final RideNoticeModule owner;

    public RideNoticeAction(RideNoticeModule owner, int caseId) {
        this.caseId = caseId;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj) {
        int caseId = this.caseId;
        // Starts true and is cleared on each path that cannot reach a matching notification.
        boolean shown = true;
        RideNoticeModule owner = this.owner;
        switch (caseId) {
            case 0: {
                // Updates the ride's foreground notification text and adds a pause action.
                Object[] args = (Object[]) obj;
                Objects.requireNonNull(args);
                // Arguments are read as ride id, new text and action title, in that order; a
                // shorter array throws ArrayIndexOutOfBoundsException.
                Object first = args[0];
                Object second = args[1];
                String actionTitle = (String) args[2];
                String text = (String) second;
                String rideId = (String) first;
                ReactContext context = RideNoticeModule.getReactContext(owner);
                // Channel ids exist only from API 26, so older versions return false without
                // touching any notification.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Object systemService = context.getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationManager notificationManager;
                    // A service lookup that does not yield a NotificationManager is treated like a
                    // missing notification.
                    if (systemService instanceof NotificationManager) {
                        notificationManager = (NotificationManager) systemService;
                    } else {
                        notificationManager = null;
                    }
                    if (notificationManager != null) {
                        StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
                        Objects.requireNonNull(activeNotifications);
                        int length = activeNotifications.length;
                        int index = 0;
                        StatusBarNotification found;
                        // Linear search: the first notification in array order whose channel id
                        // matches ":" plus the ride id and that carries the foreground-service
                        // flag wins.
                        while (true) {
                            if (index >= length) {
                                found = null;
                                break;
                            }
                            found = activeNotifications[index];
                            String channelId = found.getNotification().getChannelId();
                                            if (channelId != null && TextMatcher.matches(channelId, ":" + rideId, false)
                                    && (found.getNotification().flags & Notification.FLAG_FOREGROUND_SERVICE) != 0) {
                                break;
                            }
                            index++;
                        }
                        if (found != null) {
                            Notification notification = found.getNotification();
                            Bundle extras = notification.extras;
                            CharSequence currentText;
                            String shownText;
                            // A missing extras bundle or text is treated as null, which differs
                            // from any non-null new text.
                            if (extras != null && (currentText = extras.getCharSequence(Notification.EXTRA_TEXT)) != null) {
                                shownText = currentText.toString();
                            } else {
                                shownText = null;
                            }
                            Notification.Action[] actions;
                            // Rebuilding only when the text changed or no action exists skips
                            // re-posting an unchanged notification; a found notification still
                            // returns true.
                            if (!Objects.equals(shownText, text) || (actions = notification.actions) == null
                                    || actions.length == 0) {
                                Notification.Action[] newActions = new Notification.Action[1];
                                // Request code 0 with FLAG_UPDATE_CURRENT reuses and refreshes one
                                // pause intent; FLAG_IMMUTABLE is the explicit mutability Android
                                // 12 and later require.
                                PendingIntent broadcast = PendingIntent.getBroadcast(context, 0,
                                        new Intent(context, RideNoticeReceiver.class)
                                        .setAction("com.zaldebex.hairpin.ridenotice.PAUSE"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                // recoverBuilder restarts from the posted notification, so its
                                // other settings carry over; setOnlyAlertOnce keeps the update
                                // from alerting again.
                                Notification.Builder builder = Notification.Builder.recoverBuilder(context,
                                        notification).setContentText(text).setOnlyAlertOnce(true);
                                newActions[0] = new Notification.Action.Builder(null, actionTitle, broadcast).build();
                                // setActions replaces every existing action with the single pause
                                // action.
                                Notification updated = builder.setActions(newActions).build();
                                Objects.requireNonNull(updated);
                                // Posting under the found tag and id replaces the notification in
                                // place.
                                notificationManager.notify(found.getTag(), found.getId(), updated);
                            }
                        } else {
                            shown = false;
                        }
                    } else {
                        shown = false;
                    }
                } else {
                    shown = false;
                }
                return shown;
            }
            case 1: {
                // Adds a stop-sharing action to the ride's foreground notification.
                Object[] args = (Object[]) obj;
                Objects.requireNonNull(args);
                Object first = args[0];
                // Arguments are ride id and action title; the text is left unchanged.
                String actionTitle = (String) args[1];
                String rideId = (String) first;
                ReactContext context = RideNoticeModule.getReactContext(owner);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Object systemService = context.getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationManager notificationManager;
                    if (systemService instanceof NotificationManager) {
                        notificationManager = (NotificationManager) systemService;
                    } else {
                        notificationManager = null;
                    }
                    if (notificationManager != null) {
                        StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
                        Objects.requireNonNull(activeNotifications);
                        int length = activeNotifications.length;
                        int index = 0;
                        StatusBarNotification found;
                        while (true) {
                            if (index >= length) {
                                found = null;
                                break;
                            }
                            found = activeNotifications[index];
                            String channelId = found.getNotification().getChannelId();
                            if (channelId != null && TextMatcher.matches(channelId, ":" + rideId, false)
                                    && (found.getNotification().flags & Notification.FLAG_FOREGROUND_SERVICE) != 0) {
                                break;
                            }
                            index++;
                        }
                        if (found != null) {
                            Notification.Action[] actions = found.getNotification().actions;
                            // Unlike case 0, an existing action of any kind means nothing is
                            // changed.
                            if (actions == null || actions.length == 0) {
                                Notification.Action[] newActions = new Notification.Action[1];
                                // Built the same way as the pause intent, with request code 1 and
                                // the stop-sharing action.
                                PendingIntent broadcast = PendingIntent.getBroadcast(context, 1,
                                        new Intent(context, RideNoticeReceiver.class)
                                        .setAction("com.zaldebex.hairpin.ridenotice.STOP_SHARING"),
                                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                Notification.Builder builder = Notification.Builder.recoverBuilder(context,
                                        found.getNotification()).setOnlyAlertOnce(true);
                                newActions[0] = new Notification.Action.Builder(null, actionTitle, broadcast).build();
                                Notification updated = builder.setActions(newActions).build();
                                Objects.requireNonNull(updated);
                                notificationManager.notify(found.getTag(), found.getId(), updated);
                            }
                        } else {
                            shown = false;
                        }
                    } else {
                        shown = false;
                    }
                } else {
                    shown = false;
                }
                return shown;
            }
            case 2: {
                // Clears the stored sharing stop time if it matches the given one.
                Object[] args = (Object[]) obj;
                Objects.requireNonNull(args);
                // Any Number is accepted and compared as a double.
                double doubleValue = ((Number) args[0]).doubleValue();
                SharedPreferences sharedPreferences = RideNoticeModule.getReactContext(owner)
                        .getSharedPreferences("hairpin.ride_notice", 0);
                // The stored long is widened to double for the comparison: stored 5000 matches
                // 5000.0 and is removed, while 5000.5 leaves it; a missing key reads as 0.
                if (sharedPreferences.getLong("sharing_stop_at", 0L) == doubleValue) {
                    // commit writes synchronously, so the removal is stored before invoke returns.
                    sharedPreferences.edit().remove("sharing_stop_at").commit();
                }
                // Returns Unit rather than a result, so callers get no sign of whether anything
                // was removed.
                return Unit.INSTANCE;
            }
            default: {
                // The argument array is only checked for null; its contents are ignored.
                Objects.requireNonNull((Object[]) obj);
                // A missing stop time reads as 0 and is returned as 0.0.
                return (double) RideNoticeModule.getReactContext(owner).getSharedPreferences("hairpin.ride_notice", 0)
                        .getLong("sharing_stop_at", 0L);
            }
        }
    }
}
