/*
 * Forms one frame of a chain of suspended calls. Resuming it runs invokeSuspend with the incoming
 * result and, unless that call suspends again, passes its outcome on to the completion. The
 * context and the caller frame both come from the completion.
 */
package unnamed;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

/** A frame of a suspended call: resuming runs invokeSuspend and hands its value to the completion. */
public abstract class BaseContinuation implements Continuation, StackFrameLink {
    /**
     * Receives this frame's outcome and supplies its context.
     */
    public final Continuation completion;

    protected BaseContinuation(Continuation completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result);

    @Override
    public ExecutionContext getContext() {
        return completion.getContext();
    }

    @Override
    public StackFrameLink getCallerFrame() {
        // Stack walking only continues to the completion when it is itself a frame.
        return completion instanceof StackFrameLink ? (StackFrameLink) completion : null;
    }

    @Override
    public void resumeWith(Object result) {
        Object outcome = invokeSuspend(result);
        // COROUTINE_SUSPENDED means the call parked, so the completion is not resumed now.
        if (outcome != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            completion.resumeWith(outcome);
        }
    }
}
