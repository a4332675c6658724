package unnamed

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.IBinder

/** A started service under which BackgroundOrchestratorService's job runs: the job starts with it and stops with it. */
abstract class ForegroundService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        BackgroundOrchestratorService.begin()
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        BackgroundOrchestratorService.end()
        super.onDestroy()
    }
}

object ForegroundNotifier {
    /** Promotes [service] to a data-sync foreground service showing [notification] (API 29 and up). */
    fun startForeground(service: Service, notification: Notification) =
        service.startForeground(715001, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
}
