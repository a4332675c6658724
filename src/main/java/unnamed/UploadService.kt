/*
 * Uploads a local file in fixed-size parts by HTTP PUT, keeping the upload service running with
 * its progress notification. startUpload records the upload as UPLOADING, shows 0 of N parts, then
 * submits send to BackgroundOrchestratorService. After each part, send updates the notification
 * through ifCurrent and stops when that returns false. The final status (DONE, STOPPED or FAILED)
 * is written back for the same uuid and recordId. stop halts the orchestrator and the service from
 * outside.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import com.facebook.react.bridge.ReactApplicationContext
import com.zaldebex.hairpin.R
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL

/** Sends a file in parts under the upload service, whose notification shows the parts sent. */
class UploadService(val reactApplicationContext: ReactApplicationContext) {
    private val serviceIntent
        get() = Intent(reactApplicationContext, com.zaldebex.hairpin.upload.UploadService::class.java)

    fun startUpload(uuid: String, fileUrl: String, recordId: Int, partSize: Int, uploadUrl: String, mimeType: String) {
        val file = File(Uri.parse(fileUrl).path ?: fileUrl)
        // The part count rounds up, so the last part may be short: 2,500,000 bytes with partSize
        // 1,000,000 gives (2,500,000 + 999,999) / 1,000,000 = 3 parts. An empty file gives 0
        // parts, and send returns true without making any request.
        val total = ((file.length() + partSize - 1) / partSize).toInt()
        DatabaseHelper.insert(reactApplicationContext, uuid, recordId, DatabaseHelper.UPLOADING)
        // The notification appears with 0 of total before any part is sent.
        show(0, total)
        BackgroundOrchestratorService.submit {
            // A refused part or an I/O error ends the whole upload as FAILED. A false from send
            // means it was stopped between parts.
            val status = try {
                if (send(file, total, partSize, uploadUrl, mimeType)) DatabaseHelper.DONE else DatabaseHelper.STOPPED
            } catch (e: Exception) {
                Log.w("HairpinUpload", "Upload $uuid failed: ${e.message}")
                DatabaseHelper.FAILED
            }
            DatabaseHelper.update(reactApplicationContext, uuid, status, recordId)
            BackgroundOrchestratorService.ifCurrent(true) { reactApplicationContext.stopService(serviceIntent) }
        }
    }

    fun stop() {
        BackgroundOrchestratorService.stop()
        reactApplicationContext.stopService(serviceIntent)
    }

    /** PUTs each part with its Content-Range; false once the upload was stopped. */
    private fun send(file: File, total: Int, partSize: Int, uploadUrl: String, mimeType: String): Boolean {
        RandomAccessFile(file, "r").use { input ->
            val size = input.length()
            for (part in 0 until total) {
                // The offset is computed in Long so that part * partSize cannot overflow Int on
                // large files. readFully reads the file in order, so each part starts where the
                // last one ended.
                val start = part.toLong() * partSize
                val bytes = ByteArray(minOf(partSize.toLong(), size - start).toInt())
                input.readFully(bytes)
                val connection = URL(uploadUrl).openConnection() as HttpURLConnection
                try {
                    connection.requestMethod = "PUT"
                    connection.doOutput = true
                    connection.setFixedLengthStreamingMode(bytes.size)
                    connection.setRequestProperty("Content-Type", mimeType)
                    // For example, the second of three 1,000,000-byte parts of a 2,500,000-byte
                    // file sends "bytes 1000000-1999999/2500000".
                    connection.setRequestProperty("Content-Range", "bytes $start-${start + bytes.size - 1}/$size")
                    connection.outputStream.use { it.write(bytes) }
                    if (connection.responseCode !in 200..299) throw IOException("Part ${part + 1} refused: ${connection.responseCode}")
                } finally {
                    // The connection is released even when the part is refused or the write
                    // throws.
                    connection.disconnect()
                }
                if (!BackgroundOrchestratorService.ifCurrent(false) { show(part + 1, total) }) return false
            }
        }
        return true
    }

    /** Starts (or updates) the upload service with the texts and progress of its notification. */
    private fun show(done: Int, total: Int) {
        val context = reactApplicationContext
        val intent = serviceIntent
            .putExtra("title", context.getString(R.string.upload_title))
            .putExtra("body", context.getString(R.string.upload_progress, done, total))
            .putExtra("stopLabel", context.getString(R.string.upload_stop))
            .putExtra("channelName", context.getString(R.string.upload_channel))
            .putExtra("done", done)
            .putExtra("total", total)
        // From Android O a service started from the background must use startForegroundService.
        // Each call hands the running service a new intent with the updated extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(intent) else context.startService(intent)
    }
}
