/*
 * Routes a share outcome to a listener according to the listener's type. dispatchResult picks one
 * of three handlers by status. Each handler logs, then for a ShareListenerAdapter it first builds
 * and delivers a SelectShareData (only when the listener is also a SelectShareListener) and then
 * calls the error-aware callback. Any other listener gets the plain two-argument onShareResult.
 * Only the failure path passes an error code through; success and cancel pass null.
 */
package com.sankuai.android.share.interfaces.presenter;

import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.sankuai.android.share.bean.SelectShareData;
import com.sankuai.android.share.bean.ShareExtData;
import com.sankuai.android.share.constant.Constant;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.SelectShareListener;
import com.sankuai.android.share.interfaces.ShareListenerAdapter;
import com.sankuai.android.share.util.ShareBeanUtil;

public final class ShareResultDispatcher {
    public static void dispatchResult(IShareBase.ShareType shareType, OnShareListener.ShareStatus status, OnShareListener listener, Constant.ErrorCode errorCode) {
        if (listener == null) {
            return;
        }

        // status must be non-null, because switching on a null enum throws NullPointerException.
        switch (status) {
            case COMPLETE:
                handleShareSuccess(shareType, listener);
                break;
            case FAILED:
                handleShareFailed(shareType, listener, errorCode);
                break;
            case CANCEL:
                handleShareCancel(shareType, listener);
        }

    }

    public static void handleShareSuccess(IShareBase.ShareType shareType, OnShareListener listener) {
        OnShareListener.ShareStatus status = OnShareListener.ShareStatus.COMPLETE;
        DeskDataUtils.logShareTag("handleShareSuccess: shareType=" + shareType);
        // For an adapter, the select-data callback fires before onShareResultWithError, so a
        // SelectShareListener sees the bean first; the plain onShareResult is never called for
        // adapters.
        if (listener instanceof ShareListenerAdapter) {
            DeskDataUtils.logShareTag("\u5355\u6e20\u9053\u56de\u8c03\u5206\u4eab\u6210\u529f");
            notifySelectData(listener, shareType, status, null);
            ((ShareListenerAdapter) listener).onShareResultWithError(shareType, status, null);
        } else if (listener != null) {
            listener.onShareResult(shareType, status);
        }

    }

    public static void handleShareFailed(IShareBase.ShareType shareType, OnShareListener listener, Constant.ErrorCode errorCode) {
        OnShareListener.ShareStatus status = OnShareListener.ShareStatus.FAILED;
        DeskDataUtils.logShareTag("handleShareFailed: shareType=" + shareType);
        if (listener instanceof ShareListenerAdapter) {
            DeskDataUtils.logShareTag("\u5355\u6e20\u9053\u56de\u8c03\u5206\u4eab\u5931\u8d25");
            // The error code reaches both the SelectShareData bean and the error-aware callback,
            // and it is null if the caller passed none.
            notifySelectData(listener, shareType, status, errorCode);
            ((ShareListenerAdapter) listener).onShareResultWithError(shareType, status, errorCode);
        } else if (listener != null) {
            listener.onShareResult(shareType, status);
        }

    }

    public static void handleShareCancel(IShareBase.ShareType shareType, OnShareListener listener) {
        OnShareListener.ShareStatus status = OnShareListener.ShareStatus.CANCEL;
        DeskDataUtils.logShareTag("handleShareCancel: shareType=" + shareType);
        if (listener instanceof ShareListenerAdapter) {
            // Cancel follows the same order as success, but it logs only the entry line before
            // notifying.
            notifySelectData(listener, shareType, status, null);
            ((ShareListenerAdapter) listener).onShareResultWithError(shareType, status, null);
        } else if (listener != null) {
            listener.onShareResult(shareType, status);
        }

    }

    public static void notifySelectData(OnShareListener listener, IShareBase.ShareType shareType, OnShareListener.ShareStatus status, Constant.ErrorCode errorCode) {
        // Listeners other than SelectShareListener are skipped. Each call builds a fresh bean and
        // ext data, and shareType must be non-null because its channel id is read.
        if (listener != null && listener instanceof SelectShareListener) {
            SelectShareData data = new SelectShareData();
            data.channelId = shareType.getChannelId();
            data.shareType = shareType;
            data.status = status;
            // With no error code, for example on success or cancel, errorCode keeps the bean's
            // default value.
            if (errorCode != null) {
                data.errorCode = errorCode;
            }

            ShareExtData extData = new ShareExtData();
            // The shareId here is always the default id, not one built for the share type.
            extData.shareId = ShareBeanUtil.defaultShareId;
            data.shareExtData = extData;
            ((SelectShareListener) listener).onSelectShare(data);
        }

    }
}
