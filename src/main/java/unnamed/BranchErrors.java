/*
 * Throws Kotlin's NoWhenBranchMatchedException for a when expression that matched no branch; the
 * class cannot be instantiated.
 */
package unnamed;

import kotlin.NoWhenBranchMatchedException;

public final class BranchErrors {
    private BranchErrors() {
    }

    public static void noMatchingBranch() {
        throw new NoWhenBranchMatchedException();
    }
}
