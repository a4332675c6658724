/*
 * Declares a processor that takes a limit, looks up entries by two ints, and processes list items
 * with a continuation.
 */
package unnamed;

import java.util.List;

public interface FrameProcessor {
    void setLimit(int limit);

    ProcessorEntry getEntry(int first, int second);

    Object process(List items, int index, ProcessorContext context, int first, int second, int third, ContinuationHandle continuation);
}
