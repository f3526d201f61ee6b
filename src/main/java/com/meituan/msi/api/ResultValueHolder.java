/*
 * Stores the last success and failure strings passed to a callback and reports the failure in
 * preference to the success.
 */
package com.meituan.msi.api;

import android.text.TextUtils;

/**
 * 保存回调结果，失败结果优先返回
 */
public class ResultValueHolder implements MsiApiCallback {
    public String successResult;
    public String failureResult;

    public String getValue() {
        // An empty failure string counts as absent, so success "ok" with failure "" returns "ok".
        if (!TextUtils.isEmpty(failureResult)) {
            return failureResult;
        }
        return successResult;
    }

    @Override
    public final void onFail(Object res) {
        // The result must be a String or null; any other type throws ClassCastException.
        failureResult = (String) res;
    }

    @Override
    public final void onSuccess(Object res) {
        successResult = (String) res;
    }

    public final boolean hasValue() {
        return !TextUtils.isEmpty(successResult) || !TextUtils.isEmpty(failureResult);
    }

    public final void setFailureResult(String failureResult) {
        this.failureResult = failureResult;
    }

    public final void setSuccessResult(String successResult) {
        this.successResult = successResult;
    }
}
