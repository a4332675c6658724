// Stand-in for MapLibre's Layer and CustomLayer: a style layer by id; a custom layer draws through the native host
// it is given (custom_layer_host.h), whose callbacks the stand-in's renderer side (customlayer.c) calls.
package org.maplibre.android.style.layers

open class Layer(var id: String = "")

class CustomLayer : Layer() {
    var host = 0L
        private set
    private var initialized = false

    fun initialize(id: String, host: Long) {
        this.id = id
        this.host = host
    }

    /** Draws one frame with [camera] (the render parameters in the header's order), initializing the host first. */
    fun render(camera: DoubleArray) {
        if (host == 0L) return
        if (!initialized) {
            initialized = true
            nativeInitialize(host)
        }
        nativeRender(host, camera)
    }

    /** The layer left the style: its host is deinitialized and not called again. */
    fun removed() {
        if (host != 0L) nativeDeinitialize(host)
        host = 0L
    }

    private external fun nativeInitialize(host: Long)

    private external fun nativeRender(host: Long, camera: DoubleArray)

    private external fun nativeDeinitialize(host: Long)

    private companion object {
        init {
            System.loadLibrary("maplibre")
        }
    }
}
