package unnamed;

import android.content.res.Resources;
import kotlin.jvm.functions.Function0;

// Builds the system bars' insets: the status bar on top, the navigation bar at the bottom
public final class InsetValuesInitializer implements Function0<InsetValues> {
    @Override
    public InsetValues invoke() {
        Resources res = Resources.getSystem();
        float top = dp(res, "status_bar_height");
        float bottom = dp(res, "navigation_bar_height");
        return new InsetValues() {
            public int getVerticalStart(DisplayDensity density) {
                return Math.round(top * density.density());
            }

            public int getHorizontalStart(DisplayDensity density, LayoutDirectionKind direction) {
                return 0;
            }

            public int getVerticalEnd(DisplayDensity density) {
                return Math.round(bottom * density.density());
            }

            public int getHorizontalEnd(DisplayDensity density, LayoutDirectionKind direction) {
                return 0;
            }
        };
    }

    // The framework's size for a bar in dp, 0 where it has none
    private static float dp(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id) / res.getDisplayMetrics().density;
    }
}
