package com.sankuai.waimai.alita.core.intention;

/** Watches the intentions of a business. */
public final class IntentionObserver {

    /** Told when an intention takes a new value; previous is null the first time. */
    public interface IntentionChangeListener {
        void onIntentionChanged(AlitaIntention current, AlitaIntention previous);
    }

    private IntentionObserver() {
    }
}
