/*
 * Reports a failed QQ bind request to the MSI caller.
 */
package com.meituan.msi.adapter.qqauthinfo;

import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.exception.ApiException;

final class BindErrorHandler implements ErrorCallback {
    private final MsiContext msiContext;

    public BindErrorHandler(MsiContext msiContext) {
        this.msiContext = msiContext;
    }

    @Override
    public boolean handleError(ApiException e, boolean flag) {
        // Uses client error 20002, as the null-status branch of BindSuccessCallback does, so
        // callers see one code for both kinds of bind failure.
        msiContext.onError(500, e.getMessage(), ApiError.clientError(20002));
        return false;
    }
}
