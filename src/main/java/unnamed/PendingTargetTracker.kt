package unnamed

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import expo.modules.kotlin.modules.Module
import kotlin.reflect.typeOf

/** The view being tracked, by its id. */
class TrackedTarget(@JvmField val id: Int, val view: View)

/**
 * track(id, name) waits up to 2 s for the current activity's view with that id and tracks it,
 * tagged with the name (findViewWithTag(name) finds it); the promise answers whether it was found.
 * A later track supersedes a pending one (ModuleCallback kind 5).
 */
class PendingTargetTracker : Module() {
    @JvmField
    var current: TrackedTarget? = null

    /** Bumped by each track; a pending lookup of an older one gives up. */
    @JvmField
    var generation = 0

    /** The id being waited for. */
    @JvmField
    var pendingId: Int? = null

    /** Stops tracking the current view; [untag] takes the name off it, done when another view follows. */
    fun release(untag: Boolean) {
        if (untag) current?.let { it.view.tag = null }
        current = null
    }

    override fun definition() = callbackDefinition("PendingTarget", "track", 5, true, typeOf<Int>(), typeOf<String>())
}

/** Looks for the view [id] every frame until [deadline] (uptimeMillis) and settles [promise] with whether it was found. */
class PendingTargetTask(
    private val generation: Int,
    private val tracker: PendingTargetTracker,
    private val promise: ModulePromise,
    private val id: Int,
    private val name: String,
    private val deadline: Long,
) : Runnable {
    override fun run() {
        if (tracker.generation != generation) return promise.resolve(false)
        val view = tracker.appContext.currentActivity?.findViewById<View>(id)
        if (view == null && SystemClock.uptimeMillis() < deadline) {
            Handler(Looper.getMainLooper()).postDelayed(this, 16)
            return
        }
        tracker.pendingId = null
        if (view != null) {
            view.tag = name
            tracker.current = TrackedTarget(id, view)
        }
        promise.resolve(view != null)
    }
}
