package com.meituan.retail.elephant.initimpl.router.action;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.h;
import com.sankuai.waimai.router.core.j;

/** The /app_update_modal route's handler, ActivityTypeAction, under the name an older generated route table uses. */
public class AppUpdateAction extends h {
    private final h target = new com.meituan.retail.elephant.initimpl.router.action.ActivityTypeAction();

    @Override
    public boolean e(@NonNull j request) {
        return target.e(request);
    }

    @Override
    public void d(@NonNull j request, @NonNull com.sankuai.waimai.router.core.UriCallback callback) {
        target.d(request, callback);
    }
}
