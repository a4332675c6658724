/*
 * Runs the upload service end to end under Robolectric. A module call starts uploading a local
 * file to a local UploadServer, and the test builds the service from the start intent the app
 * queued. follow then hands the service each later start intent while recording its foreground
 * notification. The tests check the received bytes, part count and type, the status stored in the
 * uploads table, and that the service stops. They also cover the notification's stop action, the
 * module's stop, a start after a stop, and the update call.
 */
package unnamed

import android.app.Notification
import android.net.Uri
import com.zaldebex.hairpin.MainActivity
import com.zaldebex.hairpin.MainApplication
import java.io.File
import java.util.concurrent.TimeUnit.SECONDS
import kotlin.random.Random
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import uploadserver.UploadServer
import com.zaldebex.hairpin.upload.UploadService as Service

@RunWith(RobolectricTestRunner::class)
class UploadServiceTest {
    /**
     * Setting up the activity brings up the application and its React host. started is the
     * application's shadow, which queues the services the app starts and stops.
     */
    private val app = Robolectric.buildActivity(MainActivity::class.java).setup().get().application as MainApplication
    private val started = shadowOf(app)

    /**
     * Calls a function of the UploadService module by name and waits up to 5 seconds for its
     * result.
     */
    private fun call(f: String, vararg args: Any?) = app.reactHost.call("UploadService", f, *args).get(5, SECONDS)

    /**
     * Reads one upload's stored status straight from the uploads table, closing the helper after
     * each read.
     */
    private fun status(uuid: String) = DatabaseHelper(app).use {
        it.readableDatabase.rawQuery("SELECT status FROM uploads WHERE uuid = ?", arrayOf(uuid)).use { c -> c.moveToFirst(); c.getInt(0) }
    }

    /**
     * Builds a service from the next queued start intent and delivers it with start id 1.
     */
    private fun newService() = Robolectric.buildService(Service::class.java, started.nextStartedService).create().startCommand(0, 1)

    /** Hands [service] each start intent until the job ends: the notification's text and progress after each. */
    private fun follow(service: ServiceController<Service>): List<String> {
        val seen = ArrayList<String>()
        while (true) {
            val n = shadowOf(service.get()).lastForegroundNotification
            seen += "${n.extras.getCharSequence(Notification.EXTRA_TEXT)} ${n.extras.getInt(Notification.EXTRA_PROGRESS)}/${n.extras.getInt(Notification.EXTRA_PROGRESS_MAX)}"
            var next = started.nextStartedService
            // While the module still reports running, polls every 5 ms for the next start intent.
            while (next == null && call("isRunning") == true) next = started.nextStartedService.also { Thread.sleep(5) }
            // When running ends, the queue is checked once more so an intent queued at the very
            // end is still delivered; the loop breaks only when none is left.
            service.get().onStartCommand(next ?: started.nextStartedService ?: break, 0, 2)
        }
        return seen
    }

    @Test
    fun uploadSendsThePartsShowingProgressAndStops() = UploadServer().use { server ->
        val file = File.createTempFile("ride", ".jpg").apply { writeBytes(Random(5).nextBytes(10_000)) }
        val url = Uri.fromFile(file).toString()
        // 10,000 bytes against the 4096 argument give the 3 parts the test expects.
        call("start", "u1", url, 7.0, 4096.0, server.url + "/rides/7", "image/jpeg")
        assertEquals(true, call("isRunning"))
        // The service starts the job; each part's progress comes back as a start intent.
        val service = newService()
        // One notification entry is recorded per start intent, showing 0 to 3 parts sent with
        // matching progress.
        assertEquals(listOf(0, 1, 2, 3).map { "$it of 3 parts sent $it/3" }, follow(service))
        val received = server.file("/rides/7")!!
        assertArrayEquals(file.readBytes(), received.bytes)
        assertEquals(3 to "image/jpeg", received.parts to received.type)
        assertEquals(DatabaseHelper.DONE, status("u1"))
        assertNotNull(started.nextStoppedService)
        // The last notification has a single action, titled Stop. Its PendingIntent's saved intent
        // starts the second service below.
        val stopAction = shadowOf(service.get()).lastForegroundNotification.actions.single()
        assertEquals("Stop", stopAction.title)
        service.destroy()

        // The notification's stop action ends the service and drops its upload.
        call("start", "u2", url, 8.0, 4096.0, server.url + "/rides/8", "image/jpeg")
        // A service started from that saved intent stops itself, and nothing reaches /rides/8.
        val second = Robolectric.buildService(Service::class.java, shadowOf(stopAction.actionIntent).savedIntent).create().startCommand(0, 1)
        assertTrue(shadowOf(second.get()).isStoppedBySelf)
        assertFalse(Service.running)
        second.destroy()
        assertEquals(false, call("isRunning"))
        assertNull(server.file("/rides/8"))

        // So does the module's stop.
        call("start", "u3", url, 9.0, 4096.0, server.url + "/rides/9", "image/jpeg")
        call("stop")
        assertEquals(false, call("isRunning"))
        assertNotNull(started.nextStoppedService)
    }

    @Test
    fun anUploadStartedAfterAStopIsSentByTheNextInstance() = UploadServer().use { server ->
        val file = File.createTempFile("ride", ".jpg").apply { writeBytes(Random(6).nextBytes(10_000)) }
        val url = Uri.fromFile(file).toString()
        call("start", "u1", url, 7.0, 4096.0, server.url + "/rides/7", "image/jpeg")
        // The first instance gets only its first start intent before stop is called and u2 is
        // started.
        val old = newService()
        call("stop")
        call("start", "u2", url, 8.0, 4096.0, server.url + "/rides/8", "image/jpeg")
        // The platform destroys the stopped instance before it creates the next one.
        old.destroy()
        // Only the instance built after the old one is destroyed gets follow's start intents, and
        // it sends u2.
        newService().also { follow(it) }.destroy()
        assertArrayEquals(file.readBytes(), server.file("/rides/8")!!.bytes)
        assertEquals(DatabaseHelper.DONE, status("u2"))
    }

    @Test
    fun updateChangesTheStatusOfTheUploadOfThatRecord() {
        DatabaseHelper.insert(app, "u1", 7, DatabaseHelper.UPLOADING)
        // The record was inserted with 7. The call naming 7 returns 1.0, and the call naming 8
        // returns 0.0. The stored status afterward is 5, the value from the call that named 7.
        assertEquals(1.0, call("update", "u1", 5.0, 7.0))
        assertEquals(0.0, call("update", "u1", 6.0, 8.0))
        assertEquals(5, status("u1"))
    }
}
