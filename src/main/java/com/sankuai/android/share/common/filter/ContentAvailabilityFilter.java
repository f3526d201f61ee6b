/*
 * Hides flag 262144 items unless four things hold: the bean carries channel info, the channel's
 * share type is valid, the channel is enabled, and allowUnsupported is true. Null items and items
 * with other flags pass, unlike in the base check.
 */
package com.sankuai.android.share.common.filter;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareItem;
import com.sankuai.android.share.common.util.ShareCommonUtils;
import com.sankuai.android.share.util.ShareChannelHelper;

/**
 * flag 为 262144 的渠道过滤，依赖渠道信息
 */
public final class ContentAvailabilityFilter extends BaseShareFilter {

    /**
     * When false, an item that clears every other check is still hidden.
     */
    public boolean allowUnsupported;

    public ContentAvailabilityFilter(
            ShareBaseBean shareBaseBean, boolean allowUnsupported) {
        super();
        this.shareBean = shareBaseBean;
        this.allowUnsupported = allowUnsupported;
    }

    @Override
    public final boolean accept(ShareItem item) {
        if (item != null) {
            if (item.getFlags() == 262144) {
                // Either the single channel info or the map is enough; with neither, the item is
                // hidden.
                if (shareBean != null
                        && (shareBean.getChannelInfo() != null || shareBean.getChannelInfoMap() != null)) {
                    if (ShareCommonUtils.isInvalidShareType(ShareChannelHelper.getChannelShareType(
                            shareBean, item.getFlags()))) {
                        return true;
                    }
                    // Unlike the base check, single-channel mode does not keep a disabled channel
                    // here.
                    if (shareBean.isChannelEnabled(item.getFlags())) {
                        return !allowUnsupported;
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        }
        return false;
    }
}
