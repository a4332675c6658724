/*
 * Stores long keys and object values in parallel slot arrays, with one control byte per slot
 * packed eight to a long so that each probe step tests a group of eight slots at once. get,
 * containsKey, remove and put share one probe: the key's mixed hash gives a 7-bit tag and a start
 * slot, each step reads eight control bytes from the probe position, checks tag matches against
 * slotKeys, and stops at a group holding an empty byte. put fills empty or deleted slots found by
 * findEmptySlot and, when growthLeft runs out, rehashes in place or moves every entry into a
 * larger table built by allocate.
 */
package unnamed;

import java.util.Arrays;

/**
 * Open-addressing map from long keys to objects. Each slot has a control byte:
 * 0x80 empty, 0xFE deleted, 0xFF sentinel, otherwise the low 7 bits of the key's hash.
 */
public final class LongKeyedMap {
    /**
     * Slot count, also used as the probe mask; allocate sets it to 0 or at least 7, and the
     * sentinel control byte sits at byte index mask.
     */
    public int mask;
    /**
     * Number of live entries; remove decrements it while leaving a deleted marker behind.
     */
    public int size;
    /**
     * How many more empty slots put may fill before it must rehash or grow; refilling a deleted
     * slot does not lower it, and remove does not raise it.
     */
    public int growthLeft;
    /**
     * Byte i of the table is bits (i & 7) * 8 upward of word i >> 3. After the sentinel, the final
     * long repeats word 0, so an eight-byte read starting near the end wraps around without an
     * index check.
     */
    public long[] controlBytes = TableSizes.EMPTY_GROUP;
    /**
     * Only slots whose control byte is below 0x80 hold live keys; remove and clear leave stale
     * keys here, which the control bytes hide.
     */
    public long[] slotKeys = LongArrays.EMPTY;
    public Object[] slotValues = ObjectArrays.EMPTY;

    /**
     * Marks every slot empty without shrinking: control longs are refilled, the sentinel is
     * written back, and growthLeft returns to the full load limit because size is now 0.
     */
    public final void clear() {
        size = 0;
        long[] controlBytes = this.controlBytes;
        if (controlBytes != TableSizes.EMPTY_GROUP) {
            // -9187201950435737472L equals the 0x8080808080808080L mask used elsewhere, so every
            // control byte, the cloned tail included, becomes the empty marker.
            ArrayHelpers.fill(controlBytes, -9187201950435737472L);
            long[] bytes = this.controlBytes;
            int mask = this.mask;
            int index = mask >> 3;
            long group = bytes[index];
            // The fill also wiped the sentinel; for mask 15 it goes back into word 1 at shift 56,
            // which is byte 15, as 0xFF.
            long sentinel = 255L << ((mask & 7) << 3);
            bytes[index] = group & ~sentinel | sentinel;
        }
        Object[] values = this.slotValues;
        ArrayHelpers.fillRange(0, this.mask, null, values);
        growthLeft = TableSizes.loadLimit(this.mask) - size;
    }

    /**
     * Returns the first empty or deleted slot on the probe path of hash, using the same stride as
     * the lookups, so put places a key where get reaches it before any empty byte. It loops until
     * it finds one, so the table must hold such a slot; the sentinel never qualifies.
     */
    public final int findEmptySlot(int hash) {
        int mask = this.mask;
        int probe = hash & mask;
        int step = 0;
        while (true) {
            long[] controlBytes = this.controlBytes;
            int word = probe >> 3;
            int shift = (probe & 7) << 3;
            long low = controlBytes[word] >>> shift;
            // Joins the tail of this word with the head of the next to get the eight bytes
            // starting at probe. When shift is 0, Java reduces << 64 to << 0 and would OR in the
            // whole next word; -(long) shift >> 63 is then 0 and drops it, and for any shift above
            // 0 it is all ones.
            long group = controlBytes[word + 1] << 64 - shift & -(long) shift >> 63 | low;
            // Per byte, keeps the high bit only when bit 0 is clear: 0x80 (empty) and 0xFE
            // (deleted) pass, while 0xFF and full bytes below 0x80 do not.
            long empties = group & ~group << 7 & 0x8080808080808080L;
            if (empties != 0L) {
                // Trailing zeros divided by 8 give the byte offset of the lowest hit; e.g. probe
                // 13, offset 4 and mask 15 give slot 17 & 15 = 1.
                return probe + (Long.numberOfTrailingZeros(empties) >> 3) & mask;
            }
            // The step grows by 8 each round, so groups are read at offsets 8, 24, 48 and so on
            // from the first probe, each wrapped by mask.
            step += 8;
            probe = probe + step & mask;
        }
    }

