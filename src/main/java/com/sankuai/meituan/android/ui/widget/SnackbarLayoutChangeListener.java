package com.sankuai.meituan.android.ui.widget;

/**
 * Waits for the first layout of a Snackbar that was added before it was laid out, then starts its
 * show (and so its timeout) once.
 */
public final class SnackbarLayoutChangeListener {
    public final Snackbar snackbar;

    public SnackbarLayoutChangeListener(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public void onLayoutChange(SnackbarLayout layout, int left, int top, int right, int bottom) {
        layout.setOnLayoutChangeListener(null);
        snackbar.show();
    }
}
