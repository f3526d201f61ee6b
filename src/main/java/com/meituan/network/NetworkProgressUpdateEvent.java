package com.meituan.network;

/**
 * The progress event that MSI's upload and download tasks send to the page (by task id).
 */
public class NetworkProgressUpdateEvent {

    public String taskId;

    /** Whole percent, 0 to 100. */
    public double progress;

    public long totalBytesWritten;

    public long totalBytesExpectedToWrite;

    /** Upload only. */
    public long totalBytesSent;

    /** Upload only. */
    public long totalBytesExpectedToSend;
}
