// Stand-in for MapLibre's Layer and CustomLayer: a style layer by id; a custom layer keeps the native host that draws it.
package org.maplibre.android.style.layers

open class Layer(var id: String = "")

class CustomLayer : Layer() {
    var host = 0L
        private set

    fun initialize(id: String, host: Long) {
        this.id = id
        this.host = host
    }
}
