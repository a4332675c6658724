/*
 * Finds a MapLibre MapView in the current activity's view tree, inserts a native custom GL layer
 * below a named anchor layer, and drives its redraws from a Choreographer loop throttled to a
 * frame rate set from JavaScript. Style, origin, leg and removal calls go straight to a shared
 * NativeLayerState, while attach, detach, frame-rate and photo work are posted to the main thread.
 * Photos are read from the map style's images, scaled to 96x96 ARGB pixels and stored in per-slot
 * buffers marked dirty. At most one LayerRecord is active, and attaching again drops the previous
 * one first.
 */
package unnamed

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import com.zaldebex.hairpin.livelayer.LiveRenderer
import com.zaldebex.hairpin.livelayer.NativeHost
import com.zaldebex.hairpin.livelayer.StyleRecord
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import unnamed.ModuleDefinition
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.maplibre.android.maps.MapView
import org.maplibre.android.style.layers.CustomLayer

class LiveLayerModule : Module() {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val nativeState by lazy { NativeLayerState() }
    /**
     * Per-slot counter for the 128 photo slots; each setPhoto bumps it so pending loads for that
     * slot see a mismatch and stop.
     */
    private val photoVersions = IntArray(128)

    private var activeLayer: LayerRecord? = null
    private var attachCount = 0
    private var mapTag: Int? = null
    private var frameRate = 0
    private var frameScheduled = false
    /**
     * Frame time in nanoseconds of the last frame that posted a redraw.
     */
    private var lastFrameTime = 0L

