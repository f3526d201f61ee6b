/*
 * Writes and reads Class objects as a kind tag plus the class name. Primitive types are matched by
 * name against the fixed constants because Class.forName cannot resolve names such as "int".
 * Reference and array classes are rebuilt with Class.forName, and a null class round-trips as a
 * tag of -1.
 */
package com.android.meituan.multiprocess.transfer;

import android.os.Parcel;

public final class ClassTransfer implements TypeTransfer {
    /**
     * Names of the primitive types and void, compared against the name read back.
     */
    public static final String booleanClassName = boolean.class.getName();
    public static final String charClassName = char.class.getName();
    public static final String byteClassName = byte.class.getName();
    public static final String shortClassName = short.class.getName();
    public static final String intClassName = int.class.getName();
    public static final String longClassName = long.class.getName();
    public static final String floatClassName = float.class.getName();
    public static final String doubleClassName = double.class.getName();
    public static final String voidClassName = void.class.getName();

    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final void write(Object obj, Parcel parcel) {
        // Tag -1 means null, 1 primitive, 2 array, 0 any other class.
        int i;
        Class cls = (Class) obj;
        if (cls == null) {
            i = -1;
        } else if (cls.isPrimitive()) {
            i = 1;
        } else {
            i = cls.isArray() ? 2 : 0;
        }
        parcel.writeInt(i);
        // A name is always written, "null" for the null case, so read can consume both fields in
        // every case.
        parcel.writeString(i == -1 ? "null" : cls.getName());
    }

    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final Object read(Parcel parcel) {
        int readInt = parcel.readInt();
        String readString = parcel.readString();
        if (readInt == -1) {
            return null;
        }
        // Example: int.class is written as 1, "int" and comes back as Integer.TYPE.
        if (readInt == 1) {
            if (booleanClassName.equals(readString)) {
                return Boolean.TYPE;
            }
            if (charClassName.equals(readString)) {
                return Character.TYPE;
            }
            if (byteClassName.equals(readString)) {
                return Byte.TYPE;
            }
            if (shortClassName.equals(readString)) {
                return Short.TYPE;
            }
            if (intClassName.equals(readString)) {
                return Integer.TYPE;
            }
            if (longClassName.equals(readString)) {
                return Long.TYPE;
            }
            if (floatClassName.equals(readString)) {
                return Float.TYPE;
            }
            if (doubleClassName.equals(readString)) {
                return Double.TYPE;
            }
            if (voidClassName.equals(readString)) {
                return Void.TYPE;
            }
        }
        // Tags 0 and 2 both land here; array names such as "[Ljava.lang.String;" are accepted by
        // Class.forName. A tag-1 name matching no constant also falls through.
        try {
            return Class.forName(readString);
        } catch (ClassNotFoundException e) {
            // A class that cannot be found yields null rather than an exception.
            e.printStackTrace();
            return null;
        }
    }

    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final boolean canTransfer(Object obj) {
        return obj instanceof Class;
    }
}
