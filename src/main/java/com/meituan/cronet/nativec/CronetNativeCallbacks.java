/*
 * Holds a nested no-argument callback interface for signalling completion.
 */
package com.meituan.cronet.nativec;

public final class CronetNativeCallbacks {
    public interface Completion {
        void onComplete();
    }
}
