/*
 * Wraps a native style object whose address is held in nativePtr, and forwards style ids, base
 * URLs and URL key/value pairs to it through native calls. Each public method first asks
 * InnerInitializer whether native code may run, then skips the call while nativePtr is 0. Any
 * Throwable is passed to SdkExceptionHandler instead of being thrown.
 */
package com.meituan.mtmap.rendersdk;

import android.content.Context;
import android.text.TextUtils;

@Deprecated
public class ChangeStyle {

    /**
     * Address of the native peer; while it is 0, every add method returns without doing anything.
     */
    private long nativePtr;

    public ChangeStyle(long ptr) {
        nativePtr = ptr;
    }

    /**
     * The Context is not used; if native code is unavailable this returns before nativeInitialize,
     * and Java never assigns nativePtr here, so it stays 0 unless native code sets it.
     */
    public ChangeStyle(Context context) {
        try {
            if (!InnerInitializer.canNativeBeUsed("ChangeStyle.ChangeStyle")) {
                return;
            }
            nativeInitialize();
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
    }

    protected native void nativeInitialize();

    @Override
    protected native void finalize() throws Throwable;

    @Deprecated
    public void addStyleUrl(String id , String path) {
        try {
            if (!InnerInitializer.canNativeBeUsed("ChangeStyle.addStyleUrl")) {
                return;
            }
            if (nativePtr == 0) {
                return;
            }
            nativeChangeStyle(id, path);
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
    }

    private native void nativeChangeStyle(String id , String path);

    @Deprecated
    public void addBaseUrl(String id , String path) {
        try {
            if (!InnerInitializer.canNativeBeUsed("ChangeStyle.addBaseUrl")) {
                return;
            }
            if (nativePtr == 0) {
                return;
            }
            nativeAddBaseUrl(id, path);
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
    }

    private native void nativeAddBaseUrl(String id , String path);

    @Deprecated
    public void addUrlKeyValue(String key , String value) {
        try {
            // A null or empty key or value is dropped before the native-availability check even
            // runs.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                return;
            }
            if (!InnerInitializer.canNativeBeUsed("ChangeStyle.addUrlKeyValue")) {
                return;
            }
            if (nativePtr == 0) {
                return;
            }
            nativeAddKeyValue(key, value);
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
    }

    private native void nativeAddKeyValue(String key , String value);
}
