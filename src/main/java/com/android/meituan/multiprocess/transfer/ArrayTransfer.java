package com.android.meituan.multiprocess.transfer;

import android.os.Parcel;

import com.android.meituan.multiprocess.ErrorReporter;
import com.android.meituan.multiprocess.exception.TypeTransferExecption;

import java.lang.reflect.Array;

public final class ArrayTransfer implements TypeTransfer {
    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final void write(Object obj, Parcel parcel) {
        Object[] objArr = (Object[]) obj;
        parcel.writeString(objArr.getClass().getComponentType().getName());
        parcel.writeInt(objArr.length);
        for (int i = 0; i < objArr.length; i++) {
            Object obj2 = objArr[i];
            TypeTransfer nullTransfer = obj2 == null ? TypeTransferRegistry.nullTransfer() : TypeTransferRegistry.findTransfer(obj2);
            if (nullTransfer != null) {
                parcel.writeString(nullTransfer.getClass().getName());
                nullTransfer.write(obj2, parcel);
            } else {
                obj2.getClass();
                ErrorReporter.report();
                throw new IllegalArgumentException(TypeTransferExecption.buildMessage(obj2.getClass().getName()));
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
        int readInt = parcel.readInt();
        Object[] objArr = (Object[]) Array.newInstance(cls, readInt);
        for (int i = 0; i < readInt; i++) {
            objArr[i] = TypeTransferRegistry.readValue(parcel.readString(), parcel);
        }
        return objArr;
    }

    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final boolean canTransfer(Object obj) {
        return obj != null && obj.getClass().isArray();
    }
}
