package unnamed

import android.content.res.Resources
import com.zaldebex.hairpin.livelayer.LiveRenderer
import com.zaldebex.hairpin.livelayer.StyleRecord
import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.hypot
import kotlin.math.ln
import kotlin.math.tan

private const val FIELDS = 24
private const val STRIDE = 96
private const val HIDDEN = 0x80000000L
private const val EARTH_RADIUS = 6378137.0

/** Web Mercator metres (x east, y north) of a longitude and latitude. */
private fun mercator(longitude: Double, latitude: Double) =
    doubleArrayOf(EARTH_RADIUS * longitude * PI / 180, EARTH_RADIUS * ln(tan(PI / 4 + latitude * PI / 360)))

/**
 * Legs from JS, [FIELDS] numbers each in [values]: for leg A then leg B the start and end time (epoch
 * ms), from and to (longitude, latitude) and the Hermite tangents (metres); then flags, colour,
 * second colour and photos (two 16-bit slot numbers, 0 for none).
 */
class LegData : Record {
    @Field val ids: List<String> = emptyList()
    @Field val values: DoubleArray = DoubleArray(0)
}

class RemoveRequest : Record {
    @Field val ids: List<String> = emptyList()
}

/** The map the layer is attached to: its tag, the layer it is drawn below and its view. */
class LayerRecord(val mapTag: Int, val anchorId: String, val mapView: org.maplibre.android.maps.MapView) {
    val map get() = mapView.map
    val listener: Runnable? = null
}

object UniformNames {
    val names = listOf(
        "u_matrix", "u_now", "u_viewport", "u_extent", "u_center", "u_disc", "u_ring", "u_edge", "u_picked",
        "u_point", "u_faded", "u_surface", "u_good", "u_pickedColor", "u_thread", "u_photos",
    )
}

/** The style as the renderer reads it: sizes in dp as Float (times [NativeLayerState.scale] for pixels), colours as Int. */
class LayerStyle(r: StyleRecord) {
    val surfaceColor = r.surfaceColor.toLong().toInt()
    val goodColor = r.goodColor.toLong().toInt()
    val pickedColor = r.pickedColor.toLong().toInt()
    val discRadius = r.discRadius.toFloat()
    val edgeWidth = r.edgeWidth.toFloat()
    val ringRadius = r.ringRadius.toFloat()
    val pickedWidth = r.pickedWidth.toFloat()
    val threadWidth = r.threadWidth.toFloat()
    val minZoom = r.minZoom.toFloat()
    val fadedOpacity = r.fadedOpacity.toFloat()
    /** The record has no dot form, so every instance is drawn as a disc. */
    val pointRadius = 0f
}

/**
 * The live layer's state, written by the module's functions and read by the renderer on the GL
 * thread: the legs, the range of them still to upload, the photos and the style.
 */
class NativeLayerState {
    val legStore = LegStore()
    val stateLock = StateLock()
    val photos = Photos()
    @Volatile var style: LayerStyle? = null
        private set
    @Volatile var owner: LiveRenderer? = null
    /** Pixels per dp, read each frame. */
    val scale get() = Resources.getSystem().displayMetrics.density
    private var origin: DoubleArray? = null
    private var timeBase = 0.0

    fun setStyle(record: StyleRecord) {
        style = LayerStyle(record)
    }

    /** Records hold positions relative to the origin and times relative to when it was set: all are packed again. */
    fun setOrigin(longitude: Double, latitude: Double) = synchronized(legStore) {
        origin = mercator(longitude, latitude)
        timeBase = System.currentTimeMillis().toDouble()
        stateLock.release(0, legStore.size - 1)
    }

    /** Stores the first [count] legs by id; a version older than the current one arrived late and is dropped. */
    fun writeLegs(legs: LegData, count: Int, version: Double): Boolean = synchronized(legStore) {
        if ((legStore.current ?: version) > version) return false
        legStore.current = version
        for (i in 0 until count) {
            val values = legs.values.copyOfRange(i * FIELDS, (i + 1) * FIELDS)
            for (at in intArrayOf(2, 4, 12, 14)) mercator(values[at], values[at + 1]).copyInto(values, at)
            val leg = LegStore.Leg(legs.ids[i], values)
            var slot = legStore.indexOfFirst { it.id == leg.id }
            if (slot < 0) {
                slot = legStore.size
                legStore.add(leg)
            } else {
                legStore[slot] = leg
            }
            stateLock.release(slot, slot)
        }
        true
    }

