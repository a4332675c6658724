/*
 * Turns JS argument values into the native types that module functions declare. ValueConverter
 * does the shared work: it rejects or maps null, passes non-null values to a subclass's fromJs,
 * and reports a failed cast as a ConversionException. Leaf converters pick a conversion by a kind
 * number, while the container converters for collections, optionals, unions and records ask a
 * TypeConverterSource for one converter per type argument or field, which is built lazily and then
 * reused. Nested values go through the same convert path, so the null rules and the error
 * reporting hold at every depth.
 */
package unnamed

import android.graphics.Color
import android.net.Uri
import android.view.View
import com.facebook.react.bridge.Dynamic
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.jni.ArrayBuffer
import expo.modules.kotlin.jni.ExpectedType
import expo.modules.kotlin.jni.JavaScriptArrayBuffer
import expo.modules.kotlin.jni.JavaScriptFunction
import expo.modules.kotlin.jni.JavaScriptObject
import expo.modules.kotlin.jni.JavaScriptValue
import expo.modules.kotlin.jni.NativeArrayBuffer
import expo.modules.kotlin.jni.worklets.Serializable
import expo.modules.kotlin.jni.worklets.Worklet
import expo.modules.kotlin.records.Field
import expo.modules.kotlin.sharedobjects.SharedObject
import expo.modules.kotlin.sharedobjects.SharedRef
import expo.modules.kotlin.types.Either
import expo.modules.kotlin.types.EitherOfFour
import expo.modules.kotlin.types.EitherOfThree
import expo.modules.kotlin.types.ValueOrUndefined
import java.io.File
import java.net.URI
import java.net.URL
import java.nio.ByteBuffer
import java.nio.file.Paths
import java.time.LocalDate
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.javaField

class ArgumentDescriptor(val value: Any?)

class ConvertedValue(val value: Any?)

/**
 * A CodedException, so EitherConverter counts it as a failed option and AppReactHost.call rejects
 * with it as it stands.
 */
class ConversionException(message: String, cause: Throwable? = null) : CodedException(message, cause)

/** Converts one JS value (Double, String, Boolean, List, Map or null) to a native type. */
abstract class ValueConverter : Converter {
    /**
     * Off by default, so a null input throws unless a subclass allows it.
     */
    protected open val acceptsNull = false

    protected abstract fun fromJs(value: Any): Any?

    override fun convert(argument: ArgumentDescriptor): ConvertedValue {
        val value = argument.value
        // Null never reaches fromJs; converters that accept it return nullValue() instead.
        if (value == null) {
            if (!acceptsNull) throw ConversionException("Cannot convert null to a non-nullable value")
            return ConvertedValue(nullValue())
        }
        return try {
            ConvertedValue(fromJs(value))
        } catch (e: ClassCastException) {
            throw ConversionException("Cannot convert '$value' (${value.javaClass.simpleName})", e)
        }
    }

    protected open fun nullValue(): Any? = null

    /**
     * The shortcut used for nested values: it wraps the raw value, converts it and unwraps the
     * result.
     */
    operator fun invoke(value: Any?) = convert(ArgumentDescriptor(value)).value
}

/**
 * A ByteBuffer is used as it is, and a ByteArray is wrapped without copying; anything else throws
 * ClassCastException.
 */
private fun bytes(value: Any): ByteBuffer = value as? ByteBuffer ?: ByteBuffer.wrap(value as ByteArray)

/**
 * Checks only that each element is a Number; the caller then narrows each one.
 */
private fun numbers(value: Any) = (value as List<*>).map { it as Number }

/** JS numbers, strings, booleans and their arrays; [kind] is the place in ConverterRegistry. */
class BasicConverter(private val expectedType: ExpectedType, private val kind: Int) : ValueConverter() {
    /**
     * Only Dynamic (8) and JavaScriptValue (9) take null, giving Dynamic(null) or
     * JavaScriptValue(null).
     */
    override val acceptsNull = kind == 8 || kind == 9

    override fun nullValue(): Any? = if (kind == 8) Dynamic(null) else JavaScriptValue(null)

