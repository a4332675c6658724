package unnamed

import kotlin.reflect.KClass
import kotlin.reflect.KType

/** The Java class, nullability and type arguments a converter is chosen by. */
abstract class TypeShape(private val cls: Class<*>, private val nullable: Boolean) {
    fun getJavaClass(): Class<*> = cls

    fun isNullable() = nullable

    companion object {
        /** Non-null Kotlin primitives map to Java primitives; star projections are opaque. */
        fun of(type: KType): TypeShape {
            val kClass = type.classifier as? KClass<*> ?: return OpaqueTypeShape
            val cls = if (type.isMarkedNullable) kClass.javaObjectType else kClass.java
            if (type.arguments.isEmpty()) return PlainTypeShape(cls, type.isMarkedNullable)
            return GenericTypeShape(cls, type.isMarkedNullable, type.arguments.map { it.type?.let(::of) ?: OpaqueTypeShape })
        }
    }
}

class PlainTypeShape(cls: Class<*>, nullable: Boolean) : TypeShape(cls, nullable)

class GenericTypeShape(cls: Class<*>, nullable: Boolean, @JvmField val arguments: List<TypeShape>) : TypeShape(cls, nullable)

object OpaqueTypeShape : TypeShape(Any::class.java, true)

/** A type to convert to: its shape and, for messages and type arguments, its Kotlin type. */
class TypeDescriptor(@JvmField val type: TypeShape, private val supplier: () -> KType?) {
    val kType: KType?
        get() = supplier()
}

/** The Kotlin type of type argument [index] of [descriptor]; [source] 2 reads the descriptor's own type. */
class TypeArgumentSupplier(private val descriptor: TypeDescriptor, private val index: Int, private val source: Int) : () -> KType? {
    override fun invoke() = if (source == 2) descriptor.kType?.arguments?.getOrNull(index)?.type else null
}

interface TypeConverterSource {
    fun convert(descriptor: TypeDescriptor): ValueConverter
}

class MissingConverterException(descriptor: TypeDescriptor) :
    expo.modules.kotlin.exception.CodedException("Cannot find a converter for '${descriptor.kType ?: descriptor.type.getJavaClass()}'", null)
