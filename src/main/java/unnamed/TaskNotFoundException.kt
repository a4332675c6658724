/*
 * Coded exception, with no cause, for a task that cannot be found.
 */
package unnamed

import expo.modules.kotlin.exception.CodedException

class TaskNotFoundException : CodedException("Cannot find task", null)
