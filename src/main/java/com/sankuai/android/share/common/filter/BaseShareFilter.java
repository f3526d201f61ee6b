/*
 * Base rule shared by the channel filters: accept returns true to hide an item. Subclasses set
 * shareBean and usually run this check first for their own flag, which also guarantees a non-null
 * bean afterwards.
 */
package com.sankuai.android.share.common.filter;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareItem;
import com.sankuai.android.share.common.util.ShareCommonUtils;
import com.sankuai.android.share.util.ShareChannelHelper;

/**
 * 分享渠道展示与否过滤，返回 true 表示过滤掉该渠道
 */
public abstract class BaseShareFilter {
    public ShareBaseBean shareBean;

    public boolean accept(ShareItem item) {
        if (item == null) {
            return true;
        }
        if (shareBean == null) {
            return true;
        }
        // A disabled channel is still kept when the bean is in single-channel mode; its share type
        // is checked next.
        if (!shareBean.isChannelEnabled(item.getFlags()) && !shareBean.isSingleChannelFlag()) {
            return true;
        }
        // Hides the item when its flag maps to a share type that ShareCommonUtils counts as
        // invalid.
        return ShareCommonUtils.isInvalidShareType(ShareChannelHelper.getShareType(item.getFlags(), false));
    }
}
