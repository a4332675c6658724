package unnamed;

/** Screen density: px per dp. */
public record DisplayDensity(float density) {
    /** Px to dp. */
    public float toDp(int px) {
        return px / density;
    }
}
