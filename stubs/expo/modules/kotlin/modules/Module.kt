// Stand-in for Expo's Module: a native module whose definition the host reads.
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext
import unnamed.ModuleDefinition

abstract class Module {
    lateinit var appContext: AppContext

    abstract fun definition(): ModuleDefinition

    /** Sends an event to the JS side through the React context. */
    fun sendEvent(name: String, body: Map<String, Any?>? = null) {
        appContext.reactContextHolder.get()?.emitDeviceEvent(name, body)
    }
}