    override fun fromJs(value: Any): Any? = when (kind) {
        // Numbers narrow as Kotlin's conversions do, so 2.9 becomes 2 as an Int and -2.9 becomes
        // -2.
        0 -> number(value).toInt()
        1 -> number(value).toLong()
        2 -> number(value).toDouble()
        3 -> number(value).toFloat()
        // A wrong type fails with a message naming the expected type rather than as a
        // ClassCastException.
        4 -> value as? Boolean ?: fail(value)
        5 -> value as? String ?: fail(value)
        6 -> ReadableArray(value as List<*>)
        7 -> ReadableMap(value as Map<String, Any?>)
        8 -> Dynamic(value)
        9 -> JavaScriptValue(value)
        10 -> JavaScriptObject(value as Map<String, Any?>)
        11 -> JavaScriptArrayBuffer(bytes(value))
        12 -> ArrayBuffer(bytes(value))
        13 -> NativeArrayBuffer(bytes(value))
        // Each element narrows like the scalar kinds, so [1.7, 2] becomes [1, 2] as an IntArray.
        14 -> numbers(value).map { it.toInt() }.toIntArray()
        15 -> numbers(value).map { it.toLong() }.toLongArray()
        16 -> numbers(value).map { it.toDouble() }.toDoubleArray()
        17 -> numbers(value).map { it.toFloat() }.toFloatArray()
        else -> (value as List<*>).map { it as Boolean }.toBooleanArray()
    }

    private fun number(value: Any) = value as? Number ?: fail(value)

    private fun fail(value: Any): Nothing =
        throw ConversionException("Expected $expectedType but got ${value.javaClass.simpleName}")
}

/** 0 byte array, 1 serializable value, 2 shared object, 3 Unit. */
class SimpleConverter(private val kind: Int) : ValueConverter() {
    /**
     * Only Unit (3) accepts null, which then converts to Unit.
     */
    override val acceptsNull = kind == 3

    override fun nullValue(): Any? = Unit

    override fun fromJs(value: Any): Any? = when (kind) {
        // A ByteArray passes through unchanged; a list of numbers narrows each to a byte, so 300
        // becomes 44.
        0 -> value as? ByteArray ?: numbers(value).map { it.toByte() }.toByteArray()
        1 -> Serializable(value)
        // A cast only; any other value fails with ClassCastException, which convert reports.
        2 -> value as SharedObject
        else -> Unit
    }
}

/** Values built from a string or a number: [kind] is the place in ConverterRegistry. */
class BuiltInConverter(private val kind: Int) : ValueConverter() {
    override fun fromJs(value: Any): Any? = when (kind) {
        0 -> value
        // A number is taken as an ARGB int directly; a string goes through Color.parseColor, so
        // "#FF0000" gives 0xFFFF0000, and a string it cannot parse throws
        // IllegalArgumentException, which convert does not translate.
        1 -> Color.valueOf(if (value is Number) value.toInt() else Color.parseColor(value as String))
        // Accepts only the ISO yyyy-MM-dd form; a bad string throws DateTimeParseException, which
        // passes through untranslated.
        2 -> LocalDate.parse(value as String)
        3 -> OpaqueValue(value)
        4 -> file(value as String)
        5 -> URI(value as String)
        6 -> file(value as String).toPath()
        7 -> AnyValue(value)
        8 -> URL(value as String)
        else -> Uri.parse(value as String)
    }

    /**
     * A file: URI goes through URI, so escapes are decoded and "file:/a%20b" gives "/a b"; any
     * other string is taken as a plain path.
     */
    private fun file(path: String) = if (path.startsWith("file:")) File(URI(path)) else File(path)
}

/** A worklet from its serialized form, or (kind 0) a JS function, or (kind 1) a view. */
class WrappingConverter private constructor(private val inner: ValueConverter?, private val kind: Int) : ValueConverter() {
    /**
     * The worklet form: the inner converter must yield a Serializable, whose value is wrapped in a
     * Worklet.
     */
    constructor(inner: ValueConverter) : this(inner, -1)

    constructor(descriptor: TypeDescriptor, kind: Int) : this(null, kind)

