/*
 * Tests encoders that write an object's fields into an ObjectEncoderContext. The fake context
 * records every field and value it receives, so a test can check exactly what was added and under
 * which descriptor.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class FieldEncodersTest {
    @Test
    fun storageMetricsGoUnderTheirTaggedDescriptor() {
        val added = ArrayList<Pair<FieldDescriptor, Any?>>()
        val context = object : ObjectEncoderContext {
            override fun add(field: FieldDescriptor, value: Any?) { added += field to value }
        }
        val metrics = Any()
        // GlobalMetrics wraps one value, which must be added once, unchanged, under
        // STORAGE_METRICS_DESCRIPTOR.
        StorageMetricsEncoder.INSTANCE.encode(GlobalMetrics(metrics), context)
        val (field, value) = added.single()
        assertSame(metrics, value)
        assertSame(StorageMetricsEncoder.STORAGE_METRICS_DESCRIPTOR, field)
        assertEquals("storageMetrics", field.name)
        // The descriptor carries its Protobuf tag, 1, in a properties map keyed by annotation
        // class, and that map rejects changes.
        assertEquals(1, (field.properties.getValue(Protobuf::class.java) as AtProtobuf).tag)
        assertThrows(UnsupportedOperationException::class.java) { (field.properties as MutableMap<Class<*>, Any?>).clear() }
    }

    @Test
    fun encodersWhoseTypeIsGoneRefuseEveryValue() {
        val encoders: List<(Any?, Any?) -> Unit> = listOf(
            ThreeFieldEncoder.INSTANCE::encode, FourFieldEncoder.INSTANCE::encode, UtcCodec.INSTANCE::encode,
            TypeAdapterRegistry.INSTANCE::encode, NodeAdapterRegistry.INSTANCE::encode)
        // Each encoder throws NullPointerException for a null value and ClassCastException for a
        // String.
        for (encode in encoders) {
            assertThrows(NullPointerException::class.java) { encode(null, null) }
            assertThrows(ClassCastException::class.java) { encode("value", null) }
        }
    }
}
