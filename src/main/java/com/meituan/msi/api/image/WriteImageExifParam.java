package com.meituan.msi.api.image;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

import java.util.Map;

/** writeImageExif: the image's path and the EXIF tags (name to value) to write into it. */
@MsiSupport
public class WriteImageExifParam {
    @MsiParamChecker(required = true)
    public String src;
    public Map<String, String> exif;
}
