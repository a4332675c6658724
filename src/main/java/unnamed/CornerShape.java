package unnamed;

/** Rounded-corner shape: each corner's radius from its size, between 0 and half the smaller side. */
public record CornerShape(CornerSize topStart, CornerSize topEnd, CornerSize bottomEnd, CornerSize bottomStart)
        implements ShapeSpec {
    @Override
    public float[] radii(float width, float height) {
        float min = Math.min(width, height);
        CornerSize[] sizes = {topStart, topEnd, bottomEnd, bottomStart};
        float[] radii = new float[4];
        for (int i = 0; i < 4; i++) {
            radii[i] = Math.max(0f, Math.min(sizes[i].toPx(min), min / 2));
        }
        return radii;
    }
}
