/*
 * Hides the flag 2048 item in three cases: there is no bean, the copy entry is hidden, or the bean
 * is in single-channel mode without poster mode. Null items and other flags pass.
 */
package com.sankuai.android.share.common.filter;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareItem;

/**
 * flag 为 2048 的渠道过滤
 */
public final class ImageLinkFilter extends BaseShareFilter {

    public ImageLinkFilter(ShareBaseBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public final boolean accept(ShareItem item) {
        if (item != null) {
            if (item.getFlags() == 2048) {
                if (shareBean == null) {
                    return true;
                }
                if (shareBean.isCopyEntryHidden()) {
                    return true;
                }
                // Outside single-channel mode, a flag 2048 item with a visible copy entry is
                // shown.
                if (shareBean.isSingleChannelFlag()) {
                    return !shareBean.isPosterMode();
                }
            }
        }
        return false;
    }
}
