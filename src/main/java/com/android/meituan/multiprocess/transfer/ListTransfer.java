/*
 * Writes a List as its size and then, for each element, a transfer name followed by that element's
 * data, and reads the same layout back. Elements are resolved through the registry, so nested
 * lists, maps and arrays work as long as every element has a transfer.
 */
package com.android.meituan.multiprocess.transfer;

import android.os.Parcel;

import com.android.meituan.multiprocess.ErrorReporter;
import com.android.meituan.multiprocess.exception.TypeTransferExecption;

import java.util.LinkedList;
import java.util.List;

public final class ListTransfer implements TypeTransfer {
    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final void write(Object value, Parcel parcel) {
        List list = (List) value;
        parcel.writeInt(list.size());
        for (int i = 0; i < list.size(); i++) {
            Object element = list.get(i);
            // A null element matches NullTransfer, whose canTransfer accepts null.
            TypeTransfer transfer = TypeTransferRegistry.findTransfer(element);
            if (transfer != null) {
                parcel.writeString(transfer.name());
                // writeValue repeats the lookup and writes with the transfer it finds.
                TypeTransferRegistry.writeValue(element, parcel);
            } else {
                element.getClass();
                ErrorReporter.report();
                // An element with no transfer stops the write, leaving earlier elements already in
                // the parcel.
                throw new IllegalArgumentException(TypeTransferExecption.buildMessage(element.getClass().getName()));
            }
        }
    }

    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final Object read(Parcel parcel) {
        // The result is always a LinkedList, so an ArrayList sent across comes back as a
        // LinkedList.
        LinkedList list = new LinkedList();
        int size = parcel.readInt();
        for (int i = 0; i < size; i++) {
            list.add(TypeTransferRegistry.readValue(parcel.readString(), parcel));
        }
        return list;
    }

    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final boolean canTransfer(Object value) {
        return value instanceof List;
    }
}
