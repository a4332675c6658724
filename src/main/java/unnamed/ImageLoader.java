package unnamed;

import android.net.Uri;

/** Loads an image from a Uri or from encoded bytes; the result arrives later. */
public interface ImageLoader {
    PendingImage load(Uri uri);

    PendingImage load(byte[] bytes);
}
