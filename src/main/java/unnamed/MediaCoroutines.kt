package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.jvm.internal.FunctionBase

/** The continuation every suspending call takes: Kotlin's own, so real suspend functions resume it. */
typealias CoroutineContinuation = Continuation<Any?>

/** A coroutine frame: resuming runs invokeSuspend, and its outcome goes on to the completion. */
abstract class CoroutineFrame(@JvmField val completion: CoroutineContinuation?) : CoroutineContinuation {
    override val context: CoroutineContext get() = completion?.context ?: EmptyCoroutineContext

    /** Gets the resume value, or the failed Result itself (see ResultChecks). */
    abstract fun invokeSuspend(result: Any?): Any?

    override fun resumeWith(result: Result<Any?>) {
        val outcome = try {
            val value = invokeSuspend(if (result.isFailure) result else result.getOrNull())
            if (value === COROUTINE_SUSPENDED) return
            Result.success(value)
        } catch (e: Throwable) {
            Result.failure(e)
        }
        completion?.resumeWith(outcome)
    }
}

/** A suspend lambda taking arity - 1 values and a continuation. */
abstract class SuspendLambdaBase(private val functionArity: Int, completion: CoroutineContinuation?) :
    CoroutineFrame(completion), FunctionBase<Any?> {
    override val arity: Int get() = functionArity

    open fun create(value: Any?, completion: CoroutineContinuation): CoroutineContinuation =
        throw UnsupportedOperationException("create(Any?;Continuation) has not been overridden")
}

/** A function of two values and a continuation. */
interface TriFunction : Function3<Any?, Any?, Any?, Any?>

fun interface ValueProvider {
    fun getValue(): Any?
}

/** An album's name, as read by AlbumNameContinuation. */
class AlbumName(@JvmField val value: String)

object ResultChecks {
    /** Throws the failure a frame was resumed with. */
    fun checkResult(value: Any?) {
        if (value is Result<*>) value.getOrThrow()
    }
}

object StateErrors {
    fun raise(message: String) {
        throw IllegalStateException(message)
    }
}
