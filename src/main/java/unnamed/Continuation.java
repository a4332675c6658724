package unnamed;

/** Takes the outcome of a suspended call. */
public interface Continuation {
    ExecutionContext getContext();

    void resumeWith(Object result);
}
