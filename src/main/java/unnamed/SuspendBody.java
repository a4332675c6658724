package unnamed;

/** A suspending body: returns its value, or COROUTINE_SUSPENDED and resumes the continuation later. */
public interface SuspendBody {
    Object execute(Object argument, SuspendContinuation continuation);
}
