package com.meituan.msi.api.image.createbarcode;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Answer of createBarcode: the MSI url of the image file.
 */
@MsiSupport
public class CreateBarcodeResponse {
    public String tempFilePath;
}
