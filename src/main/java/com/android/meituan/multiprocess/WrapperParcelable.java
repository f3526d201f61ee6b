/*
 * Wraps an arbitrary object so it can cross a Parcel, handing the actual encoding to a
 * TypeTransfer found through TypeTransferRegistry. writeToParcel writes a presence flag, then the
 * transfer's name, then the transfer's own data. The creator reads these back in the same order
 * and asks the registry to rebuild the value from the name.
 */
package com.android.meituan.multiprocess;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.meituan.multiprocess.exception.TypeTransferExecption;
import com.android.meituan.multiprocess.transfer.TypeTransfer;
import com.android.meituan.multiprocess.transfer.TypeTransferRegistry;

public class WrapperParcelable implements Parcelable {
    /**
     * Null is allowed and travels as a single 0 flag.
     */
    public Object payload;
    public static final Parcelable.Creator<WrapperParcelable> CREATOR = new WrapperCreator();

    @Override
    public final int describeContents() {
        return 0;
    }

    public final Object getPayload() {
        return this.payload;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Object value = this.payload;
        if (value != null) {
            TypeTransfer transfer = TypeTransferRegistry.findTransfer(value);
            if (transfer != null) {
                // Flag 1 tells createFromParcel that a name and data follow; the name selects the
                // matching reader on the receiving side.
                parcel.writeInt(1);
                parcel.writeString(transfer.name());
                transfer.write(this.payload, parcel);
                return;
            }
            // A type with no registered transfer cannot be sent, and the exception message carries
            // its class name.
            throw new IllegalArgumentException(TypeTransferExecption.buildMessage(this.payload.getClass().getName()));
        }
        parcel.writeInt(0);
    }

    public WrapperParcelable(Object payload) {
        this.payload = payload;
    }

    /**
     * Used only by the creator, which leaves payload null until the flag says a value follows.
     */
    private WrapperParcelable() {
    }

    static class WrapperCreator implements Parcelable.Creator<WrapperParcelable> {
        @Override
        public final WrapperParcelable[] newArray(int size) {
            return new WrapperParcelable[size];
        }

        @Override
        public final WrapperParcelable createFromParcel(Parcel parcel) {
            WrapperParcelable wrapperParcelable = new WrapperParcelable();
            // Any flag other than 1 leaves payload null, matching the 0 that is written for a null
            // payload.
            if (parcel.readInt() == 1) {
                wrapperParcelable.payload = TypeTransferRegistry.readValue(parcel.readString(), parcel);
            }
            return wrapperParcelable;
        }
    }
}
