package com.meituan.passport.mtui.util;

import android.app.Activity;

import com.meituan.passport.utils.AccountHelpUrlProvider;
import com.meituan.passport.utils.Utils;

/** The help menu of a passport page: opens the account-help page. */
public final class HelpLauncher {
    private HelpLauncher() {
    }

    public static void launch(Activity activity) {
        Utils.openWebPage(activity, AccountHelpUrlProvider.getInstance().getHelpUrl(activity), null);
    }
}
