package com.meituan.msi.api.image;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

import java.util.List;

/** previewImage: the images' urls and the one shown first (the first when absent). */
@MsiSupport
public class PreviewImageParam {
    @MsiParamChecker(required = true, genericClass = String.class)
    public List<String> urls;
    public String current;
}
