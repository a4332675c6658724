/*
 * Fails fast with UnsupportedOperationException on devices below API 26, where notification
 * channels do not exist.
 */
package unnamed;

import android.os.Build;

public final class ApiCompat {
    /** Notification channels exist from API 26. */
    public static void verifyChannelApi() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            throw new UnsupportedOperationException("Notification channels need API 26");
        }
    }
}