    fun remove(request: RemoveRequest): Int = synchronized(legStore) {
        var removed = 0
        for (id in request.ids) {
            val slot = legStore.indexOfFirst { it.id == id }
            if (slot < 0) continue
            // The last leg fills the hole, so the legs stay packed from slot 0.
            val last = legStore.removeAt(legStore.size - 1)
            if (slot < legStore.size) {
                legStore[slot] = last
                stateLock.release(slot, slot)
            }
            removed++
        }
        removed
    }

    /** The ids of the shown legs now within [radius] Mercator metres of longitude [x], latitude [y], nearest first. */
    fun hitTest(x: Double, y: Double, radius: Double): List<String> = synchronized(legStore) {
        val point = mercator(x, y)
        val now = System.currentTimeMillis().toDouble()
        legStore.mapNotNull { leg ->
            val v = leg.values
            val flags = v[20].toLong()
            if (flags and HIDDEN != 0L) return@mapNotNull null
            // Flag 8 moves on to leg B once leg A has ended, as in the vertex shader.
            val at = position(v, if (flags and 8L != 0L && now > v[1]) 10 else 0, now)
            val distance = hypot(at[0] - point[0], at[1] - point[1])
            if (distance <= radius) leg.id to distance else null
        }.sortedBy { it.second }.map { it.first }
    }

    /** legAt of the vertex shader for the leg at [b]: linear without tangents, else cubic Hermite. */
    private fun position(v: DoubleArray, b: Int, now: Double): DoubleArray {
        val k = if (v[b + 1] > v[b]) ((now - v[b]) / (v[b + 1] - v[b])).coerceIn(0.0, 1.0) else 1.0
        val k2 = k * k
        val k3 = k2 * k
        val curved = (6..9).any { v[b + it] != 0.0 }
        return DoubleArray(2) {
            val c = v[b + 4 + it] - v[b + 2 + it]
            v[b + 2 + it] + if (curved) (k3 - 2 * k2 + k) * v[b + 6 + it] + (3 * k2 - 2 * k3) * c + (k3 - k2) * v[b + 8 + it] else c * k
        }
    }

    /** One 96-byte instance record: 20 floats of the two legs (times and positions made relative), 4 ints of meta. */
    private fun pack(v: DoubleArray, buffer: ByteBuffer, at: Int, o: DoubleArray) {
        for (i in 0 until 20) {
            val base = when (i % 10) {
                0, 1 -> timeBase
                2, 4 -> o[0]
                3, 5 -> o[1]
                else -> 0.0
            }
            buffer.putFloat(at + i * 4, (v[i] - base).toFloat())
        }
        for (i in 20 until FIELDS) buffer.putInt(at + i * 4, v[i].toLong().toInt())
    }

    /** The legs in slot order; [current] is the version of the last write taken (null takes any). */
    class LegStore : ArrayList<LegStore.Leg>() {
        var current: Double? = null

        class Leg(val id: String, val values: DoubleArray)
    }

    /** What the renderer draws: [count] records, the [range] (first slot, count) packed for upload, origin and time. */
    class Batch(val count: Int, val range: IntArray?, val origin: DoubleArray, val now: Double)

    /** The renderer's side: the released slots still to upload, and the [pending] records its buffer holds. */
    inner class StateLock {
        var pending = 0
            private set
        private var first = Int.MAX_VALUE
        private var last = -1

        @Synchronized
        fun release(from: Int, to: Int) {
            if (from > to) return
            first = minOf(first, from)
            last = maxOf(last, to)
        }

        /** Packs the released slots into [buffer], positioned at the first, when [capacity] holds every record. */
        fun fill(now: Double, buffer: ByteBuffer, capacity: Int): Batch? = synchronized(legStore) {
            synchronized(this) {
                val o = origin ?: return null
                val count = legStore.size
                if (count == 0) return null
                if (count > capacity) return Batch(count, null, o, now - timeBase)
                val end = minOf(last, count - 1)
                val range = if (first <= end) {
                    for (slot in first..end) pack(legStore[slot].values, buffer, slot * STRIDE, o)
                    buffer.position(first * STRIDE)
                    intArrayOf(first, end - first + 1)
                } else null
                first = Int.MAX_VALUE
                last = -1
                pending = count
                Batch(count, range, o, now - timeBase)
            }
        }
    }

    /** The 128 photo slots, 96×96 RGBA each, dirty until the renderer uploads them. */
    class Photos {
        val buffers = arrayOfNulls<ByteBuffer>(128)
        val dirty = BooleanArray(128)
        /** A transparent photo, for a slot set to no name. */
        val emptyBuffer: ByteBuffer = ByteBuffer.allocateDirect(96 * 96 * 4).order(ByteOrder.nativeOrder())
    }
}
