/*
 * Final stage of a password share started by PasswordShareListener: when the share finishes, it
 * delivers the prepared MTShareResponse to the parent's callback on COMPLETE, or reports an error
 * through the parent's context using ShareErrorHandler.toMsiError.
 */
package com.meituan.retail.android.mall.msi;

import com.meituan.msi.addapter.share.MTShareResponse;
import com.sankuai.android.share.constant.Constant;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.ShareListenerAdapter;

public final class ShareCallback extends ShareListenerAdapter {

    public final MTShareResponse response;
    /**
     * The parent supplies both the callback and the context; this class holds no reporting state
     * of its own.
     */
    public final PasswordShareListener parent;

    public ShareCallback(PasswordShareListener parent, MTShareResponse response) {
        super();
        this.parent = parent;
        this.response = response;
    }

    @Override
    public void onShareResultWithError(IShareBase.ShareType shareType, OnShareListener.ShareStatus shareStatus, Constant.ErrorCode error) {
        OnShareListener.ShareStatus failed = OnShareListener.ShareStatus.FAILED;
        // FAILED and CANCEL both report through the parent's context and differ in the
        // message text and the status mapped. Any other status produces no callback and no error.
        switch (shareStatus) {
            case COMPLETE:
                // The response already holds the password set by the parent before the share
                // began.
                parent.callback.onSuccess(response);
                break;
            case FAILED:
                parent.context.reportDeprecatedError(500, "failed", ShareErrorHandler.toMsiError(failed, error));
                break;
            case CANCEL:
                // Here shareStatus is CANCEL, so a null error code maps to LegacyError(1, 10017)
                // rather than FAILED's LegacyError(2, 20001).
                parent.context.reportDeprecatedError(500, "cancel", ShareErrorHandler.toMsiError(shareStatus, error));
                break;
            default:
                break;
        }
    }
}
