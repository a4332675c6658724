// Stand-in for Expo's AppContext: what a module reaches of the app (React context, activity).
package expo.modules.kotlin

import android.app.Activity
import com.facebook.react.bridge.ReactApplicationContext
import java.lang.ref.Reference
import java.lang.ref.WeakReference

class AppContext(reactContext: ReactApplicationContext) {
    val reactContextHolder = WeakReference(reactContext)

    val hostingRuntimeContext = RuntimeContext(reactContextHolder)

    /** The holder of the legacy native modules proxy. */
    @JvmField
    var legacyModulesProxyHolder: Reference<*>? = null

    val currentActivity: Activity?
        get() = reactContextHolder.get()?.currentActivity

    class RuntimeContext(private val holder: WeakReference<ReactApplicationContext>) {
        val reactContext: ReactApplicationContext?
            get() = holder.get()
    }
}
