// Stand-in for MapLibre's MapView: a view holding its map, its render side and whether it is destroyed.
// Its renderer stands in for MapLibre's: a requested frame draws the style's custom layers at once, on the caller's thread.
package org.maplibre.android.maps

import android.content.Context
import android.widget.FrameLayout
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.tan
import org.maplibre.android.style.layers.CustomLayer

class MapView(context: Context) : FrameLayout(context) {
    @JvmField var isDestroyed = false
    @JvmField val renderHost = MapRenderHost(this)
    val map = MapLibreMap()
}

/** The view's rendering: the surface renderer and the listeners of rendered frames. */
class MapRenderHost(view: MapView) {
    @JvmField val renderer = MapRenderer(view)
    @JvmField val frameListeners = ArrayList<Runnable>()
}

/** Renders each frame requested: the custom layers of the map's style, with the view's size and the map's camera. */
class MapRenderer(private val view: MapView) {
    var requests = 0
        private set

    fun requestRender() {
        requests++
        val layers = view.map.style?.layers?.filterIsInstance<CustomLayer>() ?: return
        val (latitude, longitude, zoom) = view.map.transform.camera
        val width = view.width.toDouble()
        val height = view.height.toDouble()
        // The camera's point in world pixels (512 · 2^zoom across, Web Mercator, x from the antimeridian, y down).
        val world = 512.0 * 2.0.pow(zoom)
        val x = (longitude + 180.0) / 360.0 * world
        val y = (1.0 - ln(tan(PI / 4 + latitude * PI / 360)) / PI) / 2.0 * world
        // Seen from straight above, that point lands at the view's centre, with y up in clip space.
        val projection = doubleArrayOf(
            2 / width, 0.0, 0.0, 0.0, 0.0, -2 / height, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, -2 * x / width, 2 * y / height, 0.0, 1.0,
        )
        val camera = doubleArrayOf(width, height, latitude, longitude, zoom, 0.0, 0.0, FIELD_OF_VIEW) + projection
        for (layer in layers) layer.render(camera)
    }

    private companion object {
        /** The vertical field of view, in radians. */
        const val FIELD_OF_VIEW = 0.6435011087932844
    }
}
