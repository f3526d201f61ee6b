/*
 * Holds a file's access and modify times, mode, size and type; @Keep stops the code shrinker from
 * removing or renaming it.
 */
package com.meituan.android.mtc.api.file.payload.entity;

import androidx.annotation.Keep;

@Keep
public class StatRspData {
    public long lastAccessedTime;
    public long lastModifiedTime;
    public int mode;
    public long size;
    public int type;
}
