package unnamed

import java.util.Collections

object b32 {
    /** A property map holding [value] under [key]. */
    @JvmStatic fun q(key: Class<*>, value: Any?) = hashMapOf(key to value)

    /** An unmodifiable copy. */
    @JvmStatic fun s(map: HashMap<Class<*>, Any?>): Map<Class<*>, Any?> = Collections.unmodifiableMap(HashMap(map))

    /** Takes the next listener, of a type this code cannot call: the failure to throw. */
    @JvmStatic fun h(listeners: Iterator<*>): RuntimeException = ClassCastException("Cannot notify " + listeners.next())
}
