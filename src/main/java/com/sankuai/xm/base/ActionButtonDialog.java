package com.sankuai.xm.base;

/**
 * The IM link's reconnection setting: whether it keeps retrying without limit (backing off along
 * the Fibonacci numbers) instead of giving up after three retries. Nothing in the app turns it on.
 */
public final class ActionButtonDialog {
    private static final ActionButtonDialog INSTANCE = new ActionButtonDialog();

    private final boolean unlimitedRetry = false;

    private ActionButtonDialog() {
    }

    public static ActionButtonDialog getInstance() {
        return INSTANCE;
    }

    public boolean isUnlimitedRetryEnabled() {
        return unlimitedRetry;
    }
}
