/*
 * Fans each download event from the IM kit's DownloadManager out to every registered screen
 * listener. The singleton registers itself with DownloadManager when it is first used. Screens add
 * and remove themselves by tag. Every listener hears every URL, so each screen filters for the
 * downloads it shows.
 */
package com.sankuai.xm.ui.download;

import com.sankuai.xm.im.transfer.download.DownloadManager;
import com.sankuai.xm.ui.service.FileDownloadListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Passes the IM kit's downloads on to the screens that show them, each under its tag. */
public final class DownloadListenerManager implements DownloadManager.Listener {
    private static final DownloadListenerManager INSTANCE = new DownloadListenerManager();
    /**
     * A ConcurrentHashMap lets screens add or remove themselves while an event is being passed on.
     * Adding under an existing tag replaces the earlier listener, and a null tag or listener
     * throws.
     */
    private final Map<String, FileDownloadListener> listeners = new ConcurrentHashMap<>();

    private DownloadListenerManager() {
        // Only runs once, for the single instance. The manager is never removed from
        // DownloadManager.
        DownloadManager.getInstance().addListener(this);
    }

    public static DownloadListenerManager getInstance() {
        return INSTANCE;
    }

    public void addListener(String tag, FileDownloadListener listener) {
        listeners.put(tag, listener);
    }

    public void removeListener(String tag) {
        listeners.remove(tag);
    }

    @Override
    public void onProgress(String url, int percent) {
        for (FileDownloadListener listener : listeners.values()) {
            listener.onProgress(url, percent);
        }
    }

    @Override
    public void onSuccess(String url, String path) {
        for (FileDownloadListener listener : listeners.values()) {
            listener.onSuccess(url, path);
        }
    }

    @Override
    public void onFailure(String url, int code, String reason) {
        for (FileDownloadListener listener : listeners.values()) {
            listener.onFailure(url, code, reason);
        }
    }
}
