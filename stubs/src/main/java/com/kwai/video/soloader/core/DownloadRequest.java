package com.kwai.video.soloader.core;

/**
 * Stand-in for the Kwai media player SDK (not served by any registry): one library load; its local path is empty when it comes from the network.
 */
public class DownloadRequest {
    public final String name;
    public final String localPath;

    public DownloadRequest(String name, String localPath) {
        this.name = name;
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }
}
