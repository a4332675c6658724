// Stand-in for Expo's ExpectedType: the JS types a converter accepts, for its error messages.
package expo.modules.kotlin.jni

import unnamed.NativeType

class ExpectedType(vararg val types: NativeType) {
    var isArray = false

    override fun toString() = types.joinToString("|") + if (isArray) "[]" else ""
}
