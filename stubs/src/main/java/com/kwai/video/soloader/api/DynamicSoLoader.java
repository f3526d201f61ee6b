package com.kwai.video.soloader.api;

import android.content.Context;

import com.kwai.video.soloader.core.DownloadRequest;
import com.kwai.video.soloader.core.update.DownloadException;
import com.kwai.video.soloader.core.update.listener.UpdateListener;

/**
 * Stand-in for the Kwai media player SDK (not served by any registry): the player's native library can't be downloaded here, so every load fails.
 */
public final class DynamicSoLoader {
    private DynamicSoLoader() {
    }

    public static void init(Context context) {
    }

    public static void load(String name, UpdateListener listener) {
        if (listener != null) {
            listener.onFailed(new DownloadRequest(name, null), new DownloadException(-1, "no download server for " + name));
        }
    }
}
