/*
 * Mirrors the platform's touch-exploration state into an observable StateValue, which stays false
 * until the first change is reported.
 */
package unnamed;

import android.view.accessibility.AccessibilityManager;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final StateValue touchExplorationEnabled = States.create(Boolean.FALSE);

    @Override
    public final void onTouchExplorationStateChanged(boolean enabled) {
        this.touchExplorationEnabled.setValue(enabled);
    }
}
