package com.meituan.android.recce.so;

/** The result of loading Recce's native library; a caller that ignores it overrides nothing. */
public interface SoLoadCallback {
    default void onResult(boolean isSuccess, RecceSoManager.SoType soType, String message) {
    }
}
