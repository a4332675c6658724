// Stand-in for MapLibre's MapView: a view holding its map (f), its render side (x) and whether it is destroyed (G0).
package org.maplibre.android.maps

import android.content.Context
import android.widget.FrameLayout

class j(context: Context) : FrameLayout(context) {
    @JvmField var G0 = false
    @JvmField val x = MapRenderHost()
    val map = f()
}

/** The view's rendering: the surface renderer (y) and the listeners of rendered frames (m). */
class MapRenderHost {
    @JvmField val y = MapRenderer()
    @JvmField val m = ArrayList<Runnable>()
}

/** Counts the frames requested (k) that the surface will render. */
class MapRenderer {
    var requests = 0
        private set

    fun k() {
        requests++
    }
}
