package com.meituan.android.neohybrid.neo.bridge.presenter;

import com.meituan.retail.android.newhome.newmain.NewMainActivity;

/**
 * A task posted with a delay that restarts a screen. Kind 2 restarts the home screen: it starts
 * the main intent again for a NewMainActivity whose onCreate failed.
 */
public final class DelayedRestartTask implements Runnable {

    private final Object target;
    private final int kind;

    public DelayedRestartTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            NewMainActivity.jumpWithIntercept((NewMainActivity) target);
        }
    }
}
