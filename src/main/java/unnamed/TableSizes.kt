package unnamed

import java.util.Arrays

/** LongKeyedMap's table sizes: capacities are 2^n - 1, filled to at most 7/8. */
object TableSizes {
    // One group: the sentinel in slot 0 and empty slots, then its cloned tail of sentinels.
    @JvmField val EMPTY_GROUP = longArrayOf(-0x7f7f7f7f7f7f7f01L, -1L)

    @JvmStatic fun normalizeCapacity(n: Int) = if (n > 0) -1 ushr Integer.numberOfLeadingZeros(n) else 0

    @JvmStatic fun loadLimit(capacity: Int) = if (capacity == 7) 6 else capacity - capacity / 8

    @JvmStatic fun capacityForSize(size: Int) = if (size == 7) 8 else size + (size - 1) / 7

    @JvmStatic fun grownCapacity(capacity: Int) = if (capacity == 0) 6 else capacity * 2 + 1
}

object LongArrays {
    @JvmField val EMPTY = LongArray(0)
}

object ObjectArrays {
    @JvmField val EMPTY = arrayOfNulls<Any>(0)
}

object ArrayHelpers {
    @JvmStatic fun fill(array: LongArray, value: Long) = Arrays.fill(array, value)

    @JvmStatic fun fillRange(from: Int, to: Int, value: Any?, array: Array<Any?>) = Arrays.fill(array, from, to, value)

    @JvmStatic fun lastIndex(array: LongArray) = array.size - 1
}
