// Stand-in for Expo's NativeModulesProxy: calls a method of a native module, found by name among the
// modules its React context's host has created (there are no other legacy modules here).
package expo.modules.adapters.react

import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableArray
import expo.modules.kotlin.exception.CodedException
import unnamed.ModuleDefinition
import unnamed.ModulePromise

class NativeModulesProxy(context: ReactContext, private val modules: (String) -> ModuleDefinition?) {
    init {
        // Like React Native's native modules, the proxy lives as long as its context.
        context.nativeModules += this
    }

    fun callMethod(moduleName: String, methodName: String, arguments: ReadableArray, promise: ModulePromise) {
        val method = modules(moduleName)?.functions?.get(methodName)
            ?: return promise.reject("E_UNDEFINED_METHOD", "Method $methodName of module $moduleName is undefined", null)
        try {
            method.call(arguments.toArrayList(), promise)
        } catch (e: CodedException) {
            promise.reject(e)
        }
    }
}
