package com.kwai.video.soloader.core;

/**
 * Stand-in for the Kwai media player SDK (not served by any registry): what a finished library download delivered.
 */
public class DownloadInfo {
    public String path;
}
