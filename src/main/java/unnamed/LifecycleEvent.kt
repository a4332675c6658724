package unnamed

import android.os.Trace

enum class LifecycleEvent { MODULE_CREATE, MODULE_DESTROY }

/** Runs [handler] when the host reaches [event]. */
class ModuleEventHandler(val event: LifecycleEvent, private val handler: () -> Unit) {
    fun run() = handler()
}

object ModuleLogger {
    /** Opens a trace section such as "[ExpoModulesCore] HairpinGnssModule.ModuleDefinition". */
    fun beginSection(name: String, prefix: String, cls: Class<*>) = Trace.beginSection(prefix + cls.simpleName + name)
}
