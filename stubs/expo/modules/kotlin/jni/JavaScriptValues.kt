// Stand-ins for Expo's JSI value wrappers; with no JS engine here, each wraps the JS-side value.
package expo.modules.kotlin.jni

import java.nio.ByteBuffer

open class JavaScriptValue(val value: Any?)

class JavaScriptObject(val properties: Map<String, Any?>) : JavaScriptValue(properties)

class JavaScriptFunction(val function: Function<*>)

open class ArrayBuffer(val data: ByteBuffer)

class JavaScriptArrayBuffer(data: ByteBuffer) : ArrayBuffer(data)

class NativeArrayBuffer(data: ByteBuffer) : ArrayBuffer(data)
