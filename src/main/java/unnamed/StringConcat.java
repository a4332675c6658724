package unnamed;

/** Messages made of a fixed prefix followed by a value. */
public final class StringConcat {
    private StringConcat() {
    }

    public static String join(Object value, String prefix) {
        return prefix + value;
    }

    public static String withPrefix(Object value, String prefix) {
        return join(value, prefix);
    }
}
