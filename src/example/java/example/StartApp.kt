/*
 * Boots MainActivity under Robolectric through its create, start and resume steps, then prints the
 * activity, its root view, the host's module names and the result of one call to HairpinGnss.
 */
package example

import com.zaldebex.hairpin.MainActivity
import com.zaldebex.hairpin.MainApplication
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Starts the app under Robolectric, as a launcher would, and prints what started. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = (activity.application as MainApplication).reactHost
        println("Activity: ${activity.javaClass.name}")
        println("Root view: ${activity.activityDelegate.reactDelegate.rootView}")
        println("Modules: ${host.moduleNames.joinToString()}")
        // Waits at most five seconds; a future still unsettled by then throws TimeoutException,
        // and a rejected one throws ExecutionException.
        println("HairpinGnss.isAvailable() -> ${host.call("HairpinGnss", "isAvailable").get(5, TimeUnit.SECONDS)}")
    }
}
