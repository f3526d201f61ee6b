/*
 * Holds only a private native method that returns an Object array; the native library supplies its
 * body.
 */
package com.meituan.cronet.nativec;

public class CronetNativeQuality {

    private native Object[] nativeGetSpeedTestInfo();

}
