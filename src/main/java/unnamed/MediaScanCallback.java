/*
 * Counts down a shared AtomicInteger on each finished media scan and completes the ResultSink with
 * TRUE once, on the call that brings the count to zero.
 */
package unnamed;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.concurrent.atomic.AtomicInteger;

public final class MediaScanCallback implements MediaScannerConnection.OnScanCompletedListener {
    public final AtomicInteger pendingCount;
    public final ResultSink callback;

    public MediaScanCallback(AtomicInteger pendingCount, ResultSink callback) {
        super();
        this.pendingCount = pendingCount;
        this.callback = callback;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        // Path and URI are ignored, so a failed scan, reported with a null URI, still counts.
        if(this.pendingCount.decrementAndGet() == 0) {
            this.callback.complete(Boolean.TRUE);
        }
    }
}
