/*
 * Hides the flag 2 item when the base check fails or its text can't make a share. In
 * single-channel mode it is kept only for poster shares. Content is never consulted here. Other
 * flags pass.
 */
package com.sankuai.android.share.common.filter;

import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareItem;

/**
 * flag 为 2 的渠道过滤
 */
public final class TextShareFilter extends BaseShareFilter {

    public TextShareFilter(ShareBaseBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public final boolean accept(ShareItem item) {
        if (item != null) {
            if (item.getFlags() == 2) {
                if (super.accept(item)) {
                    return true;
                }
                if (shareBean.isSingleChannelFlag()) {
                    return !shareBean.isPosterShare();
                }
                if (TextUtils.isEmpty(shareBean.getShortOrTitle()) && !shareBean.isLocalImage()) {
                    // An empty short title with no local image is hidden, even when content is
                    // set.
                    return true;
                } else if (!TextUtils.isEmpty(shareBean.getShortOrTitle())
                        && TextUtils.isEmpty(shareBean.getTitle()) && !shareBean.isLocalImage()) {
                    // A short title with an empty title and a remote image is hidden.
                    return true;
                } else if (shareBean.isLocalImage()
                        && TextUtils.isEmpty(shareBean.getImgUrl())) {
                    // A local image with no URL is hidden; a local image with a URL is shown.
                    return true;
                }
                return false;
            }
        }
        return false;
    }
}
