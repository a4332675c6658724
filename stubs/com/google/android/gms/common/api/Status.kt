// Stand-in for Play services' Status: the resolution PendingIntent X, the only member read here.
package com.google.android.gms.common.api

import android.app.PendingIntent

class Status(@JvmField val X: PendingIntent?)
