/*
 * Exercises LongKeyedMap, a map from long keys to nullable values that exposes its table size
 * through mask and its remaining room through growthLeft. One test grows a small table. One covers
 * put, get, remove, null values, equality, hashing, text and clear. The last fills a table,
 * deletes most entries and checks that refilling it keeps the same table.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class LongKeyedMapTest {
    @Test
    fun growsPastItsFirstCapacityAndKeepsEveryEntry() {
        // A capacity of 2 already gives mask 7, an eight-slot table.
        val map = LongKeyedMap(2)
        assertEquals(7, map.mask)
        // Keys start at -250 and step by 7919, so they include negative values and are all
        // distinct. Key 3 is not among them, since 3 + 250 = 253 is not a multiple of 7919.
        for (i in 0L until 500L) map.put(i * 7919L - 250L, "v$i")
        assertTrue(map.mask > 500)
        assertEquals(500, map.size)
        for (i in 0L until 500L) assertEquals("v$i", map.get(i * 7919L - 250L))
        assertNull(map.get(3L))
    }

    @Test
    fun putRemoveNullValuesEqualityAndText() {
        val map = LongKeyedMap(0)
        map.put(1L, "a")
        map.put(1L, "b")
        map.put(2L, null)
        assertEquals(2, map.size)
        assertTrue(map.containsKey(2L))
        assertNull(map.get(2L))
        assertFalse(map.containsKey(3L))
        assertEquals("{1=b, 2=null}", map.toString())

        val other = LongKeyedMap(4)
        other.put(2L, null)
        other.put(1L, "b")
        assertEquals(map, other)
        assertEquals(map.hashCode(), other.hashCode())
        other.put(2L, "c")
        assertNotEquals(map, other)

        assertEquals("b", map.remove(1L))
        // A second remove of the same key gives null, as for an absent key.
        assertNull(map.remove(1L))
        assertFalse(map.containsKey(1L))
        assertEquals(1, map.size)
        // The map stored inside itself prints as (this), so toString does not recurse.
        map.put(5L, map)
        assertEquals("{2=null, 5=(this)}", map.toString())

        map.clear()
        assertEquals(0, map.size)
        assertFalse(map.containsKey(2L))
        assertEquals("{}", map.toString())
        map.put(9L, "x")
        assertEquals("x", map.get(9L))

        val e = assertThrows(IllegalArgumentException::class.java) { LongKeyedMap(-1) }
        assertEquals("Capacity must be a positive value.", e.message)
    }

    @Test
    fun fullTableWithDeletedSlotsIsRehashedInPlace() {
        // Capacity 14 gives mask 15, a 16-slot table, and the 14 puts below leave growthLeft at 0.
        val map = LongKeyedMap(14)
        assertEquals(15, map.mask)
        for (k in 0L until 14L) map.put(k, k)
        assertEquals(0, map.growthLeft)
        for (k in 0L until 10L) map.remove(k)
        // Seven puts arrive with no room left while only four entries are live.
        for (k in 100L until 107L) map.put(k, k)
        // Few live entries: deleted slots are cleared instead of growing the table
        assertEquals(15, map.mask)
        assertTrue(map.growthLeft > 0)
        assertEquals(11, map.size)
        for (k in (10L until 14L) + (100L until 107L)) assertEquals(k, map.get(k))
        for (k in 0L until 10L) assertFalse(map.containsKey(k))
    }
}
