/*
 * Builds a StateValue that starts out holding the given initial value.
 */
package unnamed;

public final class States {
    public static <T> StateValue<T> create(T initial) {
        return new StateValue<>(initial);
    }
}
