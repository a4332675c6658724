// Stand-in for Play services' Status: its resolution PendingIntent, the only member read here.
package com.google.android.gms.common.api

import android.app.PendingIntent

class Status(val resolution: PendingIntent?)
