/*
 * Coded exception, with no cause, raised when the destination already exists.
 */
package unnamed

import expo.modules.kotlin.exception.CodedException

class DestinationExistsException : CodedException("Destination already exists", null)
