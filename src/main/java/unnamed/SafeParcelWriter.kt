package unnamed

import android.os.Parcel
import android.os.Parcelable

abstract class AbstractSafeParcelable : Parcelable {
    override fun describeContents() = 0
}

/**
 * Writes SafeParcel-style fields: a header int (size << 16 | id, or 0xFFFF << 16 | id followed by
 * the size), then the data.
 */
object SafeParcelWriter {
    /** Opens a field of unknown length; hand the returned position to [finishField] after its data. */
    @JvmStatic fun beginField(parcel: Parcel, id: Int): Int {
        parcel.writeInt(-0x10000 or id)
        parcel.writeInt(0)
        return parcel.dataPosition()
    }

    @JvmStatic fun writeHeader(parcel: Parcel, id: Int, size: Int) {
        if (size >= 0xFFFF) {
            parcel.writeInt(-0x10000 or id)
            parcel.writeInt(size)
        } else {
            parcel.writeInt(size shl 16 or id)
        }
    }

    /** A string field; a null string is left out. */
    @JvmStatic fun writeString(parcel: Parcel, id: Int, value: String?) {
        if (value == null) return
        val start = beginField(parcel, id)
        parcel.writeString(value)
        finishField(parcel, start)
    }

    /** Closes the field opened at [start], writing its length. */
    @JvmStatic fun finishField(parcel: Parcel, start: Int) {
        val end = parcel.dataPosition()
        parcel.setDataPosition(start - 4)
        parcel.writeInt(end - start)
        parcel.setDataPosition(end)
    }
}

/** Reads SettingsParcel back from SafeParcelWriter's layout (kind 6, the only kind here). */
class SettingsParcelCreator(kind: Int) : Parcelable.Creator<SettingsParcel> {
    override fun createFromParcel(parcel: Parcel): SettingsParcel {
        val header = parcel.readInt()
        require(header and 0xFFFF == 20293) { "Expected object header, got 0x" + Integer.toHexString(header) }
        val end = size(parcel, header) + parcel.dataPosition()
        val ints = IntArray(8)
        var label: String? = null
        while (parcel.dataPosition() < end) {
            val field = parcel.readInt()
            val size = size(parcel, field)
            val start = parcel.dataPosition()
            when (val id = field and 0xFFFF) {
                in 1..7 -> ints[id] = parcel.readInt()
                8 -> label = parcel.readString()
            }
            parcel.setDataPosition(start + size)
        }
        return SettingsParcel(ints[1], ints[2], ints[3], ints[4], ints[5], ints[6], ints[7] != 0, label)
    }

    private fun size(parcel: Parcel, header: Int) = if (header and -0x10000 != -0x10000) header ushr 16 else parcel.readInt()

    override fun newArray(size: Int) = arrayOfNulls<SettingsParcel>(size)
}
