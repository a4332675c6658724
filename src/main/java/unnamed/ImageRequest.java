/*
 * Decodes an image's bytes into a Bitmap in two passes: a bounds-only decode gives its size, then
 * a full decode uses a power-of-two sample size chosen from the loader's maxSize.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.util.concurrent.Callable;

/** One image request: mode 1 decodes raw bytes, mode 2 reads a Uri first. */
public final class ImageRequest implements Callable<Object> {
    private final ReactImageLoader loader;
    private final int mode;
    private final Object source;

    public ImageRequest(ReactImageLoader loader, int mode, Object source) {
        this.loader = loader;
        this.mode = mode;
        this.source = source;
    }

    @Override
    public Object call() throws IOException {
        // Any mode other than 1 takes source as a Uri and reads its bytes through the loader's
        // context holder.
        byte[] bytes = mode == 1 ? (byte[]) source : loader.contextHolder.read((Uri) source);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        // Halve the size until the larger side fits maxSize.
        int side = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // With maxSize 1000 and a 4000 px side, the sample goes 1, 2, 4; 4000/4 is 1000, no longer
        // larger, so the full decode uses 4. A maxSize of 0 or less keeps 1.
        while (loader.maxSize > 0 && side / options.inSampleSize > loader.maxSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        // decodeByteArray gives null rather than throwing for bytes it cannot decode.
        if (bitmap == null) {
            throw new IOException("Could not decode image");
        }
        return bitmap;
    }
}
