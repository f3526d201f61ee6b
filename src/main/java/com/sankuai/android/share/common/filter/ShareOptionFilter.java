/*
 * Hides the flag 65536 item when the base check fails or the bean does not show the report entry.
 * Null items and other flags pass.
 */
package com.sankuai.android.share.common.filter;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareItem;

/**
 * flag 为 65536 的渠道过滤
 */
public final class ShareOptionFilter extends BaseShareFilter {

    public ShareOptionFilter(ShareBaseBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public final boolean accept(ShareItem item) {
        if (item != null) {
            if (item.getFlags() == 65536) {
                // Runs first, so shareBean is non-null below.
                if (super.accept(item)) {
                    return true;
                }
                return !shareBean.isShowReport();
            }
        }
        return false;
    }
}
