package unnamed;

import java.util.concurrent.Executors;
import java.util.function.Supplier;

/** Makes the image loaders' request queue: one background thread. */
public final class ra2 implements Supplier<Object> {
    public final int kind;

    public ra2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object get() {
        return new s67(Executors.newSingleThreadExecutor());
    }
}
