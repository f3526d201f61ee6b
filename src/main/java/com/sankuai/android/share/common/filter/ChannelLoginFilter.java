/*
 * Hides flag 512 and flag 2 items when requireLogin is set and either QQ is not installed or
 * UnlockManager has no QQ app id. Otherwise only a null item is hidden. shareBean is never
 * consulted.
 */
package com.sankuai.android.share.common.filter;

import android.content.Context;

import com.meituan.passport.unlock.UnlockManager;
import com.sankuai.android.share.bean.ShareItem;
import com.sankuai.android.share.util.AppInstallChecker;

/**
 * flag 为 512 / 2 的渠道过滤
 */
public final class ChannelLoginFilter extends BaseShareFilter {

    public Context context;
    public boolean requireLogin = false;

    public ChannelLoginFilter(Context context) {
        this.context = context;
    }

    public ChannelLoginFilter(Context context, boolean requireLogin) {
        this.context = context;
        this.requireLogin = true;
    }

    @Override
    public final boolean accept(ShareItem item) {
        if (requireLogin) {
            if (item == null) {
                return true;
            }
            // Items with any other flag are shown even with requireLogin set.
            if (item.getFlags() == 512
                    || item.getFlags() == 2) {
                if (!AppInstallChecker.isQqInstalled(context)) {
                    return true;
                }
                return !UnlockManager.hasQqAppId(context);
            }
            return false;
        }
        // Without requireLogin, every non-null item passes.
        return item == null;
    }
}
