/*
 * Writes and reads object arrays element by element through the transfer registry. The parcel
 * holds the component type name, the length, then for each element the chosen transfer's name
 * followed by that transfer's data. Reading resolves each element by the recorded name, so the
 * name and data must stay in this order.
 */
package com.android.meituan.multiprocess.transfer;

import android.os.Parcel;

import com.android.meituan.multiprocess.ErrorReporter;
import com.android.meituan.multiprocess.exception.TypeTransferExecption;

import java.lang.reflect.Array;

public final class ArrayTransfer implements TypeTransfer {
    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final void write(Object value, Parcel parcel) {
        Object[] array = (Object[]) value;
        parcel.writeString(array.getClass().getComponentType().getName());
        parcel.writeInt(array.length);
        for (int i = 0; i < array.length; i++) {
            Object element = array[i];
            // Null elements are sent to NullTransfer directly; the rest take the first transfer
            // whose canTransfer accepts them.
            TypeTransfer transfer = element == null ? TypeTransferRegistry.nullTransfer() : TypeTransferRegistry.findTransfer(element);
            if (transfer != null) {
                parcel.writeString(transfer.name());
                // The name goes first so read can pass it to readValue and pick the same transfer.
                transfer.write(element, parcel);
            } else {
                element.getClass();
                ErrorReporter.report();
                // An element no transfer accepts aborts the write after earlier elements were
                // already written.
                throw new IllegalArgumentException(TypeTransferExecption.buildMessage(element.getClass().getName()));
            }
        }
    }

    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final Object read(Parcel parcel) {
        Class cls;
        try {
            cls = Class.forName(parcel.readString());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        int length = parcel.readInt();
        // Array.newInstance gives the array its real component type, so a String[] comes back as
        // String[], not Object[]. Example: {"a", null} is read as "java.lang.String", 2, then two
        // name-plus-data pairs.
        Object[] array = (Object[]) Array.newInstance(cls, length);
        for (int i = 0; i < length; i++) {
            array[i] = TypeTransferRegistry.readValue(parcel.readString(), parcel);
        }
        return array;
    }

    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final boolean canTransfer(Object value) {
        return value != null && value.getClass().isArray();
    }
}
