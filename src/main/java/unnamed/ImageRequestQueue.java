/*
 * Wraps each request in a PendingImage, hands it to the executor and returns it without waiting
 * for the request.
 */
package unnamed;

import java.util.concurrent.Executor;

/** Runs image requests in turn on its executor. */
public final class ImageRequestQueue {
    private final Executor executor;

    public ImageRequestQueue(Executor executor) {
        this.executor = executor;
    }

    public PendingImage submit(ImageRequest request) {
        PendingImage result = new PendingImage(request);
        executor.execute(result);
        return result;
    }
}
