package com.meituan.retail.elephant.initimpl.router.action;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.j;

/** The /wallet route's handler, PayWebViewAction, under the name an older generated route table uses. */
public class h extends com.sankuai.waimai.router.core.h {
    private final com.sankuai.waimai.router.core.h target = new com.meituan.retail.elephant.initimpl.router.action.PayWebViewAction();

    @Override
    public boolean e(@NonNull j request) {
        return target.e(request);
    }

    @Override
    public void d(@NonNull j request, @NonNull com.sankuai.waimai.router.core.UriCallback callback) {
        target.d(request, callback);
    }
}
