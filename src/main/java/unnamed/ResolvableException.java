/*
 * A StatusException that can launch the Status's resolution PendingIntent for a result from a
 * given activity.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.common.api.Status;

public class ResolvableException extends StatusException {
    public ResolvableException(Status status) {
        super(status);
    }

    /**
     * Does nothing when the status has no resolution; otherwise it starts the intent sender with i
     * as the request code, which the activity receives back with the result.
     */
    public final void startResolution(Activity activity, int i) {
        try {
            Status status = super.status;
            if (status.getResolution() != null) {
                // From API 34 an options bundle from ActivityOptionsApi34.prepare is passed;
                // earlier versions pass null.
                Bundle bundle = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                        ? ActivityOptionsApi34.prepare(ActivityOptions.makeBasic()).toBundle()
                        : null;
                PendingIntent intent = status.getResolution();
                NullChecks.checkNotNull(intent);
                activity.startIntentSenderForResult(intent.getIntentSender(), i, null, 0, 0, 0, bundle);
            }
        } catch (IntentSender.SendIntentException e) {
            // A failed send escapes as the original SendIntentException, undeclared.
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
