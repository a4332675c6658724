package unnamed

import android.content.Context
import android.location.GnssMeasurementsEvent
import android.location.Location
import android.location.LocationListener
import android.util.Log
import com.zaldebex.hairpin.gnss.GnssRecorderService
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException

/** Logs a recorder problem that the caller goes on from. */
fun log(message: String) {
    Log.w("HairpinGnss", message)
}

/** Held around every append, read and delete of a session file. */
object SessionFileLock {
    @JvmField
    val LOCK = Any()
}

/** A session's fixes: files/gnss/<id>.jsonl, one JSON object per line. */
object SessionFiles {
    @JvmStatic
    fun sessionFile(context: Context, id: String) = File(context.filesDir, "gnss/$id.jsonl")

    /** A fix as its line, its event and current give it; values the location lacks are left out. */
    fun fix(location: Location): Map<String, Any> = buildMap {
        put("time", location.time)
        put("latitude", location.latitude)
        put("longitude", location.longitude)
        if (location.hasAltitude()) put("altitude", location.altitude)
        if (location.hasAccuracy()) put("accuracy", location.accuracy)
        if (location.hasSpeed()) put("speed", location.speed)
        if (location.hasBearing()) put("bearing", location.bearing)
    }

    /** The fixes of [file] after its first [from] lines; an unreadable file fails with GnssModuleException. */
    fun read(file: File, from: Int): List<Map<String, Any>> = try {
        val lines = synchronized(SessionFileLock.LOCK) { if (file.exists()) file.readLines() else emptyList() }
        lines.drop(from).map { line -> JSONObject(line).let { it.keys().asSequence().associateWith(it::get) } }
    } catch (e: IOException) {
        throw GnssModuleException("Cannot read ${file.name}", e)
    } catch (e: JSONException) {
        throw GnssModuleException("Cannot read ${file.name}", e)
    }
}

/** The recorder writes to the session's file. */
object NmeaStream {
    fun recordingFile(context: Context, id: String) = SessionFiles.sessionFile(context, id)
}

/** Registered for full tracking: keeps the GNSS engine tracking continuously; the measurements are not kept. */
class GnssCallback : GnssMeasurementsEvent.Callback()

/** Appends each fix as one line to the service's recording file and sends it to the module as "onFixes". */
class GnssLocationListener(private val service: GnssRecorderService) : LocationListener {
    override fun onLocationChanged(location: Location) {
        val file = service.recordingFile ?: return
        val fix = SessionFiles.fix(location)
        synchronized(SessionFileLock.LOCK) { file.appendText(JSONObject(fix).toString() + "\n") }
        service.lineCount++
        HairpinGnssModule.instanceRef?.get()?.sendEvent(
            "onFixes", mapOf("session" to service.sessionId, "count" to service.lineCount, "fixes" to listOf(fix))
        )
    }
}
