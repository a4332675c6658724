// Stand-in for MapLibre's MapLibreMap: its style (g), its camera transform (d) and camera moves.
package org.maplibre.android.maps

import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator

class f {
    @JvmField val d = m()
    var style: Style? = null

    fun g() = style

    /** Cancels the running camera transition. */
    fun i() = d.cancel()

    /** Eases the camera to [update] over [duration] ms, with an easing curve or linearly. */
    fun a(update: CameraUpdate, duration: Int, easing: Boolean, callback: CancelableCallback?) =
        d.animate(this, update, duration, if (easing) AccelerateDecelerateInterpolator() else LinearInterpolator(), callback)

    interface CancelableCallback {
        fun onCancel()
        fun onFinish()
    }

    /** A target camera position (latitude, longitude, zoom) worked out from the map. */
    interface CameraUpdate {
        fun position(map: f): DoubleArray
    }
}
