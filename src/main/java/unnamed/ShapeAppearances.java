/*
 * Builds CornerShape values that reuse one corner size object for all four corners: defaultShape
 * uses a 50 percent size, and uniformCorners a fixed size of the given radius, new on every call.
 */
package unnamed;

public abstract class ShapeAppearances {
    public static final CornerShape defaultShape;

    static {
        PercentageCornerSize cornerSize = new PercentageCornerSize(50.0F);
        defaultShape = new CornerShape(cornerSize, cornerSize, cornerSize, cornerSize);
    }

    public static final CornerShape uniformCorners(float radius) {
        FixedCornerSize cornerSize = new FixedCornerSize(radius);
        return new CornerShape(cornerSize, cornerSize, cornerSize, cornerSize);
    }
}
