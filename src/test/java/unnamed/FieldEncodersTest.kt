package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class FieldEncodersTest {
    @Test
    fun storageMetricsGoUnderTheirTaggedDescriptor() {
        val added = ArrayList<Pair<uq3, Any?>>()
        val context = object : xk7 {
            override fun a(field: uq3, value: Any?) { added += field to value }
        }
        val metrics = Any()
        StorageMetricsEncoder.INSTANCE.a(gi4(metrics), context)
        val (field, value) = added.single()
        assertSame(metrics, value)
        assertSame(StorageMetricsEncoder.STORAGE_METRICS_DESCRIPTOR, field)
        assertEquals("storageMetrics", field.name)
        assertEquals(1, (field.properties.getValue(te8::class.java) as g40).tag)
        assertThrows(UnsupportedOperationException::class.java) { (field.properties as MutableMap<Class<*>, Any?>).clear() }
    }

    @Test
    fun encodersWhoseTypeIsGoneRefuseEveryValue() {
        val encoders: List<(Any?, Any?) -> Unit> = listOf(
            ThreeFieldEncoder.INSTANCE::encode, FourFieldEncoder.INSTANCE::encode, UtcCodec.INSTANCE::encode,
            TypeAdapterRegistry.INSTANCE::encode, NodeAdapterRegistry.INSTANCE::encode)
        for (encode in encoders) {
            assertThrows(NullPointerException::class.java) { encode(null, null) }
            assertThrows(ClassCastException::class.java) { encode("value", null) }
        }
    }
}
