/*
 * Router action that opens the main screen with the request's router extras, an optional start
 * tab, an address-picker flag and, for the home tab, the link's utm_source. It overrides only
 * onOpenWithBundle, so the uri and extras arrive together from BaseNativeAction. BaseNativeAction
 * reports code 200 once this returns, including when nothing was started.
 */
package com.meituan.retail.c.android.newhome.newmain.router.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.retail.android.mrn.router.whitelist.MscLaunchRouter;
import com.meituan.retail.c.android.newhome.main2.Tab;
import com.meituan.retail.core.android.newhome.utils.MainActivityLauncher;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.common.android.utils.NavigationUtils;
import com.meituan.retail.common.android.utils.UriUtils;
import com.meituan.retail.elephant.initimpl.router.RouterTrackUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class MainTabAction extends BaseNativeAction {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final void onOpenWithBundle(Context context, Uri uri, Bundle bundle) {
        Object[] objArr = {context, uri, bundle};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 9889413)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 9889413);
        } else if (context == null) {
        } else {
            // When MscLaunchRouter reports ready, nothing is started or tracked here. A null
            // context ends the call the same way.
            if (MscLaunchRouter.isReady()) {
                return;
            }
            LogUtils3.logDebug("NewMainActivity", "maintabAction");
            Intent createIntent = MainActivityLauncher.createIntent(context);
            // All router extras are copied first, so the extras set below override any keys of the
            // same name from the bundle.
            if (bundle != null) {
                createIntent.putExtras(bundle);
            }
            RouterTrackUtils.trackRouterUri(uri, null);
            if (UriUtils.isMainPageJumpToChooseAddress(uri)) {
                createIntent.putExtra("main_page_jump_to_choose_address", true);
            }
            // The uri's tab wins, and the bundle's tab string is used only when the uri has none.
            // With neither, no extra_tab is set here, though a copied extra may still carry one.
            String queryParameterOrEmpty = UriUtils.getQueryParameterOrEmpty(uri, "tab");
            if (TextUtils.isEmpty(queryParameterOrEmpty) && bundle != null) {
                queryParameterOrEmpty = bundle.getString("tab", "");
            }
            if (!TextUtils.isEmpty(queryParameterOrEmpty)) {
                Tab tab = Tab.fromName(queryParameterOrEmpty.toUpperCase());
                int tabIndex = tab.getIndex();
                createIntent.putExtra("extra_tab", tabIndex);
                // utm_source is read only when a tab was given, and forwarded only for the home
                // tab. It becomes the intent's data, encoded with Uri.encode, so a b turns into
                // a%20b.
                String queryParameter = uri.getQueryParameter("utm_source");
                if (queryParameter != null && tabIndex == Tab.HOME.getIndex()) {
                    createIntent.setData(Uri.parse("http://report.example?utm_source=" + Uri.encode(queryParameter)));
                    LogUtils3.logDebug("NewMainActivity", "setData");
                }
            }
            NavigationUtils.startIntentSafely(context, createIntent);
            // Zero animations suppress the transition when the context is an Activity. Other
            // contexts keep the default transition.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        }
    }
}
