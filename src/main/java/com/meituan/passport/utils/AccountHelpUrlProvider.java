package com.meituan.passport.utils;

import android.content.Context;
import android.net.Uri;

/**
 * The account-help page (another login type, the customer service) of a number that can't log
 * in: the passport's account host, with the app's package as the source.
 */
public final class AccountHelpUrlProvider {

    private static final String HELP_PAGE = "https://account.example/user/account-help";
    private static final AccountHelpUrlProvider INSTANCE = new AccountHelpUrlProvider();

    private AccountHelpUrlProvider() {
    }

    public static AccountHelpUrlProvider getInstance() {
        return INSTANCE;
    }

    public String getHelpUrl(Context context) {
        Uri.Builder builder = Uri.parse(HELP_PAGE).buildUpon();
        if (context != null) {
            builder.appendQueryParameter("source", context.getPackageName());
        }
        return builder.build().toString();
    }
}
