/*
 * Base for map sources backed by a native object whose address is held in nativePtr. getId asks
 * native code for the id and returns "" when native code is unusable, the pointer is 0, or the
 * call throws.
 */
package com.meituan.mtmap.rendersdk.style.source;

import com.meituan.mtmap.rendersdk.InnerInitializer;
import com.meituan.mtmap.rendersdk.SdkExceptionHandler;

@Deprecated
public abstract class Source {
    /**
     * 0 means no native object; subclasses test it before every native call.
     */
    protected long nativePtr;

    /**
     * Leaves nativePtr at 0, so native calls are skipped until it is set.
     */
    public Source() {
    }

    public Source(long ptr) {
        nativePtr = ptr;
    }

    @Deprecated
    public String getId() {
        try {
            if (InnerInitializer.canNativeBeUsed("Source.getId")) {
                if (nativePtr != 0) {
                    return nativeGetId();
                } else {
                    return "";
                }
            } else {
                return "";
            }
        } catch (Throwable throwable) {
            SdkExceptionHandler.handleException(throwable);
            return "";
        }
    }

    public long getNativePtr() {
        return nativePtr;
    }

    protected native String nativeGetId();
}
