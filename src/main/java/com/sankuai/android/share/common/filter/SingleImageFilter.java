/*
 * Hides the flag 128 item when the base check fails or its content can't make a share. The content
 * rules run in order, and the first match decides. Other flags pass.
 */
package com.sankuai.android.share.common.filter;

import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareItem;

/**
 * flag 为 128 的渠道过滤
 */
public final class SingleImageFilter extends BaseShareFilter {

    public SingleImageFilter(ShareBaseBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public final boolean accept(ShareItem item) {
        if (item != null) {
            if (item.getFlags() == 128) {
                if (super.accept(item)) {
                    return true;
                }
                // In single-channel mode, the item is kept only when the bean has a share timeout.
                if (shareBean.isSingleChannelFlag()) {
                    return !shareBean.hasShareTimeout();
                }
                if (TextUtils.isEmpty(shareBean.getShortOrTitle())
                        && TextUtils.isEmpty(shareBean.getImgUrl())
                        && TextUtils.isEmpty(shareBean.getContent())) {
                    // Nothing to share: no short title, no image URL and no content.
                    return true;
                } else if (!TextUtils.isEmpty(shareBean.getShortOrTitle())
                        && TextUtils.isEmpty(shareBean.getTitle())
                        && TextUtils.isEmpty(shareBean.getContent()) && !shareBean.isLocalImage()) {
                    // A short title without a full title or content, and with no local image, is
                    // hidden. Example: only a short title set gives true here.
                    return true;
                } else if (shareBean.isLocalImage()
                        && TextUtils.isEmpty(shareBean.getImgUrl())) {
                    // A local image needs an image URL to be shared.
                    return true;
                }
                return false;
            }
        }
        return false;
    }
}
