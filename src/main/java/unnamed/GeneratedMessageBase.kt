package unnamed

import java.util.concurrent.ConcurrentHashMap

/**
 * Base of the lite messages. A message answers each operation through dispatch (or dispatchMethod):
 * 1 initialized flag, 3 schema info, 4 new instance, 5 builder, 6 default instance.
 */
abstract class GeneratedMessageBase {
    open fun dispatch(op: Int, arg: GeneratedMessageBase?): Any? = null

    open fun dispatchMethod(op: Int, arg: GeneratedMessageBase?): Any? = dispatch(op, arg)

    val isInitialized get() = dispatchMethod(1, null) == 1.toByte()

    fun messageInfo() = dispatchMethod(3, null) as RawMessageInfo

    fun newBuilderForType() = dispatchMethod(5, null) as MessageBuilder

    fun defaultInstanceForType() = dispatchMethod(6, null) as GeneratedMessageBase

    companion object {
        private val defaults = ConcurrentHashMap<Class<*>, GeneratedMessageBase>()

        @JvmStatic fun registerDefaultInstance(type: Class<*>, instance: GeneratedMessageBase) {
            defaults[type] = instance
        }

        @JvmStatic fun registerDefault(type: Class<*>, instance: GeneratedMessageBase) = registerDefaultInstance(type, instance)

        /** The default instance [type] registers when it loads. */
        @JvmStatic fun <T : GeneratedMessageBase> getDefaultInstance(type: Class<T>): T {
            Class.forName(type.name, true, type.classLoader)
            return type.cast(defaults[type])
        }
    }
}

/** Builds new messages of its default instance's type. */
open class MessageBuilder(@JvmField val defaultInstance: GeneratedMessageBase) {
    fun build() = defaultInstance.dispatchMethod(4, null) as GeneratedMessageBase
}

class ListMessageBuilder(defaultInstance: GeneratedMessageBase) : MessageBuilder(defaultInstance)

/** A message's schema: its default instance, field info and the objects that info names. */
open class RawMessageInfo(@JvmField val defaultInstance: GeneratedMessageBase, @JvmField val info: String, @JvmField val objects: Array<Any>)
class MessageSchemaInfo(d: GeneratedMessageBase, info: String, objects: Array<Any>) : RawMessageInfo(d, info, objects)
class MessageInfoSchema(d: GeneratedMessageBase, info: String, objects: Array<Any>) : RawMessageInfo(d, info, objects)

class PayloadBytes private constructor() {
    companion object {
        @JvmField val EMPTY = PayloadBytes()
    }
}

interface ProtoList<E> : List<E>

class ProtoArrayList<E> private constructor(items: List<E>) : ProtoList<E>, List<E> by items {
    companion object {
        @JvmField val EMPTY = ProtoArrayList<Any>(emptyList())
    }
}

// Message types the schemas name.
class PrimaryPayload
class SecondaryPayload
class TertiaryPayload
class ListMessageEntry
