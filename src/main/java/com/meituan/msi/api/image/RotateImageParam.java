package com.meituan.msi.api.image;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

/** rotateImage: the image's path and the clockwise angle in degrees. */
@MsiSupport
public class RotateImageParam {
    @MsiParamChecker(required = true)
    public String src;
    public int angle;
}
