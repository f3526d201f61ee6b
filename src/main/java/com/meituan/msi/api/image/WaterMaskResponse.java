/*
 * Result of a watermark request: the path of the temporary output image.
 */
package com.meituan.msi.api.image;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class WaterMaskResponse {
    public String tempFilePath;
}
