/*
 * Hides the flag 524288 item in three cases: the base check fails, ShareCommonUtils reports
 * promotion as hidden, or the bean does not add a QR code. Null items and other flags pass.
 */
package com.sankuai.android.share.common.filter;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareItem;
import com.sankuai.android.share.common.util.ShareCommonUtils;

/**
 * flag 为 524288 的渠道过滤
 */
public final class ShareEnabledFilter extends BaseShareFilter {

    public ShareEnabledFilter(ShareBaseBean shareBaseBean) {
        super();
        this.shareBean = shareBaseBean;
    }

    @Override
    public final boolean accept(ShareItem item) {
        if (item != null) {
            if (item.getFlags() == 524288) {
                if (super.accept(item)) {
                    return true;
                }
                // This global switch is checked before any bean property.
                if (ShareCommonUtils.isPromotionHidden()) {
                    return true;
                }
                return shareBean != null && !shareBean.isAddQRCode();
            }
        }
        return false;
    }
}
