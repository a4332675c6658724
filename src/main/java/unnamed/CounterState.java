/*
 * Holds a capacity fixed at construction and a mutable dirty flag.
 */
package unnamed;

public final class CounterState {
    public boolean dirty;
    public final int capacity;

    public CounterState(int capacity) {
        this.capacity = capacity;
    }
}
