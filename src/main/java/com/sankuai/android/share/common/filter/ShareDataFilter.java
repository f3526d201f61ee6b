/*
 * Hides the flag 4096 item when the base check fails. Otherwise, in single-channel mode it is kept
 * only for custom shares; outside it, only when a password URL is present. Other flags pass.
 */
package com.sankuai.android.share.common.filter;

import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareItem;

/**
 * flag 为 4096 的渠道过滤
 */
public final class ShareDataFilter extends BaseShareFilter {

    public ShareDataFilter(ShareBaseBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public final boolean accept(ShareItem item) {
        if (item != null) {
            if (item.getFlags() == 4096) {
                if (super.accept(item)) {
                    return true;
                }
                if (shareBean.isSingleChannelFlag()) {
                    return !shareBean.isCustomShare();
                }
                return TextUtils.isEmpty(shareBean.getPasswordUrl());
            }
        }
        return false;
    }
}
