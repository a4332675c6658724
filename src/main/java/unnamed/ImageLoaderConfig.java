package unnamed;

/** Image loader settings: largest side in pixels (0 or less: no limit), debug flag, context. */
public final class ImageLoaderConfig {
    public final int maxSize;
    public final boolean debug;
    public final Object context;

    public ImageLoaderConfig(int maxSize, boolean debug, Object context) {
        this.maxSize = maxSize;
        this.debug = debug;
        this.context = context;
    }
}
