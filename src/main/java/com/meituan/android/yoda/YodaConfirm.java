package com.meituan.android.yoda;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.yoda.util.YodaUtils;

import com.meituan.android.yoda.util.SchemeUtil;

/**
 * Starts the verification a server asked for (by its request code) from an activity, and hands the
 * outcome to the listener. The business UI config set here is the one the verification pages use.
 */
public final class YodaConfirm {

    private final FragmentActivity activity;
    private final YodaResponseListener listener;

    private YodaConfirm(FragmentActivity activity, YodaResponseListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public static YodaConfirm getInstance(FragmentActivity activity, YodaResponseListener listener) {
        return new YodaConfirm(activity, listener);
    }

    public YodaConfirm registerBusinessUIConfig(YodaUIConfig config) {
        if (config != null) {
            YodaManager.setUiConfig(activity, config);
        }
        return this;
    }

    /** Opens the verification pages for requestCode; nothing happens without an activity or code. */
    public void startConfirm(String requestCode) {
        SchemeUtil.launchUrl(activity, requestCode, 0, listener);
    }

    /**
     * Whether a verification that a server asks for inside a response can be taken over natively:
     * true once the SDK was initialised.
     */
    public static boolean isInterceptReady() {
        return YodaManager.initialized.get();
    }

    /**
     * The version the requests announce with their yodaReady header: the SDK ships inside the app,
     * so it is the app's version name ("" before the SDK has a context).
     */
    public static String getVersion() {
        Context context = YodaUtils.context;
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Opens the verification pages for a request code found in an intercepted response. */
    public static void interceptConfirm(Context context, String requestCode, YodaResponseListener listener) {
        SchemeUtil.launchUrl(context, requestCode, 0, listener);
    }
}
