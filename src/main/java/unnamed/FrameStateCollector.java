package unnamed;

import java.util.Iterator;

public final class FrameStateCollector extends w5 implements gr7 {
    public final va4 stateHolder;

    public FrameStateCollector(va4 va4Var) {
        super(5);
        this.stateHolder = va4Var;
    }

    @Override
    public final void c(Object frameId) {
        ua4 current;
        ua4 next;
        ((ur1) this.b).Q(new mr7(frameId));
        va4 va4Var = this.stateHolder;
        m40 m40Var = va4Var.f;
        // Advance the frame state atomically, retrying until the swap succeeds.
        do {
            current = (ua4) m40Var.a;
            // Only ordinal 0 moves to FRAME_INFO_COMPLETE and only ordinal 2 moves to COMPLETE;
            // any other state is rejected with an exception.
            int ordinal = current.ordinal();
            if (ordinal == 0) {
                next = ua4.FRAME_INFO_COMPLETE;
            } else {
                if (ordinal != 2) {
                    throw new IllegalStateException("Unexpected frame state for " + va4Var + "! State is " + current + " ");
                }
                next = ua4.COMPLETE;
            }
        } while (!m40Var.a(current, next));
        Iterator it = va4Var.h.iterator();
        while (it.hasNext()) {
            throw b32.h(it);
        }
        // Only a change to COMPLETE reaches this second pass over h.
        if (next == ua4.COMPLETE) {
            Iterator it2 = va4Var.h.iterator();
            while (it2.hasNext()) {
                throw b32.h(it2);
            }
        }
    }
}
