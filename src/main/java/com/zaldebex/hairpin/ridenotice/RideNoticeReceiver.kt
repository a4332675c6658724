/*
 * Handles the ride notice's two broadcast actions and ignores any other action. Pause stores
 * "pause" in RideNoticeModule.lastAction, and stop-sharing saves the current time under
 * sharing_stop_at. Each then sends an onAction event, but only if RideNoticeModule.instance yields
 * an object.
 */
package com.zaldebex.hairpin.ridenotice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import unnamed.RideNoticeModule

class RideNoticeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            "com.zaldebex.hairpin.ridenotice.PAUSE" -> {
                // This is set even when no instance exists and the event is dropped.
                RideNoticeModule.lastAction = "pause"
                RideNoticeModule.instance?.get()?.sendEvent(
                    "onAction",
                    mapOf("action" to "pause"),
                )
            }
            "com.zaldebex.hairpin.ridenotice.STOP_SHARING" -> {
                val prefs = context.getSharedPreferences(
                    "hairpin.ride_notice",
                    Context.MODE_PRIVATE,
                )
                // commit() writes synchronously, so the timestamp is stored before the event goes
                // out.
                prefs.edit()
                    .putLong("sharing_stop_at", System.currentTimeMillis())
                    .commit()
                RideNoticeModule.instance?.get()?.sendEvent(
                    "onAction",
                    mapOf("action" to "stop-sharing"),
                )
            }
        }
    }
}
