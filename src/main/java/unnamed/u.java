package unnamed;

/** Image loader settings: largest side in pixels (0 or less: no limit), debug flag, context. */
public final class u {
    public final int a;
    public final boolean b;
    public final Object c;

    public u(int a, boolean b, Object c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
