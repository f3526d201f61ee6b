/*
 * Switches the main screen to a tab named in the URI or bundle, forwarding extras and an
 * address-picker flag. It then starts the main activity with no transition animation.
 */
package com.meituan.retail.c.android.router.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.retail.c.android.ui.newmain.MainTabManager;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.MainActivityProvider;
import com.meituan.retail.client.android.utils.UriUtils;
import com.meituan.retail.client.android.utils.UrlRouter;

/**
 * 首页tab切换
 *
 */
public class MainTabAction extends JumpAction {
    /**
     * The parameter name is looked up both in the URI query and in the bundle.
     */
    public static final String KEY_TAB_NAME = "tab";

    @Override
    public void jump(Context context, Uri uri, Bundle bundle) {
        if (context == null) {
            return;
        }

        Logger.logInfo("NewMainActivity", "maintabAction");
        Intent intent = new Intent(context, MainActivityProvider.getMainActivityClass());
        // All bundle extras are copied first, so the keys set below overwrite any bundle values
        // with the same names.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The flag is only ever added as true. A false or absent query value leaves whatever the
        // bundle supplied.
        if (UriUtils.getBooleanParam(uri, "main_page_jump_to_choose_address", false)) {
            intent.putExtra("main_page_jump_to_choose_address", true);
        }

        String tabName = UriUtils.getStringParam(uri, KEY_TAB_NAME, "");
        // The URI takes priority, and the bundle's "tab" is used only when the URI has none.
        // Example: ?tab=home wins over a bundle tab of "category".
        if (TextUtils.isEmpty(tabName) && bundle != null) {
            tabName = bundle.getString(KEY_TAB_NAME, "");
        }
        if (!TextUtils.isEmpty(tabName)) {
            // Names are upper-cased before lookup, so "home" and "HOME" both resolve.
            MainTabManager.Tab targetTab = MainTabManager.Tab.fromName(tabName.toUpperCase());
            String utmSource = uri.getQueryParameter("utm_source");
            intent.putExtra("extra_tab", targetTab.getValue());
            // The utm_source is attached as intent data only when the target is the home tab. It
            // is encoded before going into the report URI.
            if(utmSource != null && targetTab.getValue() == MainTabManager.Tab.HOME.getValue()) {
                intent.setData(Uri.parse("http://report.example?utm_source=" + Uri.encode(utmSource)));
                Logger.logInfo("NewMainActivity", "setData");
            }
        }
        UrlRouter.startIntent(context, intent);
        // Passing 0 for both animations makes the switch appear instant when started from an
        // Activity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }
}
