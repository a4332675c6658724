package unnamed;

import android.util.Log;

/** Shared failure reporting: a log line where the caller goes on, an exception where it stops. */
public final class Errors {
    private Errors() {
    }

    /** Throws IllegalArgumentException with the message; callers never continue past it. */
    public static void raise(String message) {
        throw new IllegalArgumentException(message);
    }

    /** Logs an error the caller goes on from. */
    public static void report(String message) {
        Log.e("Hairpin", message);
    }

    /** The React context is gone; the caller returns null after this. */
    public static void reportMissingContext() {
        Log.w("Hairpin", "The React context has been lost");
    }
}
