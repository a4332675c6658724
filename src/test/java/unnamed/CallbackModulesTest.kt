/*
 * Exercises native modules that answer through futures: rendering text to an image, app reload,
 * system feature lookup, and waiting for a view by id. It also tests the sound played by the
 * focus-move callback. Each test instance builds its own activity and React host. call returns the
 * module's future, and failure unwraps the ExecutionException into the CodedException the module
 * rejected with, or returns null when the call succeeds. idle advances the main looper by virtual
 * time, so delayed lookups and deadlines run without real waiting.
 */
package unnamed

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.SoundEffectConstants
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.AndroidComposeView
import com.zaldebex.hairpin.MainActivity
import com.zaldebex.hairpin.MainApplication
import expo.modules.kotlin.exception.CodedException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CallbackModulesTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val host = (activity.application as MainApplication).reactHost

    private fun call(module: String, function: String, vararg args: Any?) = host.call(module, function, *args)

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Waits at most 5 seconds; a timeout throws TimeoutException, which this helper does not
     * catch.
     */
    private fun failure(module: String, function: String, vararg args: Any?) =
        try { call(module, function, *args).get(5, TimeUnit.SECONDS); null } catch (e: ExecutionException) { e.cause as CodedException }

    @Test
    @Config(qualifiers = "xhdpi")
    fun renderToImageSavesAPngAndAnswersItsSizeInDp() {
        // xhdpi gives density 2, which the scale check relies on. The colour is a signed integer
        // carried as a Double, the way a JS number arrives.
        val options = mapOf("size" to 16.0, "lineHeight" to 20.0, "color" to -65536.0)
        val result = call("Font", "renderToImage", "Hairpin", options).get(5, TimeUnit.SECONDS) as Map<*, *>
        // The answer's uri is a file URI; a non-empty file at that path shows the PNG was written.
        assertTrue(File(Uri.parse(result["uri"] as String).path!!).length() > 0)
        // 20 dp of line height is 40 px at density 2.
        assertEquals(listOf(20.0, 2.0), listOf(result["height"], result["scale"]).map { (it as Number).toDouble() })
    }

    @Test
    fun focusMoveCallbackPlaysTheDirectionsSound() {
        val played = ArrayList<Int>()
        // The subclass records each sound constant instead of playing it.
        val view = object : AndroidComposeView(activity) {
            override fun playSoundEffect(soundConstant: Int) { played += soundConstant }
        }
        val callback = ModuleCallback(1, view)
        // FocusMove(4) plays NAVIGATION_RIGHT, the same move with the repeat flag plays
        // NAVIGATION_REPEAT_RIGHT, and FocusMove(7) plays nothing, so exactly two sounds are
        // recorded.
        callback.invoke(FocusMove(4), false)
        callback.invoke(FocusMove(4), true)
        callback.invoke(FocusMove(7), false)
        assertEquals(listOf(SoundEffectConstants.NAVIGATION_RIGHT, SoundEffectConstants.NAVIGATION_REPEAT_RIGHT), played)
    }

    @Test
    fun reloadRestartsTheHostOnlyFromAHostActivity() {
        // Reloading while MainActivity is the host activity recreates the host's modules, so the
        // module instance changes.
        val before = host.module("AppReload")
        call("AppReload", "reload", "test").get(5, TimeUnit.SECONDS)
        val after = host.module("AppReload")
        assertNotSame(before, after)
        // Once a plain Activity is the resumed host activity, reload leaves the same module
        // instance in place.
        host.reactContext!!.onHostResume(Robolectric.buildActivity(Activity::class.java).get())
        call("AppReload", "reload", "test").get(5, TimeUnit.SECONDS)
        assertSame(after, host.module("AppReload"))
    }

    @Test
    fun hasSystemFeatureAsksThePackageManager() {
        // Robolectric's package manager reports only the features set here; the watch feature is
        // never set, so it answers false.
        shadowOf(activity.packageManager).setSystemFeature("android.hardware.nfc", true)
        assertEquals(true, call("SystemFeatures", "hasSystemFeature", "android.hardware.nfc").get(5, TimeUnit.SECONDS))
        assertEquals(false, call("SystemFeatures", "hasSystemFeature", "android.hardware.type.watch").get(5, TimeUnit.SECONDS))
    }

    @Test
    fun trackWaitsForTheViewAndTagsIt() {
        val root = activity.findViewById<ViewGroup>(android.R.id.content)
        // This is called before any view with id 7 exists; the future stays pending until such a
        // view is added and the looper runs.
        val pending = call("PendingTarget", "track", 7.0, "map")
        val first = View(activity).apply { id = 7 }
        root.addView(first)
        // 50 ms of virtual time lets the pending lookup run and find the view.
        idle(50)
        assertEquals(true, pending.get(5, TimeUnit.SECONDS))
        // The name passed to track becomes the found view's tag.
        assertSame(first, root.findViewWithTag("map"))
        // Tracking another view takes the name off the first.
        root.addView(View(activity).apply { id = 8 })
        assertEquals(true, call("PendingTarget", "track", 8.0, "pin").get(5, TimeUnit.SECONDS))
        assertNull(first.tag)
    }

    @Test
    fun errorPaths() {
        // A superseded lookup and one past its 2 s deadline answer false.
        val superseded = call("PendingTarget", "track", 5.0, "a")
        val missing = call("PendingTarget", "track", 6.0, "b")
        idle(50)
        // Starting the lookup for id 6 supersedes the one for id 5, which has answered false by
        // now. Id 6 has no view yet, so its future is still pending and getNow gives null.
        assertEquals(listOf(false, null), listOf(superseded.getNow(null), missing.getNow(null)))
        // Once the 2 s deadline passes, the missing lookup answers false instead of rejecting.
        idle(2000)
        assertEquals(false, missing.getNow(null))

        val cache = activity.cacheDir
        // Replacing the cache directory with a plain file makes saving the rendered image fail.
        // The file is deleted afterwards so the path is free again.
        cache.deleteRecursively()
        cache.createNewFile()
        val options = mapOf("lineHeight" to 20.0)
        assertEquals("ERR_IMAGE_SAVE", failure("Font", "renderToImage", "x", options)!!.code)
        cache.delete()

        // Font and SystemFeatures share this holder: clearing it through Font makes both reject
        // with ERR_REACT_CONTEXT_LOST.
        host.module("Font")!!.appContext.reactContextHolder.clear()
        assertEquals("ERR_REACT_CONTEXT_LOST", failure("Font", "renderToImage", "x", options)!!.code)
        assertEquals("ERR_REACT_CONTEXT_LOST", failure("SystemFeatures", "hasSystemFeature", "x")!!.code)
    }
}
