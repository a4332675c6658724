package unnamed

import java.util.Collections

object PropertyMaps {
    /** A property map holding [value] under [key]. */
    @JvmStatic fun of(key: Class<*>, value: Any?) = hashMapOf(key to value)

    /** An unmodifiable copy. */
    @JvmStatic fun freeze(map: HashMap<Class<*>, Any?>): Map<Class<*>, Any?> = Collections.unmodifiableMap(HashMap(map))
}
