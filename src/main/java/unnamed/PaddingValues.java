package unnamed;

/** Padding in dp; left and right in a layout direction. */
public interface PaddingValues {
    float calculateTopPadding();

    float calculateLeftPadding(LayoutDirectionKind direction);

    float calculateRightPadding(LayoutDirectionKind direction);

    float calculateBottomPadding();
}
