package com.meituan.android.yoda.interfaces;

/** Runs the action a button of an error page stands for. */
public interface ActionCallback {
    void onAction();
}
