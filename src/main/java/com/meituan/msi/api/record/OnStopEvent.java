package com.meituan.msi.api.record;

import com.meituan.msi.annotations.MsiSupport;

/** Sent when a recording ends: its temp file, its length in ms and its size in bytes. */
@MsiSupport
public class OnStopEvent {
    public String tempFilePath;
    public long duration;
    public long fileSize;
}
