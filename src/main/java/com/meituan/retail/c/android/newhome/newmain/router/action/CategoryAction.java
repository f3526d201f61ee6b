package com.meituan.retail.c.android.newhome.newmain.router.action;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.h;
import com.sankuai.waimai.router.core.j;

/** The /home/category route's handler, CategoryTabAction, under the name an older generated route table uses. */
public class CategoryAction extends h {
    private final h target = new com.meituan.retail.c.android.newhome.newmain.router.action.CategoryTabAction();

    @Override
    public boolean e(@NonNull j request) {
        return target.e(request);
    }

    @Override
    public void d(@NonNull j request, @NonNull com.sankuai.waimai.router.core.UriCallback callback) {
        target.d(request, callback);
    }
}
