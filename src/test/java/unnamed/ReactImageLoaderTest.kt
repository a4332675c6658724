/*
 * Loads images with ReactImageLoader from raw bytes, from file Uris and from a missing file, using
 * a 40 by 20 PNG made in memory. The first value in ImageLoaderConfig caps the size: 10 scales
 * both sources to width 10, while 0 keeps full size. Loads return futures, so failures surface
 * from get.
 */
package unnamed

import android.graphics.Bitmap
import android.net.Uri
import com.facebook.react.bridge.ReactApplicationContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutionException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ReactImageLoaderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val png = ByteArrayOutputStream().also {
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    @Test
    fun loadsBytesAndUrisScaledToMaxSize() {
        val loader = ReactImageLoader(ImageLoaderConfig(10, false, ReactApplicationContext(app)))
        val fromBytes = loader.load(png).get() as Bitmap
        // Scaling keeps the 2:1 shape: 40 × 20 becomes 10 × 5.
        assertEquals(listOf(10, 5), listOf(fromBytes.width, fromBytes.height))
        val file = File(app.cacheDir, "a.png").apply { writeBytes(png) }
        val fromUri = loader.load(Uri.fromFile(file)).get() as Bitmap
        assertEquals(10, fromUri.width)
        val unlimited = ReactImageLoader(ImageLoaderConfig(0, true, ReactApplicationContext(app)))
        assertEquals(40, (unlimited.load(png).get() as Bitmap).width)
        // Both loaders hand out the same request queue object.
        assertSame(loader.requestQueue, unlimited.requestQueue)
    }

    @Test
    fun failsOnBadInput() {
        val loader = ReactImageLoader(ImageLoaderConfig(0, false, ReactApplicationContext(app)))
        val missing = assertThrows(ExecutionException::class.java) { loader.load(Uri.fromFile(File(app.cacheDir, "none.png"))).get() }
        // The missing file's read error is the cause of the ExecutionException.
        assertTrue(missing.cause is IOException)
        // The config needs a ReactApplicationContext, so a plain Application fails as soon as the
        // loader is built.
        assertThrows(ClassCastException::class.java) { ReactImageLoader(ImageLoaderConfig(0, false, app)) }
    }
}
