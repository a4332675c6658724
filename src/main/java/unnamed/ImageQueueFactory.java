package unnamed;

import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;

/** Makes the image loaders' request queue: one background thread. */
public final class ImageQueueFactory implements Function0<Object> {
    public final int kind;

    public ImageQueueFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        return new ImageRequestQueue(Executors.newSingleThreadExecutor());
    }
}
