/*
 * Runs a foreground location service for a recording session whose id and options come from the
 * private preferences file hairpin.gnss. onStartCommand shows the ongoing notification and then
 * calls startRecording. startRecording first undoes any earlier registration, trims the session
 * file to its last complete line and counts its lines. It then registers GPS updates, plus GNSS
 * measurements on API 31 and up when full tracking is set. stopRecording, also run from onDestroy,
 * unregisters both and clears the session fields.
 */
package com.zaldebex.hairpin.gnss

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ServiceInfo
import android.location.GnssMeasurementRequest
import android.location.LocationManager
import android.location.LocationRequest
import android.os.Build
import android.os.IBinder
import android.os.Looper
import android.util.Log
import java.io.File
import java.io.RandomAccessFile
import unnamed.GnssCallback
import unnamed.GnssLocationListener
import unnamed.NmeaStream
import unnamed.log

/**
 * Foreground service that keeps location updates (and optionally GNSS measurements) running
 * for a recording session and keeps track of the session's recording file.
 */
class GnssRecorderService : Service() {

	companion object {
		private const val CHANNEL_ID = "hairpin_gnss_recorder"
		private const val NOTIFICATION_ID = 715002
	}

	/**
	 * startRecording sets sessionId and recordingFile and stopRecording clears them; lineCount
	 * keeps the newline count found at start and is not reset on stop.
	 */
	var sessionId: String? = null
	var recordingFile: File? = null
	var lineCount = 0

    /**
     * The same listener instance is used to register and to remove updates, so removeUpdates
     * matches the registration.
     */
    val locationListener = GnssLocationListener(this)

    var gnssCallback: GnssCallback? = null

	override fun onBind(intent: Intent?): IBinder? = null

	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		val options = getSharedPreferences("hairpin.gnss", Context.MODE_PRIVATE)
		val pendingSessionId = options.getString("session", null)

