/*
 * Immutable holder for one HeldTarget, set once at construction.
 */
package unnamed;

public final class ValueHolder {

    public final HeldTarget target;

    public ValueHolder(HeldTarget target) {
        super();
        this.target = target;
    }
}
