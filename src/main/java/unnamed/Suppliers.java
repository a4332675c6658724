package unnamed;

import java.util.function.Supplier;

public final class Suppliers {
    private Suppliers() {
    }

    /** Memoizes the supplier: it runs once, on the first get. */
    public static MemoizedSupplier memoize(Supplier<?> supplier) {
        return new MemoizedSupplier(supplier);
    }
}
