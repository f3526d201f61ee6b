/*
 * Hides the flag 32768 item unless all of these hold: the base check passes, isShowMICar is true,
 * the bean has a MiCar URL or a short title, and AppInstallChecker reports the app as installed.
 * Other flags pass.
 */
package com.sankuai.android.share.common.filter;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareItem;
import com.sankuai.android.share.util.AppInstallChecker;

/**
 * flag 为 32768 的渠道过滤
 */
public final class ShareAuthFilter extends BaseShareFilter {

    public Context context;

    public ShareAuthFilter(Context context, ShareBaseBean shareBean) {
        this.shareBean = shareBean;
        this.context = context;
    }

    @Override
    public final boolean accept(ShareItem item) {
        if (item != null) {
            if (item.getFlags() == 32768) {
                if (super.accept(item)) {
                    return true;
                }
                // When isShowMICar is false, the item falls through to being hidden.
                if (shareBean.isShowMICar()) {
                    // Either a MiCar URL or a short title is enough to go on to the install check.
                    if (TextUtils.isEmpty(shareBean.getMiCarUrl())
                            && TextUtils.isEmpty(shareBean.getShortOrTitle())) {
                        return true;
                    } else {
                        if (AppInstallChecker.isAppInstalled(context, "")) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }
}
