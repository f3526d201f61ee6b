/*
 * Passes Parcelable objects through the parcel's own Parcelable support.
 */
package com.android.meituan.multiprocess.transfer;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableTransfer implements TypeTransfer {
    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final void write(Object obj, Parcel parcel) {
        // writeParcelable records the class name with the data, which readParcelable uses to find
        // the object's CREATOR.
        parcel.writeParcelable((Parcelable) obj, 0);
    }

    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final boolean canTransfer(Object obj) {
        return obj instanceof Parcelable;
    }

    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final Object read(Parcel parcel) {
        // The class must be reachable from this class's class loader to be read back.
        return parcel.readParcelable(ParcelableTransfer.class.getClassLoader());
    }
}
