/*
 * Keeps one registry of transfers by name and gives the lookups the other transfers use for nested
 * values. A writer finds a transfer by asking each one whether it accepts the value and records
 * that transfer's name; a reader looks the name up and lets that transfer read. The keys must
 * equal what name() returns, since writers record name() and readValue looks it up.
 */
package com.android.meituan.multiprocess.transfer;

import android.os.Parcel;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class TypeTransferRegistry {
    /**
     * Maps a transfer name to its TypeTransfer instance.
     */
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
        // The method variant is stored under the class name, which is what its name() returns for
        // kind 0.
        transfers.put(ReflectTransfer.class.getName(), new ReflectTransfer(0));
        ReflectTransfer enumTransfer = new ReflectTransfer(1);
        // The enum variant uses name() to get the key with the "$Enum" suffix.
        transfers.put(enumTransfer.name(), enumTransfer);
        transfers.put(ThrowableTransfer.class.getName(), new ThrowableTransfer());
    }

    public static void register(TypeTransfer typeTransfer) {
        String name = typeTransfer.name();
        ConcurrentHashMap registry = transfers;
        // The first transfer under a name is kept; a later one with the same name is ignored.
        if (registry.containsKey(name)) {
            return;
        }
        registry.put(name, typeTransfer);
    }

    public static TypeTransfer findTransfer(Object value) {
        // Iteration follows the ConcurrentHashMap's hash order, not registration order, so for a
        // value several transfers accept, such as a List that is also Parcelable, which one wins
        // is not set by register calls.
        for (Map.Entry entry : (Set<Map.Entry>) transfers.entrySet()) {
            if (entry != null && entry.getValue() != null && ((TypeTransfer) entry.getValue()).canTransfer(value)) {
                return (TypeTransfer) entry.getValue();
            }
        }
        return null;
    }

    /**
     * An unknown name returns null and reads nothing from the parcel.
     */
    public static Object readValue(String transferName, Parcel parcel) {
        TypeTransfer typeTransfer = (TypeTransfer) transfers.get(transferName);
        if (typeTransfer != null) {
            return typeTransfer.read(parcel);
        }
        return null;
    }

    public static void writeValue(Object value, Parcel parcel) {
        // A value no transfer accepts writes nothing.
        TypeTransfer transfer = findTransfer(value);
        if (transfer != null) {
            transfer.write(value, parcel);
        }
    }

    public static TypeTransfer nullTransfer() {
        return (TypeTransfer) transfers.get(NullTransfer.class.getName());
    }
}
