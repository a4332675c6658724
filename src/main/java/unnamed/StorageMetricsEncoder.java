/*
 * Encodes a GlobalMetrics value by adding its storageMetrics to the encoder context under one
 * field descriptor named storageMetrics, tagged with protobuf tag 1.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;

public final class StorageMetricsEncoder implements ObjectEncoder {
    /**
     * The single shared encoder; it keeps no state of its own.
     */
    public static final StorageMetricsEncoder INSTANCE;
    public static final FieldDescriptor STORAGE_METRICS_DESCRIPTOR;

    static {
        INSTANCE = new StorageMetricsEncoder();
        // The descriptor carries a Protobuf annotation built by AtProtobuf(1).
        HashMap properties = PropertyMaps.of(Protobuf.class, new AtProtobuf(1));
        STORAGE_METRICS_DESCRIPTOR = new FieldDescriptor("storageMetrics", PropertyMaps.freeze(properties));
    }

    /**
     * The value must be a GlobalMetrics and the context an ObjectEncoderContext; the casts throw
     * otherwise.
     */
    @Override
    public final void encode(Object value, Object context) throws IOException {
        ((ObjectEncoderContext) context).add(STORAGE_METRICS_DESCRIPTOR, ((GlobalMetrics) value).storageMetrics);
    }
}
