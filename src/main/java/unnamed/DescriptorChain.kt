package unnamed

import java.io.IOException

// Property keys of field descriptors, and what the encoders are handed.
interface IndexMarker
interface FieldTag
interface TypeAdapterField
interface NodeAdapterField
interface Protobuf
interface EncoderContext
interface EncodingSink

interface ValueEncoder {
    fun encode(value: Any?, context: Any?)
}

interface FieldEncoder {
    fun encode(value: Any?, sink: Any?)
}

/** Encodes an object's fields into the context it is handed. */
interface ObjectEncoder {
    @Throws(IOException::class)
    fun encode(value: Any?, context: Any?)
}

/** Takes one field's value under its descriptor. */
interface ObjectEncoderContext {
    @Throws(IOException::class)
    fun add(field: FieldDescriptor, value: Any?)
}

/** A field tag; [inner] is the property map of the level it wraps (none at tag 1). */
open class IndexValue @JvmOverloads constructor(@JvmField val tag: Int, @JvmField val inner: Map<Class<*>, Any?>? = null)
class FieldTagValue @JvmOverloads constructor(tag: Int, inner: Map<Class<*>, Any?>? = null) : IndexValue(tag, inner)
class TypeFieldTag @JvmOverloads constructor(tag: Int, inner: Map<Class<*>, Any?>? = null) : IndexValue(tag, inner)
class NodeFieldTag @JvmOverloads constructor(tag: Int, inner: Map<Class<*>, Any?>? = null) : IndexValue(tag, inner)
class AtProtobuf(tag: Int) : IndexValue(tag), Protobuf

/** A field descriptor: its name and its properties by key type. */
class FieldDescriptor(@JvmField val name: String, @JvmField val properties: Map<Class<*>, Any?>)

/** Global metrics: [storageMetrics] is the storage metrics. */
class GlobalMetrics(@JvmField val storageMetrics: Any?)

// Each level is a property map {marker: tag}; a tag above 1 holds the level below it.
object DescriptorChain {
    @JvmStatic fun wrap(marker: Class<*>, tag: Any?): HashMap<Class<*>, Any?> = PropertyMaps.of(marker, tag)
    @JvmStatic fun withIndex(inner: Map<Class<*>, Any?>, tag: Int) = IndexValue(tag, inner)
    @JvmStatic fun finish(level: HashMap<Class<*>, Any?>) = PropertyMaps.freeze(level)
}

object EncoderFields {
    @JvmStatic fun withProperty(marker: Class<*>, tag: Any?) = PropertyMaps.of(marker, tag)
    @JvmStatic fun withTag(inner: Map<Class<*>, Any?>, tag: Int) = FieldTagValue(tag, inner)
    @JvmStatic fun build(level: HashMap<Class<*>, Any?>) = PropertyMaps.freeze(level)
}

object EncoderDescriptors {
    @JvmStatic fun addType(marker: Class<*>, tag: Any?) = PropertyMaps.of(marker, tag)
    @JvmStatic fun tag(inner: Map<Class<*>, Any?>, tag: Int) = TypeFieldTag(tag, inner)
    @JvmStatic fun addNode(marker: Class<*>, tag: Any?) = PropertyMaps.of(marker, tag)
    @JvmStatic fun tagNode(inner: Map<Class<*>, Any?>, tag: Int) = NodeFieldTag(tag, inner)
    @JvmStatic fun register(level: HashMap<Class<*>, Any?>) = PropertyMaps.freeze(level)
}
