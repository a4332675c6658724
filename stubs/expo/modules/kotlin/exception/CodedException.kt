// Stand-in for Expo's CodedException: an error with a code that reaches JS as a rejection.
package expo.modules.kotlin.exception

open class CodedException(message: String?, cause: Throwable?) : RuntimeException(message, cause) {
    private var explicitCode: String? = null

    constructor(code: String, message: String?, cause: Throwable?) : this(message, cause) {
        explicitCode = code
    }

    /** "ERR_" and the class name without "Exception", e.g. TaskNotFoundException gives ERR_TASK_NOT_FOUND. */
    val code: String
        get() = explicitCode ?: "ERR_" + javaClass.simpleName.removeSuffix("Exception")
            .replace(Regex("([a-z0-9])([A-Z])"), "$1_$2").uppercase()
}
