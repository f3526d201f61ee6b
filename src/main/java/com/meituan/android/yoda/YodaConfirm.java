package com.meituan.android.yoda;

import androidx.fragment.app.FragmentActivity;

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
}
