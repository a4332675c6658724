/*
 * Callback interface that receives a LifecycleComponent when it is added, started, paused and
 * removed.
 */
package unnamed;

public interface LifecycleListener {
    void onAdded(LifecycleComponent component);

    void onStarted(LifecycleComponent component);

    void onPaused(LifecycleComponent component);

    void onRemoved(LifecycleComponent component);
}
