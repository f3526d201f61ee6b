package com.android.meituan.multiprocess.transfer;

import android.os.Parcel;

/** Writes one kind of value into a Parcel and reads it back, for values sent between processes. */
public interface TypeTransfer {
    boolean canTransfer(Object value);

    void write(Object value, Parcel parcel);

    Object read(Parcel parcel);

    /** The name written before a value and looked up by the reader; unique for each registered transfer. */
    default String name() {
        return getClass().getName();
    }
}
