/*
 * Covers two Play services helpers. ResolvableException.startResolution launches its Status's
 * pending intent for a result, and does nothing when the Status has none. SettingsParcel writes
 * its fields to a Parcel and CREATOR rebuilds them, refusing a parcel that holds too little.
 */
package unnamed

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.os.Parcel
import com.google.android.gms.common.api.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayServicesTest {
    private fun roundTrip(p: SettingsParcel): SettingsParcel {
        val parcel = Parcel.obtain()
        p.writeToParcel(parcel, 0)
        // Rewinds so CREATOR reads from the start instead of from where writing ended.
        parcel.setDataPosition(0)
        return SettingsParcel.CREATOR.createFromParcel(parcel)
    }

    @Test
    fun startResolutionSendsTheStatusIntentForAResult() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val intent = PendingIntent.getActivity(activity, 0, Intent("resolve"), PendingIntent.FLAG_IMMUTABLE)
        // Request code 42 must reach the activity unchanged, along with the pending intent's
        // sender.
        ResolvableException(Status(intent)).startResolution(activity, 42)
        val request = shadowOf(activity).lastIntentSenderRequest
        assertEquals(42, request.requestCode)
        assertEquals(intent.intentSender, request.intentSender)

        val idle = Robolectric.buildActivity(Activity::class.java).setup().get()
        ResolvableException(Status(null)).startResolution(idle, 1)
        // A Status without an intent starts nothing.
        assertNull(shadowOf(idle).lastIntentSenderRequest)
    }

    @Test
    fun settingsParcelReadsBackFromItsHeaderAndLengths() {
        // A negative value and a label survive the round trip, in order.
        val back = roundTrip(SettingsParcel(1, -2, 3, 4, 5, 6, true, "label"))
        assertEquals(listOf(1, -2, 3, 4, 5, 6, true, "label"),
            listOf(back.x, back.y, back.startIndex, back.endIndex, back.count, back.flags, back.enabled, back.label))
        // A false flag and a null label also read back as written.
        val noLabel = roundTrip(SettingsParcel(0, 0, 0, 0, 0, 0, false, null))
        assertEquals(false, noLabel.enabled)
        assertNull(noLabel.label)

        val parcel = Parcel.obtain()
        parcel.writeInt(7)
        parcel.setDataPosition(0)
        // A parcel holding only one int, with none of the fields, is rejected with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { SettingsParcel.CREATOR.createFromParcel(parcel) }
    }
}
