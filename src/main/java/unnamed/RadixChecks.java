package unnamed;

public final class RadixChecks {
    private RadixChecks() {
    }

    /** Throws unless radix is one Integer.toString accepts. */
    public static void checkRadix(int radix) {
        if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
            Errors.raise("radix " + radix + " was not in valid range 2..36");
        }
    }
}
