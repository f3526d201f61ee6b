/*
 * Mutable holder for one long value, read and written through accessors.
 */
package com.meituan.cronet.nativec;

public final class CronetNativeValue {
    public long value;

    public final void setValue(long value) {
        this.value = value;
    }

    public final long getValue() {
        return this.value;
    }
}
