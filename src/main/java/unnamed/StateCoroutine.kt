/*
 * Acts as a suspend lambda that runs one visibility action on its owner, chosen by resumeIndex.
 * Several indices map to the same action. Any index outside 0 to 12, negative ones included, falls
 * back to expand.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class StateCoroutine(
    val owner: ScopeOwner,
    val resumeIndex: Int
) : suspend (CoroutineScope) -> Unit {

    // Each index selects one of the actions run on the owner.
    override suspend fun invoke(scope: CoroutineScope) {
        when (resumeIndex) {
            0 -> owner.expand()
            1 -> owner.hide()
            2 -> owner.partialExpand()
            3 -> owner.show()
            4 -> owner.partialExpand()
            5 -> owner.expand()
            6 -> owner.hide()
            // Index 7 calls show only when the current anchored value is Hidden, so in any other
            // state it does nothing.
            7 -> if (owner.anchoredState.currentValue == VisibilityState.Hidden) {
                owner.show()
            }
            8 -> owner.hide()
            9 -> owner.expand()
            10 -> owner.hide()
            11 -> owner.hide()
            12 -> owner.partialExpand()
            else -> owner.expand()
        }
    }
}
