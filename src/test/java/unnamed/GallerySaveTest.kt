/*
 * Tests saving images into a named album through the GallerySave module, with the media scanner
 * replaced by a shadow. Scanner records each path on its own thread after 100 ms and then reports
 * completion. Reading seen right after get returns therefore shows that the call waited for the
 * scan callback. The album is a folder under the public Pictures directory.
 */
package unnamed

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import com.zaldebex.hairpin.MainActivity
import com.zaldebex.hairpin.MainApplication
import java.io.File
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [GallerySaveTest.Scanner::class])
class GallerySaveTest {
    /** The media scanner: it sees each path a little later, on its own thread, then calls back. */
    @Implements(MediaScannerConnection::class)
    class Scanner {
        companion object {
            /**
             * Vector is synchronized, which matters because scan threads add to it while the test
             * thread reads it.
             */
            val seen = java.util.Vector<String>()

            @JvmStatic @Implementation
            fun scanFile(c: Context, paths: Array<String>, types: Array<String>?, done: MediaScannerConnection.OnScanCompletedListener) {
                // Paths are recorded before the callbacks run, so seen already holds them by the
                // time the call completes.
                Thread { Thread.sleep(100); seen += paths; paths.forEach { done.onScanCompleted(it, null) } }.start()
            }
        }
    }

    @Test
    fun savesImagesIntoAlbum() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = (activity.application as MainApplication).reactHost
        val album = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Rides")
        for (name in listOf("a.jpg", "b.png")) {
            val file = File(activity.cacheDir, name).apply { writeText(name) }
            // The source is passed as a file URI string, and the call answers null on success.
            assertEquals(null, host.call("GallerySave", "saveImage", Uri.fromFile(file).toString(), "Rides").get(5, SECONDS))
            assertEquals(File(album, name).path, Scanner.seen.last())
        }
        // Both files arrive in the album under their original names, with their contents copied.
        assertEquals(setOf("a.jpg", "b.png"), album.list()!!.toSet())
        assertEquals("b.png", File(album, "b.png").readText())

        val e = assertThrows(ExecutionException::class.java) {
            // A URI without the file scheme is rejected, and the cause's message names the URI.
            host.call("GallerySave", "saveImage", "content://media/7", "Rides").get(5, SECONDS)
        }
        assertEquals("Uri lacks 'file' scheme: content://media/7", e.cause!!.message)
    }
}
