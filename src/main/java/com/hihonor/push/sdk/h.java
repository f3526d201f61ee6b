package com.hihonor.push.sdk;

import android.util.Log;

/** Logs a caught exception that the caller goes on after. */
public final class h {
    public static final String TAG = "monitor";

    private h() {
    }

    /** Whether the segmented web-view preload is on: the phased warm-up experiment's groups. */
    public static boolean n() {
        return com.meituan.msc.common.abtest.ABTestFlags.isPhasedWarmUp();
    }

    public static void f(Throwable e) {
        Log.w(TAG, "caught", e);
    }

    /** A dialog button that only closes its dialog. */
    public static final com.meituan.android.paybase.dialog.BasePayDialog.OnButtonClickListener a = android.app.Dialog::dismiss;

    /** Keqing's project filter: a merged query emits null, a newly registered project its key. */
    public static final rx.functions.Func1<Object, Boolean> b = key -> key != null;
}
