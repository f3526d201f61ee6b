/*
 * Runnable that calls dismiss2 on the Snackbar held by the given attach-state listener when it
 * runs.
 */
package com.sankuai.meituan.android.ui.widget;

public final class DismissRunnable implements Runnable {
    public final SnackbarAttachStateListener snackbar;

    public DismissRunnable(SnackbarAttachStateListener snackbar) {
        this.snackbar = snackbar;
    }

    @Override
    public void run() {
        snackbar.snackbar.dismiss2();
    }
}
