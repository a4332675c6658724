/*
 * Scans the first count slots of elements and reports only the first null found, with its index,
 * then stops.
 */
package unnamed;

public abstract class ArrayChecks {
    public static void requireNonNullElements(int count, Object[] elements) {
        for(int index = 0; index < count; ++index) {
            if(elements[index] == null) {
                ContinuationErrors.report(StringConcat.join(index, "at index "));
                break;
            }
        }
    }
}
