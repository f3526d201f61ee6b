/*
 * Wraps an error code and sub-code for IError; the sub-code is what getCategory returns.
 */
package com.sankuai.meituan.feedbackblock;

import com.meituan.msi.api.IError;

public final class FeedbackError implements IError {
    public final int errorCode;
    public final int errorSubCode;

    public FeedbackError(int errorCode, int errorSubCode) {
        this.errorCode = errorCode;
        this.errorSubCode = errorSubCode;
    }

    @Override
    public final int getCode() {
        return errorCode;
    }

    @Override
    public final int getCategory() {
        return errorSubCode;
    }
}
