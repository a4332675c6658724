package unnamed;

/** A value readers see as last set, from any thread. */
public final class StateValue<T> {
    private volatile T value;

    StateValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
