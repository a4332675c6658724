package unnamed;

/** Window insets in px: vertical start and end are top and bottom, horizontal start and end left and right. */
public interface InsetValues {
    int getVerticalStart(DisplayDensity density);

    int getHorizontalStart(DisplayDensity density, LayoutDirectionKind direction);

    int getVerticalEnd(DisplayDensity density);

    int getHorizontalEnd(DisplayDensity density, LayoutDirectionKind direction);
}
