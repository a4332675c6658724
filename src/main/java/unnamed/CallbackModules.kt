package unnamed

import android.content.Context
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.modules.Module
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * A definition named [name] with one function run by `ModuleCallback(kind, this)`. With [settles]
 * the body settles the promise itself; otherwise its return value is the result.
 */
internal fun Module.callbackDefinition(name: String, function: String, kind: Int, settles: Boolean, vararg args: KType) =
    ModuleBuilder(this, false).run {
        this.name = name
        (if (settles) asyncFunctions else syncFunctions)[function] =
            SyncFunctionDefinition(function, argTypes(args.toList()), ModuleCallback(kind, this@callbackDefinition), if (settles) 0 else 1)
        build()
    }

/** The module's React context, or a rejection when it is gone. */
internal fun Module.reactContext() = appContext.reactContextHolder.get() ?: ModuleErrors.reactContextLost()

object ModuleErrors {
    /** Thrown where a module needs the React context and it is gone. */
    @JvmStatic
    fun reactContextLost(): Nothing = throw CodedException("ERR_REACT_CONTEXT_LOST", "The React context has been lost", null)
}

/** Reloads the app: reload(reason) reloads the current HostActivity's host (ModuleCallback kind 2). */
class AppContextHolder : Module() {
    override fun definition() = callbackDefinition("AppReload", "reload", 2, false, typeOf<String>())
}

/** Answers hasSystemFeature(feature) from the package manager (ModuleCallback kind 3). */
class ContextHolder : Module() {
    val context: Context
        get() = reactContext()

    override fun definition() = callbackDefinition("SystemFeatures", "hasSystemFeature", 3, false, typeOf<String>())
}
