// Stand-in for Expo's JavaCallback: the JS side's receiver of a call's result.
package expo.modules.kotlin.jni

class JavaCallback(private val receiver: (Any?) -> Unit) {
    fun invoke(result: Any?) = receiver(result)
}