    override fun fromJs(value: Any): Any? = when (kind) {
        // An existing JavaScriptFunction passes through, and a Kotlin function is wrapped in one.
        0 -> value as? JavaScriptFunction ?: JavaScriptFunction(value as Function<*>)
        1 -> value as View
        else -> Worklet((inner!!(value) as Serializable).value)
    }
}

/**
 * The factory gets the bytes as a ByteBuffer, wrapped without copying when a ByteArray is given.
 */
class TypedArrayConverter(private val factory: (ByteBuffer) -> Any) : ValueConverter() {
    override fun fromJs(value: Any) = factory(bytes(value))
}

class DelegatedValueConverter(private val factory: (Any?) -> Any?) : ValueConverter() {
    override fun fromJs(value: Any) = factory(value)
}

/** A factory of wrapped values; only kind 25, DelegatedValue, is made. */
class FactoryLambda(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = DelegatedValue(value)
}

/** 0 array, 1 list, 2 map, 3 set, 4 pair; elements converted by their type arguments. */
class CollectionConverter(
    private val source: TypeConverterSource,
    private val descriptor: TypeDescriptor,
    private val kind: Int,
) : ValueConverter() {
    /**
     * Converters per type-argument index, each built the first time that index is used.
     */
    private val elements = HashMap<Int, ValueConverter>()

    private fun element(index: Int): ValueConverter = elements.getOrPut(index) {
        // Prefers the generic argument at the index, then a Java array's component type, then an
        // opaque shape, so a List<String> or a String[] both give String for index 0.
        val arguments = (descriptor.type as? GenericTypeShape)?.arguments
        val shape = arguments?.getOrNull(index)
            ?: descriptor.type.getJavaClass().componentType?.let { PlainTypeShape(it, false) } ?: OpaqueTypeShape
        source.convert(TypeDescriptor(shape, TypeArgumentSupplier(descriptor, index, 2)))
    }

    override fun fromJs(value: Any): Any? = when (kind) {
        0 -> {
            val items = value as List<*>
            // The element class comes from the declared array class, so a primitive array is
            // created as a primitive array.
            val array = java.lang.reflect.Array.newInstance(descriptor.type.getJavaClass().componentType, items.size)
            items.forEachIndexed { i, item -> java.lang.reflect.Array.set(array, i, element(0)(item)) }
            array
        }
        1 -> (value as List<*>).map { element(0)(it) }
        // Keys convert with argument 0 and values with argument 1; when two keys convert to the
        // same value, the later entry wins.
        2 -> (value as Map<*, *>).entries.associate { element(0)(it.key) to element(1)(it.value) }
        // Elements that convert to the same value collapse, so [1, 1.0] as a Set<Int> holds one
        // element.
        3 -> (value as List<*>).map { element(0)(it) }.toSet()
        else -> (value as List<*>).let { Pair(element(0)(it[0]), element(1)(it[1])) }
    }
}

/** An enum by the value of its first constructor property (Enumerable), or else by its name. */
class EnumConverter(private val cls: Class<*>) : ValueConverter() {
    override fun fromJs(value: Any): Any? {
        // The first primary-constructor parameter names the property to compare, so
        // RecordingDirectory matches on value and "cache" gives CACHE; an enum with no constructor
        // parameters matches on its name.
        val property = cls.kotlin.primaryConstructor?.parameters?.firstOrNull()?.name
            ?.let { name -> cls.kotlin.memberProperties.firstOrNull { it.name == name } }
        return cls.enumConstants.firstOrNull { constant ->
            val own = if (property == null) (constant as Enum<*>).name else property.getter.call(constant)
            // Numbers compare as doubles, so a JS 2.0 matches a constant whose value is the Int 2.
            own == value || (own is Number && value is Number && own.toDouble() == value.toDouble())
        } ?: throw ConversionException("'$value' is not a value of ${cls.simpleName}")
    }
}

/** A record made with its defaults, then each @Field property the JS object holds set from it. */
class RecordConverter(private val source: TypeConverterSource, private val descriptor: TypeDescriptor) : ValueConverter() {
    private val cls = descriptor.type.getJavaClass()

