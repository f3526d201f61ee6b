/*
 * Keeps the flag 131072 item only when three things hold: the base check passes, the bean asks for
 * a separate mini program, and both its mini program id and path are non-empty. Null items and
 * every other flag pass.
 */
package com.sankuai.android.share.common.filter;

import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareItem;

/**
 * flag 为 131072 的渠道过滤
 */
public final class MiniProgramFilter extends BaseShareFilter {

    public MiniProgramFilter(ShareBaseBean shareBaseBean) {
        this.shareBean = shareBaseBean;
    }

    @Override
    public final boolean accept(ShareItem item) {
        if (item != null) {
            if (item.getFlags() == 131072) {
                // Also guarantees shareBean is non-null before the calls below.
                if (super.accept(item)) {
                    return true;
                }
                if (!shareBean.isSeparateMiniProgram()) {
                    return true;
                }
                if (TextUtils.isEmpty(shareBean.getMiniProgramId())
                        || TextUtils.isEmpty(shareBean.getMiniProgramPath())) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }
}
