/*
 * Static helpers that turn a file-scheme Uri into a File and format an operating mode as text.
 */
package unnamed;

import android.net.Uri;

import java.io.File;
import java.util.Objects;

public abstract class UriUtils {
    public static final File toFile(Uri uri) {
        // The scheme must equal "file" exactly, so a null or differently cased scheme raises an
        // error with the Uri in the message, as does a null path below.
        if (!Objects.equals(uri.getScheme(), "file")) {
            Errors.raise(StringConcat.withPrefix(uri, "Uri lacks 'file' scheme: "));
            return null;
        }
        String path = uri.getPath();
        if (path != null) {
            return new File(path);
        }
        Errors.raise(StringConcat.withPrefix(uri, "Uri path is null: "));
        return null;
    }

    public static String describeMode(int mode) {
        return "OperatingMode(mode=" + mode + ")";
    }
}
