/*
 * Outcome of a cache lookup: a model on success, otherwise an error code set by BundleCache (0, 3,
 * 4, 5 or 9).
 */
package com.meituan.android.common.aidata.ai.bundle.cache;

import com.meituan.android.common.aidata.ai.bundle.model.BundleModel;

public final class CacheResult {

    public BundleModel model;
    public int errorCode;

    public final BundleModel getModel() {
        return model;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    /**
     * Setting a model does not clear an earlier error code, so a successful result can still carry
     * the code of a version skipped before it.
     */
    public final void setModel(BundleModel model) {
        this.model = model;
    }

    public final void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
