/*
 * Wraps a function obtained from valueHolder as a coroutine step. create copies the step along
 * with its argument array, and invoke creates and starts it. invokeSuspend calls the wrapped
 * function once with itself as continuation, then returns whatever value the resume delivers.
 */
package unnamed

import kotlin.Unit

class SuspendLambda(
    @JvmField val valueHolder: ValueProvider,
    completion: CoroutineContinuation?,
    @JvmField val resumeIndex: Int
) : SuspendLambdaBase(2, completion), Function2<Any?, Any?, Any?> {

    @JvmField
    var arguments: Any? = null

    // 0 before the first run, 1 once the wrapped function has been invoked
    @JvmField
    var label: Int = 0

    override fun create(value: Any?, completion: CoroutineContinuation): CoroutineContinuation {
        // Every index outside 0..11 falls through to the last variant
        val lambda = SuspendLambda(valueHolder, completion, if (resumeIndex in 0..11) resumeIndex else 12)
        lambda.arguments = value
        return lambda
    }

    override fun invoke(args: Any?, continuation: Any?): Any? {
        return (create(args as Array<Any?>, continuation as CoroutineContinuation) as SuspendLambda)
            .invokeSuspend(Unit)
    }

    override fun invokeSuspend(initial: Any?): Any? {
        val args = arguments as Array<Any?>?
        var outcome = initial
        if (label != 0) {
            if (label == 1) {
                ResultChecks.checkResult(outcome)
            } else {
                StateErrors.raise("call to 'resume' before 'invoke' with coroutine")
                outcome = null
            }
        } else {
            ResultChecks.checkResult(outcome)
            // Variant 9 passes the first two array entries to a three-argument function. Every
            // other variant passes only the first entry, or Unit when the array is empty, to a
            // two-argument function.
            if (resumeIndex == 9) {
                val first = args!![0]
                val second = args[1]
                val fn = valueHolder.getValue() as TriFunction
                arguments = null
                // label is set before the call so that a resume after suspension returns the
                // result instead of invoking fn again.
                label = 1
                outcome = fn.invoke(first, second, this)
            } else {
                val arg = if (args!!.isEmpty()) Unit else args[0]
                @Suppress("UNCHECKED_CAST")
                val fn = valueHolder.getValue() as Function2<Any?, Any?, Any?>
                arguments = null
                label = 1
                outcome = fn.invoke(arg, this)
            }
        }
        return outcome
    }
}
