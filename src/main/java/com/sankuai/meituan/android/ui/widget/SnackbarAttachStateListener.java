package com.sankuai.meituan.android.ui.widget;

/**
 * When the layout leaves the window while its Snackbar is still shown or queued (its parent went
 * away), posts the removal so the manager moves on to the next record.
 */
public final class SnackbarAttachStateListener {
    public final Snackbar snackbar;

    public SnackbarAttachStateListener(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public void onViewDetachedFromWindow(SnackbarLayout layout) {
        SnackbarManager manager = SnackbarManager.getInstance();
        boolean shownOrQueued;
        synchronized (manager.lock) {
            shownOrQueued = manager.isCurrent(snackbar.callback) || manager.isNext(snackbar.callback);
        }
        if (shownOrQueued) {
            Snackbar.handler.post(new DismissRunnable(this));
        }
    }
}