    /**
     * Maps are equal when sizes match and every live entry here has an equal value under the same
     * key in other; a null value matches only a key other holds with null. Equal sizes plus unique
     * keys make a reverse pass unnecessary.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LongKeyedMap)) {
            return false;
        }
        LongKeyedMap other = (LongKeyedMap) obj;
        if (other.size != size) {
            return false;
        }
        long[] keys = this.slotKeys;
        Object[] values = this.slotValues;
        long[] controlBytes = this.controlBytes;
        // The last long is the cloned tail, so the scan stops one word short of it; lastGroup is
        // negative only for a table shorter than two words.
        int lastGroup = controlBytes.length - 2;
        if (lastGroup >= 0) {
            int groupIndex = 0;
            while (true) {
                long group = controlBytes[groupIndex];
                // Skips a group whose eight bytes are all empty or deleted.
                if ((~group << 7 & group & 0x8080808080808080L) != -9187201950435737472L) {
                    // 8 for every group before lastGroup and 7 for lastGroup itself, whose top
                    // byte is the sentinel: at groupIndex == lastGroup, ~0 >>> 31 is 1, and for
                    // earlier groups ~negative >>> 31 is 0.
                    int slotsInGroup = 8 - (~(groupIndex - lastGroup) >>> 31);
                    for (int slot = 0; slot < slotsInGroup; slot++) {
                        // The low byte of group is the current slot's control byte, and the shift
                        // at the end of the loop brings the next slot's byte down.
                        if ((0xffL & group) < 128L) {
                            int index = (groupIndex << 3) + slot;
                            long key = keys[index];
                            Object value = values[index];
                            if (value == null) {
                                if (other.get(key) != null || !other.containsKey(key)) {
                                    return false;
                                }
                            } else if (!value.equals(other.get(key))) {
                                return false;
                            }
                        }
                        group >>= 8;
                    }
                    if (slotsInGroup != 8) {
                        return true;
                    }
                }
                if (groupIndex == lastGroup) {
                    return true;
                }
                groupIndex++;
            }
        }
        return true;
    }

    /**
     * Sums Long.hashCode(key) XOR the value's hash over live entries, so slot order does not
     * matter and maps that equals accepts hash alike; a null value contributes 0, e.g. key 5 with
     * null adds 5.
     */
    @Override
    public final int hashCode() {
        long[] keys = this.slotKeys;
        Object[] values = this.slotValues;
        long[] controlBytes = this.controlBytes;
        int lastGroup = controlBytes.length - 2;
        if (lastGroup >= 0) {
            int groupIndex = 0;
            int result = 0;
            while (true) {
                long group = controlBytes[groupIndex];
                if ((~group << 7 & group & 0x8080808080808080L) != -9187201950435737472L) {
                    int slotsInGroup = 8 - (~(groupIndex - lastGroup) >>> 31);
                    for (int slot = 0; slot < slotsInGroup; slot++) {
                        if ((0xffL & group) < 128L) {
                            int index = (groupIndex << 3) + slot;
                            long key = keys[index];
                            Object value = values[index];
                            int keyHash = Long.hashCode(key);
                            result += (value != null ? value.hashCode() : 0) ^ keyHash;
                        }
                        group >>= 8;
                    }
                    if (slotsInGroup != 8) {
                        return result;
                    }
                }
                if (groupIndex == lastGroup) {
                    return result;
                }
                groupIndex++;
            }
        }
        return 0;
    }

