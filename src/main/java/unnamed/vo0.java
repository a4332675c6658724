package unnamed;

import android.net.Uri;

/** Loads an image from a Uri or from encoded bytes; the result arrives later. */
public interface vo0 {
    m56 d(Uri uri);

    m56 f(byte[] bytes);
}
