package unnamed

import expo.modules.kotlin.Promise

/** Expo's Promise as the definitions name it. */
typealias JsPromise = Promise

/** The promise the host hands to a function body. */
interface ModulePromise : Promise {
    fun resolveMap(map: Map<String, Any?>) = resolve(map)
}
