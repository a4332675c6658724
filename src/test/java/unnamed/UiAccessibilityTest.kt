/*
 * Checks, under Robolectric, how insets turn into padding at a display density and how the left
 * and right sides swap with layout direction. It also checks which name and parameters each
 * semantics action index reports, and that a touch exploration listener mirrors the accessibility
 * manager's state. Each test builds its own objects, so no state carries from one test to the
 * next.
 */
package unnamed

import android.view.accessibility.AccessibilityManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UiAccessibilityTest {
    @Test
    fun insetsBecomePaddingAtTheirDensity() {
        // The expected values show the argument order left, top, right, bottom: top 8, left 4,
        // right 12, bottom 16. They equal the inset arguments at density 1.5, so the density does
        // not scale these paddings.
        val padding = InsetsPaddingValues(DpInsets(4f, 8f, 12f, 16f), DisplayDensity(1.5f))
        assertEquals(
            listOf(8f, 4f, 12f, 16f),
            listOf(
                padding.calculateTopPadding(), padding.calculateLeftPadding(LayoutDirectionKind.Ltr),
                padding.calculateRightPadding(LayoutDirectionKind.Ltr), padding.calculateBottomPadding(),
            ),
        )
        // In right-to-left layout the sides swap, so left takes the right inset of 12 and right
        // takes the left inset of 4.
        assertEquals(listOf(12f, 4f), listOf(padding.calculateLeftPadding(LayoutDirectionKind.Rtl), padding.calculateRightPadding(LayoutDirectionKind.Rtl)))
        // Equality covers both parts: the same insets at density 2, or a bottom of 17 instead of
        // 16, make the values unequal.
        assertEquals(padding, InsetsPaddingValues(DpInsets(4f, 8f, 12f, 16f), DisplayDensity(1.5f)))
        assertNotEquals(padding, InsetsPaddingValues(DpInsets(4f, 8f, 12f, 16f), DisplayDensity(2f)))
        assertNotEquals(padding, InsetsPaddingValues(DpInsets(4f, 8f, 12f, 17f), DisplayDensity(1.5f)))
    }

    @Test
    fun lazyInsetsAreTheSystemBarsAtTheGivenDensity() {
        val insets = LazyInsetValues()
        // The test expects positive top and bottom insets at density 1 and a top that doubles at
        // density 2, so these values scale with density.
        val top = insets.getVerticalStart(DisplayDensity(1f))
        assertTrue(top > 0 && insets.getVerticalEnd(DisplayDensity(1f)) > 0)
        assertEquals(top * 2, insets.getVerticalStart(DisplayDensity(2f)))
        // The horizontal start is expected to be 0 in right-to-left layout as well.
        assertEquals(0, insets.getHorizontalStart(DisplayDensity(2f), LayoutDirectionKind.Rtl))
    }

    @Test
    fun semanticsActionsReportTheirKind() {
        val calls = mutableListOf<Pair<Any?, Any?>>()
        (0..5).forEach { SemanticsActionInvoker({ name: Any?, params: Any? -> calls += name to params }, it).invoke() }
        assertEquals(listOf("clickable" to emptyMap<String, String>(), "clickable" to emptyMap(),
            "combinedClickable" to mapOf("event" to "click"), "combinedClickable" to mapOf("event" to "longClick"),
            "selectable" to emptyMap(), "selectable" to emptyMap()), calls)
    }

    @Test
    fun touchExplorationStateFollowsTheManager() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(AccessibilityManager::class.java)
        val listener = TouchExplorationListener()
        // The listener has to be registered before the shadow changes the state, because it learns
        // of changes only through the manager; its value starts false.
        manager.addTouchExplorationStateChangeListener(listener)
        assertEquals(false, listener.touchExplorationEnabled.value)
        // The assertion that follows at once expects the listener's value to track each change
        // made through the shadow.
        shadowOf(manager).setTouchExplorationEnabled(true)
        assertEquals(true, listener.touchExplorationEnabled.value)
        shadowOf(manager).setTouchExplorationEnabled(false)
        assertEquals(false, listener.touchExplorationEnabled.value)
    }
}
