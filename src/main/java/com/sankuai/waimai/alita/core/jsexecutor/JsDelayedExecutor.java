package com.sankuai.waimai.alita.core.jsexecutor;

import android.os.Handler;

/** Runs a JS engine's delayed work on the engine's handler. */
public final class JsDelayedExecutor implements JsExecutorListener {
    public final Handler handler;

    public JsDelayedExecutor(Handler handler) {
        this.handler = handler;
    }

    public void postDelayed(Runnable task, long delayMs) {
        handler.postDelayed(task, Math.max(delayMs, 0));
    }
}
