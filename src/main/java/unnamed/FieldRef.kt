package unnamed

/** A record field named in a RequiredFieldException. */
class FieldRef(private val field: java.lang.reflect.Field) {
    override fun toString(): String = field.name
}
