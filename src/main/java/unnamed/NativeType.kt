/*
 * Names the JS-side kinds of value a converter can expect; ExpectedTypes wraps one kind in an
 * ExpectedType flagged as an array.
 */
package unnamed

import expo.modules.kotlin.jni.ExpectedType

/** The JS-side types a converter can expect. */
enum class NativeType {
    INT, LONG, DOUBLE, FLOAT, BOOLEAN, STRING, READABLE_ARRAY, READABLE_MAP, JS_VALUE, JS_OBJECT,
    JS_ARRAY_BUFFER, ARRAY_BUFFER, NATIVE_ARRAY_BUFFER, NONE
}

object ExpectedTypes {
    @JvmStatic
    fun arrayOf(type: NativeType) = ExpectedType(type).apply { isArray = true }
}
