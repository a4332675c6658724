// Stand-in for MapLibre's Style: whether it is fully loaded, its layers in drawing order and its images.
package org.maplibre.android.maps

import android.graphics.Bitmap
import org.maplibre.android.style.layers.CustomLayer
import org.maplibre.android.style.layers.Layer

class Style {
    var isFullyLoaded = true
    val layers = ArrayList<Layer>()
    val images = HashMap<String, Bitmap>()

    fun getLayer(id: String) = layers.firstOrNull { it.id == id }

    /** Adds [layer] below the layer [below], or on top when there is none. */
    fun addLayerBelow(layer: Layer, below: String) {
        val at = layers.indexOfFirst { it.id == below }
        layers.add(if (at < 0) layers.size else at, layer)
    }

    /** Removes the layer [id]; a custom layer's host is deinitialized. */
    fun removeLayer(id: String): Boolean {
        val layer = getLayer(id) ?: return false
        layers.remove(layer)
        (layer as? CustomLayer)?.removed()
        return true
    }

    fun getImage(name: String) = images[name]
}
