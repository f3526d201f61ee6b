package com.meituan.msi.api.image;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

/** getImageAverageColor: the image's path and the area sampled (the whole image when no size is given). */
@MsiSupport
public class AverageColorParam {
    @MsiParamChecker(required = true)
    public String src;
    public int x;
    public int y;
    public int width;
    public int height;
}
