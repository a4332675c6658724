package unnamed

import expo.modules.kotlin.exception.CodedException

/**
 * A module function: its JS arguments are converted by [args] and handed to [body]. With [kind] 0
 * the body takes (arguments, promise) and settles the promise itself; otherwise its result does. The
 * host turns what settles the promise into JS values.
 */
open class SyncFunctionDefinition(val name: String, private val args: Array<ArgType>, private val body: Any, private val kind: Int) {
    fun call(jsArgs: List<Any?>, promise: ModulePromise) {
        if (jsArgs.size > args.size) {
            throw CodedException("ERR_INVALID_ARGS_NUMBER", "$name takes ${args.size} arguments, got ${jsArgs.size}", null)
        }
        val values = Array(args.size) { args[it].convert(jsArgs.getOrNull(it)) }
        @Suppress("UNCHECKED_CAST")
        val result = if (body is Function2<*, *, *>) (body as (Array<Any?>, ModulePromise) -> Any?)(values, promise)
            else (body as (Array<Any?>) -> Any?)(values)
        if (kind != 0) promise.resolve(result(result))
    }

    protected open fun result(value: Any?): Any? = value
}

/** A function that answers at once, its result read through its return type. */
class AsyncFunctionDef(name: String, args: Array<ArgType>, private val returnType: ReturnType, body: Any) :
    SyncFunctionDefinition(name, args, body, 1) {
    override fun result(value: Any?) = returnType.convert(value)
}

/** A function returning a primitive; [returnKind] is Boolean 0, Double 1, Float 2, Int 3, String 4. */
class FunctionDefinition(name: String, args: Array<ArgType>, body: Any, @Suppress("UNUSED_PARAMETER") sync: Boolean, private val returnKind: Int) :
    SyncFunctionDefinition(name, args, body, 1) {
    override fun result(value: Any?) = if (returnKind == 4) value?.toString() else value
}
