package com.meituan.android.neohybrid.protocol.view;

import android.content.Context;

/**
 * The Context is supplied at show time, not at creation.
 */
public interface LoadingDialog {
    void setMessage(String message);

    void show(Context context);

    void dismiss();

    boolean isShowing();
}
