/*
 * Drives the RideNotice module against a live foreground notification. The test posts notification
 * 7 on channel ride:42 and asks the module to add an action. It then presses that action through
 * its PendingIntent and checks three results: the onAction event sent to JavaScript, the stored
 * stop time and the last action. Each call waits up to five seconds on the host's future.
 */
package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Looper
import com.zaldebex.hairpin.MainActivity
import com.zaldebex.hairpin.MainApplication
import com.zaldebex.hairpin.R
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RideNoticeTest {
    @Test
    fun notificationActionsReachTheModule() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = (activity.application as MainApplication).reactHost
        val events = ArrayList<Pair<String, Any?>>()
        // Collects every event the module emits as a name and body pair.
        host.eventListener = { name, body -> events += name to body }
        fun call(f: String, vararg args: Any?) = host.call("RideNotice", f, *args).get(5, SECONDS)
        val manager = activity.getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(NotificationChannel("ride:42", "Ride", NotificationManager.IMPORTANCE_LOW))
        val ride = Notification.Builder(activity, "ride:42").setSmallIcon(R.drawable.notification_icon).setContentText("Riding").build()
        // The foreground flag is set on the notification itself before it is posted.
        ride.flags = ride.flags or Notification.FLAG_FOREGROUND_SERVICE
        manager.notify(7, ride)
        fun tap(title: String) {
            val shown = manager.activeNotifications.single().notification
            assertEquals(title, shown.actions.single().title)
            // Sending the action's intent and then idling the main looper delivers the press
            // before the checks below.
            shown.actions[0].actionIntent.send()
            shadowOf(Looper.getMainLooper()).idle()
        }

        // "2" is expected to fail, and "42", matching channel ride:42, to succeed.
        assertEquals(false, call("addStopSharingAction", "2", "Stop sharing"))
        assertEquals(true, call("addStopSharingAction", "42", "Stop sharing"))
        val before = System.currentTimeMillis()
        tap("Stop sharing")
        assertEquals("onAction" to mapOf("action" to "stop-sharing"), events.last())
        val stopAt = call("getSharingStopAt") as Double
        // The stop time is in milliseconds and is no earlier than just before the press.
        assertTrue(stopAt >= before)

        assertEquals(true, call("updateTextAndAddPause", "42", "Paused at 3 km", "Pause"))
        // The notification's text is replaced along with its action.
        assertEquals("Paused at 3 km", manager.activeNotifications.single().notification.extras.getString("android.text"))
        tap("Pause")
        assertEquals("onAction" to mapOf("action" to "pause"), events.last())
        assertEquals("pause", RideNoticeModule.lastAction)

        // clearSharingStopAt clears only when given exactly the stored time. One millisecond later
        // leaves it in place.
        call("clearSharingStopAt", stopAt + 1)
        assertEquals(stopAt, call("getSharingStopAt"))
        call("clearSharingStopAt", stopAt)
        assertEquals(0.0, call("getSharingStopAt"))
    }
}
