/*
 * Rebuilds a NamedValue from a SafeParcel-format parcel. It validates the object header to learn
 * where the object ends, reads fields by id until that position, and skips ids it does not know.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

final class ParcelCreator implements Parcelable.Creator<NamedValue> {
    @Override
    public final NamedValue createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        String name = null;
        int count = 0;
        // Campi scritti da NamedValue.writeToParcel: 1 nome, 2 conteggio.
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    name = SafeParcelReader.createString(in, header);
                    break;
                case 2:
                    count = SafeParcelReader.readInt(in, header);
                    break;
                default:
                    // Skipping unknown fields lets parcels that carry extra fields still be read.
                    SafeParcelReader.skipUnknownField(in, header);
            }
        }
        SafeParcelReader.ensureAtEnd(in, end);
        // Fields absent from the parcel leave name null and count 0.
        return new NamedValue(name, count);
    }

    @Override
    public final NamedValue[] newArray(int size) {
        return new NamedValue[size];
    }
}
