/*
 * Runs the poster share channel. launch creates a result monitor, checks for an Activity and a
 * bean, then requests write-storage permission, and the permission callbacks call back into
 * savePoster. savePoster copies the existing image straight to pictures when the bean has a direct
 * share. Otherwise it builds a PosterConfig and hands generation to PosterShareHelper with a
 * PosterCompleteCallback. The callbacks keep a reference to this handler and read its monitor
 * field when they finish.
 */
package com.sankuai.android.share.keymodule.shareChannel.poster;

import com.sankuai.android.share.keymodule.ShareLauncher;

import android.app.Activity;
import android.content.Context;


import com.alipay.sdk.m.c.c_2;
import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.Privacy;
import com.sankuai.android.share.ShareHelper;
import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.util.PosterShareHelper;
import com.sankuai.android.share.common.util.PosterView;
import com.sankuai.android.share.common.util.ShareImageUtils;
import com.sankuai.android.share.constant.Constant;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.monitor.ShareResultMonitor;
import com.sankuai.android.share.monitor.PosterResultMonitor;
import com.sankuai.android.share.util.ShareChannelHelper;

/**
 * 生成海报的处理类
 */
public final class PosterShareHandler implements ShareLauncher {

    /**
     * Replaced on each launch. Callbacks read this field when they fire, so they report to the
     * monitor of the latest launch on this handler.
     */
    public PosterResultMonitor monitor;

    @Override
    public void launch(Context context, IShareBase.ShareType shareType, ShareBaseBean bean, OnShareListener listener) {
        // The cast requires ShareResultMonitor.create to return a PosterResultMonitor for the
        // "share_poster_response" key.
        monitor = (PosterResultMonitor) ShareResultMonitor.create("share_poster_response", shareType, bean);
        if (context instanceof Activity && bean != null) {
            Activity activity = (Activity) context;
            IPermissionGuard guard = Privacy.createPermissionGuard();
            // When createPermissionGuard returns null, the share ends with FailedApplyPrvicyAPI
            // sent to the error report and the monitor. The listener is not called on that path.
            if (guard != null) {
                guard.requestPermission(activity,
                        "Storage.write", "YOUR_PRIVACY_TOKEN",
                        new PosterPermissionListener(this, bean, context, shareType, listener, activity)
                );
            } else {
                Constant.ErrorCode code = Constant.ErrorCode.FailedApplyPrvicyAPI;
                ShareChannelHelper.reportShareError(context, shareType, bean, code);
                c_2.o0(monitor, code.code, code.message);
            }
        } else {
            // A context that is not an Activity, or a null bean, ends here with a Data error. The
            // listener is not called.
            ShareChannelHelper.reportShareError(context, shareType, bean, Constant.ErrorCode.Data);
            c_2.n0(monitor);
        }
    }

    /**
     * 保存海报
     */
    public void savePoster(ShareBaseBean bean, Context context, IShareBase.ShareType shareType, OnShareListener listener, Activity activity) {
        // The direct branch copies the image at bean.getImgUrl. It reports the outcome at once and
        // stores a status text through ShareHelper.cacheValue.
        if (bean.hasDirectShare()) {
            // 已经生成了海报图片，直接保存
            if (ShareImageUtils.copyImageToPictures(context, bean.getImgUrl())) {
                ShareResultDispatcher.handleShareSuccess(shareType, listener);
                c_2.p0(monitor);
                ShareHelper.cacheValue(context, "保存成功");
            } else {
                Constant.ErrorCode code = Constant.ErrorCode.ErrorFailedSavePoster;
                ShareResultDispatcher.handleShareFailed(shareType, listener, code);
                c_2.o0(monitor, code.code, code.message);
                ShareHelper.cacheValue(context, "保存失败");
            }

        } else {
            //走生成海报逻辑
            if (bean.getPosterConfig() == null) {
                bean.setPosterConfig(new PosterConfig());
            }
            PosterConfig p = PosterView.buildPosterConfig(bean);
            if (p == null) {
                // A null config returns here before reportShareStart, after the listener and the
                // monitor get a Data failure.
                ShareResultDispatcher.handleShareFailed(shareType, listener, Constant.ErrorCode.Data);
                c_2.n0(monitor);
                return;
            }
            // PosterCompleteCallback later reports the result using the built config p, not the
            // bean's own config.
            PosterShareHelper.generatePosterAsync(
                    context,
                    bean,
                    new PosterCompleteCallback(this, context, p, bean, shareType, activity, listener)
            );
        }
        // Both branches reach this call, except for the null-config return. In the direct branch
        // it runs after the outcome has already been dispatched. In the generation branch it runs
        // as soon as generatePosterAsync returns.
        ShareChannelHelper.reportShareStart(context, shareType, bean);
    }
}
