/*
 * Holds eight immutable values, six ints, a boolean and a string. It writes them to an Android
 * Parcel in the safe-parcelable layout as fields numbered 1 to 8 in declaration order, all inside
 * one enclosing header. CREATOR provides the Parcelable creator used to rebuild instances.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SettingsParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<SettingsParcel> CREATOR = new SettingsParcelCreator(6);

    public final int x;

    public final int y;

    public final int startIndex;

    public final int endIndex;

    public final int count;

    public final int flags;

    public final boolean enabled;

    public final String label;

    public SettingsParcel(int x, int y, int startIndex, int endIndex, int count, int flags, boolean enabled, String label) {
        this.x = x;
        this.y = y;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.count = count;
        this.flags = flags;
        this.enabled = enabled;
        this.label = label;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The value from beginField must be passed to finishField after the last field, so every field write
        // stays between these two calls.
        int start = SafeParcelWriter.beginField(parcel, 20293);
        // Each int field gets a header with its field id and a size of 4 bytes, followed by its
        // value.
        SafeParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.x);
        SafeParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.y);
        SafeParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.startIndex);
        SafeParcelWriter.writeHeader(parcel, 4, 4);
        parcel.writeInt(this.endIndex);
        SafeParcelWriter.writeHeader(parcel, 5, 4);
        parcel.writeInt(this.count);
        SafeParcelWriter.writeHeader(parcel, 6, 4);
        parcel.writeInt(this.flags);
        SafeParcelWriter.writeHeader(parcel, 7, 4);
        // The boolean is written as an int, 1 for true and 0 for false, under a 4-byte header like
        // the ints.
        parcel.writeInt(this.enabled ? 1 : 0);
        // writeString writes its own header, so no writeHeader call comes before it.
        SafeParcelWriter.writeString(parcel, 8, this.label);
        SafeParcelWriter.finishField(parcel, start);
    }
}
