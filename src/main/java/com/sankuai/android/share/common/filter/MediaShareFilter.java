/*
 * Hides the flag 256 item when the base check fails or its content can't make a share. The content
 * rules below run in order, and the first match decides. Other flags pass.
 */
package com.sankuai.android.share.common.filter;

import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareItem;
import com.sankuai.android.share.interfaces.IShareBase;

/**
 * 微信朋友圈渠道过滤
 */
public final class MediaShareFilter extends BaseShareFilter {

    public MediaShareFilter(ShareBaseBean shareBaseBean) {
        this.shareBean = shareBaseBean;
    }

    @Override
    public final boolean accept(ShareItem item) {
        if (item != null) {
            if (item.getFlags() == 256) {
                // Also guarantees shareBean is non-null before it is used below.
                if (super.accept(item)) {
                    return true;
                }
                // In single-channel mode, only password shares are kept.
                if (shareBean.isSingleChannelFlag()) {
                    return !shareBean.isPasswordShare();
                }
                if (TextUtils.isEmpty(shareBean.getShortOrTitle())
                        && TextUtils.isEmpty(shareBean.getImgUrl())
                        && TextUtils.isEmpty(shareBean.getContent())) {
                    // Nothing to share: no short title, no image URL and no content.
                    return true;
                } else if (!TextUtils.isEmpty(shareBean.getShortOrTitle())
                        && TextUtils.isEmpty(shareBean.getContent())
                        && TextUtils.isEmpty(shareBean.getPasswordDescriptionOf(
                        IShareBase.ShareType.WEIXIN_CIRCLE))
                        && !shareBean.isLocalImage()) {
                    // Hidden when a short title exists but the content and the WEIXIN_CIRCLE
                    // password description are both empty and the image is not local. Example:
                    // title set, content empty, no description, remote image gives true.
                    return true;
                } else if (shareBean.isLocalImage()
                        && TextUtils.isEmpty(shareBean.getImgUrl())) {
                    // A local image still needs an image URL.
                    return true;
                }
                return false;
            }
        }
        return false;
    }
}