    private val frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            // Choreographer callbacks fire once, so the flag is cleared first to let scheduleFrame
            // below post the next one.
            frameScheduled = false
            val rate = frameRate
            if (activeLayer == null || rate <= 0) {
                return
            }
            // At 30 fps this is 33,333,333 ns; any frame closer than that to the last redraw is
            // skipped, but the loop is still rescheduled.
            val minimumFrameNanos = 1_000_000_000L / rate
            if (frameTimeNanos - lastFrameTime >= minimumFrameNanos) {
                lastFrameTime = frameTimeNanos
                postRedraw()
            }
            scheduleFrame()
        }
    }

    override fun definition() = ModuleDefinition {
        Name("HairpinLiveLayer")
        Events("onDetached", "onPhoto")

        Function<Any>("isAvailable") { true }

        AsyncFunction("attach") { mapTag: Int, anchorLayerId: String, promise: Promise ->
            mainHandler.post {
                // The search is depth-first from the decor view, and the first MapView found wins;
                // none found resolves false.
                val mapView = appContext.currentActivity?.window?.decorView?.let { findMapView(it) }
                if (mapView == null) {
                    promise.resolve(false)
                    return@post
                }
                // The previous layer is dropped without an onDetached event.
                detachLayer(false)
                attachCount++
                val record = LayerRecord(mapTag, anchorLayerId, mapView)
                this@LiveLayerModule.mapTag = mapTag
                activeLayer = record
                // The record stays active even when insertion returns false, so the frame loop
                // still starts.
                promise.resolve(insertLayer(record))
                scheduleFrame()
            }
        }

        Function("detach") { tag: Int ->
            mainHandler.post {
                // Requests for any other map tag are ignored.
                if (activeLayer?.mapTag == tag) {
                    detachLayer(true)
                }
            }
            Unit
        }

        Function("configure") { style: StyleRecord ->
            nativeState.setStyle(style)
        }

        Function("setOrigin") { longitude: Double, latitude: Double ->
            nativeState.setOrigin(longitude, latitude)
        }

        Function("writeLegs") { legs: LegData, count: Int, version: Double ->
            nativeState.writeLegs(legs, count, version)
        }

        Function("remove") { request: RemoveRequest ->
            nativeState.remove(request)
        }

        Function<Any>("clear") {
            // Takes the same legStore lock that detachLayer uses.
            synchronized(nativeState.legStore) {
                nativeState.legStore.clear()
            }
        }

        Function("setFrameRate") { fps: Int ->
            mainHandler.post {
                frameRate = fps
                scheduleFrame()
            }
            Unit
        }

        AsyncFunction("hitTest") { x: Double, y: Double, radius: Double ->
            nativeState.hitTest(x, y, radius)
        }

        Function("setPhoto") { index: Int, name: String? ->
            if (index in 0 until 128) {
                // A newer request for the same slot invalidates pending retries
                val version = ++photoVersions[index]
                mainHandler.post {
                    // The deadline gives 300,000 ms, five minutes, of retries.
                    loadPhoto(SystemClock.uptimeMillis() + 300_000L, name, index, version)
                }
            }
            Unit
        }

        OnDestroy {
            mainHandler.post { detachLayer(false) }
        }
    }

    private fun getLiveLayer(): LayerRecord? {
        val record = activeLayer ?: return null
        // A destroyed MapView silently detaches the layer and reports no layer.
        if (record.mapView.isDestroyed) {
            detachLayer(false)
            return null
        }
        return record
    }

    private fun insertLayer(record: LayerRecord): Boolean {
        val style = record.map.style
        // Insertion fails while the style is missing or still loading, or when the anchor layer is
        // not in it.
        if (style == null || !style.isFullyLoaded || style.getLayer(record.anchorId) == null) {
            return false
        }
        // A layer that is already present counts as success, so no second copy is added.
        if (style.getLayer(LAYER_ID) != null) {
            return true
        }
        return try {
            // The renderer becomes the owner of nativeState until detachLayer clears it.
            val host = NativeHost.create(LiveRenderer(nativeState).also {
                nativeState.owner = it
            })
            CustomLayer().apply { initialize(LAYER_ID, host) }
                .also { style.addLayerBelow(it, record.anchorId) }
            true
        } catch (e: RuntimeException) {
            Log.w("HairpinLiveLayer", "live layer not inserted", e)
            false
        }
    }

    private fun loadPhoto(deadline: Long, name: String?, index: Int, version: Int) {
        // A version mismatch means a newer request for this slot exists, so this load or retry
        // ends.
        if (index < 0 || index >= 128 || version != photoVersions[index]) {
            return
        }
        // A null name resets the slot to the shared empty buffer and marks it dirty.
        if (name == null) {
            val photos = nativeState.photos
            synchronized(photos) {
                if (index < 0 || index >= 128) {
                    return
                }
                photos.buffers[index] = photos.emptyBuffer
                photos.dirty[index] = true
            }
            return
        }
        val bitmap = getLiveLayer()?.map?.style?.getImage(name)
        // A missing image, or one narrower than 16 pixels, is treated as not ready and retried
        // below.
        if (bitmap != null && bitmap.width >= 16) {
            val scaled = Bitmap.createScaledBitmap(bitmap, 96, 96, true)
            val copy = if (scaled.config != Bitmap.Config.ARGB_8888) {
                scaled.copy(Bitmap.Config.ARGB_8888, false)
            } else {
                scaled
            }
            // 96 * 96 * 4 = 36,864 bytes, one ARGB_8888 slot in native byte order.
            val pixels = ByteBuffer.allocateDirect(96 * 96 * 4).order(ByteOrder.nativeOrder())
            copy.copyPixelsToBuffer(pixels)
            // copyPixelsToBuffer advances the position, so it is reset to 0 for readers.
            pixels.rewind()
            val photos = nativeState.photos
            synchronized(photos) {
                if (index in 0 until 128) {
                    photos.buffers[index] = pixels
                    photos.dirty[index] = true
                }
            }
            sendEvent("onPhoto", mapOf("index" to index, "name" to name))
            postRedraw()
            return
        }
        // Retries every 250 ms until the deadline, then stops without an event.
        if (SystemClock.uptimeMillis() < deadline) {
            mainHandler.postDelayed({ loadPhoto(deadline, name, index, version) }, 250L)
        }
    }

    private fun scheduleFrame() {
        // The flag keeps the callback from being posted twice before a frame runs.
        if (!frameScheduled && activeLayer != null && frameRate > 0) {
            frameScheduled = true
            Choreographer.getInstance().postFrameCallback(frameCallback)
        }
    }

    private fun postRedraw() {
        mainHandler.post {
            getLiveLayer()?.let { record -> record.mapView.renderHost.renderer.requestRender() }
        }
    }

    private fun detachLayer(sendDetached: Boolean) {
        val record = activeLayer ?: return
        // Cleared first so getLiveLayer, scheduleFrame and the frame callback stop acting on this
        // record.
        activeLayer = null

        record.listener?.let { record.mapView.renderHost.frameListeners.remove(it) }
        // Style removal is skipped on a destroyed map.
        if (!record.mapView.isDestroyed) {
            try {
                record.map.style?.removeLayer(LAYER_ID)
            } catch (e: RuntimeException) {
                Log.w("HairpinLiveLayer", "live layer not removed", e)
            }
        }

        nativeState.owner = null
        val legStore = nativeState.legStore
        // Leg data is dropped under lock, so nothing from this map carries over to the next
        // attach.
        synchronized(legStore) {
            legStore.current = null
            legStore.clear()
        }

        if (sendDetached) {
            sendEvent("onDetached", mapOf("mapTag" to record.mapTag))
        }
    }

    companion object {
        private const val LAYER_ID = "live-native-gl"

        @JvmStatic
        fun findMapView(view: View): MapView? {
            if (view is MapView) {
                return view
            }
            if (view is ViewGroup) {
                for (index in 0 until view.childCount) {
                    findMapView(view.getChildAt(index))?.let { return it }
                }
            }
            return null
        }
    }
}
