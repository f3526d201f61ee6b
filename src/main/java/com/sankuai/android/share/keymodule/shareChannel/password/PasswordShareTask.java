/*
 * Runs once the clipboard helper reports whether the password text was copied. The failure path
 * hands off to the owning channel and reports the error. On success it caches the tip text and
 * sends a view event. It then tells channel.listener the outcome in a way that depends on the
 * listener's type, and reports success. When the channel's check allows it, it reuses the same
 * bean to continue into a WeChat friend share. The channel supplies the listener, shareCallback
 * and helper methods used in both outcomes.
 */
package com.sankuai.android.share.keymodule.shareChannel.password;

import android.content.Context;

import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.retail.v.android.R;
import com.sankuai.android.share.ShareHelper;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.util.ClipboardHelper;
import com.sankuai.android.share.constant.Constant;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.ShareStatusListener;
import com.sankuai.android.share.interfaces.SelectShareListener;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.util.ShareBeanUtil;
import com.sankuai.android.share.util.ShareChannelHelper;
import com.sankuai.android.share.util.ShareStatistics;
import com.sankuai.android.share.util.ShareUtils;

import java.util.HashMap;

/**
 * Clipboard callback for a password share. onFail reports the failed copy as
 * FailedApplyPermission, and onSuccess shows the tip, reports success and may continue into a
 * WeChat share.
 */
public final class PasswordShareTask extends ClipboardHelper.ClipCallback {
    public final PasswordShareChannel channel;
    public final Context context;
    public final String password;
    public final ShareBaseBean shareBean;

    @Override
    public final void onFail() {
        channel.handleCopyFailure(context, shareBean);
        ShareChannelHelper.reportShareFailure(context, IShareBase.ShareType.PASSWORD, shareBean, Constant.ErrorCode.FailedApplyPermission);
        com.alipay.sdk.m.c.c_2.o0(channel.shareCallback, Constant.ErrorCode.FailedApplyPermission.code, Constant.ErrorCode.FailedApplyPermission.message);
    }

    @Override
    public final void onSuccess() {
        OnShareListener.ShareStatus shareStatus = OnShareListener.ShareStatus.COMPLETE;
        IShareBase.ShareType shareType = IShareBase.ShareType.PASSWORD;
        // The tip goes into ShareHelper's cache instead of being shown directly, so that a later
        // reader such as PasswordShareCallback can show it once.
        ShareHelper.cacheStringRes(context, R.string.share_password_success);
        // The exposure event is sent only when statistics are initialized; otherwise nothing is
        // recorded for it.
        if (Statistics.isInitialized()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("pwd", this.password);
            // sub_channel is "wx" only when the bean's jump scheme is exactly "wx". A null bean or
            // any other scheme records "-999".
            if (this.shareBean != null && "wx".equals(this.shareBean.getPasswordJumpScheme())) {
                map.put("sub_channel", "wx");
            } else {
                map.put("sub_channel", "-999");
            }
            ShareStatistics.ShareEvent builder = ShareStatistics.buildViewEvent("b_group_97rlzycu_mv", map);
            builder.setCode("c_group_9tox18yt");
            builder.send();
        }
        // A ShareStatusListener gets the status and the raw password. A SelectShareListener gets a
        // built share result. Any other listener, or null, gets the standard success call, unless
        // the share will continue into WeChat, where the listener is passed on to that share
        // instead.
        if (channel.listener == null || !(channel.listener instanceof ShareStatusListener)) {
            if (channel.listener != null && (channel.listener instanceof SelectShareListener)) {
                ShareBeanUtil.handleSelectShare(context, shareType, shareBean);
                ((SelectShareListener) channel.listener).onSelectShare(channel.createShareResult(password, shareStatus));
            } else if (!PasswordShareChannel.shouldJumpToWeixin(channel, shareBean, context)) {
                ShareResultDispatcher.handleShareSuccess(shareType, channel.listener);
            }
        } else {
            ((ShareStatusListener) channel.listener).onShareStatusMessage(shareStatus, password);
        }
        DeskDataUtils.logShareTag("口令渠道分享成功---password: " + password);
        ShareChannelHelper.reportShareSuccess(context, shareType, shareBean);
        com.alipay.sdk.m.c.c_2.p0(channel.shareCallback);
        // shouldJumpToWeixin is evaluated a second time here. The bean is only changed after this
        // check, so both calls see the same bean.
        if (PasswordShareChannel.shouldJumpToWeixin(channel, shareBean, context)) {
            // carry the password over to a WeChat share
            shareBean.setJumpChannel(shareBean.getPasswordJumpScheme());
            shareBean.setPassword(password);
            ShareUtils.shareInternal(context, IShareBase.ShareType.WEIXIN_FRIEDN, shareBean, channel.listener);
        }
    }

    /**
     * All four fields are final and set once here. The channel argument supplies the listener, the
     * callback and the jump check used by both outcomes.
     */
    public PasswordShareTask(PasswordShareChannel channel, Context context, String password, ShareBaseBean shareBean) {
        this.channel = channel;
        this.context = context;
        this.password = password;
        this.shareBean = shareBean;
    }
}
