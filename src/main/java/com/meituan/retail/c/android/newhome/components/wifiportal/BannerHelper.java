package com.meituan.retail.c.android.newhome.components.wifiportal;

import android.app.Activity;

import com.meituan.retail.c.android.network.checker.NetworkChecker;
import com.meituan.retail.c.android.utils.NetworkUtils;

/**
 * After page A's load fails on a network that is up, checks whether the network is a Wi-Fi that still wants its sign-in
 * and, if so, opens the sign-in page (WiFiAuthActivity). The check is dropped when the page goes.
 */
public class BannerHelper implements NetworkChecker.NetworkCheckListener {
    private Activity activity;

    public void checkWifiAuth(Activity activity) {
        if (activity == null || !NetworkUtils.isConnected()) {
            return;
        }
        this.activity = activity;
        NetworkChecker.getInstance().addListener(this);
        NetworkChecker.getInstance().check();
    }

    @Override
    public void onAuthStateChanged(boolean unAuth) {
        NetworkChecker.getInstance().removeListener(this);
        if (unAuth && activity != null && !activity.isFinishing()) {
            WiFiAuthActivity.start(activity);
        }
        activity = null;
    }

    public void release() {
        NetworkChecker.getInstance().removeListener(this);
        activity = null;
    }
}
