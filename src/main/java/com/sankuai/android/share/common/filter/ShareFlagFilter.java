/*
 * Hides the flag 1024 item when there is no bean or the bean hides its more entry. It skips the
 * base check, so channel enablement doesn't matter. Other flags pass.
 */
package com.sankuai.android.share.common.filter;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareItem;

/*
 *   flag 为 1024 的渠道是否展示过滤
 * */
public final class ShareFlagFilter extends BaseShareFilter {

    public ShareFlagFilter(ShareBaseBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public final boolean accept(ShareItem item) {
        if (item != null) {
            if (item.getFlags() == 1024) {
                if (shareBean == null) {
                    return true;
                }
                return shareBean.isMoreEntryHidden();
            }
        }
        return false;
    }
}
