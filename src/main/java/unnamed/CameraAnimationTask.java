/*
 * Runs one camera change on a MapLibre map as a RunnableFuture. run chooses an instant move, an
 * ease or an animation from the stored duration and animation type, and passes each an
 * AnimationCompletion built on this task. The static finish method records the outcome in the
 * cancelled and done flags and calls the matching AnimationCallback method.
 */
package unnamed;

import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.Transform;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;

public final class CameraAnimationTask implements RunnableFuture {
    public final CameraMove update;
    public final int duration;
    public final int animationType;
    public final AnimationCallback callback;

    /**
     * Held weakly so a queued task does not keep the map alive; run reads it once and gives up if
     * it is gone.
     */
    public final WeakReference mapRef;
    public boolean cancelled;
    public boolean done;

    public CameraAnimationTask(MapLibreMap map, CameraMove newCameraUpdate, int duration, int animationType, AnimationCallback callback) {
        super();
        this.update = newCameraUpdate;
        this.duration = duration;
        this.animationType = animationType;
        this.callback = callback;
        this.mapRef = new WeakReference<>(map);
    }

    /**
     * The flags are set only when a callback exists; with a null callback both stay false. A
     * cancel sets cancelled, anything else sets done, never both.
     */
    public static final void finish(CameraAnimationTask task, boolean isCancelled) {
        AnimationCallback cb = task.callback;
        if (cb == null) {
            return;
        }

        task.cancelled = isCancelled;
        task.done = !isCancelled;

        if (task.cancelled) {
            cb.onCancel();
        } else {
            cb.onFinish();
        }
    }

    @Override
    public final boolean cancel(boolean mayInterrupt) {
        return false;
    }

    @Override
    public final Object get() {
        return null;
    }

    @Override
    public final Object get(long timeout, TimeUnit unit) {
        Objects.requireNonNull(unit);
        return null;
    }

    @Override
    public final boolean isCancelled() {
        return cancelled;
    }

    @Override
    public final boolean isDone() {
        return done;
    }

    @Override
    public final void run() {
        AnimationCompletion callback = new AnimationCompletion(this);

        MapLibreMap map = (MapLibreMap) mapRef.get();
        if (map == null) {
            // No callback is called on this path; only isCancelled reports the outcome.
            cancelled = true;
            return;
        }

        Transform transform = map.transform;
        CameraMove cameraUpdate = update;

        int actualDuration = duration;

        // Zero duration or type 0 jumps at once, after cancelling running transitions.
        if (actualDuration == 0 || animationType == 0) {
            map.cancelTransitions();
            transform.moveCamera(map, cameraUpdate, callback);
            return;
        }

        if (actualDuration < 0) {
            // A negative duration means the default of 300 ms; for example duration -1 with type 2
            // eases for 300 ms with the true flag.
            actualDuration = 300;
        }

        switch (animationType) {
            case 1:
                map.easeCamera(cameraUpdate, actualDuration, false, callback);
                break;

            case 2:
                map.easeCamera(cameraUpdate, actualDuration, true, callback);
                break;

            case 3:
                if (actualDuration > 0) {
                    map.cancelTransitions();
                    transform.animateCamera(map, cameraUpdate, actualDuration, callback);
                } else {
                    Errors.report("Null duration passed into animateCamera");
                }
                break;

            // Any other type does nothing, so no completion reaches the callback.
            default:
                break;
        }
    }

}
