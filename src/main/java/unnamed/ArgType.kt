/*
 * Describes the types of module arguments and results. An ArgType holds a DeferredType, whose
 * shape is known at once and whose Kotlin type comes from a supplier, and asks a
 * TypeConverterSource for its converter only on the first conversion. The objects below build
 * KTypes from classes, keep the suppliers of the built definitions' argument types, and cache
 * built types and KClass lookups. ReturnType maps a function's result for JS: declared Unit
 * results become null, and toJs recursively turns native values into numbers, strings, booleans,
 * lists and maps.
 */
package unnamed

import com.zaldebex.hairpin.gnss.StartOptions
import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record
import expo.modules.kotlin.types.Enumerable
import java.io.File
import java.net.URI
import java.net.URL
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.KTypeProjection
import kotlin.reflect.full.createType
import kotlin.reflect.full.starProjectedType
import kotlin.reflect.typeOf

/** A declared argument: converts its JS value with the converter its type calls for. */
class ArgType(private val type: DeferredType, private val converters: TypeConverterSource) {
    /**
     * Resolved on the first convert and reused after, so the source is asked once per argument,
     * and only when a call arrives.
     */
    private val converter by lazy { converters.convert(TypeDescriptor(type.shape, type.supplier)) }

    fun convert(value: Any?) = converter(value)
}

/** A type known by its shape now and by its Kotlin type on demand. */
class DeferredType(val shape: TypeShape, val supplier: () -> KType?)

object TypeWrappers {
    /**
     * The supplier hands back the type that is already known, so nothing is resolved later.
     */
    fun wrap(type: KType) = DeferredType(TypeShape.of(type)) { type }
}

object TypeRefs {
    val STRING = typeOf<String>()
    val INT = typeOf<Int>()

    /**
     * A null argument list counts as empty; nullable sets the result's nullability, so String with
     * true gives String?.
     */
    fun of(cls: Class<*>, nullable: Boolean, arguments: List<KTypeProjection>?) = cls.kotlin.createType(arguments.orEmpty(), nullable)
}

/** The Kotlin types of the built definitions' arguments. */
object TypeSuppliers {
    val START_ID = { typeOf<String>() }
    val START_OPTIONS = { typeOf<StartOptions>() }
    val READ_FIXES_ID = { typeOf<String>() }
    val READ_FIXES_COUNT = { typeOf<Int>() }
    val DISCARD_ID = { typeOf<String>() }
    val firstArgument = { typeOf<String>() }
    val secondArgument = { typeOf<String>() }
}

/** Argument types built before, by Kotlin class and nullability. */
object TypeCache {
    /**
     * Keyed by class and nullability together, so Int and Int? are kept apart.
     */
    val types = HashMap<Pair<KClass<*>, Boolean>, Any>()
}

/** Return types built before, by Java class. */
object ConverterCache {
    /**
     * Keyed by the Java class alone.
     */
    val cache = HashMap<Class<*>, Any>()
}

object ReflectionFactory {
    val instance = this

    fun kotlinClass(cls: Class<*>): KClass<*> = cls.kotlin

    /**
     * Star-projects every type parameter, so List gives List<*>.
     */
    fun typeOf(cls: Class<*>): KType = cls.kotlin.starProjectedType
}

object ClassLookup {
    private val classes = HashMap<Class<*>, KClass<*>>()

    /**
     * Null until create has been called for that class.
     */
    fun cached(cls: Class<*>) = classes[cls]

    /**
     * Stores the KClass so later cached calls find it; owner is not read.
     */
    fun create(cls: Class<*>, @Suppress("UNUSED_PARAMETER") owner: Any?): KClass<*> = cls.kotlin.also { classes[cls] = it }
}

/** A function's declared result; results reach JS as numbers, strings, booleans, lists and maps. */
class ReturnType(private val type: KClass<*>) {
    /**
     * A function declared to return Unit yields null whatever its body returned; any other value
     * passes through unchanged.
     */
    fun convert(value: Any?) = if (type == Unit::class) null else value

    companion object {
        fun toJs(value: Any?): Any? = when (value) {
            // Branch order matters: Enumerable is tested before Enum, so RecordingDirectory.CACHE
            // gives its own value field's "cache" while a plain enum gives its name; any Number
            // becomes a Double, so 5 is 5.0; types not listed pass through unchanged.
            null, Unit -> null
            is Number -> value.toDouble()
            is Boolean, is String -> value
            is Enumerable -> value.javaClass.declaredFields.first { !it.isEnumConstant && !it.isSynthetic && it.type != value.javaClass }
                .apply { isAccessible = true }.get(value).let(::toJs)
            is Enum<*> -> value.name
            is Record -> value.javaClass.declaredFields.filter { it.isAnnotationPresent(Field::class.java) }.associate {
                it.isAccessible = true
                // The key is the annotation's key, or the field's own name when that key is empty;
                // each value converts recursively.
                it.getAnnotation(Field::class.java)!!.key.ifEmpty { it.name } to toJs(it.get(value))
            }
            is Map<*, *> -> value.entries.associate { it.key.toString() to toJs(it.value) }
            is Iterable<*> -> value.map(::toJs)
            is Array<*> -> value.map(::toJs)
            is IntArray -> value.map(::toJs)
            is DoubleArray -> value.map(::toJs)
            is URL, is URI, is File, is android.net.Uri -> value.toString()
            else -> value
        }
    }
}
