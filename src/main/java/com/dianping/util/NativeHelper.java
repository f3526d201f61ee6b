/*
 * Loads the native library nh when the class is initialised and exposes its functions as static
 * native methods. loaded is true only if loading succeeded and the private native a() returned
 * true. Any Throwable during loading leaves loaded false instead of failing class initialisation.
 */
package com.dianping.util;

public class NativeHelper {
    public static final boolean loaded;

    private static native boolean a();

    public static native boolean nd(byte[] paramArrayOfByte, byte[] paramArrayOfByte1,
            byte[] paramArrayOfByte2, byte[] paramArrayOfByte3);

    public static native byte[] ndug(byte[] paramArrayOfByte1,
            byte[] paramArrayOfByte2, byte[] paramArrayOfByte3);

    public static native boolean ne(byte[] paramArrayOfByte1,
            byte[] paramArrayOfByte2, byte[] paramArrayOfByte3,
            byte[] paramArrayOfByte4);

    public static native byte[] nug(byte[] paramArrayOfByte);


    static {
        boolean bool = false;
        try {
            // Falls back to System.loadLibrary when the reflective loader in NativeLibLoader
            // returns false.
            if (!NativeLibLoader.loadNativeLibrary()) {
                System.loadLibrary("nh");
            }
            bool = a();
        } catch (Throwable localThrowable) {
        }
        loaded = bool;
    }
}
