// Stand-in for MapLibre's MapLibreMap: its style, its camera transform and camera moves.
package org.maplibre.android.maps

import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator

class MapLibreMap {
    @JvmField val transform = Transform()
    var style: Style? = null

    /** Cancels the running camera transition. */
    fun cancelTransitions() = transform.cancel()

    /** Eases the camera to [update] over [duration] ms, with an easing curve or linearly. */
    fun easeCamera(update: CameraUpdate, duration: Int, easing: Boolean, callback: CancelableCallback?) =
        transform.animate(this, update, duration, if (easing) AccelerateDecelerateInterpolator() else LinearInterpolator(), callback)

    interface CancelableCallback {
        fun onCancel()
        fun onFinish()
    }

    /** A target camera position (latitude, longitude, zoom) worked out from the map. */
    interface CameraUpdate {
        fun position(map: MapLibreMap): DoubleArray
    }
}
