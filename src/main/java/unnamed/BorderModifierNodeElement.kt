/*
 * Describes a border by width, brush and shape. create builds a BorderNode from these values, and
 * update copies only the values that changed onto an existing node, invalidating its draw cache
 * for each one. Equality and hashing cover all three values, with width compared through DpValues.
 */
package unnamed

class BorderModifierNodeElement(
    val width: Float,
    val brush: PaintBrush,
    val shape: ShapeSpec
) : NodeElement() {
    override fun create(): ElementNode {
        return BorderNode(width, brush, shape)
    }

    override fun update(node: ElementNode) {
        val borderNode = node as BorderNode
        val drawCache = borderNode.drawCache
        if (!DpValues.equalsValue(borderNode.width, width)) {
            borderNode.width = width
            drawCache.invalidateCache()
        }
        if (borderNode.brush != brush) {
            borderNode.brush = brush
            drawCache.invalidateCache()
        }
        if (borderNode.shape != shape) {
            borderNode.shape = shape
            drawCache.invalidateCache()
            // Only a shape change also invalidates drawing of the node itself; width and brush
            // changes reset just the cache.
            DrawInvalidation.invalidateDraw(borderNode)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is BorderModifierNodeElement && DpValues.equalsValue(width, other.width) && brush.equals(other.brush) && shape == other.shape
    }

    override fun hashCode(): Int {
        return ((width.hashCode() * 31) + brush.hashCode()) * 31 + shape.hashCode()
    }

    override fun toString(): String {
        return "BorderModifierNodeElement(width=" + DpValues.format(width) + ", brush=" + brush + ", shape=" + shape + ")"
    }
}
