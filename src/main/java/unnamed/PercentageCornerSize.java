/*
 * Percent of the shorter side: 50 of 40 px gives 20 px.
 */
package unnamed;

public record PercentageCornerSize(float percent) implements CornerSize {
    @Override
    public float toPx(float minSide) {
        return minSide * percent / 100f;
    }
}
