package com.meituan.msi.api.common;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The video part of a chosen live photo: its size, length, local path and file size.
 */
@MsiSupport
public class LivePhotoData {
    public int liveVideoWidth;
    public int liveVideoHeight;
    public int liveVideoDuration;
    public String liveVideoLocalPath;
    public long liveVideoFileSize;
}
