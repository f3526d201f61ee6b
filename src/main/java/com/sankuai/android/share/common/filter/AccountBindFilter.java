/*
 * Decides whether the channels that need WeChat are hidden. It returns true, hiding the item, when
 * the item is null, or when its flag is a checked one and either WeChat isn't installed or
 * UnlockManager has no WeChat key. With requireBind on, flags 128, 256 and 131072 are checked;
 * otherwise only 131072 is. It never calls the base check, so shareBean plays no part here.
 */
package com.sankuai.android.share.common.filter;

import android.content.Context;

import com.meituan.passport.unlock.UnlockManager;
import com.sankuai.android.share.bean.ShareItem;
import com.sankuai.android.share.util.AppInstallChecker;

/**
 * flag 为 128 / 256 / 131072 的渠道过滤
 */
public final class AccountBindFilter extends BaseShareFilter {

    public Context context;
    /**
     * Chooses the wider set of checked flags; it is false by default.
     */
    public boolean requireBind = false;

    public AccountBindFilter(Context context) {
        this.context = context;
    }

    public AccountBindFilter(Context context, boolean requireBind) {
        this.context = context;
        this.requireBind = true;
    }

    @Override
    public final boolean accept(ShareItem item) {
        if (requireBind) {
            if (item == null) {
                return true;
            }
            if (item.getFlags() == 128
                    || item.getFlags() == 256
                    || item.getFlags() == 131072) {
                if (!AppInstallChecker.isWeChatInstalled(context)) {
                    return true;
                }
                return !UnlockManager.hasWeixinKey(context);
            }
            // With requireBind set, items with any other flag are shown.
            return false;
        } else {
            if (item == null) {
                return true;
            }
            if (item.getFlags() == 131072) {
                if (!AppInstallChecker.isWeChatInstalled(context)) {
                    return true;
                }
                return !UnlockManager.hasWeixinKey(context);
            }
        }
        return false;
    }
}
