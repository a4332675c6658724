package unnamed;

import android.util.Log;

/** Logs a failure that its caller handles itself by the value it returns. */
public final class ContinuationErrors {
    private ContinuationErrors() {
    }

    public static void report(String message) {
        Log.e("Hairpin", String.valueOf(message));
    }
}
