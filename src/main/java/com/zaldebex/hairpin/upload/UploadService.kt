package com.zaldebex.hairpin.upload

import android.content.Intent
import android.os.Build
import android.util.Log

import unnamed.ForegroundNotifier
import unnamed.ForegroundService
import unnamed.UploadNotifications

/**
 * Foreground service that shows upload progress while an upload runs.
 * Each start intent carries the current texts and progress.
 */
class UploadService : ForegroundService() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A missing intent or the stop action tears the service down.
        if (intent == null || intent.action == "com.zaldebex.hairpin.upload.STOP") {
            running = false
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
            return START_NOT_STICKY
        }
        // Kept in the companion so they outlive this call; missing extras become empty strings.
        notificationTitle = intent.getStringExtra("title") ?: ""
        stopLabel = intent.getStringExtra("stopLabel") ?: ""
        channelName = intent.getStringExtra("channelName") ?: ""
        val built = UploadNotifications.buildProgressNotification(
            this,
            intent.getStringExtra("body") ?: "",
            intent.getIntExtra("done", 0),
            intent.getIntExtra("total", 0),
        )
        try {
            // From Q on the helper does the promotion; below Q the plain two-argument call uses a
            // fixed notification ID.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ForegroundNotifier.startForeground(this, built)
            } else {
                @Suppress("DEPRECATION")
                startForeground(715001, built)
            }
        } catch (error: RuntimeException) {
            // Promotion to the foreground can be refused; stop the service then.
            Log.w("HairpinUpload", "Upload service cannot be promoted: ${error.message}")
            running = false
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
            return START_NOT_STICKY
        }
        // Only the first start of a run reaches the base start logic; later intents just replace
        // the notification.
        if (!running) {
            running = true
            super.onStartCommand(intent, flags, startId)
        }
        return START_NOT_STICKY
    }

    override fun onTimeout(startId: Int, fgsType: Int) {
        // The foreground-service time limit was reached: stop cleanly.
        running = false
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    override fun onDestroy() {
        // Cleared here too, so running reads false however the service ends.
        running = false
        super.onDestroy()
    }

    companion object {
        /** Whether the service is currently running. */
        @Volatile
        var running: Boolean = false

        @JvmField
        var notificationTitle: String = ""
        @JvmField
        var stopLabel: String = ""
        @JvmField
        var channelName: String = ""
    }
}
