package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/** A pending image: get() waits for the Bitmap or throws what the load threw. */
public final class PendingImage extends FutureTask<Object> {
    PendingImage(Callable<Object> request) {
        super(request);
    }
}