		// With no session stored there is nothing to record, so the service stops and asks not to
		// be recreated.
		if (pendingSessionId == null) {
			stopForeground(STOP_FOREGROUND_REMOVE)
			stopSelf()
			return START_NOT_STICKY
		}

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				startForeground(NOTIFICATION_ID, buildNotification(options), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
			} else {
				startForeground(NOTIFICATION_ID, buildNotification(options))
			}
			startRecording(pendingSessionId, options.getBoolean("fullTracking", false))
		} catch (e: RuntimeException) {
			Log.w("HairpinGnss", "GNSS recorder cannot start: " + e.message)
			stopForeground(STOP_FOREGROUND_REMOVE)
			stopSelf()
			return START_NOT_STICKY
		}

		// Because the service is sticky, a restart reruns this method and reads the session from
		// preferences again.
		return START_STICKY
	}

	override fun onDestroy() {
		stopRecording()
		super.onDestroy()
	}

	private fun startRecording(sessionId: String, fullTracking: Boolean) {
		// Clears any earlier listener and callback so a repeated start command does not register
		// twice.
		stopRecording()

		val recordingFile = NmeaStream.recordingFile(this, sessionId)
		recordingFile.parentFile?.mkdirs()

		// Cuts off a partial last line: for the bytes "A\nB", lastNewline is 1 and trimLength is
		// 2, so the file becomes "A\n"; a file with no newline is emptied.
		if (recordingFile.exists() && recordingFile.length() > 0) {
			val bytes = recordingFile.readBytes()
			val lastNewline = bytes.lastIndexOf('\n'.code.toByte())
			val trimLength = if (lastNewline >= 0) lastNewline + 1 else 0
			if (trimLength < bytes.size) {
				RandomAccessFile(recordingFile, "rw").use { file ->
					file.setLength(trimLength.toLong())
				}
			}
		}

		// Counts newline bytes after trimming, which equals the number of complete lines.
		lineCount = if (recordingFile.exists()) {
			recordingFile.inputStream().use { input ->
				input.readBytes().count { it == '\n'.code.toByte() }
			}
		} else {
			0
		}
		this.recordingFile = recordingFile
		this.sessionId = sessionId

		// Without a location manager the session fields stay set, but nothing is registered.
		val locationManager = getSystemService(LocationManager::class.java)
			?: return log("No location manager")

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// Requests high-accuracy GPS fixes about every second with no distance threshold,
			// delivered on the main thread.
			val request = LocationRequest.Builder(1000L).apply {
				setQuality(LocationRequest.QUALITY_HIGH_ACCURACY)
				setMinUpdateIntervalMillis(1000)
				setMinUpdateDistanceMeters(0f)
			}.build()
			locationManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER,
				request,
				mainExecutor,
				locationListener
			)
			// The measurement callback is kept in gnssCallback so that stopRecording can
			// unregister it.
			if (fullTracking) {
				val callback = GnssCallback()
				// The interval setter exists from API 34; before that the platform's default applies.
				val request = GnssMeasurementRequest.Builder().apply {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) setIntervalMillis(1000)
				}.build()
				locationManager.registerGnssMeasurementsCallback(
					request, 
					mainExecutor,
					callback
				)
				gnssCallback = callback
			}
		} else {
			// Below API 31 the older overload is used with zero interval and zero distance, and
			// fullTracking has no effect.
			@Suppress("MissingPermission")
			locationManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER,
				0L,
				0f,
				locationListener,
				Looper.getMainLooper()
			)
		}
	}

	private fun stopRecording() {
		val locationManager = getSystemService(LocationManager::class.java)
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener)
        }
        if (gnssCallback != null) {
            locationManager?.unregisterGnssMeasurementsCallback(gnssCallback!!)
        }
        gnssCallback = null
		recordingFile = null
		sessionId = null
	}

	private fun buildNotification(options: android.content.SharedPreferences): Notification {
		// Missing strings become empty; the channel name only applies when the channel is first
		// created, because an existing channel is reused.
		val notificationChannelName = options.getString("channelName", null) ?: ""
        val notificationTitle = options.getString("title", null) ?: ""
        val notificationBody = options.getString("body", null) ?: ""

        var notificationBuilder : Notification.Builder;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			notificationBuilder = Notification.Builder(this)
		} else {
			val notificationManager = getSystemService(NotificationManager::class.java)
			if (notificationManager != null && notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
				val notificationChannel = NotificationChannel(
					CHANNEL_ID,
					notificationChannelName,
					NotificationManager.IMPORTANCE_LOW
				)
				notificationManager.createNotificationChannel(notificationChannel)
			}
            notificationBuilder = Notification.Builder(this, CHANNEL_ID)
		}

		notificationBuilder.setContentTitle(notificationTitle)
		notificationBuilder.setContentText(notificationBody)
		// getIdentifier returns 0 when no drawable named notification_icon exists, and the app
		// icon is used instead.
		val iconResId = resources.getIdentifier("notification_icon", "drawable", packageName)
		notificationBuilder.setSmallIcon(if (iconResId == 0) applicationInfo.icon else iconResId)
        notificationBuilder.setOngoing(true)
        notificationBuilder.setOnlyAlertOnce(true)

        val notificationColorId =
			resources.getIdentifier("notification_icon_color", "color", packageName)
		val notificationColor = if (notificationColorId == 0) {
			null
		} else {
			getColor(notificationColorId)
		}

		if (notificationColor != null) {
            notificationBuilder.setColor(notificationColor)
		}

		// FOREGROUND_SERVICE_IMMEDIATE shows the notification at once instead of letting the
		// system delay it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            notificationBuilder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE)
		}

		val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
		if (launchIntent != null) {
			// Tapping the notification opens the launch activity, reusing it when it is already on
			// top, through an immutable PendingIntent.
			launchIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
			val pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            notificationBuilder.setContentIntent(pendingIntent)
		}

		return notificationBuilder.build()
	}

}
