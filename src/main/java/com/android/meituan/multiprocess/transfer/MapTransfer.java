/*
 * Writes a Map as its size followed by, for each entry, the key's transfer name and data, then the
 * value's transfer name and data. Reading rebuilds a HashMap by resolving each pair through the
 * registry, so keys and values may be any type the registry supports.
 */
package com.android.meituan.multiprocess.transfer;

import android.os.Parcel;

import com.android.meituan.multiprocess.ErrorReporter;
import com.android.meituan.multiprocess.exception.TypeTransferExecption;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class MapTransfer implements TypeTransfer {
    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final void write(Object obj, Parcel parcel) {
        Map map = (Map) obj;
        parcel.writeInt(map.size());
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            Object key = entry.getKey();
            // The key is checked first; a key with no transfer aborts before its value is looked
            // at.
            TypeTransfer keyTransfer = TypeTransferRegistry.findTransfer(key);
            if (keyTransfer != null) {
                parcel.writeString(keyTransfer.name());
                TypeTransferRegistry.writeValue(key, parcel);
                Object value = entry.getValue();
                TypeTransfer valueTransfer = TypeTransferRegistry.findTransfer(value);
                if (valueTransfer != null) {
                    parcel.writeString(valueTransfer.name());
                    TypeTransferRegistry.writeValue(value, parcel);
                } else {
                    if ("writeToParcel, valueTransfer(%s) not found" + value != null) {
                        value.getClass();
                    }
                    // The key of this entry is already in the parcel when the write aborts here.
                    ErrorReporter.report();
                    throw new IllegalArgumentException(TypeTransferExecption.buildMessage(value.getClass().getName()));
                }
            } else {
                if ("writeToParcel, keyTransfer(%s) not found" + key != null) {
                    key.getClass();
                }
                ErrorReporter.report();
                throw new IllegalArgumentException(TypeTransferExecption.buildMessage(key.getClass().getName()));
            }
        }
    }

    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final Object read(Parcel parcel) {
        // The result is always a HashMap, so the entry order of a LinkedHashMap or TreeMap is not
        // kept.
        HashMap map = new HashMap();
        int size = parcel.readInt();
        for (int i = 0; i < size; i++) {
            // Java evaluates arguments left to right, so the key's name and data are read before
            // the value's, matching the write order. Keys that read back equal keep only the last
            // value.
            map.put(TypeTransferRegistry.readValue(parcel.readString(), parcel), TypeTransferRegistry.readValue(parcel.readString(), parcel));
        }
        return map;
    }

    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final boolean canTransfer(Object value) {
        return value instanceof Map;
    }
}
