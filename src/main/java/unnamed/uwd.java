package unnamed;

import java.util.function.Supplier;

public final class uwd {
    private uwd() {
    }

    /** Memoizes the supplier: it runs once, on the first get. */
    public static mha c(Supplier<?> supplier) {
        return new mha(supplier);
    }
}
