// Stand-in for Expo's PromiseImpl: the promise of one JS call, settled once through its callbacks.
package expo.modules.kotlin.jni

import expo.modules.kotlin.exception.CodedException
import unnamed.ModulePromise

class PromiseImpl(val callback: JavaCallback, private val rejected: (CodedException) -> Unit) : ModulePromise {
    private var settled = false

    override fun resolve(value: Any?) {
        if (!settled) {
            settled = true
            callback.invoke(value)
        }
    }

    override fun reject(code: String, message: String?, cause: Throwable?) =
        reject(CodedException(code, message, cause))

    override fun reject(exception: CodedException) {
        if (!settled) {
            settled = true
            rejected(exception)
        }
    }
}
