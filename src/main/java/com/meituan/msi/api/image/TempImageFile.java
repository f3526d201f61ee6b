package com.meituan.msi.api.image;

import com.meituan.msi.annotations.MsiSupport;

/** One chosen image: its temp path and its size in bytes. */
@MsiSupport
public class TempImageFile {
    public String path;
    public long size;

    public TempImageFile(String path, long size) {
        this.path = path;
        this.size = size;
    }
}
