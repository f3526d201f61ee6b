/*
 * Hides the flag 16384 item unless the running app's package name, read from the PageRenderUtils
 * app context, equals com.sankuai.meituan. The bean is not consulted, and other flags pass.
 */
package com.sankuai.android.share.common.filter;

import android.text.TextUtils;

import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareItem;

/**
 * flag 为 16384 的渠道过滤，按包名判断
 */
public final class PackageNameFilter extends BaseShareFilter {

    public PackageNameFilter(ShareBaseBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public final boolean accept(ShareItem item) {
        if (item != null) {
            if (item.getFlags() == 16384) {
                return !TextUtils.equals(PageRenderUtils
                        .getAppContext().getPackageName(), "com.sankuai.meituan");
            }
        }
        return false;
    }
}
