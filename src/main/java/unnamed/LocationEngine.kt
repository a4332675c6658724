package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

/** Told of each location result, or of a failure to start updates. */
interface LocationEngineCallback {
    fun onSuccess(result: LocationEngineResult)
    fun onFailure(exception: Exception)
}

/** Told of each new location. */
fun interface LocationUpdateListener {
    fun onLocationUpdate(location: Location)
}

/** A location update result. */
class LocationEngineResult(private val location: Location?) {
    fun getLastLocation() = location
}

/** Builds an update request: [interval] in ms, [displacement] the smallest in metres. */
class LocationEngineRequestBuilder {
    @JvmField var interval = 0L
    @JvmField var displacement = 0f
}

class LocationEngineRequest(builder: LocationEngineRequestBuilder) {
    val interval = builder.interval
    val displacement = builder.displacement
}

object PermissionsManager {
    /** Whether fine or coarse location permission is granted. */
    @JvmStatic
    fun areLocationPermissionsGranted(context: Context) = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        .any { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
}

/** Location updates from the platform's GPS provider. */
class AndroidLocationEngine(context: Context) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @SuppressLint("MissingPermission")
    fun request(request: LocationEngineRequest, listener: LocationListener, looper: Looper) =
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, request.displacement, listener, looper)

    fun remove(listener: LocationListener) = manager.removeUpdates(listener)
}

/** The location engine: starts and stops updates for a callback. */
class LocationEngine(@Suppress("UNUSED_PARAMETER") kind: Int, private val source: AndroidLocationEngine) {
    private val listeners = HashMap<LocationEngineCallback, LocationListener>()

    fun removeLocationUpdates(callback: LocationEngineCallback) {
        listeners.remove(callback)?.let(source::remove)
    }

    fun requestLocationUpdates(request: LocationEngineRequest, callback: LocationEngineCallback, looper: Looper) {
        removeLocationUpdates(callback)
        val listener = LocationListener { callback.onSuccess(LocationEngineResult(it)) }
        try {
            source.request(request, listener, looper)
            listeners[callback] = listener
        } catch (e: RuntimeException) {
            callback.onFailure(e)
        }
    }
}
