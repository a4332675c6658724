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
interface ja6 {
    fun p(result: qc5)
    fun b(exception: Exception)
}

/** Told of each new location. */
fun interface ra6 {
    fun a(location: Location)
}

/** A location update result. */
class qc5(private val location: Location?) {
    fun d() = location
}

/** Builds an update request: [b] the interval in ms, [a] the smallest displacement in metres. */
class ka6 {
    @JvmField var b = 0L
    @JvmField var a = 0f
}

class la6(builder: ka6) {
    val interval = builder.b
    val displacement = builder.a
}

object rv7 {
    /** Whether fine or coarse location permission is granted. */
    @JvmStatic
    fun a(context: Context) = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        .any { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
}

/** Location updates from the platform's GPS provider. */
class h84(context: Context) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @SuppressLint("MissingPermission")
    fun request(request: la6, listener: LocationListener, looper: Looper) =
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, request.displacement, listener, looper)

    fun remove(listener: LocationListener) = manager.removeUpdates(listener)
}

/** The location engine: starts (f0) and stops (e0) updates for a callback. */
class fy3(@Suppress("UNUSED_PARAMETER") kind: Int, private val source: h84) {
    private val listeners = HashMap<ja6, LocationListener>()

    fun e0(callback: ja6) {
        listeners.remove(callback)?.let(source::remove)
    }

    fun f0(request: la6, callback: ja6, looper: Looper) {
        e0(callback)
        val listener = LocationListener { callback.p(qc5(it)) }
        try {
            source.request(request, listener, looper)
            listeners[callback] = listener
        } catch (e: RuntimeException) {
            callback.b(e)
        }
    }
}
