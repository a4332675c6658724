/*
 * Declares no members, so any class can implement it as a marker type.
 */
package unnamed;

public interface ProcessorContext {
}
