/*
 * Tests the HairpinGnss module end to end against Robolectric's location manager. Starting a
 * session launches GnssRecorderService, fed locations are stored per session and read back, and
 * discard stops the service and removes the session file. feed simulates one GPS fix and idles the
 * main looper so the service's location callback runs before the next step. The service is built
 * by hand from the next started-service intent.
 */
package unnamed

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Notification
import android.location.Location
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import android.os.Looper
import com.zaldebex.hairpin.MainActivity
import com.zaldebex.hairpin.MainApplication
import com.zaldebex.hairpin.gnss.GnssRecorderService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class HairpinGnssModuleTest {
    private val app = Robolectric.buildActivity(MainActivity::class.java).setup().get().application as MainApplication
    private val host = app.reactHost
    private val locations = shadowOf(app.getSystemService(LocationManager::class.java))

    /**
     * Waits up to 5 s for the module's answer; a rejection surfaces as ExecutionException.
     */
    private fun call(function: String, vararg args: Any?) = host.call("HairpinGnss", function, *args).get(5, SECONDS)

    private fun feed(latitude: Double, second: Long) {
        locations.simulateLocation(Location(GPS_PROVIDER).apply {
            // time in milliseconds and elapsedRealtimeNanos both come from second, so fix 1 has
            // time 1000 and 1e9 ns.
            this.latitude = latitude; longitude = 7.0; time = second * 1000; elapsedRealtimeNanos = second * 1_000_000_000
        })
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun recordsReadsAndDiscardsSession() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        val events = ArrayList<Any?>()
        // Keeps only onFixes events, whose bodies carry a count.
        host.eventListener = { name, body -> if (name == "onFixes") events.add(body) }
        call("start", "ride-1", mapOf("fullTracking" to true, "title" to "Recording", "body" to "Ride 1"))
        // Builds the service from the recorded start intent and runs create and startCommand so it
        // posts its foreground notification.
        val service = Robolectric.buildService(GnssRecorderService::class.java, shadowOf(app).nextStartedService)
            .create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        // The title and body from the start options become the notification's title and text.
        assertEquals("Recording", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Ride 1", notification.extras.getString(Notification.EXTRA_TEXT))
        assertNotNull(service.gnssCallback)
        feed(45.5, 1)
        feed(46.5, 2)
        // An argument of 0.0 returns both fixes; 1.0 leaves out the first one.
        assertEquals(listOf(45.5, 46.5), (call("readFixes", "ride-1", 0.0) as List<*>).map { (it as Map<*, *>)["latitude"] })
        assertEquals(listOf(mapOf("time" to 2000.0, "latitude" to 46.5, "longitude" to 7.0)), call("readFixes", "ride-1", 1.0))
        // The second onFixes event reports two stored fixes.
        assertEquals(2.0, (events[1] as Map<*, *>)["count"])
        // An invalid id is ignored; the active session's discard stops the recorder and deletes its file.
        val file = SessionFiles.sessionFile(app, "ride-1")
        call("discard", "../ride-1")
        assertTrue(file.exists())
        assertNull(shadowOf(app).nextStoppedService)
        call("discard", "ride-1")
        assertFalse(file.exists())
        assertEquals(GnssRecorderService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // onDestroy releases the GNSS callback.
        service.onDestroy()
        assertNull(service.gnssCallback)
    }

    @Test
    fun answersFromLocationManager() {
        assertEquals(true, call("isAvailable"))
        // Disabling the GPS provider makes isGpsEnabled answer false.
        locations.setProviderEnabled(GPS_PROVIDER, false)
        assertEquals(false, call("isGpsEnabled"))
        // An unknown session reads as empty rather than as an error.
        assertEquals(emptyList<Any>(), call("readFixes", "none", 0.0))
        feed(44.0, 1)
        // current answers the fix that was just fed.
        assertEquals(44.0, (call("current") as Map<*, *>)["latitude"])
        // An id containing a slash is refused on start.
        assertTrue(runCatching { call("start", "a/b", emptyMap<String, Any>()) }.isFailure)
        // A session file cut off in the middle of a record makes readFixes reject with
        // GnssModuleException.
        SessionFiles.sessionFile(app, "torn").apply { parentFile!!.mkdirs(); writeText("{\"time\":") }
        val error = try { call("readFixes", "torn", 0.0) } catch (e: ExecutionException) { e.cause }
        assertTrue(error is GnssModuleException)
    }
}
