/*
 * Reads the whole content behind a Uri into memory through the React context's content resolver,
 * closing the stream whether the read succeeds or fails.
 */
package unnamed;

import android.net.Uri;

import com.facebook.react.bridge.ReactApplicationContext;

import java.io.IOException;
import java.io.InputStream;

/** Reads the bytes behind a Uri through the app's content resolver. */
public final class ContentReader {
    public final ReactApplicationContext context;

    public ContentReader(ReactApplicationContext context) {
        this.context = context;
    }

    public byte[] read(Uri uri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                // A null stream from the resolver becomes an IOException that names the Uri.
                throw new IOException("No content at " + uri);
            }
            return in.readAllBytes();
        }
    }
}
