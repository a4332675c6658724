/*
 * A marker type with no members for implementers to provide.
 */
package unnamed;

public interface ProcessorEntry {
}
