/*
 * Turns image loads from a URI or from raw bytes into requests on a single queue shared by all
 * loaders. Each request carries this loader and a kind tag, 2 for a URI and 1 for bytes.
 */
package unnamed;

import android.net.Uri;

import com.facebook.react.bridge.ReactApplicationContext;

public final class ReactImageLoader implements ImageLoader {
    /**
     * The lazy builds the queue on first use, and every later instance reuses that same queue.
     */
    public static final kotlin.Lazy SHARED_QUEUE = kotlin.LazyKt.lazy(new ImageQueueFactory(0));

    public final ContentReader contextHolder;
    public final ImageRequestQueue requestQueue;
    public final int maxSize;
    public final boolean debug;

    public ReactImageLoader(ImageLoaderConfig config) {
        // config.context must be a ReactApplicationContext, or this cast throws.
        this.contextHolder = new ContentReader((ReactApplicationContext) config.context);
        // All instances read the same lazy value, so they share one queue.
        this.requestQueue = (ImageRequestQueue) SHARED_QUEUE.getValue();
        this.maxSize = config.maxSize;
        this.debug = config.debug;
    }

    @Override
    public final PendingImage load(Uri uri) {
        return requestQueue.submit(new ImageRequest(this, 2, uri));
    }

    @Override
    public final PendingImage load(byte[] bytes) {
        return requestQueue.submit(new ImageRequest(this, 1, bytes));
    }
}
