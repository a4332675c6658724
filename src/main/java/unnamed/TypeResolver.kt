package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.reflect.KType
import kotlinx.coroutines.withContext

object TypeResolver {
    fun resolve(type: KType): TypeShape = TypeShape.of(type)

    /** withContext(context) { block() } for a caller holding its continuation: the result, or COROUTINE_SUSPENDED. */
    @JvmStatic
    fun runOn(context: CoroutineContext, block: () -> Any?, continuation: CoroutineContinuation): Any? =
        suspend { withContext(context) { block() } }.startCoroutineUninterceptedOrReturn(continuation)
}
