package unnamed

import android.app.ActivityOptions
import com.google.android.gms.common.api.Status
import java.util.Objects

/** A failed call and its [status]. */
open class StatusException(@JvmField val status: Status) : Exception()

object ActivityOptionsApi34 {
    /** Lets the PendingIntent it is sent with start its activity from the background. */
    @JvmStatic fun prepare(options: ActivityOptions): ActivityOptions =
        options.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED)
}

object NullChecks {
    @JvmStatic fun checkNotNull(value: Any?) {
        Objects.requireNonNull(value)
    }
}
