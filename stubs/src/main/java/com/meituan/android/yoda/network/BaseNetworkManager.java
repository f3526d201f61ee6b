// Stand-in for the verification (Yoda) SDK's network manager, the maker's sign-in/verification service that is not rebuilt here: it never reaches the verification server.
package com.meituan.android.yoda.network;

import android.content.Context;

/**
 * Holds the application context the verification requests would use. The stand-in has no
 * verification server, so nothing is sent from here.
 */
public class BaseNetworkManager {

    private static final BaseNetworkManager INSTANCE = new BaseNetworkManager();

    private Context context;

    public static BaseNetworkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public Context getContext() {
        return context;
    }
}
