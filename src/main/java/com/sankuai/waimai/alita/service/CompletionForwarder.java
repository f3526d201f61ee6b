/*
 * Adapts the engine's PlatformCallback to the public CompletionCallback, passing scene, status and
 * message through unchanged.
 */
package com.sankuai.waimai.alita.service;

import com.sankuai.waimai.alita.api.CompletionCallback;
import com.sankuai.waimai.alita.platform.AlitaEngine;

/**
 * A forwarder that forward from AlitaEngine.PlatformCallback to a CompletionCallback.
 */
public final class CompletionForwarder implements AlitaEngine.PlatformCallback {
    private final CompletionCallback callback;

    public CompletionForwarder(CompletionCallback completionCallback) {
        super();
        this.callback = completionCallback;
    }

    @Override
    public final void onComplete(String scene, int status, String msg) {
        // A null callback is accepted at construction; completions are then dropped instead of
        // causing a NullPointerException.
        if (this.callback != null) {
            this.callback.onComplete(scene, status, msg);
        }
    }
}
