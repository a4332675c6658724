package unnamed;

/** A radius of size px whatever the shape's size. */
public record FixedCornerSize(float size) implements CornerSize {
    @Override
    public float toPx(float minSide) {
        return size;
    }
}
