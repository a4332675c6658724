package unnamed;

import java.util.function.Supplier;

/** A value made by its supplier on the first get and kept from then on. */
public final class MemoizedSupplier {
    private Supplier<?> supplier;
    private Object value;

    MemoizedSupplier(Supplier<?> supplier) {
        this.supplier = supplier;
    }

    public synchronized Object get() {
        if (supplier != null) {
            value = supplier.get();
            supplier = null;
        }
        return value;
    }
}
