/*
 * Turns dp insets into whole pixels at a density and maps start and end onto horizontal sides by
 * layout direction.
 */
package unnamed;

/** Insets in dp, start and end following the layout direction; read in px at a density. */
public record DpInsets(float start, float top, float end, float bottom) implements InsetValues {
    @Override
    public int getVerticalEnd(DisplayDensity density) {
        return px(bottom, density);
    }

    @Override
    public int getHorizontalEnd(DisplayDensity density, LayoutDirectionKind direction) {
        // In right-to-left layouts the end side takes the start inset; for example, start 8dp at
        // density 2 gives 16px.
        return px(direction == LayoutDirectionKind.Rtl ? start : end, density);
    }

    @Override
    public int getVerticalStart(DisplayDensity density) {
        return px(top, density);
    }

    @Override
    public int getHorizontalStart(DisplayDensity density, LayoutDirectionKind direction) {
        return px(direction == LayoutDirectionKind.Rtl ? end : start, density);
    }

    private static int px(float dp, DisplayDensity density) {
        // Math.round rounds halves up, so 1.25dp at density 2 is 2.5, which gives 3px.
        return Math.round(dp * density.density());
    }
}
