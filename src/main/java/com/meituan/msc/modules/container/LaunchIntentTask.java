/*
 * Forwards an activity result (start type, request code and intent) to the engine's
 * ContainerLauncher service for this controller, and does nothing when the engine or that service
 * is absent.
 */
package com.meituan.msc.modules.container;

import android.content.Intent;

import com.meituan.msc.modules.engine.MSCEngine;

/**
 * activity 返回结果给API层
 */
public final class LaunchIntentTask implements Runnable {
    public final ContainerController controller;
    public final int startType;
    public final int requestCode;
    public final Intent intent;

    public LaunchIntentTask(ContainerController controller, int startType, int requestCode, Intent intent) {
        this.controller = controller;
        this.startType = startType;
        this.requestCode = requestCode;
        this.intent = intent;
    }

    @Override
    public void run() {
        ContainerController controller = this.controller;
        int startType = this.startType;
        int requestCode = this.requestCode;
        Intent intent = this.intent;
        MSCEngine engine = controller.engine;
        // Both checks guard the call below, which looks the service up a second time rather than
        // reusing this lookup.
        if (engine == null || engine.getService(ContainerLauncher.class) == null) return;
        controller.engine.getService(ContainerLauncher.class).onActivityResult(controller, startType, requestCode, intent);
    }
}
