package com.meituan.msi.api.video;

import com.meituan.msi.annotations.MsiSupport;

/** chooseVideo's answer: the chosen file's temp path, its size and its length and frame size. */
@MsiSupport
public class ChooseVideoResponse {
    public String tempFilePath;
    public long size;
    public int duration;
    public int width;
    public int height;
}
