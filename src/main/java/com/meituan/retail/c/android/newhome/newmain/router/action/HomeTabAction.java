/*
 * Router action that opens the main screen on its home tab, ignoring the uri.
 */
package com.meituan.retail.c.android.newhome.newmain.router.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meituan.retail.c.android.newhome.main2.Tab;
import com.meituan.retail.core.android.newhome.utils.MainActivityLauncher;
import com.meituan.retail.common.android.utils.NavigationUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class HomeTabAction extends BaseNativeAction {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final void onOpen(Context context, Uri uri) {
        Object[] objArr = {context, uri};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 5568163)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 5568163);
            return;
        }
        // Unlike MainTabAction, no tab, utm_source or router extras are taken from the request.
        // The home index is the only extra set.
        Intent createIntent = MainActivityLauncher.createIntent(context);
        createIntent.putExtra("extra_tab", Tab.HOME.getIndex());
        NavigationUtils.startIntentSafely(context, createIntent);
    }
}
