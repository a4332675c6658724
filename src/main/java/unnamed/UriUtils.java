package unnamed;

import android.net.Uri;

import java.io.File;

public abstract class UriUtils {
    public static final File toFile(Uri uri) {
        if (!ObjectEquality.areEqual(uri.getScheme(), "file")) {
            Failures.raise(StringConcat.withPrefix(uri, "Uri lacks 'file' scheme: "));
            return null;
        }
        String path = uri.getPath();
        if (path != null) {
            return new File(path);
        }
        Failures.raise(StringConcat.withPrefix(uri, "Uri path is null: "));
        return null;
    }

    public static String describeMode(int mode) {
        return "OperatingMode(mode=" + mode + ")";
    }
}
