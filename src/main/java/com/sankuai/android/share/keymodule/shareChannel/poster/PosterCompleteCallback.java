/*
 * Finishes a poster share once poster generation reports completion. complete loads the poster
 * bitmap into a new PosterView, binds the config, captures the view as a bitmap and saves it to
 * pictures. The outcome goes to the share listener through ShareResultDispatcher and to the
 * monitor that it reads from PosterShareHandler at the moment complete runs. Every input is fixed
 * at construction by PosterShareHandler.savePoster.
 */
package com.sankuai.android.share.keymodule.shareChannel.poster;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.alipay.sdk.m.c.c_2;
import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.util.PosterShareHelper;
import com.sankuai.android.share.common.util.PosterView;
import com.sankuai.android.share.common.util.ShareImageUtils;
import com.sankuai.android.share.constant.Constant;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.util.ShareBeanUtil;

/**
 * 生成海报之后用来控制展示, 展示 -> 截图 -> 保存
 */
public final class PosterCompleteCallback implements PosterShareHelper.PosterCallback {

    public final PosterShareHandler handler;
    public final Context context;
    public final PosterConfig posterConfig;
    public final ShareBaseBean shareBean;
    public final IShareBase.ShareType shareType;
    public final Activity activity;
    public final OnShareListener listener;

    public PosterCompleteCallback(PosterShareHandler handler, Context context, PosterConfig posterConfig,
                                  ShareBaseBean shareBean, IShareBase.ShareType shareType, Activity activity,
                                  OnShareListener listener) {
        this.handler = handler;
        this.context = context;
        this.posterConfig = posterConfig;
        this.shareBean = shareBean;
        this.shareType = shareType;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void complete() {
        // The order is init with the context, then the image, then bindPoster, and only then
        // captureBitmap. This way the captured bitmap holds both the image and the bound config.
        PosterView posterView = new PosterView();
        posterView.init(context);
        posterView.setPosterImage(posterConfig.getPosterBitmap(), posterConfig);
        // isAddQRCode is passed to bindPoster as the flag for including the bottom section.
        boolean isHasBottom = shareBean.isAddQRCode();
        ShareBeanUtil.getRedirectShareId(context, shareType, shareBean);
        posterView.bindPoster(posterConfig, isHasBottom);
        Bitmap posterBitmap = posterView.captureBitmap();
        // Saving uses the activity rather than the stored context. Only the boolean result decides
        // between the success path and ErrorFailedSavePoster.
        boolean result = ShareImageUtils.saveBitmapToPictures(activity, posterBitmap);
        if (result) {
            ShareResultDispatcher.handleShareSuccess(shareType, listener);
            c_2.p0(handler.monitor);
        } else {
            // On failure the same error code goes to the listener, and its code and message are
            // also passed along with the handler's monitor.
            Constant.ErrorCode code = Constant.ErrorCode.ErrorFailedSavePoster;
            ShareResultDispatcher.handleShareFailed(shareType, listener, code);
            c_2.o0(handler.monitor, code.code, code.message);
        }
    }
}
