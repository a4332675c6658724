/*
 * Defers building the system-bar insets until a getter is first called: the constructor only wraps
 * an InsetValuesInitializer in Kotlin's lazy, and each getter passes its arguments on unchanged.
 */
package unnamed;

// Forwards every call to a lazily created instance
public final class LazyInsetValues implements InsetValues {
    public final kotlin.Lazy lazyDelegate;

    public LazyInsetValues() {
        InsetValuesInitializer initializer = new InsetValuesInitializer();
        // Kotlin's lazy with no mode is synchronized, so the initializer runs once even when
        // getters race across threads.
        this.lazyDelegate = kotlin.LazyKt.lazy(initializer);
    }

    @Override
    public final int getVerticalStart(DisplayDensity density) {
        // The raw Lazy type returns Object, so each getter casts back to InsetValues.
        return ((InsetValues) this.lazyDelegate.getValue()).getVerticalStart(density);
    }

    @Override
    public final int getHorizontalStart(DisplayDensity density, LayoutDirectionKind direction) {
        return ((InsetValues) this.lazyDelegate.getValue()).getHorizontalStart(density, direction);
    }

    @Override
    public final int getVerticalEnd(DisplayDensity density) {
        return ((InsetValues) this.lazyDelegate.getValue()).getVerticalEnd(density);
    }

    @Override
    public final int getHorizontalEnd(DisplayDensity density, LayoutDirectionKind direction) {
        return ((InsetValues) this.lazyDelegate.getValue()).getHorizontalEnd(density, direction);
    }
}
