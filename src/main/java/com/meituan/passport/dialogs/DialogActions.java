package com.meituan.passport.dialogs;

/** The actions a passport dialog's buttons hand back to the page that opened it. */
public final class DialogActions {

    private DialogActions() {
    }

    /** Runs what a dialog button stands for. */
    public interface Callback {
        void onAction();
    }
}
