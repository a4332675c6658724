/*
 * Checks the text and equality of PackedIntPair and IntCell, and that ArrayChecks logs the index
 * of the first null it finds.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SmallValuesTest {
    @Test
    fun packedPairsAndCellsPrintTheirValues() {
        // The high half is 3, and the low half is 0xFFFFFFFF, which is -1 as an Int.
        val pair = PackedIntPair((3L shl 32) or 0xFFFFFFFFL)
        assertEquals("3-1", pair.toString())
        assertEquals(pair, PackedIntPair(pair.packedValue))
        // Same high half but a low half of 0, so the pairs differ.
        assertNotEquals(pair, PackedIntPair(3L shl 32))
        val cell = IntCell().apply { element = 5 }
        assertEquals("IntRef(element = 5)@" + Integer.toHexString(cell.hashCode()), cell.toString())
    }

    @Test
    fun arrayChecksReportsOnlyTheFirstNull() {
        ShadowLog.clear()
        // This array's only null is at index 2, and nothing is logged.
        ArrayChecks.requireNonNullElements(2, arrayOf("a", "b", null))
        assertTrue(ShadowLog.getLogs().isEmpty())
        ArrayChecks.requireNonNullElements(4, arrayOf("a", null, "c", null))
        // Index 3 also holds null, yet only index 1 is logged.
        assertEquals(listOf("at index 1"), ShadowLog.getLogs().map { it.msg })
    }
}
