package unnamed

import kotlinx.coroutines.delay

/** States a sheet rests in. */
enum class VisibilityState { Hidden, PartiallyExpanded, Expanded }

/** A sheet's position: the offset (px from the top) of each state the layout allows, and the state it rests in. */
class AnchoredState(var currentValue: VisibilityState) {
    var offset = Float.NaN
        private set

    /** Setting them puts the offset at the current state's anchor. */
    var anchors: Map<VisibilityState, Float> = emptyMap()
        set(value) {
            field = value
            offset = value[currentValue] ?: offset
        }

    /** Moves the offset to [target]'s anchor a frame at a time, then rests in [target]. */
    suspend fun animateTo(target: VisibilityState) {
        val to = anchors[target]
        val from = offset
        if (to != null) {
            if (!from.isNaN()) for (i in 1 until FRAMES) {
                delay(FRAME_MILLIS)
                offset = from + (to - from) * i / FRAMES
            }
            offset = to
        }
        currentValue = target
    }

    private companion object {
        const val FRAMES = 8
        const val FRAME_MILLIS = 16L
    }
}

/** A sheet's state, with the moves its scope runs on it. */
class ScopeOwner(initialValue: VisibilityState = VisibilityState.Hidden) {
    val anchoredState = AnchoredState(initialValue)

    suspend fun expand() = anchoredState.animateTo(VisibilityState.Expanded)

    suspend fun partialExpand() {
        check(VisibilityState.PartiallyExpanded in anchoredState.anchors) { "The sheet has no partially expanded state" }
        anchoredState.animateTo(VisibilityState.PartiallyExpanded)
    }

    /** Opens to the partially expanded state where the sheet has one, else fully. */
    suspend fun show() = anchoredState.animateTo(
        if (VisibilityState.PartiallyExpanded in anchoredState.anchors) VisibilityState.PartiallyExpanded else VisibilityState.Expanded
    )

    suspend fun hide() = anchoredState.animateTo(VisibilityState.Hidden)
}
