/*
 * Native exception that can also carry the view involved in a failed view operation.
 */
package com.meituan.android.recce.exception;

import android.support.annotation.Nullable;
import android.view.View;

public class IllegalViewOperationException extends JSApplicationCausedNativeException {
    /**
     * This stays null when the message-only constructor is used, and getView then returns null.
     */
    @Nullable
    private View mView;

    public IllegalViewOperationException(String detailMessage) {
        super(detailMessage);
    }

    public IllegalViewOperationException(
            String detailMessage, @Nullable View originView, Throwable cause) {
        super(detailMessage, cause);
        mView = originView;
    }

    @Nullable
    public View getView() {
        return mView;
    }
}
