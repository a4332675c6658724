// Stand-in for Expo's UnexpectedException: a failure that is not the caller's fault.
package expo.modules.kotlin.exception

class UnexpectedException(message: String?, cause: Throwable?) : CodedException(message, cause)
