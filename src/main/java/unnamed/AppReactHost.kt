/*
 * Hosts the native modules behind the JS side. start builds the ReactApplicationContext and an
 * AppContext, creates every module of every registered package, keys each by its definition's name
 * and then runs their create hooks. call finds a function by module and function name, hands it a
 * promise and exposes that promise as a CompletableFuture whose value has been converted for JS.
 * Events raised on the React context reach eventListener converted the same way. destroy runs the
 * destroy hooks and empties the host so that start can build it again.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMarker
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.exception.UnexpectedException
import expo.modules.kotlin.jni.JavaCallback
import expo.modules.kotlin.jni.PromiseImpl
import expo.modules.kotlin.modules.Module
import java.util.concurrent.CompletableFuture

/**
 * The app's host: it makes the React context and Expo's AppContext, creates the modules of every
 * package, and carries JS calls to their functions and their events back to the JS side.
 */
class AppReactHost(private val context: Context) {
    /**
     * Null until start and again after destroy; start treats a non-null value as already started.
     */
    var reactContext: ReactApplicationContext? = null
        private set

    /**
     * Keyed by definition name in package order; a later module whose definition has the same name
     * replaces the earlier value but keeps its position.
     */
    private val modules = LinkedHashMap<String, Pair<Module, ModuleDefinition>>()

    /** The JS side's listener of module events: event name and body. */
    var eventListener: ((String, Any?) -> Unit)? = null

    /**
     * A live view of the map's keys, not a copy, so it changes when start or destroy runs.
     */
    val moduleNames: Set<String>
        get() = modules.keys

    fun start() {
        // A second start while a context exists does nothing, so modules are never created twice.
        if (reactContext != null) return
        ReactMarker.logMarker("CREATE_REACT_CONTEXT_START")
        val react = ReactApplicationContext(context)
        // The listener is read when each event fires, so it can be set after start; bodies pass
        // through ReturnType.toJs, so an Int 3 arrives as 3.0, and with no listener the event is
        // dropped.
        react.deviceEventListener = { name, body -> eventListener?.invoke(name, ReturnType.toJs(body)) }
        reactContext = react
        val appContext = AppContext(react)
        // The proxy looks a name up in the map when it is asked, so it also finds modules
        // registered further down.
        appContext.legacyModulesProxyHolder = java.lang.ref.WeakReference(expo.modules.adapters.react.NativeModulesProxy(react) { modules[it]?.second })
        for (modulePackage in ModulePackageRegistry.packages()) {
            for (cls in modulePackage.modules) {
                val module = cls.getDeclaredConstructor().newInstance()
                // Set before definition() is called, so the module already has its AppContext
                // while it builds its definition.
                module.appContext = appContext
                val definition = module.definition()
                modules[definition.name] = module to definition
            }
        }
        // Create hooks run only after every module is registered, in insertion order.
        for ((_, definition) in modules.values) definition.eventListeners[LifecycleEvent.MODULE_CREATE]?.run()
        ReactMarker.logMarker("CREATE_REACT_CONTEXT_END")
    }

    fun destroy() {
        // Destroy hooks run before the map is cleared; reactContext is then nulled so start builds
        // a fresh context.
        for ((_, definition) in modules.values) definition.eventListeners[LifecycleEvent.MODULE_DESTROY]?.run()
        modules.clear()
        reactContext = null
    }

    fun createRootView(activity: Activity): View = FrameLayout(activity)

    fun module(name: String): Module? = modules[name]?.first

    /** A JS call: settles the returned future as the JS promise would be, or rejects it with a CodedException. */
    fun call(module: String, function: String, vararg args: Any?): CompletableFuture<Any?> {
        // Completes once: a resolve passes its value through ReturnType.toJs, and a reject
        // completes it exceptionally with the error.
        val result = CompletableFuture<Any?>()
        val promise = PromiseImpl(JavaCallback { result.complete(ReturnType.toJs(it)) }) { result.completeExceptionally(it) }
        try {
            val definition = modules[module]?.second
                ?: throw CodedException("ERR_MODULE_NOT_FOUND", "Cannot find native module '$module'", null)
            val target = definition.functions[function]
                ?: throw CodedException("ERR_FUNCTION_NOT_FOUND", "Cannot find function '$function' of '$module'", null)
            // The future is returned as it stands, settled already if the function completed the
            // promise during this call.
            target.call(args.toList(), promise)
        } catch (e: CodedException) {
            // Coded errors, including the two lookup failures above, keep their code; any other
            // throwable is wrapped in UnexpectedException.
            promise.reject(e)
        } catch (e: Throwable) {
            promise.reject(UnexpectedException(e.message, e))
        }
        return result
    }
}
