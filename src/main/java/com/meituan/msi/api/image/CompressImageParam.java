package com.meituan.msi.api.image;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

/** compressImage: the image's path, the JPEG quality (0 to 100) and, when given, the size to scale to. */
@MsiSupport
public class CompressImageParam {
    @MsiParamChecker(required = true)
    public String src;
    public int quality = 80;
    public int compressedWidth;
    public int compressedHeight;
}
