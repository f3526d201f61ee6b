/*
 * Copies a share's text to the clipboard as one line. launch creates a result-monitor record,
 * rejects a missing context or bean, joins title, content and URL, and hands the joined text to
 * ClipboardHelper. The clipboard callback then settles the outcome: on success it shows a snackbar
 * or toast and reports success to the listener and the channel helper, and on failure it reports a
 * permission error. Every exit path passes monitorRecord to exactly one closing call, so the field
 * must be set before any check runs.
 */
package com.sankuai.android.share.keymodule.shareChannel.service;

import com.sankuai.android.share.keymodule.ShareLauncher;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.m.c.c_2;
import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.retail.v.android.R;
import com.sankuai.android.share.ShareHelper;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.util.ClipboardHelper;
import com.sankuai.android.share.constant.Constant;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.monitor.CopyLinkResultMonitor;
import com.sankuai.android.share.monitor.ShareResultMonitor;
import com.sankuai.android.share.util.ShareChannelHelper;
import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

public final class CopyShareChannel implements ShareLauncher {
    /**
     * Replaced on each launch, and the clipboard callback reads this field rather than a local
     * copy, so it sees whatever the most recent launch on this instance stored.
     */
    public CopyLinkResultMonitor monitorRecord;

    @Override
    public final void launch(final Context context, final IShareBase.ShareType shareType, final ShareBaseBean bean, final OnShareListener onShareListener) {
        // Created before the null checks so that every early failure path below has a record to
        // close.
        monitorRecord = (CopyLinkResultMonitor) ShareResultMonitor.create("share_copy_response", shareType, bean);
        // Without a context no toast can be shown and the helper cannot be called, so only the
        // listener is told of the failure.
        if (context == null) {
            ShareResultDispatcher.handleShareFailed(shareType, onShareListener, null);
            c_2.n0(monitorRecord);
            return;
        }
        if (bean == null) {
            ShareHelper.showToast(context, R.string.share_cannot_empty);
            DeskDataUtils.log("唤起复制链接失败---content: null");
            ShareResultDispatcher.handleShareFailed(shareType, onShareListener, null);
            ShareChannelHelper.reportFailure(context, shareType, bean, Constant.ErrorCode.Data);
            c_2.n0(monitorRecord);
            return;
        }
        // Join the non-empty text parts with single spaces
        final StringBuilder sb = new StringBuilder(bean.getTitle());
        // Example: title "Deal", content "Half off", URL "u" gives "Deal Half off u"; with an
        // empty title it gives "Half off u", because a space is added only when text is already
        // present.
        if (!TextUtils.isEmpty(bean.getContent())) {
            if (TextUtils.isEmpty(sb)) {
                sb.append(bean.getContent());
            } else {
                sb.append(' ');
                sb.append(bean.getContent());
            }
        }
        if (!TextUtils.isEmpty(bean.getUrl())) {
            if (TextUtils.isEmpty(sb)) {
                sb.append(bean.getUrl());
            } else {
                sb.append(' ');
                sb.append(bean.getUrl());
            }
        }

        // Reached when title, content and URL are all empty; the listener is told with type COPY
        // rather than the passed shareType.
        if (TextUtils.isEmpty(sb)) {
            ShareHelper.showToast(context, R.string.share_cannot_empty);
            DeskDataUtils.log("唤起复制链接失败---content: null");
            ShareResultDispatcher.handleShareFailed(IShareBase.ShareType.COPY, onShareListener, null);
            ShareChannelHelper.reportFailure(context, shareType, bean, Constant.ErrorCode.Data);
            c_2.n0(monitorRecord);
            return;
        }
        // The outcome is reported only from this callback, so no success or failure handling
        // follows the call.
        ClipboardHelper.copyText(context, "Label", sb.toString(), "pt-2ade395ef1ab2755", new ClipboardHelper.ClipCallback() {
            @Override
            public final void onSuccess() {
                // A snackbar needs both bean flags and an Activity context; any other case falls
                // back to a toast.
                if (bean.isUseSnackbar() && bean.isSnackbarEnabled() && context instanceof Activity) {
                    SnackbarBuilder.makeWithActivity((Activity) context, "已复制，快去粘贴吧~", -1).show();
                } else {
                    ShareHelper.showToast(context, R.string.share_copy_success);
                }
                ShareResultDispatcher.handleShareSuccess(IShareBase.ShareType.COPY, onShareListener);
                DeskDataUtils.log("唤起复制链接成功---content:" + sb.toString());
                ShareChannelHelper.reportSuccess(context, shareType, bean);
                c_2.p0(monitorRecord);
            }

            @Override
            public final void onFail() {
                ShareResultDispatcher.handleShareFailed(IShareBase.ShareType.COPY, onShareListener, null);
                // A failed copy is reported with the FailedApplyPermission code to the listener,
                // the channel helper and the monitor record alike.
                ShareChannelHelper.reportFailure(context, shareType, bean, Constant.ErrorCode.FailedApplyPermission);
                c_2.o0(monitorRecord, Constant.ErrorCode.FailedApplyPermission.code, Constant.ErrorCode.FailedApplyPermission.message);
            }
        });
    }
}
