package unnamed;

import android.net.Uri;

import com.facebook.react.bridge.ReactApplicationContext;

public final class ReactImageLoader implements vo0 {
    /**
     * All loaders share the one queue held in SHARED_QUEUE.
     */
    public static final mha SHARED_QUEUE = uwd.c(new ra2(0));

    public final u1d contextHolder;
    public final s67 requestQueue;
    public final int maxSize;
    public final boolean debug;

    public ReactImageLoader(u config) {
        // config.c must be a ReactApplicationContext, or this cast throws.
        this.contextHolder = new u1d((ReactApplicationContext) config.c);
        this.requestQueue = (s67) SHARED_QUEUE.get();
        this.maxSize = config.a;
        this.debug = config.b;
    }

    @Override
    public final m56 d(Uri uri) {
        // Mode 2 loads from a Uri and mode 1 from raw bytes.
        sv0 executor = new sv0(this, 2, uri);

        return requestQueue.e(executor);
    }

    @Override
    public final m56 f(byte[] bytes) {
        sv0 executor = new sv0(this, 1, bytes);

        return requestQueue.e(executor);
    }
}
