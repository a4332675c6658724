package unnamed;

import java.io.IOException;
import java.util.HashMap;

public final class StorageMetricsEncoder implements wk7 {
    public static final StorageMetricsEncoder INSTANCE;
    public static final uq3 STORAGE_METRICS_DESCRIPTOR;

    static {
        StorageMetricsEncoder object = new StorageMetricsEncoder();
        INSTANCE = object;
        // The descriptor carries a te8 annotation built by g40(1).
        HashMap hashMap = PropertyMaps.of(te8.class, new g40(1));
        STORAGE_METRICS_DESCRIPTOR = new uq3("storageMetrics", PropertyMaps.freeze(hashMap));
    }

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        ((xk7) obj2).a(STORAGE_METRICS_DESCRIPTOR, ((gi4) obj).a);
    }
}
