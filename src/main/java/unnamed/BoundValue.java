/*
 * Immutable pair of a value and its BindingOwner, both set once at construction.
 */
package unnamed;

public final class BoundValue implements ValueBinding {

    public final Object value;
    public final BindingOwner owner;

    public BoundValue(BindingOwner owner, Object value) {
        this.value = value;
        this.owner = owner;
    }
}
