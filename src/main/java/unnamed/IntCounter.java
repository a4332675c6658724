/*
 * Mutable int holder: a ValueRef subtype whose count callers change directly.
 */
package unnamed;

public final class IntCounter extends ValueRef {
    public int count;
}
