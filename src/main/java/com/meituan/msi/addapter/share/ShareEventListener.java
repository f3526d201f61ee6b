/*
 * Turns the share library's status callback into the MSI answer. COMPLETE succeeds with no data,
 * while FAILED and CANCEL are reported as errors through the context; any other status sends
 * nothing.
 */
package com.meituan.msi.addapter.share;

import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.ApiContext;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;

/**
 * Answers a share started straight on a channel: success, or the failure or cancel as an error.
 */
public final class ShareEventListener implements OnShareListener {
    /**
     * ShareResultListener passes null for param.
     */
    public final ApiCallback callback;
    public final MTShareParam param;
    public final ApiContext context;

    public ShareEventListener(ApiCallback callback, MTShareParam param, ApiContext context) {
        this.callback = callback;
        this.param = param;
        this.context = context;
    }

    @Override
    public void onShareResult(IShareBase.ShareType shareType, OnShareListener.ShareStatus shareStatus) {
        // A null shareStatus throws NullPointerException here, since a switch on a null enum does.
        switch (shareStatus) {
            case COMPLETE:
                // Success carries null data, and the share type is not passed on.
                callback.onSuccess(null);
                break;
            case FAILED:
                // Failure and cancel both report code 500 with a short text; they differ in the
                // ApiError: system error 20001 versus client error 10017.
                context.reportLegacyError(500, "failed", ApiError.systemError(20001));
                break;
            case CANCEL:
                context.reportLegacyError(500, "cancel", ApiError.clientError(10017));
                break;
            // Any other status leaves the callback unanswered.
            default:
                break;
        }
    }
}
