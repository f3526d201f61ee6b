/*
 * Sends Throwables through Java serialization in the parcel.
 */
package com.android.meituan.multiprocess.transfer;

import android.os.Parcel;

public final class ThrowableTransfer implements TypeTransfer {
    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final void write(Object obj, Parcel parcel) {
        // writeSerializable uses Java serialization, so the throwable and everything it refers to,
        // such as its cause, must be serializable.
        parcel.writeSerializable((Throwable) obj);
    }

    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final boolean canTransfer(Object obj) {
        return obj instanceof Throwable;
    }

    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final Object read(Parcel parcel) {
        // Returns the deserialized throwable with its stored fields.
        return parcel.readSerializable();
    }
}
