package com.meituan.retail.elephant.initimpl.router.action;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.h;
import com.sankuai.waimai.router.core.j;

/** The /web/internal/uri route's handler, WebInternalAction, under the name an older generated route table uses. */
public class c extends h {
    private final h target = new com.meituan.retail.elephant.initimpl.router.action.WebInternalAction();

    @Override
    public boolean e(@NonNull j request) {
        return target.e(request);
    }

    @Override
    public void d(@NonNull j request, @NonNull com.sankuai.waimai.router.core.UriCallback callback) {
        target.d(request, callback);
    }
}
