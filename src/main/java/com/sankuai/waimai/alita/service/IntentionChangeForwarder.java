/*
 * Adapts intention-change notifications to a ChangeCallback, passing on only the content of the
 * current intention.
 */
package com.sankuai.waimai.alita.service;

import androidx.annotation.Nullable;

import com.sankuai.waimai.alita.api.ChangeCallback;
import com.sankuai.waimai.alita.core.intention.AlitaIntention;
import com.sankuai.waimai.alita.core.intention.IntentionObserver;

/**
 * A forwarder that forward from IntentionChangeListener to a ChangeCallback.
 */
public final class IntentionChangeForwarder implements IntentionObserver.IntentionChangeListener {
    private final ChangeCallback callback;

    public IntentionChangeForwarder(ChangeCallback changeCallback) {
        super();
        this.callback = changeCallback;
    }

    @Override
    public final void onIntentionChanged(@Nullable AlitaIntention current, @Nullable AlitaIntention previous) {
        // Nothing is sent when no callback was given or the current intention is null; the
        // previous intention is never used.
        if (this.callback == null || current == null) {
            return;
        }

        // Any exception from getContent or the callback is swallowed, so it never reaches the code
        // that sent the notification.
        try {
            this.callback.onChange(current.getContent());
        } catch (Exception ex) {
        }
    }
}
