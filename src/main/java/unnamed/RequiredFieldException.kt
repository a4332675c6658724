/*
 * Coded exception for a required field that got nil. The FieldRef constructor passes its string
 * form as the field name.
 */
package unnamed

import expo.modules.kotlin.exception.CodedException

class RequiredFieldException : CodedException {
    constructor(field: String) : super("Value for field '$field' is required, got nil", null) {
    }

    constructor(fieldRef: FieldRef) : this("$fieldRef")
}
