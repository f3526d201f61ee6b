package com.sankuai.android.share.util;

/**
 * Makes the share module's data ready before a share runs: the remote switches are loaded, then
 * the waiting callback goes on with the share.
 */
public final class ShareInitializer {

    /** Goes on with the share once the module is ready. */
    public interface CompleteCallback {
        void onComplete();
    }

    private ShareInitializer() {
    }
}
