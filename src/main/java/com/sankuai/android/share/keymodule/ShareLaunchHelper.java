/*
 * Prepares share beans and poster configs before a channel launches. buildLchUrl produces a URL
 * whose lch query parameter carries an appshare_ tag. The two apply methods write that URL back to
 * the poster's QR jump URL or to the bean's url. startShare then tags a mini program path with
 * mt_share_id, applies the channel configuration and hands the bean to the given ShareLauncher.
 */
package com.sankuai.android.share.keymodule;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.ShareCallbackListener;
import com.sankuai.android.share.common.ShareDialogFragment;
import com.sankuai.android.share.common.util.ShareCommonUtils;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.util.ShareChannelHelper;
import com.sankuai.android.share.util.ShareBeanUtil;

public final class ShareLaunchHelper {
    // 已存在 lch 参数时在原值后追加，否则新增 lch 参数
    public static String buildLchUrl(Context context, ShareBaseBean shareBaseBean, IShareBase.ShareType shareType, String baseUrl) {
        Uri uri = Uri.parse(baseUrl);
        StringBuilder builder = new StringBuilder();

        boolean isExistLchParams = false;
        if (uri != null) {
            String lch = uri.getQueryParameter("lch");
            if (!TextUtils.isEmpty(lch)) {
                isExistLchParams = true;
                String lchValue = uri.getQueryParameter("lch");
                // The old value is kept in front of a ___ separator; for example, lch=abc becomes
                // lch=abc___appshare_<id>.
                builder.append(lchValue).append("___");
            }
        }

        // When lch is enabled, the tag uses a share id built for this channel, except for poster
        // and screenshot, which use the default id. Otherwise it uses the bean's app-share value.
        if (ShareCommonUtils.isLchEnabled()) {
            if (shareType != IShareBase.ShareType.POSTER && shareType != IShareBase.ShareType.SCREENSHOT) {
                String shareId = ShareBeanUtil.buildShareId(context, shareType, shareBaseBean);
                String lchShare = "appshare_" + shareId;
                builder.append(lchShare);
            } else {
                String lchShare = "appshare_" + ShareBeanUtil.defaultShareId;
                builder.append(lchShare);
            }
        } else {
            String appShare = shareBaseBean.getAppShare();
            String lchShare = "appshare_" + appShare;
            builder.append(lchShare);
        }
        String jumpLink = null;
        if (isExistLchParams) {
            // Replaces the literal text lch=<old value> in the original string and keeps every
            // other part of the URL as written.
            jumpLink = baseUrl.replace("lch=" + uri.getQueryParameter("lch"), "lch=" + builder.toString());
        } else if (uri != null) {
            // With no existing lch, Uri.Builder appends the parameter and encodes the tag as
            // needed.
            jumpLink = uri.buildUpon().appendQueryParameter("lch", builder.toString()).toString();
        }
        return jumpLink;
    }

    /**
     * 添加海报扫码落地页附加 lch 参数
     */
    public static void applyPosterLch(Context context, ShareBaseBean shareBaseBean, PosterConfig posterConfig) {
        // posterConfig must be non-null. The URL is built as a POSTER share, and it is replaced
        // only when the result is non-empty.
        if (shareBaseBean != null && !TextUtils.isEmpty(posterConfig.getQrCodeJumpUrl())) {
            String baseUrl = posterConfig.getQrCodeJumpUrl();
            String jumpUrl = buildLchUrl(context, shareBaseBean, IShareBase.ShareType.POSTER, baseUrl);
            if (!TextUtils.isEmpty(jumpUrl)) {
                posterConfig.setQrCodeJumpUrl(jumpUrl);
            }
        }
    }

    /**
     * 添加分享链接 lch 参数
     */
    public static void applyBeanLch(Context context, ShareBaseBean shareBaseBean, IShareBase.ShareType shareType) {
        // The source URL comes from getShortOrTitle, but the result is written to url, not back to
        // that source.
        if (shareBaseBean != null && !TextUtils.isEmpty(shareBaseBean.getShortOrTitle())) {
            String baseUrl = shareBaseBean.getShortOrTitle();
            String jumpUrl = buildLchUrl(context, shareBaseBean, shareType, baseUrl);
            if (!TextUtils.isEmpty(jumpUrl)) {
                shareBaseBean.setUrl(jumpUrl);
            }
        }
    }

    /**
     * 启动分享
     */
    public static void startShare(Context context, IShareBase.ShareType shareType, ShareBaseBean shareBean, OnShareListener shareListener, ShareLauncher launcher) {
        // The panel is hidden and onDismiss runs before the bean is modified or launched.
        // shareBean and launcher must be non-null.
        ShareDialogFragment.hideSharePanel(context);
        if (shareListener instanceof ShareCallbackListener) {
            ((ShareCallbackListener) shareListener).onDismiss();
        }
        // Both path and id must be set. mt_share_id is joined with & if the path already has a
        // query (pages/a?x=1 becomes pages/a?x=1&mt_share_id=<id>) and with ? otherwise.
        if (!TextUtils.isEmpty(shareBean.getMiniProgramPath()) && !TextUtils.isEmpty(shareBean.getMiniProgramId())) {
            String mappedPath = shareBean.getMiniProgramPath();
            mappedPath = mappedPath.contains("?") ? mappedPath + "&mt_share_id=" + ShareBeanUtil.buildShareId(context, shareType, shareBean) : mappedPath + "?mt_share_id=" + ShareBeanUtil.buildShareId(context, shareType, shareBean);
            shareBean.setMiniProgramPath(mappedPath);
        }
        // Channel configuration runs after the path edit and before launch, so the launcher sees
        // the final bean.
        ShareChannelHelper.applyChannelConfig(context, shareType, shareBean);
        launcher.launch(context, shareType, shareBean, shareListener);
    }
}
