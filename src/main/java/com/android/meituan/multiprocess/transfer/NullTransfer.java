/*
 * Stands for null in the registry, writing a placeholder string and reading it back as null.
 */
package com.android.meituan.multiprocess.transfer;

import android.os.Parcel;

public final class NullTransfer implements TypeTransfer {
    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final void write(Object obj, Parcel parcel) {
        // The placeholder gives null a field of its own in the parcel.
        parcel.writeString("null");
    }

    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final boolean canTransfer(Object obj) {
        return obj == null;
    }

    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final Object read(Parcel parcel) {
        // The placeholder must be consumed so the next read starts at the right position.
        parcel.readString();
        return null;
    }
}
