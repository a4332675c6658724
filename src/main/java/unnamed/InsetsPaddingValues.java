/*
 * Serves stored insets as padding values. For each side it asks the insets for a pixel amount at
 * the held display density and converts that amount back to dp. Left and right also take the
 * layout direction, and top and bottom do not. Equality and hashing use both the insets and the
 * density, so equal insets paired with different densities are unequal.
 */
package unnamed;

public final class InsetsPaddingValues implements PaddingValues {
    public final DisplayDensity density;
    public final DpInsets insets;

    public InsetsPaddingValues(DpInsets insets, DisplayDensity density) {
        this.insets = insets;
        this.density = density;
    }

    @Override
    public final float calculateTopPadding() {
        // Each side is read from the insets in px at this density, then turned back into dp.
        return this.density.toDp(this.insets.getVerticalStart(this.density));
    }

    @Override
    public final float calculateLeftPadding(LayoutDirectionKind direction) {
        // The layout direction is passed to the insets, which work out the left value from it.
        return this.density.toDp(this.insets.getHorizontalStart(this.density, direction));
    }

    @Override
    public final float calculateRightPadding(LayoutDirectionKind direction) {
        return this.density.toDp(this.insets.getHorizontalEnd(this.density, direction));
    }

    @Override
    public final float calculateBottomPadding() {
        return this.density.toDp(this.insets.getVerticalEnd(this.density));
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InsetsPaddingValues)) {
            return false;
        }
        InsetsPaddingValues other = (InsetsPaddingValues) obj;
        return this.insets.equals(other.insets) && java.util.Objects.equals(this.density, other.density);
    }

    @Override
    public final int hashCode() {
        // Combines the insets hash times 31 with the density hash, matching the two fields equals
        // compares; int overflow just wraps.
        return this.density.hashCode() + (this.insets.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "InsetsPaddingValues(insets=" + this.insets + ", density=" + this.density + ")";
    }
}
