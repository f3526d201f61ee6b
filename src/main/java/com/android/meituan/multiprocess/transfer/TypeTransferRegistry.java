package com.android.meituan.multiprocess.transfer;

import android.os.Parcel;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class TypeTransferRegistry {
    public static final ConcurrentHashMap transfers = new ConcurrentHashMap();

    static {
        transfers.put(PrimitiveTransfer.class.getName(), new PrimitiveTransfer());
        transfers.put(ListTransfer.class.getName(), new ListTransfer());
        transfers.put(MapTransfer.class.getName(), new MapTransfer());
        transfers.put(ParcelableTransfer.class.getName(), new ParcelableTransfer());
        transfers.put(ArrayTransfer.class.getName(), new ArrayTransfer());
        transfers.put(ClassTransfer.class.getName(), new ClassTransfer());
        transfers.put(NullTransfer.class.getName(), new NullTransfer());
        transfers.put(JsonObjectTransfer.class.getName(), new JsonObjectTransfer());
        transfers.put(ReflectTransfer.class.getName(), new ReflectTransfer(0));
        transfers.put(ThrowableTransfer.class.getName(), new ThrowableTransfer());
    }

    public static void register(TypeTransfer typeTransfer) {
        String name = typeTransfer.getClass().getName();
        ConcurrentHashMap concurrentHashMap = transfers;
        if (concurrentHashMap.containsKey(name)) {
            return;
        }
        concurrentHashMap.put(name, typeTransfer);
    }

    public static TypeTransfer findTransfer(Object obj) {
        for (Map.Entry entry : (Set<Map.Entry>) transfers.entrySet()) {
            if (entry != null && entry.getValue() != null && ((TypeTransfer) entry.getValue()).canTransfer(obj)) {
                return (TypeTransfer) entry.getValue();
            }
        }
        return null;
    }

    public static Object readValue(String str, Parcel parcel) {
        TypeTransfer typeTransfer = (TypeTransfer) transfers.get(str);
        if (typeTransfer != null) {
            return typeTransfer.read(parcel);
        }
        return null;
    }

    public static void writeValue(Object obj, Parcel parcel) {
        TypeTransfer findTransfer = findTransfer(obj);
        if (findTransfer != null) {
            findTransfer.write(obj, parcel);
        }
    }

    public static TypeTransfer nullTransfer() {
        return (TypeTransfer) transfers.get(NullTransfer.class.getName());
    }
}
