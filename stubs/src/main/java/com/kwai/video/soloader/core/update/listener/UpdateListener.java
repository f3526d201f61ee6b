package com.kwai.video.soloader.core.update.listener;

import com.kwai.video.soloader.core.DownloadInfo;
import com.kwai.video.soloader.core.DownloadRequest;
import com.kwai.video.soloader.core.update.DownloadException;

/**
 * Stand-in for the Kwai media player SDK (not served by any registry): told how a library load
 * went.
 */
public abstract class UpdateListener {
    public void onPostUpdate(DownloadRequest request) {
    }

    public abstract void onSucceed(DownloadRequest request, DownloadInfo info);

    public abstract void onFailed(DownloadRequest request, DownloadException exception);

    public void onCanceled(DownloadRequest request) {
    }
}
