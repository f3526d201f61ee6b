/*
 * Mutable holder for a batch key and optional module, tag and error strings; the no-argument
 * constructor uses the literal key "$batch$".
 */
package com.meituan.android.common.horn2;

import androidx.annotation.NonNull;

/**
 * Holds a batch key, module, tag and error set through its setters.
 */
public final class HornBatchParams {
    public String batchKey;
    public String module;
    public String tag;
    public String error;

    public HornBatchParams(@NonNull String batchKey) {
        this.batchKey = batchKey;
        HornUtil.getElapsedRealtime();
    }

    /**
     * Delegates to the main constructor, so the default-key path runs the same setup.
     */
    public HornBatchParams() {
        this("$batch$");
    }

    public final String getBatchKey() {
        return batchKey;
    }

    public final void setBatchKey(String batchKey) {
        this.batchKey = batchKey;
    }

    public final void setModule(String module) {
        this.module = module;
    }

    public final void setError(String error) {
        this.error = error;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final void formatVersion(long j) {
        String.valueOf(j);
    }
}