    /**
     * Finds the key with the same probe as get; a hit returns the old value, marks the slot
     * deleted rather than empty so probes for keys placed further along still pass it, and
     * decrements size. A miss returns null, as does a hit on a stored null.
     */
    public final Object remove(long key) {
        // The low 7 bits of the mixed hash become the tag kept in the control byte; the bits above
        // them pick the start slot.
        int hash = Long.hashCode(key) * -862048943;
        int spread = hash ^ hash << 16;
        int tag = spread & 0x7f;
        int mask = this.mask;
        int probe = spread >>> 7 & mask;
        int step = 0;
        while (true) {
            long[] controlBytes = this.controlBytes;
            int word = probe >> 3;
            int shift = (probe & 7) << 3;
            long low = controlBytes[word] >>> shift;
            long group = controlBytes[word + 1] << 64 - shift & -(long) shift >> 63 | low;
            // XOR with the tag repeated in every byte zeroes exactly the bytes equal to tag.
            long matches = tag * 72340172838076673L ^ group;
            // Flags the zero bytes; a byte just above a real zero can also be flagged, and the key
            // comparison rejects it.
            long candidates = ~matches & matches - 72340172838076673L & 0x8080808080808080L;
            while (true) {
                int index;
                if (candidates != 0L) {
                    index = (Long.numberOfTrailingZeros(candidates) >> 3) + probe & mask;
                    if (slotKeys[index] != key) {
                        // Clears the lowest flagged bit to try the next candidate in this group.
                        candidates &= candidates - 1L;
                        continue;
                    }
                } else {
                    // Per byte, high bit set and bit 1 clear matches only 0x80, so deleted and
                    // sentinel bytes let the probe continue and only a group holding an empty slot
                    // ends a miss.
                    if ((group & ~group << 6 & 0x8080808080808080L) == 0L) {
                        step += 8;
                        probe = probe + step & mask;
                        break;
                    }
                    index = -1;
                }
                if (index >= 0) {
                    size--;
                    long[] bytes = this.controlBytes;
                    int currentMask = this.mask;
                    int indexWord = index >> 3;
                    int indexShift = (index & 7) << 3;
                    // Mark the slot deleted, mirrored into the cloned tail group
                    bytes[(index - 7 & currentMask) + (currentMask & 7) >> 3] = bytes[indexWord] =
                            bytes[indexWord] & ~(255L << indexShift) | 254L << indexShift;
                    Object[] values = this.slotValues;
                    Object value = values[index];
                    // The key stays in slotKeys, but 0xFE can never equal a 7-bit tag, so lookups
                    // no longer reach it.
                    values[index] = null;
                    return value;
                }
                return null;
            }
        }
    }

    /**
     * Returns the value for key or null when absent; a stored null also gives null, which is why
     * equals also asks containsKey.
     */
    public final Object get(long key) {
        int hash = Long.hashCode(key) * -862048943;
        int spread = hash ^ hash << 16;
        int tag = spread & 0x7f;
        int mask = this.mask;
        int probe = spread >>> 7 & mask;
        int step = 0;
        while (true) {
            long[] controlBytes = this.controlBytes;
            int word = probe >> 3;
            int shift = (probe & 7) << 3;
            long low = controlBytes[word] >>> shift;
            long group = controlBytes[word + 1] << 64 - shift & -(long) shift >> 63 | low;
            long matches = tag * 72340172838076673L ^ group;
            long candidates = ~matches & matches - 72340172838076673L & 0x8080808080808080L;
            while (true) {
                int index;
                if (candidates != 0L) {
                    index = (Long.numberOfTrailingZeros(candidates) >> 3) + probe & mask;
                    if (slotKeys[index] != key) {
                        candidates &= candidates - 1L;
                        continue;
                    }
                } else {
                    if ((group & ~group << 6 & 0x8080808080808080L) == 0L) {
                        step += 8;
                        probe = probe + step & mask;
                        break;
                    }
                    index = -1;
                }
                if (index >= 0) {
                    return slotValues[index];
                }
                return null;
            }
        }
    }

    /**
     * Replaces all arrays with empty ones sized for at least capacity slots, losing current
     * entries, so put saves the old arrays before calling it. Capacity 0 or below selects the
     * shared empty group with mask 0.
     */
    public final void allocate(int capacity) {
        int mask;
        if (capacity > 0) {
            mask = Math.max(7, TableSizes.normalizeCapacity(capacity));
        } else {
            mask = 0;
        }
        this.mask = mask;
        long[] bytes;
        if (mask == 0) {
            bytes = TableSizes.EMPTY_GROUP;
        } else {
            // One byte per slot plus the sentinel plus a cloned group, rounded to whole longs:
            // mask 7 gives (22 & ~7) >> 3 = 2 longs, mask 15 gives 3.
            int length = (mask + 15 & ~7) >> 3;
            bytes = new long[length];
            Arrays.fill(bytes, 0, length, -9187201950435737472L);
        }
        this.controlBytes = bytes;
        int index = mask >> 3;
        long group = bytes[index];
        // 0xFF fails both the empty test and the full test and never equals a tag, so scans and
        // probes never treat the sentinel as a slot.
        long sentinel = 255L << ((mask & 7) << 3);
        bytes[index] = group & ~sentinel | sentinel;
        // Subtracts the entries already counted in size, which during a grow is the old entry
        // count about to be copied in.
        growthLeft = TableSizes.loadLimit(this.mask) - size;
        slotKeys = new long[mask];
        slotValues = new Object[mask];
    }

