/*
 * Continuation for one suspending body: on resumption it stores the result, sets the sign bit of
 * resultState, then calls invoker.execute(null, this) and returns whatever that returns.
 */
package unnamed;

public final class SuspendContinuation extends BaseContinuation {
    public int resultState;
    public Object result;
    public final SuspendBody invoker;

    public SuspendContinuation(SuspendBody invoker, BaseContinuation continuation) {
        super(continuation);
        this.invoker = invoker;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR with Integer.MIN_VALUE sets only the sign bit and keeps the rest, e.g. state 2
        // becomes 0x80000002.
        this.resultState |= Integer.MIN_VALUE;
        return this.invoker.execute(null, this);
    }
}
