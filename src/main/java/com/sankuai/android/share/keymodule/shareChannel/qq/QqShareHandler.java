/*
 * Holds two separate entry points. shareBitmap checks that the SDK supports the handler's type,
 * then either fails early or starts Tencent.shareImage with a QqShareListener that wraps the
 * share's listener. dispatchShareParams turns the status carried in a ShareParams into success,
 * cancel or failure for that share's listener.
 */
package com.sankuai.android.share.keymodule.shareChannel.qq;

import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.bean.ShareParams;
import com.sankuai.android.share.constant.Constant;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.util.ShareChannelHelper;
import com.tencent.tauth.Tencent;

/**
 * Shares to QQ through the QQ SDK, and hands the SDK's answers (as ShareParams) back to the share's
 * listener. Without a QQ that takes shares the share fails as not installed.
 */
public final class QqShareHandler {
    public final Context context;
    public final IShareBase.ShareType shareType;

    public QqShareHandler(Context context, IShareBase.ShareType shareType) {
        this.context = context;
        this.shareType = shareType;
    }

    /** Shares the image file at path. */
    public void shareBitmap(String path, OnShareListener listener, ShareBaseBean bean) {
        // Only QZONE asks whether Qzone pushes are supported; every other type, QQ included, asks
        // about QQ shares.
        boolean supported = shareType == IShareBase.ShareType.QZONE
                ? Tencent.isSupportPushToQZone(context) : Tencent.isSupportShareToQQ(context);
        // When QQ is supported but the path is null, the share fails as a custom-share failure
        // rather than as not installed.
        if (!supported || path == null) {
            Constant.ErrorCode code = supported ? Constant.ErrorCode.DefaultCustomShareFailed : Constant.ErrorCode.Uninstalled;
            ShareResultDispatcher.handleShareFailed(shareType, listener, code);
            ShareChannelHelper.reportFailure(context, shareType, bean, code);
            return;
        }
        // The second argument is true only for QZONE.
        Tencent.shareImage(context, shareType == IShareBase.ShareType.QZONE, path, new QqShareListener(listener, context, shareType, bean));
    }

    /** Tells the share's listener the outcome the QQ SDK reported. */
    public static void dispatchShareParams(Context context, ShareParams params) {
        // With no status there is no outcome to report, so the listener is not called.
        if (params == null || params.status == null) {
            return;
        }
        switch (params.status) {
            case COMPLETE:
                ShareResultDispatcher.handleShareSuccess(params.shareType, params.listener);
                break;
            case CANCEL:
                ShareResultDispatcher.handleShareCancel(params.shareType, params.listener);
                break;
            // Any status other than COMPLETE or CANCEL fails the share, and only this branch also
            // sends the share report.
            default:
                ShareResultDispatcher.handleShareFailed(params.shareType, params.listener, Constant.ErrorCode.DefaultCustomShareFailed);
                ShareChannelHelper.reportFailure(context, params.shareType, params.shareBean, Constant.ErrorCode.DefaultCustomShareFailed);
                break;
        }
    }
}
