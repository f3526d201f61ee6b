package com.facebook.react.views.modal;

/**
 * A modal dialog root's pending size (the app's holder in React Native's modal package): apply(),
 * posted by StateRefreshTask, hands the size to the root's view state.
 */
public final class PendingDialogSize {

    public final ReactModalHostView.DialogRootViewGroup root;
    public final int width;
    public final int height;

    public PendingDialogSize(ReactModalHostView.DialogRootViewGroup root, int width, int height) {
        this.root = root;
        this.width = width;
        this.height = height;
    }

    public static void apply(PendingDialogSize state) {
        state.root.updateState(state.width, state.height);
    }
}
