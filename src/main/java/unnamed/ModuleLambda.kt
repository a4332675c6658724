package unnamed

import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import expo.modules.kotlin.modules.Module
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/** A module function body chosen by [kind]; 23 is GallerySave's saveImage(uri, album). */
class ModuleLambda(private val kind: Int, private val module: Module) : (Array<Any?>) -> Any? {
    override fun invoke(args: Array<Any?>): Any? {
        if (kind != 23) BranchErrors.noMatchingBranch()
        val context = module.reactContext()
        val source = UriUtils.toFile(Uri.parse(args[0] as String))
        @Suppress("DEPRECATION")
        val album = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), args[1] as String)
        album.mkdirs()
        val target = source.copyTo(File(album, source.name))
        // Done once the media scanner has seen the copy; it calls back off this thread.
        val scanned = ResultSink()
        MediaScannerConnection.scanFile(context, arrayOf(target.path), null, MediaScanCallback(AtomicInteger(1), scanned))
        scanned.get()
        return Unit
    }
}
