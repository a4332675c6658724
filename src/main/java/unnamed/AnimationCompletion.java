package unnamed;

import org.maplibre.android.maps.MapLibreMap;

/** The map's callback for a camera animation task: reports its end to the task. */
public final class AnimationCompletion implements MapLibreMap.CancelableCallback {
    private final CameraAnimationTask task;

    public AnimationCompletion(CameraAnimationTask task) {
        this.task = task;
    }

    @Override
    public void onCancel() {
        CameraAnimationTask.finish(task, true);
    }

    @Override
    public void onFinish() {
        CameraAnimationTask.finish(task, false);
    }
}
