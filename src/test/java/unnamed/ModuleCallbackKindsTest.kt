/*
 * Calls native modules through the app's React host, as JavaScript would, and checks each kind of
 * callback. The kinds are a proxied call, a setting read that waits until its key is written, a
 * voice list that waits for the TTS engine, and a colour that is applied and stored. host.call
 * returns a CompletableFuture: value waits up to five seconds, and error unwraps a failed call
 * into its CodedException. errorPaths breaks the proxy holder, the engine, the input and the React
 * context in turn.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import com.zaldebex.hairpin.MainActivity
import com.zaldebex.hairpin.MainApplication
import expo.modules.kotlin.exception.CodedException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ModuleCallbackKindsTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val host = (activity.application as MainApplication).reactHost
    /**
     * The default preferences file, named after the package, is the one loadSetting reads.
     */
    private val settings = activity.getSharedPreferences(activity.packageName + "_preferences", Context.MODE_PRIVATE)

    private fun call(module: String, function: String, vararg args: Any?) = host.call(module, function, *args)

    private fun CompletableFuture<Any?>.value() = get(5, TimeUnit.SECONDS)

    /**
     * Returns null on success. A failure must carry a CodedException cause, or the cast throws.
     */
    private fun CompletableFuture<Any?>.error() = try { value(); null } catch (e: ExecutionException) { e.cause as CodedException }

    /**
     * Fires the init listener of the most recently created TextToSpeech with the given status, as
     * the engine would when its start completes.
     */
    private fun initTts(status: Int) = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(status)

    @Test
    fun callMethodCallsAModuleThroughTheProxy() {
        settings.edit().putString("unit", "km").commit()
        // The module, the function and the argument list go to callMethod, which forwards them to
        // Loader.loadSetting.
        assertEquals("km", call("NativeModulesProxy", "callMethod", "Loader", "loadSetting", listOf("unit")).value())
    }

    @Test
    fun loadSettingWaitsUntilItIsSet() {
        val speed = call("Loader", "loadSetting", "speed")
        Thread.sleep(300)
        // With speed unset, the call is still pending after 300 ms.
        assertFalse(speed.isDone)
        settings.edit().putInt("other", 1).putInt("speed", 25).commit()
        // The stored int 25 comes back as the Double 25.0.
        assertEquals(25.0, speed.value())
    }

    @Test
    fun getVoicesWaitsForTheEngine() {
        ShadowTextToSpeech.addVoice(Voice("en-gb-x-a", Locale.UK, Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, false, setOf()))
        val first = call("Speech", "getVoices")
        assertFalse(first.isDone)
        initTts(TextToSpeech.SUCCESS)
        val voices = listOf(mapOf("identifier" to "en-gb-x-a", "language" to "en-GB"))
        assertEquals(voices, first.value())
        // A later call, made once the engine is up, gets the same list.
        assertEquals(voices, call("Speech", "getVoices").value())
    }

    @Test
    fun setBackgroundColorStoresAndAppliesIt() {
        // The ARGB value is a negative Int. It travels as a Double and comes back without loss.
        val color = 0xFF336699.toInt()
        call("SystemUI", "setBackgroundColor", color.toDouble()).value()
        assertEquals(color, (activity.window.decorView.background as ColorDrawable).color)
        assertEquals(color, activity.getSharedPreferences("root_view", 0).getInt("expoRootBackgroundColor", 0))
    }

    @Test
    fun errorPaths() {
        // A cleared or missing legacy proxy holder.
        val proxy = host.module("NativeModulesProxy")!!.appContext
        // A reference whose object is gone and a missing holder give the same error.
        for (holder in listOf(WeakReference<Any>(null), null)) {
            proxy.legacyModulesProxyHolder = holder
            val error = call("NativeModulesProxy", "callMethod", "Loader", "loadSetting", listOf("unit")).error()!!
            assertEquals("The legacy modules proxy holder has been lost", error.message)
        }

        // An engine that fails to start gives no voices, now and later.
        val voices = call("Speech", "getVoices")
        // The engine reports failure to the pending call.
        initTts(TextToSpeech.ERROR)
        assertEquals(listOf<Any>(), voices.value())
        assertEquals(listOf<Any>(), call("Speech", "getVoices").value())

        // A null colour is refused before anything is stored.
        call("SystemUI", "setBackgroundColor", null).error()!!
        // Nothing is stored under the colour key after the refused call.
        assertFalse(activity.getSharedPreferences("root_view", 0).contains("expoRootBackgroundColor"))

        // Settings cannot be opened without the React context.
        proxy.reactContextHolder.clear()
        // The context is cleared last, so every call above ran with it in place.
        assertEquals("ERR_REACT_CONTEXT_LOST", call("Loader", "loadSetting", "unit").error()!!.code)
    }
}
