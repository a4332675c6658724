package unnamed;

/** Logs a failure that its caller handles itself by the value it returns. */
public final class ContinuationErrors {
    private ContinuationErrors() {
    }

    public static void report(String message) {
        Errors.report(String.valueOf(message));
    }
}
