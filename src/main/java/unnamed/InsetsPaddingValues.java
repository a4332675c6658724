package unnamed;

public final class InsetsPaddingValues implements qt7 {
    public final kq2 density;
    public final r26 insets;

    public InsetsPaddingValues(r26 r26Var, kq2 kq2Var) {
        this.insets = r26Var;
        this.density = kq2Var;
    }

    @Override
    public final float a() {
        // Each side is computed from the insets at this density and then passed through density.P;
        // b and c also take zt5.
        return this.density.P(this.insets.c(this.density));
    }

    @Override
    public final float b(zt5 zt5Var) {
        return this.density.P(this.insets.d(this.density, zt5Var));
    }

    @Override
    public final float c(zt5 zt5Var) {
        return this.density.P(this.insets.b(this.density, zt5Var));
    }

    @Override
    public final float d() {
        return this.density.P(this.insets.a(this.density));
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InsetsPaddingValues)) {
            return false;
        }
        InsetsPaddingValues insetsPaddingValues = (InsetsPaddingValues) obj;
        // Two instances are equal only when both the insets and the density match.
        return this.insets.equals(insetsPaddingValues.insets) && java.util.Objects.equals(this.density, insetsPaddingValues.density);
    }

    @Override
    public final int hashCode() {
        // For example, an insets hash of 2 and a density hash of 5 give 2 * 31 + 5 = 67.
        return this.density.hashCode() + (this.insets.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "InsetsPaddingValues(insets=" + this.insets + ", density=" + this.density + ")";
    }
}
