/*
 * Checks, under Robolectric, a sheet's anchored state as numbered actions run against it, and how
 * border nodes and corner shapes compute and cache their radii. The sheet helper builds a
 * ScopeOwner whose anchors map each visibility state to an offset. Its run helper completes one
 * StateCoroutine index with runBlocking, so each assertion sees the state after that action has
 * finished.
 */
package unnamed

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.VisibilityState.Expanded
import unnamed.VisibilityState.Hidden
import unnamed.VisibilityState.PartiallyExpanded

// In Robolectric's sandbox: kotlinx's probe of android.os.Build then leaves the JVM's own copy unbroken
@RunWith(RobolectricTestRunner::class)
class UiShapesTest {
    private fun sheet(vararg anchors: Pair<VisibilityState, Float>) = ScopeOwner().apply { anchoredState.anchors = mapOf(*anchors) }

    private fun ScopeOwner.run(index: Int) = runBlocking { StateCoroutine(this@run, index).invoke(this) }

    @Test
    fun sheetIndexSevenShowsOnlyWhileHidden() {
        // Index 7 from Hidden settles at PartiallyExpanded with offset 600. After index 5, a
        // second index 7 ends at Expanded instead.
        val owner = sheet(Hidden to 1000f, PartiallyExpanded to 600f, Expanded to 0f)
        owner.run(7)
        assertEquals(PartiallyExpanded, owner.anchoredState.currentValue)
        assertEquals(600f, owner.anchoredState.offset)
        owner.run(5)
        owner.run(7)
        assertEquals(Expanded, owner.anchoredState.currentValue)
    }

    @Test
    fun sheetActionRules() {
        val owner = sheet(Hidden to 1000f, Expanded to 0f)
        owner.run(3) // show without a partial state expands
        assertEquals(0f, owner.anchoredState.offset)
        // Index 1 hides the sheet at offset 1000. Index 2 then throws IllegalStateException and
        // leaves it Hidden, and index 13 expands it.
        owner.run(1)
        assertEquals(Hidden to 1000f, owner.anchoredState.currentValue to owner.anchoredState.offset)
        assertThrows(IllegalStateException::class.java) { owner.run(2) }
        assertEquals(Hidden, owner.anchoredState.currentValue)
        owner.run(13)
        assertEquals(Expanded, owner.anchoredState.currentValue)
    }

    @Test
    fun borderElementInvalidatesDrawOnShapeChange() {
        val brush = PaintBrush(0xFF000000.toInt())
        // Radius 8, width 2 and density 1.5 give four outer radii of 8 and four inner radii of 5,
        // that is 8 − 2 × 1.5.
        val element = BorderModifierNodeElement(2f, brush, ShapeAppearances.uniformCorners(8f))
        val node = element.create() as BorderNode
        val first = node.draw(100f, 40f, 1.5f)
        assertArrayEquals(floatArrayOf(8f, 8f, 8f, 8f, 5f, 5f, 5f, 5f), first, 0f)
        // A new shape has to mark the node for redraw. The default shape on 100 by 40 clamps to
        // 20, half of 40, and its inner radii are 20 − 3 = 17.
        BorderModifierNodeElement(2f, brush, ShapeAppearances.defaultShape).update(node)
        assertTrue(node.needsDraw)
        assertArrayEquals(floatArrayOf(20f, 20f, 20f, 20f, 17f, 17f, 17f, 17f), node.draw(100f, 40f, 1.5f), 0f)
    }

    @Test
    fun borderUpdateRules() {
        val brush = PaintBrush(1)
        val element = BorderModifierNodeElement(2f, brush, ShapeAppearances.uniformCorners(8f))
        val node = element.create() as BorderNode
        val first = node.draw(100f, 40f, 1f)
        // Equal fields keep the cached array, so draw returns the same instance; a new size
        // computes a new array.
        BorderModifierNodeElement(2f, PaintBrush(1), ShapeAppearances.uniformCorners(8f)).update(node) // equal fields
        assertSame(first, node.draw(100f, 40f, 1f))
        assertNotSame(first, node.draw(50f, 40f, 1f)) // another size
        // Width 12 at density 1 is more than radius 8, so the inner radii stop at 0 instead of
        // going to −4. A width change leaves needsDraw false.
        BorderModifierNodeElement(12f, brush, ShapeAppearances.uniformCorners(8f)).update(node)
        assertFalse(node.needsDraw) // width changes the cache only
        assertArrayEquals(floatArrayOf(8f, 8f, 8f, 8f, 0f, 0f, 0f, 0f), node.draw(50f, 40f, 1f), 0f)
        // Elements compare by fields: a new but equal brush counts as equal, while another shape
        // does not.
        assertEquals(element, BorderModifierNodeElement(2f, PaintBrush(1), ShapeAppearances.uniformCorners(8f)))
        assertNotEquals(element, BorderModifierNodeElement(2f, brush, ShapeAppearances.defaultShape))
    }

    @Test
    fun shapeCornersClampToHalfTheSmallerSide() {
        // Radii clamp to half the smaller side, so 40 gives 20 and 30 gives 15; a negative radius
        // clamps up to 0.
        assertArrayEquals(floatArrayOf(20f, 20f, 20f, 20f), ShapeAppearances.defaultShape.radii(100f, 40f), 0f)
        assertArrayEquals(floatArrayOf(15f, 15f, 15f, 15f), ShapeAppearances.uniformCorners(32f).radii(30f, 90f), 0f)
        assertArrayEquals(floatArrayOf(0f, 0f, 0f, 0f), ShapeAppearances.uniformCorners(-4f).radii(30f, 90f), 0f)
        assertEquals(ShapeAppearances.uniformCorners(3f), ShapeAppearances.uniformCorners(3f))
    }
}
