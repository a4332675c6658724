package unnamed;

/**
 * Two integers packed into a single long value.
 */
public final class PackedIntPair {
    public final long packedValue;

    public PackedIntPair(long packedValue) {
        this.packedValue = packedValue;
    }

    public static final boolean valuesEqual(long first, long second) {
        return first == second;
    }

    public static String toPackedString(long value) {
        // Extrai os 32 bits altos (elemento 1) como o primeiro inteiro
        int first = (int) (value >> 32);
        // Extrai os 32 bits baixos (elemento 2) como o segundo inteiro
        int second = (int) (value & 0xFFFFFFFFL);

        StringBuilder sb = new StringBuilder();
        sb.append(first);
        sb.append("");
        sb.append(second);
        return sb.toString();
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof PackedIntPair) {
            long otherValue = ((PackedIntPair) other).packedValue;
            if (this.packedValue == otherValue) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(packedValue);
    }

    @Override
    public final String toString() {
        return toPackedString(packedValue);
    }
}
