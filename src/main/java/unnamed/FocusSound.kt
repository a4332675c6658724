package unnamed

import android.view.SoundEffectConstants
import android.view.View

/** A focus move as Compose numbers it: Next 1, Previous 2, Left 3, Right 4, Up 5, Down 6, Enter 7, Exit 8. */
class FocusMove(@JvmField val value: Int)

object FocusMoves {
    /** The View focus direction of a move; Enter, Exit and unknown moves have none. */
    @JvmStatic
    fun toViewDirection(move: Int): Int? = when (move) {
        1 -> View.FOCUS_FORWARD
        2 -> View.FOCUS_BACKWARD
        3 -> View.FOCUS_LEFT
        4 -> View.FOCUS_RIGHT
        5 -> View.FOCUS_UP
        6 -> View.FOCUS_DOWN
        else -> null
    }
}

object FocusSoundEffects {
    /** The navigation sound for a View focus direction, its repeat form when focus wrapped (API 31+). */
    fun soundEffectFor(direction: Int, wrapped: Boolean) = SoundEffectConstants.getConstantForFocusDirection(direction, wrapped)
}
