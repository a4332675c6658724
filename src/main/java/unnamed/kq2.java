package unnamed;

/** Screen density: px per dp. */
public record kq2(float density) {
    /** Px to dp. */
    public float P(int px) {
        return px / density;
    }
}
