package unnamed;

/** Told whether a camera animation finished or was cancelled. */
public interface AnimationCallback {
    void onCancel();

    void onFinish();
}
