/*
 * Static helpers for the single-channel share service. prepareAndShare hands ShareBeanUtil.prepare
 * a ShareCompleteCallback, which starts the share and calls reportResult with whether context and
 * bean were both present.
 */
package com.sankuai.android.share.keymodule.shareChannel.service;

import android.content.Context;

import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.util.ShareBeanUtil;
import com.sankuai.android.share.util.ShareChannelHelper;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorFacade;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorImpl;

public final class ShareReporter {

    /**
     * Logs the channel's display name with a success or empty-data message and tracks
     * "share_service_success" or "share_service_fail" under "biz_share" and "share_service";
     * shareType must not be null because getValue is called on it.
     */
    public static void reportResult(boolean success, IShareBase.ShareType shareType) {
        if (success) {
            DeskDataUtils.log(ShareChannelHelper.getChannelName(shareType.getValue(), false) + "回调接口调用成功");
            SkyeyeMonitorFacade.track("biz_share", "share_service", "share_service_success", null);
        } else {
            DeskDataUtils.log(ShareChannelHelper.getChannelName(shareType.getValue(), false) + "分享异常---error:数据为空");
            SkyeyeMonitorFacade.track("biz_share", "share_service", "share_service_fail", null);
        }
    }

    /**
     * The share itself starts only inside ShareCompleteCallback.onComplete, after prepare has
     * finished.
     */
    public static void prepareAndShare(Context context, IShareBase.ShareType shareType, ShareBaseBean shareBaseBean, OnShareListener onShareListener) {
        ShareBeanUtil.prepare(context, new ShareCompleteCallback(context, shareType, shareBaseBean, onShareListener));
    }
}
