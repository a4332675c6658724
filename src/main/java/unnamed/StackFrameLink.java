package unnamed;

/** One frame of a suspended call chain; null ends the chain. */
public interface StackFrameLink {
    StackFrameLink getCallerFrame();
}
