/*
 * Runs one password share in asynchronous steps. launch sends the request and returns at once, and
 * the Retrofit callback either ends the share through fail or hands the password to
 * ClipboardHelper. The PasswordShareTask given to that copy calls back into this channel through
 * handleCopyFailure or createShareResult. The listener and monitor stay on the instance between
 * these steps, so one instance carries one share at a time.
 */
package com.sankuai.android.share.keymodule.shareChannel.password;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.m.c.c_2;
import com.sankuai.android.share.bean.SelectShareData;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.util.ClipboardHelper;
import com.sankuai.android.share.constant.Constant;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.keymodule.ShareLauncher;
import com.sankuai.android.share.keymodule.shareChannel.password.bean.PasswordBean;
import com.sankuai.android.share.keymodule.shareChannel.password.request.PasswordRequest;
import com.sankuai.android.share.monitor.ShareResultMonitor;
import com.sankuai.android.share.util.ShareChannelHelper;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;

/**
 * The password channel: asks the share server for a share password (PasswordRequest) and copies
 * it; PasswordShareTask reports the copy. A failed request or an answer without a password fails
 * the share as a data failure.
 */
public final class PasswordShareChannel implements ShareLauncher {
    /**
     * Set anew by each launch and read later by fail and handleCopyFailure, so a second launch
     * must not start before the first one's answer arrives.
     */
    public OnShareListener listener;
    public ShareResultMonitor shareCallback;

    @Override
    public void launch(final Context context, final IShareBase.ShareType shareType, final ShareBaseBean bean, OnShareListener listener) {
        this.listener = listener;
        // Made before the request so that fail has a monitor to pass on, however the request ends.
        shareCallback = ShareResultMonitor.create("share_password_response", shareType, bean);
        // The bean must not be null: its title and password url are read before any check. The
        // last two arguments go as null, and the answer arrives in one of the two callbacks below.
        PasswordRequest.create(context).requestPassword(bean, shareType, bean.getTitle(), bean.getPasswordUrl(), null, null)
                .enqueue(new Callback<PasswordBean>() {
                    @Override
                    public void onResponse(Call<PasswordBean> call, Response<PasswordBean> response) {
                        PasswordBean body = response.body();
                        // Only data decides, not code. For example, a body whose data is "" goes
                        // to fail just like a missing body.
                        if (body == null || TextUtils.isEmpty(body.data)) {
                            fail(context, shareType, bean);
                            return;
                        }
                        // The task gets this channel so it can report a failed copy through
                        // handleCopyFailure; the label and the other string are passed as they
                        // stand.
                        ClipboardHelper.copyText(context, "Label", body.data, "pt-2ade395ef1ab2755",
                                new PasswordShareTask(PasswordShareChannel.this, context, body.data, bean));
                    }

                    @Override
                    public void onFailure(Call<PasswordBean> call, Throwable t) {
                        fail(context, shareType, bean);
                    }
                });
    }

    private void fail(Context context, IShareBase.ShareType shareType, ShareBaseBean bean) {
        // The listener hears of the failure first, then the share report is sent, and only then is
        // the monitor passed to c_2.n0.
        ShareResultDispatcher.handleShareFailed(shareType, listener, Constant.ErrorCode.Data);
        ShareChannelHelper.reportFailure(context, shareType, bean, Constant.ErrorCode.Data);
        c_2.n0(shareCallback);
    }

    /** A failed copy fails the share for the listener; the task reports it. */
    public void handleCopyFailure(Context context, ShareBaseBean bean) {
        // Tells the listener this is a permission failure rather than a data failure.
        ShareResultDispatcher.handleShareFailed(IShareBase.ShareType.PASSWORD, listener, Constant.ErrorCode.FailedApplyPermission);
    }

    public SelectShareData createShareResult(String password, OnShareListener.ShareStatus status) {
        // Always typed PASSWORD, whatever type launch received.
        SelectShareData data = new SelectShareData();
        data.shareType = IShareBase.ShareType.PASSWORD;
        data.status = status;
        data.password = password;
        return data;
    }

    /** The copied password goes on to a WeChat share when the bean's jump scheme is "wx". */
    public static boolean shouldJumpToWeixin(PasswordShareChannel channel, ShareBaseBean bean, Context context) {
        // Only the bean's scheme decides, and the match is exact; a null bean or null scheme gives
        // false.
        return bean != null && "wx".equals(bean.getPasswordJumpScheme());
    }
}
