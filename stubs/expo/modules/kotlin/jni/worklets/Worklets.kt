// Stand-ins for Expo's worklet types: a serialized JS value, and a worklet made from one.
package expo.modules.kotlin.jni.worklets

open class Serializable(val value: Any?)

class Worklet(value: Any?) : Serializable(value)
