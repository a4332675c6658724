/*
 * Drives the HairpinLiveLayer module against a test map. Attaching inserts a custom GL layer
 * before the named one, legs are written as flat rows of 24 doubles, and the module's native state
 * packs them into a buffer for the renderer, hit-tests them and loads photo bitmaps from the map
 * style. state reads the module's private lazy nativeState by reflection, so tests can inspect the
 * lock, style, photos and renderer directly. call idles the main looper after each call before
 * waiting on it, because work is posted there. events collects every event body the host emits.
 */
package unnamed

import android.graphics.Bitmap
import android.os.Looper
import android.view.ViewGroup.LayoutParams
import com.zaldebex.hairpin.MainActivity
import com.zaldebex.hairpin.MainApplication
import com.zaldebex.hairpin.livelayer.LiveRenderer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.maps.Style
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.style.layers.Layer
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/**
 * Assertions compare this against 0xFF0000FF.toInt(), so it is that colour word carried as a
 * Double.
 */
private const val RED = 4278190335.0

@RunWith(RobolectricTestRunner::class)
class LiveLayerModuleTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val host = (activity.application as MainApplication).reactHost
    /**
     * The style starts with a single layer, roads, which attach uses as its reference point.
     */
    private val style = Style().apply { layers.add(Layer("roads")) }
    /**
     * The map view is added to the activity at 9 x 9, so it has a size and a place in the view
     * tree.
     */
    private val mapView = MapView(activity).also { it.map.style = style; activity.addContentView(it, LayoutParams(9, 9)) }
    private val events = ArrayList<Any?>().also { e -> host.eventListener = { _, b -> e.add(b) } }
    private val state by lazy {
        // nativeState is a by-lazy property, so its backing field holds the Lazy, and reading
        // value builds or returns the state.
        val lazy = LiveLayerModule::class.java.getDeclaredField("nativeState\$delegate").apply { isAccessible = true }
        (lazy.get(host.module("HairpinLiveLayer")) as Lazy<*>).value as NativeLayerState
    }

    private fun call(name: String, vararg args: Any?) = host.call("HairpinLiveLayer", name, *args).also { idle() }.get(5, SECONDS)

    /**
     * Moves the camera to (45, 7) at the given zoom; the minZoom checks depend on it.
     */
    private fun look(zoom: Double) = mapView.map.transform.moveCamera(mapView.map, object : MapLibreMap.CameraUpdate {
        override fun position(map: MapLibreMap) = doubleArrayOf(45.0, 7.0, zoom)
    }, null)

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** At (7 + [east], 45) from [start]; leg B at 7 + [b]. */
    private fun leg(east: Double, flags: Double = 0.0, start: Double = 0.0, b: Double = 0.0) = DoubleArray(24) {
        // Indexes 0 and 1 hold the start time, 2 and 4 the longitude of leg A, 12 and 14 that of
        // leg B, 3, 5, 13 and 15 latitude 45, 20 the flags and 21 the colour; every other slot is
        // zero.
        when (it) { 0, 1 -> start; 2, 4 -> 7 + east; 12, 14 -> 7 + b; 3, 5, 13, 15 -> 45.0; 20 -> flags; 21 -> RED; else -> 0.0 }
    }.toList()

    /**
     * The row count is sent separately from the flattened values, and version lets the module
     * refuse older writes.
     */
    private fun write(ids: List<String>, vararg legs: List<Double>, version: Double = 1.0) =
        call("writeLegs", mapOf("ids" to ids, "values" to legs.flatMap { it }), legs.size.toDouble(), version)

    @Test
    fun attachesWritesHitTestsAndDraws() {
        // attach answers true and puts live-native-gl directly before roads in the layer list.
        assertEquals(true, call("attach", 7.0, "roads"))
        assertEquals(listOf("live-native-gl", "roads"), style.layers.map { it.id })
        call("configure", mapOf("discRadius" to 10.0, "surfaceColor" to RED, "minZoom" to 3.0))
        // surfaceColor arrives as a Double and is stored as the signed Int colour.
        assertEquals(10f to 0xFF0000FF.toInt(), state.style!!.run { discRadius to surfaceColor })
        call("setOrigin", 7.0, 45.0)
        write(listOf("a", "b"), leg(0.0), leg(0.01))
        // A hit at (7, 45) within 50 finds only leg a, because b lies 0.01 degrees east.
        assertEquals(listOf("a"), call("hitTest", 7.0, 45.0, 50.0))
        // The map's frames reach the renderer through the custom layer's native host.
        val renderer = state.owner!!
        fun field(name: String) = LiveRenderer::class.java.getDeclaredField(name).apply { isAccessible = true }.get(renderer)
        look(2.0)
        ShadowChoreographer.setPaused(true)
        call("setFrameRate", 30.0)
        idle(20)
        // Initialized, but nothing drawn below minZoom.
        assertEquals(1 to 0, mapView.renderHost.renderer.requests to state.stateLock.pending)
        // A non-zero program shows the GL program was built on that first frame.
        assertNotEquals(0, field("program"))
        look(5.0)
        repeat(9) { idle(20) }
        // 30 fps: a redraw every other 20 ms frame; both legs uploaded, the origin at the view's centre.
        assertEquals(5 to 2, mapView.renderHost.renderer.requests to state.stateLock.pending)
        // Elements 12 and 13 are the matrix's translation, rounded to three decimals to absorb
        // float error.
        assertEquals(listOf(0f, 0f), (field("matrix") as FloatArray).slice(12..13).map { Math.round(it * 1e3f) / 1e3f })
        // Detaching emits an event carrying the map tag and deletes the program, which leaves it
        // at 0.
        call("detach", 7.0)
        assertEquals(mapOf("mapTag" to 7.0), events.last())
        assertEquals(0, field("program"))
    }

    @Test
    fun packsRecordsAndReleasesRanges() {
        call("setOrigin", 7.0, 45.0)
        // The first leg starts 500 ms after the fill time used below.
        val start = System.currentTimeMillis() + 500.0
        // Leg a carries flag 1 and that start time; leg b is 0.001 degrees east.
        write(listOf("a", "b"), leg(0.0, 1.0, start), leg(0.001))
        // 384 bytes holds four records of 96 bytes each.
        val buffer = ByteBuffer.allocateDirect(384).order(ByteOrder.nativeOrder())
        val lock = state.stateLock
        fun range() = lock.fill(0.0, buffer, 4)?.range?.toList()
        // Too small a buffer: only the count, to grow it.
        assertNull(lock.fill(0.0, buffer, 1)!!.range)
        // range is a start slot and a count, here two records from slot 0. The first float is the
        // start time relative to now: 500.
        val batch = lock.fill(start - 500, buffer, 4)!!
        assertEquals(listOf(0, 2) to 500f, batch.range!!.toList() to buffer.getFloat(0) - batch.now.toFloat())
        // At offset 8 of the second 96-byte record, leg b holds 111.32, checked within 0.01.
        assertEquals(111.32f, buffer.getFloat(96 + 8), 0.01f)
        // Bytes 80 and 84 of the first record hold flags 1 and the colour as an Int.
        assertEquals(1 to 0xFF0000FF.toInt(), buffer.getInt(80) to buffer.getInt(84))
        // Nothing has changed since the last fill, so this fill has no range to upload.
        assertNull(range())
        // b fills a's slot; an older version is dropped; a new leg goes next.
        assertEquals(1.0, call("remove", mapOf("ids" to listOf("a", "x"))))
        // 0.5 is below the version 1 written earlier, and the write answers false.
        assertEquals(false, write(listOf("c"), leg(0.002), version = 0.5))
        // Only slot 0 changed, now holding b.
        assertEquals(listOf(0, 1), range())
        write(listOf("c"), leg(0.002), version = 2.0)
        // c takes the next slot, 1, and one 96-byte record is written.
        assertEquals(listOf(1, 1) to 96, range() to buffer.position())
        // After this release the next fill covers both slots again, starting from 0.
        lock.release(0, lock.pending - 1)
        assertEquals(listOf(0, 2), range())
        // Hidden legs aren't hit; a queued one is, on leg B after leg A.
        write(listOf("b", "c"), leg(0.01, 0x80000000.toDouble()), leg(0.0, 8.0, b = 0.01), version = 3.0)
        // The 0x80000000 flag hides b, while c (flag 8) has its leg B at 7.01, the hit point.
        assertEquals(listOf("c"), call("hitTest", 7.01, 45.0, 50.0))
    }

    @Test
    fun photoSlotsKeepTheNewestRequest() {
        call("attach", 7.0, "roads")
        // A 32 x 32 ARGB_8888 bitmap becomes available in the style under "p".
        style.images["p"] = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)
        val photos = state.photos
        call("setPhoto", 3.0, "p")
        // Slot 3's buffer holds 36864 bytes and is marked dirty.
        assertEquals(36864 to true, photos.buffers[3]!!.remaining() to photos.dirty[3])
        // Retried until there, unless the slot got a newer request.
        call("setPhoto", 4.0, "late")
        call("setPhoto", 5.0, "late")
        // A null name clears slot 5 to the shared empty buffer and supersedes its pending "late"
        // request.
        call("setPhoto", 5.0, null)
        assertSame(photos.emptyBuffer, photos.buffers[5])
        style.images["late"] = style.images["p"]!!
        // Once "late" exists, the retry fills slot 4, but slot 5 stays empty.
        idle(300)
        assertSame(photos.emptyBuffer, photos.buffers[5])
        // Events are sent only for slots 3 and 4.
        assertEquals(listOf(3.0, 4.0), events.map { (it as Map<*, *>)["index"] })
    }
}
