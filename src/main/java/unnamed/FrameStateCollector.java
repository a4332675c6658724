/*
 * Completes the pending result with the received frame id, then moves the frame's shared state
 * forward through its atomic reference. A state with ordinal 0 becomes FRAME_INFO_COMPLETE and
 * ordinal 2 becomes COMPLETE; any other state throws. After the swap the frame's listeners are
 * iterated, and they are iterated again when the new state is COMPLETE.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;

public final class FrameStateCollector extends FrameOutput implements FrameValueListener {
    public final CameraFrame stateHolder;

    public FrameStateCollector(CameraFrame frame) {
        super(5);
        this.stateHolder = frame;
    }

    @Override
    public final void onValue(Object frameId) {
        FrameState current;
        FrameState next;
        ((CompletableFuture) this.result).complete(new FrameResult(frameId));
        CameraFrame frame = this.stateHolder;
        AtomicReference<FrameState> state = frame.state;
        // Advance the frame state atomically, retrying until the swap succeeds.
        do {
            current = state.get();
            int ordinal = current.ordinal();
            // Only ordinals 0 and 2 may advance; for example, a frame whose state has ordinal 1
            // throws instead of moving.
            if (ordinal == 0) {
                next = FrameState.FRAME_INFO_COMPLETE;
            } else {
                if (ordinal != 2) {
                    throw new IllegalStateException("Unexpected frame state for " + frame + "! State is " + current + " ");
                }
                next = FrameState.COMPLETE;
            }
        } while (!state.compareAndSet(current, next));
        Iterator it = frame.listeners.iterator();
        while (it.hasNext()) {
            throw CameraFrame.cannotNotify(it);
        }
        // Only a change to COMPLETE reaches this second pass over the listeners.
        if (next == FrameState.COMPLETE) {
            Iterator it2 = frame.listeners.iterator();
            while (it2.hasNext()) {
                throw CameraFrame.cannotNotify(it2);
            }
        }
    }
}
