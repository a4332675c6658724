/*
 * Coded exception carrying a caller-supplied message and the underlying cause.
 */
package unnamed

import expo.modules.kotlin.exception.CodedException

class GnssModuleException(message: String, cause: Throwable) : CodedException(message, cause)
