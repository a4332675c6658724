/*
 * Runs the HairpinGnss functions, one handler per function, with kind choosing the body. discard
 * is passed on to ModuleCallback; every other kind first gathers the module's context, its private
 * preferences, an Intent for GnssRecorderService and the LocationManager. start stores the session
 * id and options and then starts the recorder service, stop removes the session and stops it,
 * readFixes reads from the session's file, and the other kinds query the GPS provider.
 * ModuleCreateHandler keeps a weak static reference to the module while it exists.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import com.zaldebex.hairpin.gnss.GnssRecorderService
import com.zaldebex.hairpin.gnss.StartOptions
import java.lang.ref.WeakReference

/** HairpinGnss's function bodies: start 0, readFixes 1, discard 2, stop 3, isAvailable 4, isGpsEnabled 5, current 6. */
class AsyncFunctionHandler(private val module: HairpinGnssModule, private val kind: Int) : (Array<Any?>) -> Any? {
    override fun invoke(args: Array<Any?>): Any? {
        // discard goes to ModuleCallback kind 4 before any context lookup, with null as its second
        // argument.
        if (kind == 2) return ModuleCallback(4, module).invoke(args, null)
        val context = module.context
        val preferences = context.getSharedPreferences("hairpin.gnss", Context.MODE_PRIVATE)
        val service = Intent(context, GnssRecorderService::class.java)
        val gps = LocationManager.GPS_PROVIDER
        val locationManager = context.getSystemService(LocationManager::class.java)
        return when (kind) {
            0 -> {
                // Argument 0 is the session id and argument 1 the StartOptions record that was
                // already converted.
                val options = args[1] as StartOptions
                // commit() writes synchronously, so the values are stored before the service is
                // started below.
                preferences.edit().putString("session", sessionId(args[0])).putBoolean("fullTracking", options.fullTracking)
                    .putString("title", options.title).putString("body", options.body)
                    .putString("channelName", options.channelName).commit()
                // From API 26 a service meant to run in the foreground has to be started with
                // startForegroundService; older versions use startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(service) else context.startService(service)
                // Unit reaches JS as null.
                Unit
            }
            // The count arrives as an Int because the declared type of that argument is Int.
            1 -> SessionFiles.read(SessionFiles.sessionFile(context, sessionId(args[0])), args[1] as Int)
            3 -> {
                // Only the session key is removed; the stored options stay.
                preferences.edit().remove("session").commit()
                context.stopService(service)
                Unit
            }
            // True when the device has a GPS provider at all, enabled or not, and false when there
            // is no LocationManager.
            4 -> locationManager?.allProviders?.contains(gps) == true
            // Whether the GPS provider is switched on; false when there is no LocationManager.
            5 -> locationManager?.isProviderEnabled(gps) == true
            else -> locationManager?.getLastKnownLocation(gps)?.let(SessionFiles::fix)
        }
    }

    /** The id as discard accepts it: it names a file in the sessions folder. */
    private fun sessionId(id: Any?): String {
        // Allows 1 to 64 letters, digits, underscores or hyphens, so "../x" or a 65-character id
        // is rejected before it can name a file; an id that is not a String fails the cast with
        // ClassCastException.
        if (!(id as String).matches(Regex("[A-Za-z0-9_-]{1,64}"))) Errors.raise("Invalid session id: $id")
        return id
    }
}

/** Module create (0) makes this module the receiver of the recorder's "onFixes"; destroy (1) lets it go. */
class ModuleCreateHandler(private val module: HairpinGnssModule, private val kind: Int) : () -> Unit {
    override fun invoke() {
        // The reference is weak, so this static field does not keep the module alive; destroy sets
        // it to null.
        HairpinGnssModule.instanceRef = if (kind == 0) WeakReference(module) else null
    }
}
