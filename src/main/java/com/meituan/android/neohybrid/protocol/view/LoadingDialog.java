package com.meituan.android.neohybrid.protocol.view;

import android.app.Activity;
import android.content.Context;

/**
 * The Context is supplied at show time, not at creation.
 */
public interface LoadingDialog {
    void setMessage(String message);

    void show(Context context);

    void dismiss();

    boolean isShowing();

    /** Makes the dialog for a screen; a dialog that needs no screen ahead of time skips it. */
    default void create(Context context) {
    }

    /** Makes the dialog for the screen it will show on. */
    default void attach(Activity activity) {
        create(activity);
    }

    /** Shows the dialog, made earlier for its screen, with this message. */
    default void show(String message) {
        setMessage(message);
    }
}
