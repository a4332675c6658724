package unnamed;

/** A corner's radius (px) on a shape whose smaller side is minSide. */
public interface CornerSize {
    float toPx(float minSide);
}
