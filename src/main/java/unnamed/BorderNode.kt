package unnamed

/** Makes a modifier's node and brings an existing one up to date. */
abstract class NodeElement {
    abstract fun create(): ElementNode
    abstract fun update(node: ElementNode)
}

/** A node of a modifier chain; [needsDraw] says its drawing is out of date. */
abstract class ElementNode {
    var needsDraw = true
}

object DrawInvalidation {
    /** Marks [node] to be drawn again. */
    @JvmStatic fun invalidateDraw(node: ElementNode) { node.needsDraw = true }
}

object DpValues {
    /** Dp equality as Float.equals has it: NaN equals NaN, 0 and -0 differ. */
    @JvmStatic fun equalsValue(a: Float, b: Float) = java.lang.Float.compare(a, b) == 0

    @JvmStatic fun format(dp: Float) = if (dp.isNaN()) "Dp.Unspecified" else "$dp.dp"
}

/** What a border is painted with: an ARGB colour. */
data class PaintBrush(val color: Int)

/** A shape: the radii (px) of its corners, top-start, top-end, bottom-end, bottom-start, at a size. */
fun interface ShapeSpec {
    fun radii(width: Float, height: Float): FloatArray
}

/** The geometry a node drew last, kept while its key (size and density) stays the same. */
class DrawCache {
    private var key: Any? = null
    private var geometry: FloatArray? = null

    fun invalidateCache() { geometry = null }

    fun obtain(key: Any, build: () -> FloatArray) =
        geometry?.takeIf { this.key == key } ?: build().also { geometry = it; this.key = key }
}

/** Draws a border [width] dp wide with [brush] along [shape]. */
class BorderNode(var width: Float, var brush: PaintBrush, var shape: ShapeSpec) : ElementNode() {
    val drawCache = DrawCache()

    /**
     * The border at a size: the outline's four corner radii, then the inner edge's, each less the stroke
     * (width at [density], at most half the smaller side) and at least 0.
     */
    fun draw(w: Float, h: Float, density: Float): FloatArray {
        needsDraw = false
        return drawCache.obtain(Triple(w, h, density)) {
            val stroke = minOf(width * density, minOf(w, h) / 2)
            val outer = shape.radii(w, h)
            outer + FloatArray(4) { maxOf(0f, outer[it] - stroke) }
        }
    }
}
