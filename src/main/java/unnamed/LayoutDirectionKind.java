/*
 * Text direction, left-to-right or right-to-left, for horizontal inset lookups.
 */
package unnamed;

public enum LayoutDirectionKind { Ltr, Rtl }
