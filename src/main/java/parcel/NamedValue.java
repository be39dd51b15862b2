/*
 * Immutable pair of a name and a count that can cross a Parcel in SafeParcelable format.
 * writeToParcel writes the name under field id 1 and the count under field id 2 inside a
 * length-prefixed object header. The reading side, CREATOR, has to use those same ids.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class NamedValue extends AbstractSafeParcelable {
    public static final Parcelable.Creator<NamedValue> CREATOR = new ParcelCreator();

    private final String name;

    private final int count;

    public NamedValue(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public final int getCount() {
        return count;
    }

    public final String getName() {
        return name;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The returned header position lets finishObjectHeader go back and write the object's
        // total length.
        int total = SafeParcelWriter.beginObjectHeader(dest);
        // Passing false means a null name is skipped rather than written as an explicit null
        // field.
        SafeParcelWriter.writeString(dest, 1, this.name, false);
        SafeParcelWriter.writeInt(dest, 2, this.count);
        SafeParcelWriter.finishObjectHeader(dest, total);
    }
}