    /**
     * Inserts or overwrites. If the probe finds the key, only the value changes and size and
     * growthLeft stay the same; otherwise the entry goes to the first empty or deleted slot on its
     * path, after making room when growthLeft is 0 and that slot is empty.
     */
    public final void put(long key, Object value) {
        int hash = Long.hashCode(key) * -862048943;
        int spread = hash ^ hash << 16;
        int hashHigh = spread >>> 7;
        int tag = spread & 0x7f;
        int mask = this.mask;
        int probe = hashHigh & mask;
        int step = 0;
        while (true) {
            long[] bytes = this.controlBytes;
            int word = probe >> 3;
            int shift = (probe & 7) << 3;
            long low = bytes[word] >>> shift;
            long group = bytes[word + 1] << 64 - shift & -(long) shift >> 63 | low;
            long tagLong = tag;
            long matches = group ^ tagLong * 72340172838076673L;
            long candidates = ~matches & matches - 72340172838076673L & 0x8080808080808080L;
            while (true) {
                int index;
                if (candidates != 0L) {
                    index = probe + (Long.numberOfTrailingZeros(candidates) >> 3) & mask;
                    if (this.slotKeys[index] != key) {
                        candidates &= candidates - 1L;
                        continue;
                    }
                } else {
                    if ((~group << 6 & group & 0x8080808080808080L) == 0L) {
                        step += 8;
                        probe = probe + step & mask;
                        break;
                    }
                    // May return a deleted slot earlier on the path than the empty byte that ended
                    // the search.
                    index = findEmptySlot(hashHigh);
                    int deletedSlotCost;
                    // Refilling a deleted slot uses no growth, so room is made only when
                    // growthLeft is 0 and the chosen slot is not 0xFE.
                    if (this.growthLeft == 0 && (this.controlBytes[index >> 3] >> ((index & 7) << 3) & 0xffL) != 254L) {
                        int capacity = this.mask;
                        // XOR with the sign bit makes Long.compare unsigned; the test holds when
                        // size is at most 25/32 of the slot count, e.g. mask 15 allows size up to
                        // 11 since 352 <= 375, and tables of 8 or fewer slots always grow.
                        if (capacity > 8 && Long.compare(size * 32L ^ 0x8000000000000000L, capacity * 25L ^ 0x8000000000000000L) <= 0) {
                            // Few live entries: drop deleted markers and rehash in place
                            long[] table = this.controlBytes;
                            int tableCapacity = this.mask;
                            long[] keys = this.slotKeys;
                            Object[] values = this.slotValues;
                            int groupCount = tableCapacity + 7 >> 3;
                            for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
                                long full = table[groupIndex] & 0x8080808080808080L;
                                // Per byte, every byte with the high bit set (empty, deleted,
                                // sentinel) becomes 0x80 and every full byte becomes 0xFE: 0x7F +
                                // 0x01 gives 0x80, 0xFF + 0 masked with 0xFE gives 0xFE, and no
                                // byte carries. Here 0xFE means an entry still to be placed.
                                table[groupIndex] = 0xfefefefefefefefeL & ~full + (full >>> 7);
                            }
                            deletedSlotCost = 0;
                            int lastIndex = ArrayHelpers.lastIndex(table);
                            int beforeLast = lastIndex - 1;
                            // The conversion turned the sentinel into 0x80, so the top byte of the
                            // word before the clone is set back to 0xFF, and the cloned tail is
                            // refreshed from word 0.
                            table[beforeLast] = table[beforeLast] & 0xffffffffffffffL | 0xff00000000000000L;
                            table[lastIndex] = table[0];
                            int slot = 0;
                            // Each slot still marked 0xFE holds an entry from before this pass; it
                            // is confirmed in place, moved to an empty slot, or swapped with
                            // another pending entry.
                            while (slot != tableCapacity) {
                                int slotWord = slot >> 3;
                                long slotGroup = table[slotWord];
                                int slotShift = (slot & 7) << 3;
                                long control = slotGroup >> slotShift & 0xffL;
                                // Only 0xFE slots need work; empty slots and entries already
                                // placed in this pass are skipped.
                                if (control == 128L || control != 254L) {
                                    slot++;
                                    continue;
                                }
                                int movedHash = Long.hashCode(keys[slot]) * -862048943;
                                int movedSpread = movedHash ^ movedHash << 16;
                                int movedHigh = movedSpread >>> 7;
                                int target = findEmptySlot(movedHigh);
                                int start = movedHigh & tableCapacity;
                                // The entry stays if its current slot and its first free slot fall
                                // in the same eight-slot distance bucket from the probe start,
                                // e.g. mask 15, start 3, slot 5, target 6 give 0 and 0; then only
                                // its tag is written back.
                                if ((target - start & tableCapacity) / 8 == (slot - start & tableCapacity) / 8) {
                                    table[slotWord] = (long) (movedSpread & 0x7f) << slotShift | table[slotWord] & ~(255L << slotShift);
                                    // Keeps the cloned tail in line with word 0 after each write,
                                    // with its top byte set to empty.
                                    table[table.length - 1] = table[0] & 0xffffffffffffffL | 0x8000000000000000L;
                                    slot++;
                                    continue;
                                }
                                int targetWord = target >> 3;
                                long targetGroup = table[targetWord];
                                int targetShift = (target & 7) << 3;
                                // Target empty: the entry moves there and its old slot becomes
                                // empty.
                                if ((targetGroup >> targetShift & 0xffL) == 128L) {
                                    table[targetWord] = targetGroup & ~(255L << targetShift) | (long) (movedSpread & 0x7f) << targetShift;
                                    table[slotWord] = table[slotWord] & ~(255L << slotShift) | 128L << slotShift;
                                    keys[target] = keys[slot];
                                    keys[slot] = 0L;
                                    values[target] = values[slot];
                                    values[slot] = null;
                                } else {
                                    // Target holds another pending entry: the two swap, and slot--
                                    // cancels the slot++ below so the swapped-in entry is handled
                                    // next at this same slot.
                                    table[targetWord] = (long) (movedSpread & 0x7f) << targetShift | targetGroup & ~(255L << targetShift);
                                    long swappedKey = keys[target];
                                    keys[target] = keys[slot];
                                    keys[slot] = swappedKey;
                                    Object swappedValue = values[target];
                                    values[target] = values[slot];
                                    values[slot] = swappedValue;
                                    slot--;
                                }
                                table[table.length - 1] = table[0] & 0xffffffffffffffL | 0x8000000000000000L;
                                slot++;
                            }
                            // Deleted markers are gone, so the full load limit minus size is
                            // available again.
                            this.growthLeft = TableSizes.loadLimit(this.mask) - size;
                        } else {
                            // Grow the table and move every live entry over
                            deletedSlotCost = 0;
                            // allocate resets the arrays and sets growthLeft from the current
                            // size, which still excludes the entry being inserted.
                            int newCapacity = TableSizes.grownCapacity(this.mask);
                            long[] oldBytes = this.controlBytes;
                            long[] oldKeys = this.slotKeys;
                            Object[] oldValues = this.slotValues;
                            int oldCapacity = this.mask;
                            allocate(newCapacity);
                            long[] newBytes = this.controlBytes;
                            long[] newKeys = this.slotKeys;
                            Object[] newValues = this.slotValues;
                            int newMask = this.mask;
                            for (int oldIndex = 0; oldIndex < oldCapacity; oldIndex++) {
                                // Only control bytes below 0x80 are copied, so growing also
                                // discards deleted markers.
                                if ((oldBytes[oldIndex >> 3] >> ((oldIndex & 7) << 3) & 0xffL) < 128L) {
                                    long movedKey = oldKeys[oldIndex];
                                    int rehash = Long.hashCode(movedKey) * -862048943;
                                    int rehashSpread = rehash ^ rehash << 16;
                                    // The new table has no deleted slots, so this gives the first
                                    // empty slot on the key's path; no key comparison is needed
                                    // since keys are unique.
                                    int destination = findEmptySlot(rehashSpread >>> 7);
                                    int destinationWord = destination >> 3;
                                    int destinationShift = (destination & 7) << 3;
                                    // Same mirrored write as in remove, here storing the entry's
                                    // tag.
                                    newBytes[(destination - 7 & newMask) + (newMask & 7) >> 3] = newBytes[destinationWord] =
                                            newBytes[destinationWord] & ~(255L << destinationShift)
                                                    | (long) (rehashSpread & 0x7f) << destinationShift;
                                    newKeys[destination] = movedKey;
                                    newValues[destination] = oldValues[oldIndex];
                                }
                            }
                        }
                        // Both branches rebuilt the control bytes, so the slot chosen before is
                        // stale and is searched again.
                        index = findEmptySlot(hashHigh);
                    } else {
                        deletedSlotCost = 0;
                    }
                    size++;
                    int growth = this.growthLeft;
                    long[] tableBytes = this.controlBytes;
                    int indexWord = index >> 3;
                    long indexGroup = tableBytes[indexWord];
                    int indexShift = (index & 7) << 3;
                    // An empty slot uses one unit of growth; a reused deleted slot costs
                    // deletedSlotCost, which every path sets to 0.
                    this.growthLeft = growth - ((indexGroup >> indexShift & 0xffL) == 128L ? 1 : deletedSlotCost);
                    int currentMask = this.mask;
                    tableBytes[(index - 7 & currentMask) + (currentMask & 7) >> 3] = tableBytes[indexWord] =
                            indexGroup & ~(255L << indexShift) | tagLong << indexShift;
                }
                // Reached both for a new slot and for an existing key, where the key write changes
                // nothing and the value is replaced.
                this.slotKeys[index] = key;
                this.slotValues[index] = value;
                return;
            }
        }
    }

    /**
     * TableSizes.capacityForSize turns the requested entry count into a slot capacity for
     * allocate; if Errors.raise returns on a negative count, throw null still ends construction
     * with a NullPointerException.
     */
    public LongKeyedMap(int initialCapacity) {
        if (initialCapacity < 0) {
            Errors.raise("Capacity must be a positive value.");
            throw null;
        }
        allocate(TableSizes.capacityForSize(initialCapacity));
    }

    /**
     * Prints live entries in slot order as {key=value, ...}, e.g. {3=a, 7=b}; an empty map returns
     * {} without a scan. A value that is the map itself prints as (this) instead of recursing, and
     * the separator is written only while fewer than size entries are out.
     */
    @Override
    public final String toString() {
        if (size == 0) {
            return "{}";
        }
        StringBuilder builder = new StringBuilder("{");
        long[] keys = this.slotKeys;
        Object[] values = this.slotValues;
        long[] controlBytes = this.controlBytes;
        int lastGroup = controlBytes.length - 2;
        if (lastGroup >= 0) {
            int groupIndex = 0;
            int written = 0;
            while (true) {
                long group = controlBytes[groupIndex];
                if ((~group << 7 & group & 0x8080808080808080L) != -9187201950435737472L) {
                    int slotsInGroup = 8 - (~(groupIndex - lastGroup) >>> 31);
                    for (int slot = 0; slot < slotsInGroup; slot++) {
                        if ((0xffL & group) < 128L) {
                            int index = (groupIndex << 3) + slot;
                            long key = keys[index];
                            Object value = values[index];
                            builder.append(key);
                            builder.append("=");
                            if (value == this) {
                                value = "(this)";
                            }
                            builder.append(value);
                            written++;
                            if (written < size) {
                                builder.append(", ");
                            }
                        }
                        group >>= 8;
                    }
                    if (slotsInGroup != 8) {
                        break;
                    }
                }
                if (groupIndex == lastGroup) {
                    break;
                }
                groupIndex++;
            }
        }
        return builder.append('}').toString();
    }

    /**
     * Same probe as get, but it reports presence, which tells a stored null apart from a missing
     * key.
     */
    public final boolean containsKey(long key) {
        int hash = Long.hashCode(key) * -862048943;
        int spread = hash ^ hash << 16;
        int tag = spread & 0x7f;
        int mask = this.mask;
        int probe = spread >>> 7 & mask;
        int step = 0;
        while (true) {
            long[] controlBytes = this.controlBytes;
            int word = probe >> 3;
            int shift = (probe & 7) << 3;
            long low = controlBytes[word] >>> shift;
            long group = controlBytes[word + 1] << 64 - shift & -(long) shift >> 63 | low;
            long matches = tag * 72340172838076673L ^ group;
            long candidates = ~matches & matches - 72340172838076673L & 0x8080808080808080L;
            while (true) {
                int index;
                if (candidates != 0L) {
                    index = (Long.numberOfTrailingZeros(candidates) >> 3) + probe & mask;
                    if (slotKeys[index] != key) {
                        candidates &= candidates - 1L;
                        continue;
                    }
                } else {
                    if ((group & ~group << 6 & 0x8080808080808080L) == 0L) {
                        step += 8;
                        probe = probe + step & mask;
                        break;
                    }
                    index = -1;
                }
                return index >= 0;
            }
        }
    }
}
