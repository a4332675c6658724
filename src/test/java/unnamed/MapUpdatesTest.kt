/*
 * Checks two map helpers under Robolectric. LocationUpdater starts only once fine location is
 * granted, and then hands each location to its listeners and to lastLocation. CameraAnimationTask
 * tells an AnimationCallback whether a camera move finished or was cancelled. Each check idles the
 * main looper before it looks at the results.
 */
package unnamed

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.maps.MapLibreMap
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapUpdatesTest {
    private val looper = shadowOf(Looper.getMainLooper())

    @Test
    fun grantedLocationReachesListeners() {
        val app = RuntimeEnvironment.getApplication()
        val updater = LocationUpdater(app)
        val seen = ArrayList<Double>()
        updater.listeners.add(LocationUpdateListener { seen.add(it.latitude) })
        updater.startUpdates()
        // Without the permission, startUpdates leaves the updater unstarted.
        assertEquals(false, updater.started)
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        updater.startUpdates()
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location("gps").apply { latitude = 45.5 })
        looper.idle()
        // Each side pairs the listener's list with lastLocation, so one assertion checks both.
        assertEquals(listOf(45.5) to 45.5, seen to updater.lastLocation.latitude)
    }

    @Test
    fun animationFinishesOrIsCancelled() {
        val ends = ArrayList<String>()
        val callback = object : AnimationCallback {
            override fun onCancel() { ends += "cancel" }
            override fun onFinish() { ends += "finish" }
        }
        val map = MapLibreMap()
        // A duration of 500 with one second of looper time lets the move run to its end, so the
        // camera lands exactly on the target.
        val task = CameraAnimationTask(map, CameraMove(45.0, 7.0, 12.0), 500, 2, callback).apply { run() }
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("finish") to true, ends to task.isDone)
        assertArrayEquals(doubleArrayOf(45.0, 7.0, 12.0), map.transform.camera, 0.0)
        // A move at once cancels a flight.
        val flight = CameraAnimationTask(map, CameraMove(0.0, 0.0, 1.0), -1, 3, callback).apply { run() }
        CameraAnimationTask(map, CameraMove(1.0, 2.0, 3.0), 0, 1, callback).run()
        // The flight's cancel is reported before the new move's finish.
        assertEquals(listOf("finish", "cancel", "finish") to true, ends to flight.isCancelled)
    }
}
