package unnamed;

import java.util.concurrent.Executors;
import java.util.function.Supplier;

/** Makes the image loaders' request queue: one background thread. */
public final class ImageQueueFactory implements Supplier<Object> {
    public final int kind;

    public ImageQueueFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object get() {
        return new ImageRequestQueue(Executors.newSingleThreadExecutor());
    }
}
