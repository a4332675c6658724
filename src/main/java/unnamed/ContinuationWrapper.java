/*
 * Pairs a continuation with a fixed ExecutionContext: resumeWith forwards straight to the
 * delegate, and getContext returns the stored context whatever the delegate's own is.
 */
package unnamed;

public final class ContinuationWrapper implements Continuation, StackFrameLink {

    public final Continuation delegate;
    public final ExecutionContext context;

    public ContinuationWrapper(Continuation continuation, ExecutionContext context) {
        super();
        this.delegate = continuation;
        this.context = context;
    }

    @Override
    public final StackFrameLink getCallerFrame() {
        Continuation delegate = this.delegate;
        // Frames chain only through delegates that are themselves StackFrameLink; any other
        // delegate ends the chain with null.
        if((delegate instanceof StackFrameLink)) {
            return (StackFrameLink)delegate;
        }
        return null;
    }

    @Override
    public final ExecutionContext getContext() {
        return this.context;
    }

    @Override
    public final void resumeWith(Object object) {
        this.delegate.resumeWith(object);
    }
}
