package com.android.meituan.multiprocess.transfer;

import android.os.Parcel;

import com.android.meituan.multiprocess.ErrorReporter;
import com.android.meituan.multiprocess.exception.TypeTransferExecption;

import java.util.LinkedList;
import java.util.List;

public final class ListTransfer implements TypeTransfer {
    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final void write(Object obj, Parcel parcel) {
        List list = (List) obj;
        parcel.writeInt(list.size());
        for (int i = 0; i < list.size(); i++) {
            Object obj2 = list.get(i);
            TypeTransfer findTransfer = TypeTransferRegistry.findTransfer(obj2);
            if (findTransfer != null) {
                parcel.writeString(findTransfer.getClass().getName());
                TypeTransferRegistry.writeValue(obj2, parcel);
            } else {
                obj2.getClass();
                ErrorReporter.report();
                throw new IllegalArgumentException(TypeTransferExecption.buildMessage(obj2.getClass().getName()));
            }
        }
    }

    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final Object read(Parcel parcel) {
        LinkedList linkedList = new LinkedList();
        int readInt = parcel.readInt();
        for (int i = 0; i < readInt; i++) {
            linkedList.add(TypeTransferRegistry.readValue(parcel.readString(), parcel));
        }
        return linkedList;
    }

    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final boolean canTransfer(Object obj) {
        return obj instanceof List;
    }
}
