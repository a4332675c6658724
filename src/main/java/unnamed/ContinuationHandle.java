/*
 * Declares no members; it only serves as a type for continuation handles.
 */
package unnamed;

public interface ContinuationHandle {
}
