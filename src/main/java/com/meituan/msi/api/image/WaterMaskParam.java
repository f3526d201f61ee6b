/*
 * Input for watermarking the image at src, which is required: optional icon-and-text entries,
 * overlay text, a blur flag, a column count and a dark or light style that starts as dark.
 */
package com.meituan.msi.api.image;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.image.watermark.WatermarkInfo;

import java.util.List;

@MsiSupport
public class WaterMaskParam {
    @MsiParamChecker(required = true)
    public String src;
    public List<WatermarkInfo> watermarkInfoArray;
    public String watermarkText;//花字文案
    public boolean blurMode;//是否启用模糊模式
    /**
     * Defaults to one column when the caller omits it.
     */
    public int spanCount = 1;

    @MsiParamChecker(in = {STYLE_DARK, STYLE_LIGHT}, required = true)
    public String style = STYLE_DARK;

    public static final String STYLE_DARK = "dark";
    public static final String STYLE_LIGHT = "light";
}
