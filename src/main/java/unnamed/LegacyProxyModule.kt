package unnamed

import com.facebook.react.bridge.ReadableArray
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.jni.JavaCallback
import expo.modules.kotlin.modules.Module
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.reflect.typeOf

/**
 * callMethod(module, method, args) calls a module's method through the app's legacy modules proxy
 * (ModuleCallback kind 6); the promise answers as that method does.
 */
class LegacyProxyModule : Module() {
    override fun definition() = callbackDefinition(
        "NativeModulesProxy", "callMethod", 6, true, typeOf<String>(), typeOf<String>(), typeOf<ReadableArray>(),
    )
}

/** A bound reference to [JavaCallback.invoke] ([kind] 12) or [ModulePromise.resolve] (13) of [receiver]. */
class CallbackReference(arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, private val kind: Int) :
    FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), (Any?) -> Any? {
    override fun invoke(value: Any?): Any? =
        if (kind == 12) (boundReceiver as JavaCallback).invoke(value) else (boundReceiver as ModulePromise).resolve(value)
}

/** The promise handed to a legacy module: it resolves through [resolver] and rejects through [promise]. */
class LegacyPromiseAdapter(private val resolver: (Any?) -> Any?, private val promise: ModulePromise) : ModulePromise {
    override fun resolve(value: Any?) {
        resolver(value)
    }

    override fun reject(code: String, message: String?, cause: Throwable?) = promise.reject(code, message, cause)

    override fun reject(exception: CodedException) = promise.reject(exception)
}
