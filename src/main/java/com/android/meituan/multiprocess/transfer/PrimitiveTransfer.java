/*
 * Writes boxed primitives, String and Character as a type tag followed by the value, and reads
 * them back by switching on the tag. Tags run from 1 to 8; read must use the same numbers as
 * write, or values come back as the wrong type.
 */
package com.android.meituan.multiprocess.transfer;

import android.os.Parcel;

public final class PrimitiveTransfer implements TypeTransfer {
    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final void write(Object obj, Parcel parcel) {
        // Example: Long 5 is written as tag 6 then 5L, and read returns Long.valueOf(5).
        if (obj instanceof Integer) {
            parcel.writeInt(1);
            parcel.writeInt(((Integer) obj).intValue());
        } else if (obj instanceof Float) {
            parcel.writeInt(2);
            parcel.writeFloat(((Float) obj).floatValue());
        } else if (obj instanceof Boolean) {
            parcel.writeInt(3);
            // Boolean is stored as an int, 1 for true and 0 for false; read treats only 1 as true.
            parcel.writeInt(((Boolean) obj).booleanValue() ? 1 : 0);
        } else if (obj instanceof String) {
            parcel.writeInt(4);
            parcel.writeString((String) obj);
        } else if (obj instanceof Byte) {
            parcel.writeInt(5);
            parcel.writeByte(((Byte) obj).byteValue());
        } else if (obj instanceof Long) {
            parcel.writeInt(6);
            parcel.writeLong(((Long) obj).longValue());
        } else if (obj instanceof Double) {
            parcel.writeInt(7);
            parcel.writeDouble(((Double) obj).doubleValue());
        } else if (obj instanceof Character) {
            parcel.writeInt(8);
            // A Character goes as a one-character string; read takes its first char.
            parcel.writeString(String.valueOf(obj));
        } else {
            // Tag 0 carries no value, and read returns null for it.
            parcel.writeInt(0);
        }
    }

    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final boolean canTransfer(Object obj) {
        // Exactly these eight types match; Short and other Number types are not accepted here.
        return (obj instanceof Integer) || (obj instanceof Float) || (obj instanceof Boolean) || (obj instanceof String) || (obj instanceof Byte) || (obj instanceof Long) || (obj instanceof Double) || (obj instanceof Character);
    }

    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final Object read(Parcel parcel) {
        switch (parcel.readInt()) {
            case 1:
                return Integer.valueOf(parcel.readInt());
            case 2:
                return Float.valueOf(parcel.readFloat());
            case 3:
                return Boolean.valueOf(parcel.readInt() == 1);
            case 4:
                return parcel.readString();
            case 5:
                return Byte.valueOf(parcel.readByte());
            case 6:
                return Long.valueOf(parcel.readLong());
            case 7:
                return Double.valueOf(parcel.readDouble());
            case 8:
                return Character.valueOf(parcel.readString().charAt(0));
            default:
                return null;
        }
    }
}
