package unnamed;

/** Insets in dp, start and end following the layout direction; read in px at a density. */
public record r26(float start, float top, float end, float bottom) {
    /** Bottom. */
    public int a(kq2 density) {
        return px(bottom, density);
    }

    /** Right. */
    public int b(kq2 density, zt5 direction) {
        return px(direction == zt5.Rtl ? start : end, density);
    }

    /** Top. */
    public int c(kq2 density) {
        return px(top, density);
    }

    /** Left. */
    public int d(kq2 density, zt5 direction) {
        return px(direction == zt5.Rtl ? end : start, density);
    }

    private static int px(float dp, kq2 density) {
        return Math.round(dp * density.density());
    }
}
