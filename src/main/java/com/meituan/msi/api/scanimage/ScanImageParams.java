package com.meituan.msi.api.scanimage;

import com.meituan.msi.annotations.MsiSupport;

/** Arguments of scanCodeWithImage: the image, as an MSI file path. */
@MsiSupport
public class ScanImageParams {
    public String imageUrl;
}
