/*
 * Loads the app's React host into an activity. loadApp starts the host, resumes it, sets a new
 * root view as the activity's content and logs a marker; reload destroys the host and then loads
 * it again.
 */
package unnamed

import android.app.Activity
import android.view.View
import com.facebook.react.bridge.ReactMarker
import com.zaldebex.hairpin.MainApplication

typealias ReactActivityBase = HostActivity

/** Loads the host into its activity, and reloads it. */
class HostReactDelegate(private val activity: Activity) {
    val host: AppReactHost
        get() = (activity.application as MainApplication).reactHost

    var rootView: View? = null
        /**
         * Only loadApp sets it.
         */
        private set

    fun loadApp() {
        host.start()
        onHostResume()
        rootView = host.createRootView(activity).also(activity::setContentView)
        ReactMarker.logMarker("CONTENT_APPEARED")
    }

    fun onHostResume() {
        host.reactContext?.onHostResume(activity)
    }

    fun reload() {
        host.destroy()
        loadApp()
    }
}
