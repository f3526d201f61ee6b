package com.meituan.retail.c.android.utils;

import android.app.Activity;

import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sankuai.waimai.router.common.PageUriRequest;

/** Opens a page of the app through its router and waits for the page's result. */
public final class Navigator {
    private Navigator() {
    }

    /** url is a router path or link; the page's result comes to activity's onActivityResult under requestCode. */
    public static void startForResult(Activity activity, String url, int requestCode) {
        new DefaultUriRequest(activity, url).a(PageUriRequest.FROM_INTERNAL).setRequestCode(requestCode).start();
    }
}
