/*
 * Runnable that PikeInitTask.init hands to PikeRuntime.runWhenReady. When run, it calls back into
 * the owning task's startPikeClient with the stored application.
 */
package com.meituan.retail.elephant.launchtask.homeready.ui;

import android.app.Application;

public final class PikeStartRunnable implements Runnable {
    public final PikeInitTask owner;
    public final Application application;

    public PikeStartRunnable(PikeInitTask owner, Application application) {
        this.owner = owner;
        this.application = application;
    }

    @Override
    public final void run() {
        owner.startPikeClient(application);
    }
}