    private val fields by lazy {
        cls.kotlin.memberProperties.mapNotNull { property ->
            val field = property.javaField ?: return@mapNotNull null
            val annotation = field.getAnnotation(Field::class.java) ?: return@mapNotNull null
            field.isAccessible = true
            val type = property.returnType
            Triple(annotation.key.ifEmpty { field.name }, field, source.convert(TypeDescriptor(TypeShape.of(type)) { type }))
        }
    }

    override fun fromJs(value: Any): Any? {
        val properties = value as Map<*, *>
        // The no-argument constructor, made accessible even when private, supplies the defaults
        // that any field left unset keeps.
        val record = cls.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        for ((key, field, converter) in fields) {
            // A key missing from the object is skipped and keeps its default, while a key that is
            // present with null fails unless the field's converter is an OptionalConverter.
            if (!properties.containsKey(key)) continue
            val item = properties[key]
            if (item == null && !(converter is OptionalConverter)) throw RequiredFieldException(FieldRef(field))
            field.set(record, converter(item))
        }
        return record
    }
}

class SharedRefConverter(private val descriptor: TypeDescriptor) : ValueConverter() {
    override fun fromJs(value: Any) = value as SharedRef<*>
}

/** With a converter: null stays null. With a descriptor: a ValueOrUndefined of its type argument. */
class OptionalConverter private constructor(private val inner: () -> ValueConverter, private val wrap: Boolean) : ValueConverter() {
    /**
     * The plain form: null stays null, and any other value goes to the given converter.
     */
    constructor(converter: ValueConverter) : this({ converter }, false)

    /**
     * The ValueOrUndefined form: the inner converter comes from type argument 0 and is resolved on
     * first use.
     */
    constructor(source: TypeConverterSource, descriptor: TypeDescriptor) : this({
        val shape = (descriptor.type as? GenericTypeShape)?.arguments?.firstOrNull() ?: OpaqueTypeShape
        source.convert(TypeDescriptor(shape, TypeArgumentSupplier(descriptor, 0, 2)))
    }, true)

    private val converter by lazy(inner)

    override val acceptsNull = true

    /**
     * In the wrapping form null becomes ValueOrUndefined(null, false); in the plain form it stays
     * null.
     */
    override fun nullValue(): Any? = if (wrap) ValueOrUndefined(null, false) else null

    override fun fromJs(value: Any): Any? = converter(value).let { if (wrap) ValueOrUndefined(it, false) else it }
}

/** The first of its type arguments that converts the value. */
open class EitherConverter(private val source: TypeConverterSource, private val descriptor: TypeDescriptor) : ValueConverter() {
    /**
     * One converter per type argument, in declared order, built on first use.
     */
    private val options by lazy {
        (descriptor.type as GenericTypeShape).arguments.mapIndexed { i, shape ->
            source.convert(TypeDescriptor(shape, TypeArgumentSupplier(descriptor, i, 2)))
        }
    }

    /**
     * Subclasses choose the wrapper; the converted value is wrapped unchanged.
     */
    protected open fun wrap(value: Any): Any = Either<Any, Any>(value)

    override fun fromJs(value: Any): Any? {
        for (option in options) {
            // Only a CodedException counts as a mismatch, and ConversionException is one; any
            // other exception ends the search. Order decides, so for Either<Int, String> the value
            // 3.0 converts as the Int 3 and the String option is never tried.
            val converted = try { option(value) } catch (e: CodedException) { continue }
            return wrap(converted!!)
        }
        throw ConversionException("'$value' matches none of the types of ${descriptor.kType}")
    }
}

class EitherOfThreeConverter(source: TypeConverterSource, descriptor: TypeDescriptor) : EitherConverter(source, descriptor) {
    override fun wrap(value: Any): Any = EitherOfThree<Any, Any, Any>(value)
}

class EitherOfFourConverter(source: TypeConverterSource, descriptor: TypeDescriptor) : EitherConverter(source, descriptor) {
    override fun wrap(value: Any): Any = EitherOfFour<Any, Any, Any, Any>(value)
}
