/*
 * Boots the main activity under Robolectric and drives its React host directly, checking that
 * JS-style calls reach native module functions and that failures come back as coded errors. Each
 * host.call returns a future. The rejection helper unwraps the ExecutionException thrown by get()
 * and casts its cause to CodedException, so each failure case must reject rather than return. The
 * host is destroyed last because the GNSS module's static instance reference is expected to be
 * cleared only at that point.
 */
package unnamed

import com.zaldebex.hairpin.MainActivity
import com.zaldebex.hairpin.MainApplication
import expo.modules.kotlin.exception.CodedException
import java.util.concurrent.ExecutionException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppReactHostTest {
    @Test
    fun jsCallsReachModuleFunctionsInBothForms() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = (activity.application as MainApplication).reactHost
        // The test fails if the call completes normally or if the rejection's cause is not a
        // CodedException.
        fun rejection(module: String, function: String, vararg args: Any?) =
            (assertThrows(ExecutionException::class.java) { host.call(module, function, *args).get() }.cause as CodedException)

        // The DSL form (HairpinLiveLayer) and the built form (HairpinGnss), JS values converted to the declared types.
        assertEquals(true, host.call("HairpinLiveLayer", "isAvailable").get())
        // Numbers arrive as Double, the way JS sends them, and configure answers null on success.
        assertNull(host.call("HairpinLiveLayer", "configure", mapOf("discRadius" to 8.0, "surfaceColor" to 255.0)).get())
        // Id "ride" has recorded nothing in this test, so readFixes answers an empty list rather
        // than failing.
        assertEquals(emptyList<Any>(), host.call("HairpinGnss", "readFixes", "ride", 0.0).get())
        // Creating the module publishes it through this static reference; the check after destroy
        // expects the reference to be gone.
        assertNotNull(HairpinGnssModule.instanceRef?.get())

        assertEquals("Cannot find native module 'Nope'", rejection("Nope", "x").message)
        assertEquals("ERR_FUNCTION_NOT_FOUND", rejection("HairpinGnss", "nope").code)
        // A string where a number is declared fails conversion; it is not coerced.
        assertTrue(rejection("HairpinGnss", "readFixes", "ride", "zero") is ConversionException)
        // isAvailable takes no arguments, so a single extra argument is rejected by count.
        assertEquals("ERR_INVALID_ARGS_NUMBER", rejection("HairpinLiveLayer", "isAvailable", 1.0).code)

        host.destroy()
        assertNull(HairpinGnssModule.instanceRef)
    }
}
