package com.facebook.react.views.modal;

/**
 * A modal dialog root's pending size (the app's shrunk holder in React Native's modal package):
 * a(), posted by StateRefreshTask, hands the size to the root's view state.
 */
public final class c_2 {

    public final ReactModalHostView.DialogRootViewGroup root;
    public final int width;
    public final int height;

    public c_2(ReactModalHostView.DialogRootViewGroup root, int width, int height) {
        this.root = root;
        this.width = width;
        this.height = height;
    }

    public static void a(c_2 state) {
        state.root.updateState(state.width, state.height);
    }
}
