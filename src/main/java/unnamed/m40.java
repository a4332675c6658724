package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/** An atomic reference: a is the value; a(expect, update) sets it only while it is expect. */
public final class m40 {
    private static final AtomicReferenceFieldUpdater<m40, Object> UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(m40.class, Object.class, "a");
    public volatile Object a;

    public m40(Object initial) {
        a = initial;
    }

    public boolean a(Object expect, Object update) {
        return UPDATER.compareAndSet(this, expect, update);
    }
}
