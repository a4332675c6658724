/*
 * Marker interface that extends ResultBase and declares no members of its own.
 */
package unnamed;

public interface ResultCallbacks extends ResultBase {
}
