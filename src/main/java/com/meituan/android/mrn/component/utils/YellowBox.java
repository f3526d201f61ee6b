package com.meituan.android.mrn.component.utils;

import android.content.Context;
import android.util.Log;

/** Development warnings of MRN components (deprecated props and components). */
public final class YellowBox {
    private static final String TAG = "MRNYellowBox";

    private YellowBox() {
    }

    public static void showWarning(Context context, String message) {
        Log.w(TAG, message);
    }
}
