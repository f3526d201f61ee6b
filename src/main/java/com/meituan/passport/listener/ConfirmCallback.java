package com.meituan.passport.listener;

/**
 * Hears the confirm button of a ConfirmDialog, after its click listener.
 */
public interface ConfirmCallback {
    void onConfirm();
}
